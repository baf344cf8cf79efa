package com.draravan.vnc2flash.session;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.exception.SharingEventException;
import com.draravan.vnc2flash.gui.listener.AppStateListener;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Session manager. Load Screen sharing session parameters and provides helper
 * functions.
 */
public class VncSessionManager extends BaseSessionManager {

    private static final Logger log = Logger.getLogger(VncSessionManager.class.getName());

    private static volatile VncSessionManager instance;

    public static VncSessionManager getInstance() {
        if (instance == null) {
            synchronized (VncSessionManager.class) {
                if (instance == null) {
                    instance = new VncSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * volatile because the state is read from other threads without locking; only sendSharingEvent
     * changes it.
     */
    private volatile int sharingState = SessionConst.STOPPED;
    private String uploadUrl;
    private int keySwfInterval;

    /**
     * Vector locks each call, but fireAppStateChanged walks its fail-fast iterator. A listener
     * must not add or remove listeners from inside appStateChanged.
     */
    private List<AppStateListener> appStateListeners;

    private VncSessionManager() {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Creating session manager...");
        }
        appStateListeners = new Vector<>();
    }

    /**
     *
     * @return value of the sharing state constant of SessionConst
     * @see SessionConst.IN_PROGRESS
     * @see SessionConst.PAUSED
     * @see SessionConst.STOPPED
     */
    public int getSharingState() {
        return sharingState;
    }

    /**
     *
     * @return key frame refresh interval
     */
    public int getKeySwfInterval() {
        return keySwfInterval;
    }

    /**
     *
     * @param rootArg - document root element of the session xml
     * @see SessionConst
     */
    @Override
    protected void loadAdditionalData(Element rootArg) {
        // Load additional session parameters from the XML document root.
        String frameDir = rootArg.attributeValue(SessionConst.ATTR_FRAME_DIR);
        String uploadScriptAttr = rootArg.attributeValue(SessionConst.ATTR_UPLOAD_SCRIPT);
        // Boolean.valueOf is true only for "true" in any case. A missing attribute means not
        // recording, so deleteOld=1.
        boolean recording = Boolean.valueOf(rootArg.attributeValue(SessionConst.ATTR_RECORDING));

        // Throws NumberFormatException when the keyframe attribute is missing or not a number,
        // ending loadSessionInfo.
        keySwfInterval = Integer.parseInt(rootArg.attributeValue(SessionConst.ATTR_KEYFRAME));
        // Ends with "&isKeyframe=" so getUploadUrl only appends 1 or 0, e.g.
        // "...&from=u7&isKeyframe=1".
        uploadUrl = meetingDir + uploadScriptAttr + "&put=1" + "&dir=" + sessionDir
                + "/" + frameDir + "&deleteOld=" + (recording ? "0" : "1") + "&from="
                + userId + "&isKeyframe=";
    }

    /**
     *
     * @param isKeySwf is key frame
     * @return upload url
     */
    public String getUploadUrl(boolean isKeySwf) {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Getting upload url, isKeySwf: " + isKeySwf);
        }
        return uploadUrl + (isKeySwf ? "1" : "0");
    }

    public void startSharing() throws SharingEventException, IOException {
        // Start and end are sent as key events; pause is not.
        sendSharingEvent(SessionConst.START_SHARING_EVENT, true, SessionConst.IN_PROGRESS);
    }

    public void pauseSharing() throws SharingEventException, IOException {
        sendSharingEvent(SessionConst.PAUSE_SHARING_EVENT, false, SessionConst.PAUSED);
    }

    public void endSharing() throws SharingEventException, IOException {
        sendSharingEvent(SessionConst.END_SHARING_EVENT, true, SessionConst.STOPPED);
    }

    /**
     * Send event of the specified type to the server. After that check the
     * server response. If response is not ok exception will be thrown,
     * otherwise the sharing state is updated and listeners are notified.
     *
     * @param eventTypeArg
     * @param keyEventArg is key event
     * @param resultStateArg sharing state set after a successful response
     * @throws SharingEventException - the server response reports an error.
     * @throws IOException
     */
    private void sendSharingEvent(String eventTypeArg, boolean keyEventArg, int resultStateArg) throws SharingEventException,
            IOException {
        String response = sendEvent(eventTypeArg, keyEventArg);
        // On an error response or an IOException the state stays as it was and no listener is
        // notified.
        if (!checkResponse(response)) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Event response: " + response);
            }
            throw new SharingEventException("Error while sending " + eventTypeArg);
        }
        sharingState = resultStateArg;

        // Listeners run on the calling thread after the state is stored, so getSharingState
        // already returns the new value inside appStateChanged.
        fireAppStateChanged(this.sharingState);
    }

    public void addAppStateListener(AppStateListener listenerArg) {
        appStateListeners.add(listenerArg);
    }

    public void removeAppStateListener(AppStateListener listenerArg) {
        appStateListeners.remove(listenerArg);
    }

    public void removeAllAppStateListeners() {
        appStateListeners.clear();
    }

    private void fireAppStateChanged(int newState) {
        for (AppStateListener l : appStateListeners) {
            l.appStateChanged(newState);
        }
    }

}
