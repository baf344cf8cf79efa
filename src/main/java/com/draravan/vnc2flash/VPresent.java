/*
 * Application entry point for desktop sharing. main reads the command-line arguments into
 * ApplicationCtx and computes the shared region from the location and size strings. It builds an
 * OverviewModel with the whole screen as its outer world and that region as its inner world, then
 * loads session info and hands over to DesktopSharingLauncher. The order matters:
 * initSharingRegion must run before getRectangle, which reads its values back from the context.
 * The overview model must also be stored before the launcher runs, because startSharing uses it. A
 * splash window stays on screen from the start until the launcher returns.
 */
package com.draravan.vnc2flash;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.util.ParamHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

/**
 * vPresent application entry point.
 *
 */
public class VPresent {

    private static final Logger log = Logger.getLogger(VPresent.class.getName());

    /**
     * Command line arguments
     */
    private static String[] clArgs;

    public static void main(String[] args) {
		I18N.initializeBundle("resources");

        // The splash becomes visible inside its constructor, before any argument is read.
        SplashWindow splashWindow = new SplashWindow(I18N
                .getMessage("splash.window.image"));

        // Kept in a static field so initQualitySettings can read the same arguments.
        clArgs = args;

        // Defaults are "center", "fullScreen" and 60; a non-numeric quality throws
        // NumberFormatException from main.
        initSharingRegion(
                ParamHelper.readParameter("sharingLoc", "center", clArgs),
                ParamHelper.readParameter("sharingSize", "fullScreen", clArgs),
                Integer.parseInt(ParamHelper.readParameter("quality", "60", clArgs)));

        OverviewModel overviewModel = new OverviewModel();
        // The overview model gets a fixed 200x200 outer rectangle, and its outer world covers the
        // whole screen.
        overviewModel.getExtRect().setBounds(0, 0, 200, 200);
        overviewModel.setWorldExtRect(new Rectangle(Toolkit.getDefaultToolkit()
                .getScreenSize()));
        // This relies on initSharingRegion having already stored the location and size strings.
        overviewModel.setWorldIntRect(getRectangle());
        ApplicationCtx.getInstance().setOverviewModel(overviewModel);

        // Boolean.valueOf gives true only for "true" in any letter case, so any other value leaves
        // debug off.
        ApplicationCtx.getInstance().setDebug(Boolean.valueOf(
                ParamHelper.readParameter("debug", "false", clArgs)));

        String userId = ParamHelper.readParameter("userId", null, clArgs);
        String sessionInfoUrl = ParamHelper.readParameter("sessionInfoUrl", null, clArgs);

        initQualitySettings();

		// Missing either value ends main with IllegalArgumentException before any session info is
		// loaded.
		if (userId == null || sessionInfoUrl == null) {
			throw new IllegalArgumentException("One of the required parameters is missing, userId: " +
                    userId + ", sessionInfoUrl: " + sessionInfoUrl);
		}

        if (userId != null && sessionInfoUrl != null) {
            try {
                // A read error or a parse error ends the process with status 1.
                VncSessionManager.getInstance().loadSessionInfo(userId, sessionInfoUrl);
            } catch (IOException e) {
                if (ApplicationCtx.getInstance().isDebug()) log.error("Error while loading session info XML", e);
                System.exit(1);
            } catch (DocumentException e) {
                if (ApplicationCtx.getInstance().isDebug()) log.error("Error while parsing session info XML", e);
                System.exit(1);
            }

            DesktopSharingLauncher desktopSharingLauncher = new DesktopSharingLauncher();
            desktopSharingLauncher.main(args);
            // The splash is hidden only after the launcher's main returns.
            splashWindow.setVisible(false);
        }
	}

    /**
     * This method get parameters needed for sharing region
     *
     * @param sharingLoc : Point of location a sharing region
     * @param sharingSize: Size a sharing region
     * @param quality    : Compression quality of window-shots
     */
    private static void initSharingRegion(String sharingLoc, String sharingSize, int quality) {
        // Example: 75 is stored as 0.75, while 0, a negative value or anything above 100 leaves
        // the context's 0.6.
        if ((quality > 0) && (quality <= 100)) {
            ApplicationCtx.getInstance().setQuality(quality / 100.0f);
        }
        ApplicationCtx.getInstance().setSharingLoc(sharingLoc);
        ApplicationCtx.getInstance().setSharingSize(sharingSize);
    }

    private static void initQualitySettings() {
        int segmentSize = ParamHelper.readIntegerParam("segmentSize", clArgs);
        int maxBps = ParamHelper.readIntegerParam("maxBps", clArgs);
        // Values of zero or below keep the context defaults: segment size from Settings and maxBps
        // 40000.
        if (segmentSize > 0) {
            ApplicationCtx.getInstance().setSegmentSize(segmentSize);
        }
        if (maxBps > 0) {
            ApplicationCtx.getInstance().setMaxBps(maxBps);
        }
    }

    /**
     * This method calculate rectangle on the screen for sharing
     *
     * @return rectangle for sharing
     */
    private static Rectangle getRectangle() {
        // Turns sharingLoc ("center" or "x,y") and sharingSize ("fullScreen" or "w*h") into a
        // screen rectangle kept inside an 8-pixel margin. A point outside the margin falls back to
        // the screen center on that axis. A region past the left or top edge is pinned to the
        // margin, keeping its far edge, and then clipped at the right and bottom margins.
        String sharingSize = ApplicationCtx.getInstance().getSharingSize();
        String sharingLoc = ApplicationCtx.getInstance().getSharingLoc();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle toReturn;

        int monitorWidth = (int) dimension.getWidth();
        int monitorHeight = (int) dimension.getHeight();
        int startLocX, startLocY;
        int sharingRegionWidth;
        int sharingRegionHeight;

        // On macOS, 21 more pixels are reserved at the top, and the center point sits 10 pixels
        // below half height.
        if (System.getProperty("os.name").toLowerCase().contains("mac")) {
            int border = 8;
            int menuHeight = 21;

            if (sharingLoc == null || sharingLoc.equals("center")) {
                startLocX = monitorWidth / 2;
                startLocY = monitorHeight / 2 + 10;
            } else {
                // A location without a comma makes indexOf return -1, and substring(0, -1) throws
                // StringIndexOutOfBoundsException.
                startLocX = Integer.parseInt(sharingLoc.substring(0,
                        sharingLoc.indexOf(',')));
                startLocY = Integer.parseInt(sharingLoc.substring(sharingLoc
                        .indexOf(',') + 1));
                if (startLocX > (monitorWidth - border)
                        || startLocX < border) {
                    startLocX = monitorWidth / 2;
                }
                if (startLocY > (monitorHeight - border)
                        || startLocY < (border + menuHeight)) {
                    startLocY = monitorHeight / 2 + 10;
                }

            }

            if (sharingSize == null || sharingSize.equals("fullScreen")) {
                // Example: a 1440x900 screen gives (8, 29, 1424, 863), since 900 - 16 - 21 = 863.
                toReturn = new Rectangle(border, border + menuHeight,
                        monitorWidth - 2 * border, monitorHeight - 2 * border - menuHeight);
            } else {
                sharingRegionWidth = Integer.parseInt(sharingSize.substring(0,
                        sharingSize.indexOf('*')));
                sharingRegionHeight = Integer.parseInt(sharingSize.substring(sharingSize
                        .indexOf('*') + 1));

                int startX = startLocX - (sharingRegionWidth / 2);
                int startY = startLocY - (sharingRegionHeight / 2);
                if (startX < border || startX > (monitorWidth - border)) {
                    startX = border;
                    // The new width keeps the right edge at startLocX + width / 2 while the left
                    // edge moves to the margin.
                    sharingRegionWidth = (startLocX - border) + (sharingRegionWidth / 2);
                }
                if (startY < (border + menuHeight) || startY > (monitorHeight - border)) {
                    startY = border + menuHeight;
                    sharingRegionHeight = (startLocY - border - menuHeight)
                            + (sharingRegionHeight / 2);
                }
                if ((startX + sharingRegionWidth) > (monitorWidth - border)) {
                    sharingRegionWidth = (monitorWidth - border) - startX;
                }
                if ((startY + sharingRegionHeight) > (monitorHeight - border)) {
                    sharingRegionHeight = (monitorHeight - border) - startY;
                }

                toReturn = new Rectangle(startX, startY,
                        sharingRegionWidth, sharingRegionHeight);
            }
        } else {
            // Same rules as the macOS branch, but with no menu allowance and the center at exactly
            // half height.
            int border = 8;

            if (sharingLoc == null || sharingLoc.equals("center")) {
                startLocX = monitorWidth / 2;
                startLocY = monitorHeight / 2;
            } else {
                startLocX = Integer.parseInt(sharingLoc.substring(0,
                        sharingLoc.indexOf(',')));
                startLocY = Integer.parseInt(sharingLoc.substring(sharingLoc
                        .indexOf(',') + 1));
                if (startLocX > (monitorWidth - border)
                        || startLocX < border) {
                    startLocX = monitorWidth / 2;
                }
                if (startLocY > (monitorHeight - border)
                        || startLocY < border) {
                    startLocY = monitorHeight / 2;
                }

            }

            if (sharingSize == null || sharingSize.equals("fullScreen")) {
                // Example: a 1920x1080 screen gives (8, 8, 1904, 1064).
                toReturn = new Rectangle(border, border,
                        monitorWidth - 2 * border, monitorHeight - 2 * border);
            } else {
                // A size without '*' fails the same way a location without ',' does.
                sharingRegionWidth = Integer.parseInt(sharingSize.substring(0,
                        sharingSize.indexOf('*')));
                sharingRegionHeight = Integer.parseInt(sharingSize.substring(sharingSize
                        .indexOf('*') + 1));

                int startX = startLocX - (sharingRegionWidth / 2);
                int startY = startLocY - (sharingRegionHeight / 2);
                // Example on 1920x1080 with "100,540" and "400*300": startX = 100 - 200 = -100, so
                // startX becomes 8 and width becomes (100 - 8) + 200 = 292, keeping the right edge
                // at 300.
                if (startX < border || startX > (monitorWidth - border)) {
                    startX = border;
                    sharingRegionWidth = (startLocX - border) + (sharingRegionWidth / 2);
                }
                if (startY < border || startY > (monitorHeight - border)) {
                    startY = border;
                    sharingRegionHeight = (startLocY - border) + (sharingRegionHeight / 2);
                }
                // Example with "1800,540" and "400*300": startX = 1600, and 1600 + 400 exceeds
                // 1912, so width becomes 1912 - 1600 = 312.
                if ((startX + sharingRegionWidth) > (monitorWidth - border)) {
                    sharingRegionWidth = (monitorWidth - border) - startX;
                }
                if ((startY + sharingRegionHeight) > (monitorHeight - border)) {
                    sharingRegionHeight = (monitorHeight - border) - startY;
                }

                toReturn = new Rectangle(startX, startY,
                        sharingRegionWidth, sharingRegionHeight);
            }
        }
        return toReturn;
    }

    /**
     * A borderless window that shows one image centered on the screen and stays on top; it is
     * visible as soon as it is constructed. Example: a 400x300 image on a 1920x1080 screen is
     * placed at (760, 390).
     */
    private static class SplashWindow extends JWindow {

        public SplashWindow(String imagePath) {
            JLabel label = new JLabel(new ImageIcon(imagePath));
            getContentPane().add(label, BorderLayout.CENTER);
            pack();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension labelSize = label.getPreferredSize();
            setLocation(screenSize.width / 2 - (labelSize.width / 2),
                    screenSize.height / 2 - (labelSize.height / 2));
            setVisible(true);
            setAlwaysOnTop(true);
        }
    }
}
