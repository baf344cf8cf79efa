/*
 * Screenshot action whose logic asks ScreenshotSessionManager to share a screenshot, passing null
 * as the argument to sendShareEvent.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.ScreenshotSessionManager;

import org.apache.log4j.Logger;

public class ShareScreenshotAction extends BaseScreenshotAction {

    private static final Logger log = Logger.getLogger(ShareScreenshotAction.class.getName());

    public ShareScreenshotAction() {
        super("shareScreenshotAction");
    }

    @Override
    protected void performLogic() {
        // Any exception is swallowed; in debug mode only a fixed message is logged, without the
        // exception itself.
        try {
            ScreenshotSessionManager.getInstance().sendShareEvent(null);
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while sending screenshot");
            }
        }
    }
}
