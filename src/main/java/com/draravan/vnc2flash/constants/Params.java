/*
 * String keys under which startup parameters are looked up: debug flag, user id, session info URL,
 * three quality levels, segment size, bandwidth cap, sharing location, sharing size, quality and
 * share disabling.
 */
package com.draravan.vnc2flash.constants;

public class Params {

    //Referrence parameters
    public static final String PARAM_DEBUG            = "debug";
    public static final String PARAM_USER_ID          = "userId";
    public static final String PARAM_SESSION_INFO_URL = "sessionInfoUrl";
    /**
     * Settings declares DEFAULT_ values with matching names for these keys.
     */
    public static final String PARAM_HIGH_QUALITY     = "highQuality";
    public static final String PARAM_MEDIUM_QUALITY   = "mediumQuality";
    public static final String PARAM_LOW_QUALITY      = "lowQuality";
    public static final String PARAM_SEGMENT_SIZE     = "segmentSize";
    public static final String PARAM_MAX_BPS          = "maxBps";
    public static final String PARAM_SHARING_LOC      = "sharingLoc";
    public static final String PARAM_SHARING_SIZE     = "sharingSize";
    public static final String PARAM_QUALITY          = "quality";
    public static final String PARAM_SHARE_DISABLE    = "disableShare";

}
