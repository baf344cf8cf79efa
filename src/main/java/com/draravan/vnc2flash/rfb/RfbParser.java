/*
 * Reads server messages from an RFB connection and decodes each framebuffer update rectangle into
 * packed RGB ints, or passes fill colours and JPEG bytes straight through, handing every result
 * and cursor move to the SwfBuilder. processMessages drives the loop and sends each rectangle by
 * encoding to the raw, tight or cursor decoders. Colour shifts and bytes-per-pixel are taken once
 * from the shared pixel format at construction. The zlib inflaters persist between calls because
 * tight streams carry compression state from one rectangle to the next, so one parser must read
 * one connection's messages in order.
 */
package com.draravan.vnc2flash.rfb;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.constants.Settings;
import com.draravan.vnc2flash.exception.RfbParserException;
import com.draravan.vnc2flash.rfb.vo.PixelFormat;
import com.draravan.vnc2flash.rfb.vo.RectHeader;
import com.draravan.vnc2flash.swf.SwfBuilder;

import java.awt.Color;
import java.io.IOException;
import java.util.zip.Inflater;

import org.apache.log4j.Logger;

/**
 * Parse RFB updates and pass it to swfBuilder.
 *
 */
public class RfbParser implements Settings
{
	private static final Logger log = Logger.getLogger(RfbParser.class.getName());
	
	private ApplicationCtx appCtx = ApplicationCtx.getInstance();
	
	private RfbProtocol rfb;
	private SwfBuilder swfBuilder;
	/**
	 * One slot per tight zlib stream id, 0 to 3; each is created on its first compressed use and
	 * ended only when the server's control byte requests a reset.
	 */
	private Inflater[] tightInflaters;
	
	// From pixel format
	private int bytesPerPixel;
	/**
	 * The shifts place each 8-bit channel inside an int pixel; for example shifts 16, 8 and 0 turn
	 * the bytes 0x12, 0x34 and 0x56 into 0x123456.
	 */
	private int redShift;
	private int greenShift;
	private int blueShift;

	public RfbParser(RfbProtocol rfb, SwfBuilder swfBuilder)
	{
		this.rfb = rfb;
		this.swfBuilder = swfBuilder;
		// Sized to match the four stream-reset bits in the tight compression control byte.
		tightInflaters = new Inflater[4];
		
		PixelFormat pf = appCtx.getPixelFormat();
		bytesPerPixel = pf.getBytesPerPixel();
		redShift = pf.getRedShift();
		greenShift = pf.getGreenShift();
		blueShift = pf.getBlueShift();
	}
	
	/**
	 * Read and process incoming RFB messages. Updates
	 * swfBuilder.
	 *
	 * @param maxMessages maximum messages to read
	 * @return true if the maximum number of messages was reached while
	 *         unread data is still available
	 */
	public boolean processMessages(int maxMessages) throws Exception
	{
		if (log.isDebugEnabled())
        {
            log.debug("Reading messages from RFB protocol, max messages: "+maxMessages);
        }
		
		int readMessages = 0;
		// A do-while, so at least one message is always read before available() is checked.
		do {
			int msgType = rfb.readServerMessageType();
			switch (msgType)
			{
				case ServerMessage.SET_COLOR_MAP_ENTRIES:
					if (log.isDebugEnabled())
	                {
	                    log.debug("SetColourMapEntries message received, ignoring");
	                }

					rfb.readSetColorMapEntries();
					break;
				case ServerMessage.BELL:
					if (log.isDebugEnabled())
	                {
	                    log.debug("Bell message received, ignoring");
	                }
					break;
				case ServerMessage.SERVER_CUT_TEXT:
					if (log.isDebugEnabled())
	                {
	                    log.debug("ServerCutText message received, ignoring");
	                }
					rfb.readServerCutText();
					break;
				case ServerMessage.FRAMEBUFFER_UPDATE:
				{
					if (log.isDebugEnabled())
	                {
	                    log.debug("FramebufferUpdate message received");
	                }
					
					int numRects = rfb.readFramebufferUpdate();
					
					for (int i = 0; i < numRects; i++) {
						RectHeader rectHeader = rfb.readFramebufferUpdateRectHdr();
					
						int rx = rectHeader.getX();
						int ry = rectHeader.getY();
						int rw = rectHeader.getWidth();
						int rh = rectHeader.getHeight();
						
						int encoding = rectHeader.getEncoding();
						// These pseudo-encodings end the rectangle list of this update
						if (encoding == Encoding.LAST_RECT ||
							encoding == Encoding.NEW_FB_SIZE)
						{
							// This break leaves only the rectangle loop, so any rectangles still
							// counted in numRects are not read, and the message still counts
							// toward maxMessages.
							break;
						}

						// Cursor position and cursor shape
						if (encoding == Encoding.POINTER_POS ||
							encoding == Encoding.X_CURSOR ||
							encoding == Encoding.RICH_CURSOR)
						{
							// Recorded for all three cursor pseudo-encodings; only a pointer
							// position is forwarded as a move here.
							appCtx.setCursorInfo(rx, ry, rw, rh);
							
							if(encoding == Encoding.POINTER_POS){
								swfBuilder.moveCursor(rx, ry);
							}
							else {
								decodeCursorShape(encoding, rx, ry, rw, rh);
							}
							
						} else {

							// Decoder
							switch (encoding) {
							case Encoding.RAW: {
								int[] imageData = decodeRawRect(rx, ry, rw, rh);
								swfBuilder.addRawRect(imageData, rx, ry, rw, rh);
								break;
								}
							case Encoding.TIGHT:
								decodeTightRect(rx, ry, rw, rh);
								break;
							default:
								log.error("Unknown RFB rectangle encoding "
										+ encoding);
								break;
							}

						}
			
						
					}

					break;
				}
				default:
					throw new RfbParserException("Unknown RFB message type: "+msgType);
			}
			readMessages++;
			// Uses equality, so a maxMessages of zero or less never matches and reading continues
			// until no bytes are available. With 3, unread data after the third message makes the
			// method return true so the caller can resume.
			if (readMessages == maxMessages)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Max messages number reached: "+readMessages);
                }
                
                if (rfb.available() > 0)
                {
                	if (log.isDebugEnabled())
                    {
                        log.debug("There are unread messages in RFB socket, available bytes: "+rfb.available());
                    }
                    return true;
                }
            }
		} while (rfb.available() > 0);
		
		if (log.isDebugEnabled())
        {
            log.debug("Finished reading messages from RFB protocol");
        }
		
		return false;
	}
	
	
/**
 * Each pixel takes 4 bytes: offsets 2, 1 and 0 supply red, green and blue, and the fourth byte is
 * dropped. x and y play no part in decoding.
 */
public int[] decodeRawRect(int x, int y, int w, int h) throws IOException {
		
		int[] imageData = new int[w*h];
		
		byte[] buf = new byte[w*4];
		for (int dy = 0; dy < h; dy++) {
			rfb.readFully(buf);
			
			int offset = dy * w;
			for (int i = 0; i < w; i++) {
				imageData[offset+i] = (((buf[i*4+2] & 0xFF) << redShift) |
				           		   ((buf[i*4+1] & 0xFF) << greenShift) |
				           		   ((buf[i*4+0] & 0xFF) << blueShift));
			}
		}
		
		return imageData;
	}

	private void decodeTightRect(int x, int y, int w, int h) throws Exception {
		
		// The low four bits are reset flags for streams 0 to 3. After four right shifts the high
		// nibble remains as the subencoding: 0x95 resets streams 0 and 2 and leaves 9.
		int compCtrl = rfb.readUnsignedByte();
		for (int streamId = 0; streamId < 4; streamId++) {
			if ((compCtrl & 0x01) != 0 &&
					tightInflaters[streamId] != null) {
				if (log.isDebugEnabled())
                {
                    log.debug("Reseting tight zlib stream with id: "+streamId);
                }
				tightInflaters[streamId].end();
				tightInflaters[streamId] = null;
			}
			compCtrl >>= 1;
		}
		if (compCtrl > TightConstants.MAX_SUBENCODING) {
			throw new Exception("Incorrect tight subencoding: " +
					compCtrl);
		}
		
		if (compCtrl == TightConstants.SUBENCODING_FILL) {
			// Fill
			byte[] buf = new byte[3];
			rfb.readFully(buf);
			// The top byte sets alpha to 255, so the fill colour is opaque.
			Color bgColor = new Color (0xFF000000 |
                    ((buf[0] & 0xFF) << redShift) |
                    ((buf[1] & 0xFF) << greenShift) |
                    ((buf[2] & 0xFF) << blueShift));
			
			swfBuilder.addFillRect(bgColor, x, y, w, h);
			return;
		}
		
		if (compCtrl == TightConstants.SUBENCODING_JPEG) {
			// Jpeg
			byte[] jpegData = new byte[rfb.readCompactLen()];
			rfb.readFully(jpegData);
			
			swfBuilder.addJpegRect(jpegData, x, y, w, h);
			return;
		}
		
		int[] imageData = new int[w*h];
		
		int numColors = 0;
		int rowSize = w;
		// Holds up to 256 entries, because the colour count is one byte plus one.
		int[] palette24 = new int[256];
		boolean useGradient = false;
		
		if ((compCtrl & TightConstants.EXPLICIT_FILTER) != 0) {
			int filter_id = rfb.readUnsignedByte();
			if (filter_id == TightConstants.FILTER_PALETTE) {
				// A count byte of 0 means one colour and 255 means 256.
				numColors = rfb.readUnsignedByte() + 1;
				
				byte[] buf = new byte[numColors * 3];
				rfb.readFully(buf);
				
				// Read palette
				for (int i = 0; i < numColors; i++) {
					palette24[i] = ((buf[i*3]   & 0xFF) << redShift) |
								   ((buf[i*3+1] & 0xFF) << greenShift) |
								   ((buf[i*3+2] & 0xFF) << blueShift);
				}
				// Two-colour palettes pack one bit per pixel with rows padded to whole bytes; w =
				// 10 gives 2 bytes per row.
				if (numColors == 2)
					rowSize = (w + 7) / 8;
			} else if (filter_id == TightConstants.FILTER_GRADIENT) {
				useGradient = true;
			} else if (filter_id != TightConstants.FILTER_COPY) {
				throw new Exception("Incorrect tight filter id: " + filter_id);
			}
		}
		// Without a palette, 4-byte pixels are sent as 3 colour bytes, so w = 5 gives 15 bytes per
		// row; otherwise each pixel is one byte.
		if (numColors == 0 && bytesPerPixel == 4)
			rowSize = w * 3;

		int dataSize = h * rowSize;
		// Data shorter than 12 bytes is sent uncompressed
		if (dataSize < TightConstants.MIN_TO_COMPRESS) {
			if (numColors != 0) {
				// Indexed colors
				byte[] indexedData = new byte[dataSize];
				rfb.readFully(indexedData);
				
				if (numColors == 2) {
					decodeMonoData(w, h, indexedData, palette24, imageData);
				} else {
					// >2 colors in palette
					int i = 0;
					for (int dy = 0; dy < h; dy++) {
						for (int dx = 0; dx < w; dx++) {
							// The 0xFF mask makes byte values 128 to 255 index the palette instead
							// of going negative.
							imageData[dy*w+dx] = palette24[indexedData[i++] & 0xFF];
						}
					}
				}
			} else {
				// Truecolor data
				byte[] buf = new byte[w*3];
				for (int dy = 0; dy < h; dy++) {
					rfb.readFully(buf);
					
					int offset = dy * w;
					for (int i = 0; i < w; i++) {
						imageData[offset+i] = (((buf[i*3] & 0xFF) << redShift) |
						           		   ((buf[i*3+1] & 0xFF) << greenShift) |
						           		   ((buf[i*3+2] & 0xFF) << blueShift));
					}
				}
			}
		} else {
			// Compressed data - get data and decompress it
			int zlibDataLen = rfb.readCompactLen();
			byte[] zlibData = new byte[zlibDataLen];
			rfb.readFully(zlibData);

			// After the shifts, the low two bits of the subencoding nibble choose the stream; 9
			// selects stream 1.
			int stream_id = compCtrl & 0x03;
			if (tightInflaters[stream_id] == null) {
				// Kept in the array rather than discarded, because later rectangles on the same
				// stream depend on this inflater's dictionary.
				tightInflaters[stream_id] = new Inflater();
			}
			Inflater myInflater = tightInflaters[stream_id];
			myInflater.setInput(zlibData);

			// Allocate buffer for decompressed data
			byte[] buf = new byte[dataSize];

			// Fills up to dataSize bytes from this rectangle's compressed input; the returned
			// count is not checked.
			myInflater.inflate(buf);

			if (numColors != 0) {
				// Decode indexed colors
				if (numColors == 2) {
					decodeMonoData(w, h, buf, palette24, imageData);
				} else {
					// More than 2 colors
					int i = 0;
					for (int dy = 0; dy < h; dy++) {
						for (int dx = 0; dx < w; dx++) {
							imageData[dy*w+dx] = palette24[buf[i++] & 0xFF];
						}
					}
				}
			} else {
				// Decode truecolor data
				int srcOffset = 0;
				for (int dy = 0; dy < h; dy++) {
					myInflater.inflate(buf);
					
					int destOffset = dy*w;
					for (int i = 0; i < w; i++) {
						imageData[destOffset+i] = (((buf[srcOffset] & 0xFF) << redShift) |
		           		   ((buf[srcOffset+1] & 0xFF) << greenShift) |
		           		   ((buf[srcOffset+2] & 0xFF) << blueShift));
						srcOffset += 3;
					}
				}
			}
		}
		// Runs after the pixels are unpacked and rebuilds them in place from the per-channel
		// differences.
		if (useGradient)
			decodeGradientData(w, h, imageData);
		swfBuilder.addRawRect(imageData, x, y, w, h);
	}
	
	// Each colour byte was sent as its difference from left + above - above-left, clamped to 0..255
	private void decodeGradientData(int w, int h, int[] data)
	{
		int[] shifts = { redShift, greenShift, blueShift };
		// Row-major order means the left, above and above-left neighbours are already rebuilt when
		// a pixel is visited.
		for (int dy = 0; dy < h; dy++) {
			for (int dx = 0; dx < w; dx++) {
				int pixel = 0;
				for (int shift : shifts) {
					// Neighbours outside the rectangle count as 0, so the first pixel's difference
					// is its value.
					int left = dx > 0 ? (data[dy*w+dx-1] >> shift) & 0xFF : 0;
					int above = dy > 0 ? (data[(dy-1)*w+dx] >> shift) & 0xFF : 0;
					int aboveLeft = dx > 0 && dy > 0 ? (data[(dy-1)*w+dx-1] >> shift) & 0xFF : 0;
					// With left 100, above 120 and above-left 90, the prediction is 130; a
					// difference of 10 gives 140, and the 0xFF mask wraps sums past 255.
					int predicted = Math.max(0, Math.min(255, left + above - aboveLeft));
					pixel |= ((predicted + (data[dy*w+dx] >> shift)) & 0xFF) << shift;
				}
				data[dy*w+dx] = pixel;
			}
		}
	}
	
	
	
	private void decodeMonoData(int w, int h, byte[] src, int[] palette, int[] dest)
	{
		int i = 0;
		// Rows are padded to whole bytes, and the most significant bit is the leftmost pixel.
		int rowBytes = (w + 7) / 8;
		
		for (int dy = 0; dy < h; dy++) {
			int dx;
			for (dx = 0; dx < w / 8; dx++) {
				byte b = src[dy * rowBytes + dx];
				for (int n = 7; n >= 0; n--) {
					// The shift binds tighter than the mask, and only bit n survives, so sign
					// extension of b has no effect.
					dest[i++] = palette[b >> n & 1];
				}
			}
			// Decodes the leftover w % 8 pixels from the row's partial last byte, which dx now
			// indexes. For w = 10 it reads bits 7 and 6; when w is a multiple of 8, 7 >= 8 fails
			// and nothing runs.
			for (int n = 7; n >= 8 - w % 8; n--) {
				dest[i++] = palette[src[dy * rowBytes + dx] >> n & 1];
			}
		}
		
	}
	
	/**
	 * The shape is skipped, not drawn. An X cursor sends two 3-byte colours plus two bitmaps; a
	 * rich cursor sends full pixels plus one bitmap. For w = 10 and h = 4 each bitmap is 8 bytes,
	 * so an X cursor skips 22 bytes.
	 */
	private void decodeCursorShape(int encodingType, int x, int y, int w, int h) throws IOException {
	    // Skip pixel data and bitmask data.
	    int bytesPerRow = (w + 7) / 8;
	    int bytesMaskData = bytesPerRow * h;
	
	    if (encodingType == Encoding.X_CURSOR) {
	      rfb.skipBytes(6 + bytesMaskData * 2);
	    } else if (encodingType == Encoding.RICH_CURSOR) {
	      rfb.skipBytes(w * h * bytesPerPixel + bytesMaskData);
	    } else {
	      throw new IllegalStateException("Unknown cursor encoding type: "+encodingType);
	    }
	    
	    // Only the X cursor shape also moves the cursor; rich cursor shapes are skipped without a
	    // move.
	    if (encodingType == Encoding.X_CURSOR) {
	    	swfBuilder.moveCursor(x, y);
	    }
	}

}
