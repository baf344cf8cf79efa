/*
 * Ends the application on activation by exiting the JVM with status 0; no sharing or upload state
 * is touched first.
 */
package com.draravan.vnc2flash.action;

import java.awt.event.ActionEvent;

public class CancelScreenshotUploadAction extends BaseAction {
    public CancelScreenshotUploadAction() {
        super ("cancelScreenshotUploadAction");
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        System.exit(0);
    }
}
