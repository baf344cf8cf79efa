/*
 * Groups RFB protocol constants in nested interfaces: handshake version strings, security and
 * authentication codes, encoding numbers, Hextile and Tight subencoding values, and message type
 * numbers for both directions. Most integer codes are paired with an 8-character signature string,
 * and vendors have 4-character codes, matching the vendor plus signature layout of TightVNC
 * capability lists.
 */
package com.draravan.vnc2flash.rfb.constants;

/**
 * RFB protocol constants.
 */
public interface RfbConstants {

    /**
     * Each string is exactly 12 characters including the trailing newline, the fixed length of the
     * RFB ProtocolVersion message.
     */
    public interface RfbVersion {

        static final String RFB_3_3 = "RFB 003.003\n";
        static final String RFB_3_7 = "RFB 003.007\n";
        static final String RFB_3_8 = "RFB 003.008\n";
        static final String RFB_3_889 = "RFB 003.889\n";

    } // RfbVersion.

    public interface Vendor {

        static final String STANDARD = "STDV";
        static final String TRIDIA_VNC = "TRDV";
        static final String TIGHT_VNC = "TGHT";

    } // Vendor.

    /**
     * Zero means the server offers no type and is failing the connection.
     */
    public interface SecurityType {

        static final int INVALID = 0;
        static final int NONE = 1;
        static final int VNC_AUTH = 2;
        static final int TIGHT = 16;

    } // SecurityType.

    public interface Tunneling {

        static final int NO_TUNNELING = 0;
        static final String SIG_NO_TUNNELING = "NOTUNNEL";

    } // Tunneling.

    /**
     * OK, FAILED and TOO_MANY are result codes reported after authentication, separate from the
     * scheme numbers above them.
     */
    public interface Authentication {

        static final int NONE = 1;
        static final int VNC = 2;
        static final int UNIX_LOGIN = 129;

        static final String SIG_NONE = "NOAUTH__";
        static final String SIG_VNC = "VNCAUTH_";
        static final String SIG_UNIX_LOGIN = "ULGNAUTH";

        static final int OK = 0;
        static final int FAILED = 1;
        static final int TOO_MANY = 2;

    } // Authentication.

    public interface Encoding {

        /**
         * Encodings up to 255 are ordinary rectangle encodings; the pseudo-encodings below are
         * negative as signed ints.
         */
        static final int MAX_NORMAL_ENCODING = 0xFF;

        static final int RAW = 0;
        static final int COPY_RECT = 1;
        static final int RRE = 2;
        static final int CORRE = 4;
        static final int HEXTILE = 5;
        static final int ZLIB = 6;
        static final int TIGHT = 7;
        static final int ZRLE = 16;

        // Fake encoding for compression and JPEG level control (Tight encoding)
        static final int COMPRESS_LEVEL_0 = 0xFFFFFF00;
        /**
         * 0xFFFFFFE0 is -32 and COMPRESS_LEVEL_0 is -256. A level is sent as the level-0 value
         * plus the level, so quality 5 is 0xFFFFFFE5, which is -27.
         */
        static final int QUALITY_LEVEL_0 = 0xFFFFFFE0;

        /**
         * As signed ints these are -240, -239 and -232.
         */
        static final int X_CURSOR = 0xFFFFFF10;
        static final int RICH_CURSOR = 0xFFFFFF11;
        static final int POINTER_POS = 0xFFFFFF18;

        /**
         * As signed ints, -224 and -223.
         */
        static final int LAST_RECT = 0xFFFFFF20;
        static final int NEW_FB_SIZE = 0xFFFFFF21;

        /**
         * Every signature is exactly 8 characters, padded with underscores where the name is
         * shorter.
         */
        static final String SIG_RAW = "RAW_____";
        static final String SIG_COPY_RECT = "COPYRECT";
        static final String SIG_RRE = "RRE_____";
        static final String SIG_CORRE = "CORRE___";
        static final String SIG_HEXTILE = "HEXTILE_";
        static final String SIG_ZLIB = "ZLIB____";
        static final String SIG_TIGHT = "TIGHT___";
        static final String SIG_ZRLE = "ZRLE____";

        static final String SIG_COMPRESS_LEVEL_0 = "COMPRLVL";
        static final String SIG_QUALITY_LEVEL_0 = "JPEGQLVL";

        static final String SIG_X_CURSOR = "X11CURSR";
        static final String SIG_RICH_CURSOR = "RCHCURSR";
        static final String SIG_POINTER_POS = "POINTPOS";

        static final String SIG_LAST_RECT = "LASTRECT";
        static final String SIG_NEW_FB_SIZE = "NEWFBSIZ";

    } // Encoding.

    /**
     * Bit flags OR-ed into one subencoding byte per tile, e.g. 0x02 | 0x08 = 0x0A for a background
     * colour plus subrectangles; when RAW is set the tile is sent raw and the other bits do not
     * apply.
     */
    public interface HextileSubencoding {

        static final int RAW = 0x01;
        static final int BACKGROUND_SPECIFIED = 0x02;
        static final int FOREGROUND_SPECIFIED = 0x04;
        static final int ANY_SUBRECTS = 0x08;
        static final int SUBRECTS_COLORED = 0x10;

    } // HextileSubencoding.

    public interface TightConstants {

        /**
         * Tight data shorter than 12 bytes is sent without zlib compression.
         */
        static final int MIN_TO_COMPRESS = 12;

        /**
         * Subencoding values are compared with the upper four bits of Tight's compression-control
         * byte; 0x04 within them flags an explicit filter byte, and values above MAX_SUBENCODING
         * are not valid.
         */
        static final int EXPLICIT_FILTER = 0x04;

        static final int SUBENCODING_BASIC = 0x00;
        static final int SUBENCODING_FILL = 0x08;
        static final int SUBENCODING_JPEG = 0x09;
        static final int MAX_SUBENCODING = 0x09;

        static final int FILTER_COPY = 0x00;
        static final int FILTER_PALETTE = 0x01;
        static final int FILTER_GRADIENT = 0x02;

    } // TightConstants.

    /**
     * Value of the first byte of each server-to-client message.
     */
    public interface ServerMessage {

        static final int FRAMEBUFFER_UPDATE = 0;
        static final int SET_COLOR_MAP_ENTRIES = 1;
        static final int BELL = 2;
        static final int SERVER_CUT_TEXT = 3;

    } // ServerMessage.

    /**
     * Value of the first byte of each client-to-server message.
     */
    public interface ClientMessage {

        static final int SET_PIXEL_FORMAT = 0;
        static final int FIX_COLOR_MAP_ENTRIES = 1;
        static final int SET_ENCODINGS = 2;
        static final int FRAMEBUFFER_UPDATE_REQUEST = 3;
        static final int KEYBOARD_EVENT = 4;
        static final int POINTER_EVENT = 5;
        static final int CLIENT_CUT_TEXT = 6;

    } // ClientMessage.

    /**
     * Shared-flag byte of ClientInit; nonzero asks the server to keep other clients connected.
     */
    static final int CLIENT_INIT_SHARE_DESKTOP = 1;

} // RfbConstants.
