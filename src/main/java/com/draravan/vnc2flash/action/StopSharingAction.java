/*
 * Stops desktop sharing on demand. The click tells the running DesktopShareThread to finish, then
 * a background thread polls until that thread dies or a retry limit is reached, and ends the
 * session through VncSessionManager. The action marker in ApplicationCtx is shared with
 * StartSharingAction, and it must be cleared before either action can run again.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.sharing.ActionEnum;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class StopSharingAction extends BaseAction {


    private static final Logger log = Logger.getLogger(StopSharingAction.class.getName());
    private static final int WAIT_TIME = 1000;

    public StopSharingAction() {
        super("stopSharingAction");
    }

    /**
     * Runs only when no other action is in progress and the state is not STOPPED. finish() is
     * called on the event thread, while the waiting and endSharing run in a background thread so
     * the UI stays responsive.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        //Single shot support.
        if (ApplicationCtx.getInstance().getAction() == null && VncSessionManager.
                getInstance().getSharingState() != SessionConst.STOPPED) {
            // The STOP marker makes StartSharingAction refuse to start from STOPPED, and makes a
            // repeated stop click do nothing, until the finally block clears it.
            ApplicationCtx.getInstance().setAction(ActionEnum.STOP);
            ApplicationCtx.getInstance().getDesktopShareThread().finish();
            new Thread() {
                public void run() {
                    try {
                        if (ApplicationCtx.getInstance().getDesktopShareThread() != null) {
                            // Bounds the wait: count reaches 11 after the eleventh sleep of
                            // WAIT_TIME ms, 11 > 10 breaks, so endSharing starts after roughly 11
                            // seconds at most.
                            int count = 0;
                            while (ApplicationCtx.getInstance().getDesktopShareThread().
                                    isAlive()) {
                                count++;
                                try {
                                    if (ApplicationCtx.getInstance().isDebug()) {
                                        log.info("Waiting for thread.");
                                    }
                                    ApplicationCtx.getInstance().getSwfs().clear();
                                    sleep(WAIT_TIME);
                                } catch (InterruptedException ie) {
                                    if (ApplicationCtx.getInstance().isDebug()) {
                                        log.error(ie);
                                    }
                                    ApplicationCtx.getInstance().getExceptionHandler().
                                            uncaughtException(Thread.currentThread(), ie);
                                }
                                if (count > 10) {
                                    break;
                                }
                            }
                        }
                        try {
                            // Runs whether the share thread ended or the wait gave up; failures go
                            // to the exception handler and are logged in debug mode.
                            VncSessionManager.getInstance().endSharing();
                        } catch (Exception se) {
                            if (ApplicationCtx.getInstance().isDebug()) {
                                log.error(se);
                            }
                            ApplicationCtx.getInstance().getExceptionHandler().
                                    uncaughtException(Thread.currentThread(), se);
                        }
                    } finally {
                        // Cleared even when endSharing fails, so sharing can be started or stopped
                        // again afterwards.
                        ApplicationCtx.getInstance().setAction(null);
                    }
                }
            }.start();
        }

    }
}
