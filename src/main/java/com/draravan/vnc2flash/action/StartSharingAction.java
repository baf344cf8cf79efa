package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.sharing.ActionEnum;
import com.draravan.vnc2flash.sharing.DesktopShareThread;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Let sharing start.
 */
public class StartSharingAction extends BaseAction {

    private static final Logger log = Logger.getLogger(StartSharingAction.class.getName());

    public StartSharingAction() {
        super("startSharingAction");
    }

    /**
     * Starts sharing from STOPPED only when no other action is in progress, or resumes from PAUSED
     * regardless. The SHARE marker blocks StopSharingAction while this runs and is cleared in
     * finally, even though the share thread keeps running.
     */
    public void actionPerformed(ActionEvent e) {
        ApplicationCtx ctx = ApplicationCtx.getInstance();

        //Single shot support.
        if (((ApplicationCtx.getInstance().getAction() == null && VncSessionManager.
                getInstance().getSharingState() == SessionConst.STOPPED) ||
                VncSessionManager.getInstance().
                        getSharingState() == SessionConst.PAUSED)) {

            ApplicationCtx.getInstance().setAction(ActionEnum.SHARE);
            try {
                VncSessionManager.getInstance().startSharing();

                ApplicationCtx.getInstance().getOverviewModel().updateWorldFromInt();
                ApplicationCtx.getInstance().getOverviewModel().fireWorldIntRectChanged(this);
                // The shared rectangle is taken from the overview model before the share thread
                // starts.
                ctx.setSharedRectangle(ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect().getBounds());

                // start desktop sharing in its own thread
                DesktopShareThread dst = new DesktopShareThread();
                ctx.setDesktopShareThread(dst);
                dst.start();

            } catch (Exception se) {
                // On any failure the error is reported and sharing is ended, so the session is not
                // left half started.
                if (ApplicationCtx.getInstance().isDebug()) {
                    log.error(se);
                }
                ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(Thread.currentThread(), se);
                try {

                    VncSessionManager.getInstance().endSharing();


                } catch (Exception cve) {
                    if (ApplicationCtx.getInstance().isDebug()) {
                        log.error(cve);
                    }
                    ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(Thread.currentThread(), cve);
                }
            } finally {
                ApplicationCtx.getInstance().setAction(null);
            }
        }
    }

}
