/*
 * Starts the screenshot tool. It loads the message bundle, then requires the userId and
 * sessionInfoUrl arguments and throws IllegalArgumentException if either is missing. It then loads
 * session info for that user, exiting with status 1 on a read or parse error. Finally it shows a
 * ScreenshotWindow.
 */
package com.draravan.vnc2flash;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.ScreenshotWindow;
import com.draravan.vnc2flash.session.ScreenshotSessionManager;
import com.draravan.vnc2flash.util.ParamHelper;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

public class ScreenshotMain {

    private static final Logger log = Logger.getLogger(ScreenshotMain.class.getName());

	public static void main(String[] args) {
        I18N.initializeBundle("resources");

        String userId = ParamHelper.readParameter("userId", null, args);
        String sessionInfoUrl = ParamHelper.readParameter("sessionInfoUrl", null, args);
        if (userId == null || sessionInfoUrl == null) {
            throw new IllegalArgumentException("One of the required parameters is missing, userId: " +
                    userId + ", sessionInfoUrl: " + sessionInfoUrl);
        }

		if (userId != null && sessionInfoUrl != null) {
			try {
				ScreenshotSessionManager.getInstance().loadSessionInfo(userId, sessionInfoUrl);
			} catch (IOException e) {
                log.error("Error while loading session info XML", e);
				System.exit(1);
			} catch (DocumentException e) {
                log.error("Error while parsing session info XML", e);
				System.exit(1);
			}
		}
        // The window gets true unless disableShare reads as exactly 1, so "1" disables sharing and
        // any other value leaves it on.
        int disableShare = ParamHelper.readIntegerParam("disableShare", args);

        new ScreenshotWindow(disableShare != 1).setVisible(true);
	}

}
