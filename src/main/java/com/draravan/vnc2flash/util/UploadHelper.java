package com.draravan.vnc2flash.util;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.exception.SharingEventException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Class helps with uploading files to the server by given URL.
 */
public class UploadHelper {
	private final static Logger log = Logger.getLogger(UploadHelper.class.getName());

	private final static String REQUEST_METHOD_POST = "POST";
	
	/**
	 * Uploads <code>data</code> to <code>url</code>.
	 * 
	 * @param data data to be uploaded
	 * @param url URL to upload data to
	 * @throws IOException {@see HttpURLConnection}
	 * @throws SharingEventException server returned error
	 */
	public static void uploadToServer(byte[] data, URL url) throws IOException, SharingEventException {
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setRequestMethod(REQUEST_METHOD_POST);
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);

		// The request method and the input/output flags must be set before connecting.
		urlConn.connect();

		InputStream is = null;
		OutputStream os = null;
		try {
			os = urlConn.getOutputStream();
			// The whole body is written before the reply is requested.
			os.write(data);

			is = urlConn.getInputStream();

			byte[] b = is.readAllBytes();
			// The reply is decoded with the platform default charset and scanned for "ERROR".
			if (new String(b).indexOf("ERROR") != -1) {
				if(log.isDebugEnabled() &&
						ApplicationCtx.getInstance().isDebug()){
					log.debug("Meeting ended by user, exiting application");
				}
				throw new SharingEventException("Server returned error.");
			}
		} finally {
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}
	
	
	/**
	 * Uploads <code>xml</code> to <code>url</code>.
	 * 
	 * @param url URL to upload data to
	 * @param xml data to be uploaded
	 * @throws IOException
	 */
	public static void uploadXmlToServer(URL url, String xml) throws IOException {
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setRequestMethod(REQUEST_METHOD_POST);
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);

		urlConn.connect();

		// The writer uses the platform default charset. Closing it finishes the request body
		// before the reply is read.
		OutputStreamWriter os = new OutputStreamWriter(urlConn.getOutputStream());
		try {
			os.write(xml);
		} finally {
			os.close();
		}
		
		InputStream is = urlConn.getInputStream();
		try {
			byte[] b = is.readAllBytes();
			// Here a reply containing "ERROR" is reported as an IOException, unlike in uploadToServer.
			if(new String(b).indexOf("ERROR") != -1){
				if(ApplicationCtx.getInstance().isDebug()){
					log.error("Error while uploading XML, e");
				}
				throw new IOException("Error while uploading xml");
			}
		} finally {
			is.close();
		}
	}	
}
