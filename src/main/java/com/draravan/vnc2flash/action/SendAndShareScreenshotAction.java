/*
 * Screenshot action whose logic asks ScreenshotSessionManager to upload and share a screenshot,
 * after the base class has hidden the frame and started the click.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.ScreenshotSessionManager;

import org.apache.log4j.Logger;

public class SendAndShareScreenshotAction extends BaseScreenshotAction {

    private static final Logger log = Logger.getLogger(SendAndShareScreenshotAction.class.getName());

    public SendAndShareScreenshotAction() {
        super("sendAndShareScreenshotAction");
    }

    @Override
    protected void performLogic() {
        // Any exception is swallowed; in debug mode only a fixed message is logged, without the
        // exception itself.
        try {
            ScreenshotSessionManager.getInstance().sendUploadAndShareEvent();
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while sending screenshot");
            }
        }
    }

}
