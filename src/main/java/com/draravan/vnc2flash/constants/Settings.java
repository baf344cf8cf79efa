package com.draravan.vnc2flash.constants;

import com.draravan.vnc2flash.rfb.constants.RfbConstants;
import com.draravan.vnc2flash.rfb.vo.PixelFormat;

/**
 * Extends RfbConstants so that anything using these settings also sees the RFB constants without
 * qualifying them.
 */
public interface Settings extends RfbConstants {

    //Means how often rfb updates would be sent to flash
    public static final int SWF_INTERVAL = 500;
    public static final int FRAME_INTERVAL = 50;
    /**
     * SWF_FRAME_COUNT below copies this value, so changing it changes both.
     */
    public static final int FRAMES_PER_FILE = 10;

    public static final int MAX_FILE_SIZE = 100000;
    public static final float SWF_FRAMERATE = 10;

    //Will always be smaller FRAMES_PER_FILE, because we send frame
    //if file size is greater MAX_FILE_SIZE
    public static final int SWF_FRAME_COUNT = FRAMES_PER_FILE;

    //Default cursor size (used if custom cursor support is available)
    public static final int CURSOR_SIZE = 24;

    //Settings for quality selection widget
    public static final int DEFAULT_LOW_QUALITY = 20;
    /**
     * The defaults rise from low to medium to high (20 < 40 < 70). The 60 default quality falls
     * between medium and high.
     */
    public static final int DEFAULT_MEDIUM_QUALITY = 40;
    public static final int DEFAULT_HIGH_QUALITY = 70;
    /**
     * 50 * 1024 = 51200.
     */
    public static final int DEFAULT_SEGMENT_SIZE = 50 * 1024;
    public static final int DEFAULT_MAX_BPS = 20000;

    //Settings for sharing window positioning widget
    public static final String DEFAULT_SHARING_LOC = "center";
    public static final String DEFAULT_SHARING_SIZE = "fullScreen";

    //Default sharing quality, in range from 1 to 100
    public static final int DEFAULT_QUALITY = 60;

    //VNC session settings
    public static final PixelFormat PIXEL_FORMAT = new PixelFormat(32, 24, false, true, 255, 255, 255, 16, 8, 0);

    //Compress and quality levels requested through the pseudo-encodings in ENCODINGS
    public static final int COMPRESS_LEVEL = 8;
    public static final int QUALITY_LEVEL = 4;

    //Encodings requested from the server, including compress and quality level pseudo-encodings
    public static final int[] ENCODINGS = new int[] {
        Encoding.TIGHT,
        Encoding.RAW,
        Encoding.POINTER_POS,
        Encoding.X_CURSOR,
        Encoding.LAST_RECT,
        Encoding.NEW_FB_SIZE,
        Encoding.COMPRESS_LEVEL_0 + COMPRESS_LEVEL,
        Encoding.QUALITY_LEVEL_0 + QUALITY_LEVEL
    };
    public static final int SOCKET_TIMEOUT = 3000;

}
