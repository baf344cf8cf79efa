package com.draravan.vnc2flash.swf;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.util.UploadHelper;
import com.draravan.vnc2flash.vo.SwfVO;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * A thread which uploads SWF files to the server in chunks.
 */
public class SwfUploader extends Thread {

	private final static Logger log = Logger.getLogger(SwfUploader.class.getName());

	/** Segment HTTP parameter used in the upload URL, followed by the number of the segment */
	private final static String SEGMENT_HTTP_PARAM = "&segment=";

	private static SwfUploader instance;
	
	/**
	 * Volatile so that finish() called from another thread is seen by the loop on its next pass.
	 */
	private volatile boolean end = false; 
	
	public void run() {
		while(!end){
			try{
				// peek leaves the SWF at the head of the queue. If anything before the remove
				// below throws, the entry stays queued and is tried again after a 200 ms pause.
				SwfVO vo = ApplicationCtx.getInstance().getSwfs().peek();
				
				// ======================================================
				// We got something?
				// ======================================================
				if(vo == null){
					// Nothing yet...
					if(ApplicationCtx.getInstance().isDebug()){
						log.info("waiting for swf to upload...");
					}
					// While the queue is empty it is polled every 200 ms.
					sleep(200);
					
				} else {
					// We got something! Try to upload.
					synchronized(this){
						uploadSwf(vo);
						// Removed only after uploadSwf returns. Failures inside pushDataToServer
						// are not rethrown, so a SWF whose segments failed there still counts as
						// sent.
						ApplicationCtx.getInstance().getSwfs().remove();
					}
				}
			} catch (Exception e){
				if(ApplicationCtx.getInstance().isDebug()){
					log.error("Error while uploading ");
				}
				try {
					sleep(200);
				} catch (InterruptedException ie) {
					if(ApplicationCtx.getInstance().isDebug()){
						log.error("error while sleeping.");
					}
				}
			}
		}
		if(ApplicationCtx.getInstance().isDebug()){
			log.info("swf upload - after loop");
		}
	}
	
	/**
	 * Uploads given <code>SwfVO</code>.
	 * 
	 * @param vo to be uploaded
	 * @throws IOException upload error occurred
	 */
	private void uploadSwf(SwfVO vo) throws IOException {
		byte[] swfContent = vo.getSwfContent();
		long startTime = System.currentTimeMillis();
		int segmentSize = ApplicationCtx.getInstance().getSegmentSize();
		
		// ======================================================
		// Are we going to send it as segments? Or whole swf?
		// ======================================================
		if(swfContent.length < segmentSize){
			// Send it as whole swf
			sendCompleteSwf(swfContent, vo.isKey());
		} else {
			// Worked example: 2500 bytes with segmentSize 1000 gives 2 full segments and a
			// remainder of 500, so 3 segments in all.
			int segmentCount = swfContent.length / segmentSize;
			int tmpRemainder = swfContent.length % segmentSize;
			
			// ======================================================
			// The remainder needs one more segment
			// ======================================================
			if(tmpRemainder != 0){
				segmentCount++;				
			}		
			
			// Segments are numbered from 1, so segment i starts at offset (i - 1) * segmentSize.
			for(int i = 1; i <= segmentCount; i++){
				boolean lastSegment = false;
				
				byte[] myBuff;
				
				// ======================================================                         
				// Is this the last segment?
				// ======================================================
				if (segmentCount == i) {
					lastSegment = true;
					if (tmpRemainder == 0) {
						// An exact multiple has no remainder: 3000 bytes at 1000 gives a full-size
						// last segment.
						myBuff = new byte[segmentSize];
					} else {
						myBuff = new byte[tmpRemainder];
					}										
				} else {
					myBuff = new byte[segmentSize];
				}
				
				// ======================================================
				// Now we have blank buffer, let's fill it with data
				// ======================================================
			    System.arraycopy(swfContent, (i - 1)*segmentSize,
			                     myBuff, 0,
			                     myBuff.length);
				
				// ======================================================
				// Let's push it to the server
				// ======================================================
			    sendSwfBlock(myBuff, i, lastSegment, vo.isKey());
			}
		}
		
		
		// ======================================================
		// Have we uploaded it too soon? Then let's sleep
		// to reach limit.
		// ======================================================
		long timeElapsed = System.currentTimeMillis() - startTime;
		// Throttle to getMaxBps bytes per second, so 2500 bytes at 1000 require 2500 ms.
		long requiredTime = swfContent.length * 1000L / ApplicationCtx.getInstance().getMaxBps();
		if(timeElapsed < requiredTime){
			if(ApplicationCtx.getInstance().isDebug()){
				log.info("going to sleep for: " + (requiredTime - timeElapsed) + "ms");
			}
			
			try {
				Thread.sleep(requiredTime - timeElapsed);
			} catch (InterruptedException e) {
				if(ApplicationCtx.getInstance().isDebug()){
					log.error("error while sleeping.");
				}
			}
			
			if(ApplicationCtx.getInstance().isDebug()){
				log.info("woke up");
			}
		}
	}

	
	/**
	 * Sends a segment with given data to the server.
	 * 
	 * @param data segment data
	 * @param segment segment number
	 * @param lastSegment is it the last segment?
	 * @param isKey is it key SWF?
	 * @throws IOException upload error occurred
	 */
	private void sendSwfBlock(byte[] data, int segment, boolean lastSegment, boolean isKey) throws IOException {
		String uploadUrl = VncSessionManager.getInstance().getUploadUrl(isKey);
		if(segment > 0){
			uploadUrl += SEGMENT_HTTP_PARAM + segment;
		}
		
		if(lastSegment){			
			uploadUrl += "&last=1";
		}
		
		if(ApplicationCtx.getInstance().isDebug()){
			log.info("Uploading SWF, fileSize: " + data.length + ", url: " + uploadUrl);
		}
		
		URL urlObj = new URL(uploadUrl);
		pushDataToServer(data, urlObj);
	}

	/**
	 * Sends a whole SWF to the server.
	 * 
	 * @param swfContent SWF to be uploaded
	 * @param isKey is it key SWF?
	 * @throws IOException upload error occurred
	 */
	private void sendCompleteSwf(byte[] swfContent, boolean isKey) throws IOException {
		URL tmpURL = new URL(VncSessionManager.getInstance().getUploadUrl(isKey));
		if(ApplicationCtx.getInstance().isDebug()){
			log.info("Uploading SWF, fileSize: " + swfContent.length + ", url: " + tmpURL);
		}
		pushDataToServer(swfContent, tmpURL);
	}

	
	/**
	 * Uploads the given <code>data</code> to <code>url</code> on server.
	 * 
	 * @param data data to be uploaded
	 * @param url url to upload data to
	 * @throws IOException upload error occurred
	 */
	private void pushDataToServer(byte[] data, URL url) throws IOException {
		try{
			UploadHelper.uploadToServer(data, url);
		} catch (Exception e){
			// Errors go to the application's exception handler and are not rethrown to the caller.
			ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(this, e);
		}
	}
	
	/**
	 * Gets the singleton.
	 * 
	 * @return singleton
	 */
	public static SwfUploader getInstance(){
		if(instance == null){
			instance = new SwfUploader();
		}
		return instance;
	}	

	/**
	 * Marks thread for finishing.
	 */
	public void finish() {
		this.end = true;
		// Clearing the singleton makes the next getInstance build a fresh thread. This thread
		// stops after its current pass.
		instance = null;
	}
}
