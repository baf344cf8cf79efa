/*
 * Ends the sharing session through VncSessionManager and then exits the JVM with status 0.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.exception.SharingEventException;
import com.draravan.vnc2flash.session.VncSessionManager;

import java.awt.event.ActionEvent;
import java.io.IOException;

public class MiniCloseAction extends BaseAction {

    private static final int WAIT_TIME = 1000;

    public MiniCloseAction() {
        super("miniCloseAction");
    }

     public void actionPerformed(ActionEvent e) {
         // exit is reached only if endSharing succeeds; a SharingEventException or IOException is
         // printed and the application keeps running.
         try {
             VncSessionManager.getInstance().endSharing();
             System.exit(0);
         } catch (SharingEventException se) {
             se.printStackTrace();
         } catch (IOException e1) {
             e1.printStackTrace();
         }
     }
}
