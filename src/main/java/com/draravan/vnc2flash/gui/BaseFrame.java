package com.draravan.vnc2flash.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 *
 * Base frame class. Provides some utility methods
 *
 */
public class BaseFrame extends JFrame {
    /** Logger */
    private static final Logger log = Logger.getLogger(BaseFrame.class.getName());

    public BaseFrame( String title ) throws HeadlessException {
        super(title);
    }

    /**
     *
     * Centers the frame on the screen
     *
     */
    public void center() {
        Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
        // Example: screen 1920 wide at x 0, frame 600 wide gives x = (1920 - 600) / 2 = 660.
        int x = screenBounds.x + (screenBounds.width - getWidth())/2;
        int y = screenBounds.y + (screenBounds.height - getHeight())/2;
        // A frame larger than the screen gives a negative offset. Clamp it to 0 so the top-left
        // corner stays on screen.
        if ( x < 0 ) {
            x = 0;
        }
        if ( y < 0 ) {
            y = 0;
        }
        setLocation(x, y);
    }

    /**
     *
     * Puts this frame to busy or not busy state
     *
     * @param isBusy                        True if this frame should be put to busy state, false otherwise
     *
     */
    public void setBusy(boolean isBusy) {
        Component glassPane = getGlassPane();

        if (glassPane != null) {
            glassPane.setCursor(Cursor.getPredefinedCursor( isBusy? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
            // The glass pane is shown only while busy, so the wait cursor appears then. Hiding it
            // brings back the normal cursor.
            glassPane.setVisible(isBusy);
        }
    }

    public void setVisible(boolean visible) {
        // Centring happens after the frame is shown, so every show re-centres using the current
        // size and brings the frame to front.
        super.setVisible(visible);
        if ( visible ) {
            center();
            toFront();
        }
    }

}
