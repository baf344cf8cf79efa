/*
 * Holds the constants shared by the session managers: sharing event names, sharing-state codes,
 * attribute names read from the session info XML, event types, and XML event templates whose
 * ${...} placeholders are filled by String.replace.
 */
package com.draravan.vnc2flash.session;

/**
 * Constants for session management.
 */
public class SessionConst {

    public static final String START_SHARING_EVENT = "StartScreenSharing";
    public static final String PAUSE_SHARING_EVENT = "PauseScreenSharing";
    public static final String END_SHARING_EVENT = "EndScreenSharing";

    /**
     * Sharing-state values stored after a successful sharing event.
     */
    public static final int IN_PROGRESS = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;

    // Parameters from session info xml.
    public static final String ATTR_MEETING_DIR = "meetingDir";
    /**
     * Attribute names on the root element of the session info XML.
     */
    public static final String ATTR_SESSION_DIR = "sessionDir";
    public static final String ATTR_FRAME_DIR = "frameDir";
    public static final String ATTR_UPLOAD_SCRIPT = "uploadScript";
    public static final String ATTR_EVENT_SCRIPT = "eventScript";
    public static final String ATTR_RECORDING = "recording";
    public static final String ATTR_KEYFRAME = "keyframe";

    public static final String ATTR_FILE_SCRIPT = "fileScript";
    public static final String ATTR_DOC_DIR = "docDir";
    public static final String ATTR_SERVER_URL = "serverUrl";

    // Event types.
    public static final String EVENT_SEND_DOCUMENT = "SendDocument";
    public static final String EVENT_SEND_SLIDE = "SendSlide";
    /**
     * Each placeholder is replaced literally at every occurrence, so the result is plain XML text.
     */
    public static final String EVENT_UPLOAD_SCREENSHOT =
            "<documentinfo filename=\"${filename}\"\n"
            + "filesize=\"${filesize}\"\n"
            + "fileurl=\"${fileurl}\"/>\n";

    /**
     * index and count are fixed at 1, so each shared screenshot is a one-slide presentation.
     */
    public static final String EVENT_SHARE_SCREENSHOT =
            "<slide\n"
            + "slideurl=\"${fileurl}\" index=\"1\" presentationid=\"${fileprefix}\" count=\"1\"\n"
            + "title=\"${filename}\"/>";
    // Event parameters patterns.
    public static final String PATTERN_FILE_NAME = "${filename}";
    /**
     * Each pattern must match its template text exactly, since replacement is literal.
     */
    public static final String PATTERN_FILE_SIZE = "${filesize}";
    public static final String PATTERN_FILE_URL = "${fileurl}";
    public static final String PATTERN_FILE_PREFIX = "${fileprefix}";
}
