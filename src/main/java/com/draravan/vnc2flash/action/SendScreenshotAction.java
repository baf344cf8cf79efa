/*
 * Screenshot action whose logic asks ScreenshotSessionManager to upload a screenshot, after the
 * base class has hidden the frame and started the click.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.ScreenshotSessionManager;

import org.apache.log4j.Logger;

public class SendScreenshotAction extends BaseScreenshotAction {

    private static final Logger log = Logger.getLogger(SendScreenshotAction.class.getName());

    public SendScreenshotAction() {
        super("sendScreenshotAction");
    }

    @Override
    protected void performLogic() {
        // Any exception is swallowed; unlike the other screenshot actions, debug mode logs it with
        // its stack trace.
        try {
            ScreenshotSessionManager.getInstance().sendUploadScreenshotEvent();
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while uploading screenshot", e);
            }
        }
    }
}
