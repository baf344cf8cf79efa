package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class PauseSharingAction extends BaseAction {

    private static final Logger log = Logger.getLogger(PauseSharingAction.class.getName());

    public PauseSharingAction() {
        super("pauseSharingAction");
    }

    /**
     * Pausing is attempted only when IN_PROGRESS, and any other state is ignored. Failures always
     * go to the application exception handler and are also logged in debug mode.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (VncSessionManager.getInstance().getSharingState() == SessionConst.IN_PROGRESS) {
            try {
                VncSessionManager.getInstance().pauseSharing();
            } catch (Exception se) {
                if (ApplicationCtx.getInstance().isDebug()) {
                    log.error(se);
                }
                ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(Thread.currentThread(), se);
            }
        }
    }

}
