/*
 * Shows the pointer image in a borderless, always-on-top window that the user drags across the
 * screen. One shared instance is created on first request, sized to the image, and centred on the
 * default screen. A mouse press records the grab point inside the window, and each drag moves the
 * window by the pointer's offset from that point.
 */
package com.draravan.vnc2flash.gui.widget;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.util.ImageHelper;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import org.apache.log4j.Logger;

/**
 * PointerWindow is an always-on-top window showing the pointer image that
 * the user can drag around the screen.
 */
public class PointerWindow extends JWindow implements MouseListener,
        MouseMotionListener {

    /**
     * Our logger.
     */
    private static final Logger log = Logger.getLogger(PointerWindow.class.getName());
    /**
     * The image path comes from the message key "pointer.image" and is resolved once, when the
     * class loads.
     */
    private static final String CURSOR_IMAGE_FILE = I18N.getMessage("pointer.image");
    private static PointerWindow instance;

    int lastX = -1;
    int lastY = -1;

    private PointerWindow() {

        final Image image = ImageHelper.getImage(CURSOR_IMAGE_FILE);

        ImageIcon icon = new ImageIcon(image);
        JLabel imageLabel = new JLabel(icon);
        add(imageLabel);

        addMouseListener(this);
        addMouseMotionListener(this);
        setAlwaysOnTop(true);
        // pack must run before center, which needs the real window size.
        pack();
        center();


    }

    /**
     * Returns instance of this class since, it is singleton.
     *
     * @return instance of this class
     */
    public static PointerWindow getInstance() {

        // Lazy creation: the window is built on the first call and later calls return that same
        // object.
        if (instance == null) {

            instance = new PointerWindow();

        }

        return instance;


    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {

        // Coordinates are relative to the window, not the screen.
        lastX = (int) e.getPoint().getX();
        lastY = (int) e.getPoint().getY();

    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {

        int X = (int) e.getPoint().getX();
        int Y = (int) e.getPoint().getY();

        // The -1 start values mean no press has been recorded yet; the else branch then stores the
        // first drag point instead.
        if (lastX >= 0 && lastY >= 0) {
            //we have last used coordinates, so we may move using them...

            int diffX = X - lastX;
            int diffY = Y - lastY;
            Point p = getLocation();
            // lastX and lastY are deliberately left unchanged: moving the window by the offset
            // puts the grab point back under the pointer. A press at (20,15) dragged to (25,18)
            // shifts the window by (5,3), after which the pointer is again at (20,15) in window
            // coordinates.
            setLocation((int) (p.getX() + diffX), (int) (p.getY() + diffY));

        } else {
            lastX = X;
            lastY = Y;

        }


    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Centers frame on main screen.
     */
    public void center() {

        if (log.isDebugEnabled()) {
            log.debug("Center frame: " + this);
        }
        Rectangle screenR = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration().getBounds();

        // On a 1920x1080 screen at origin (0,0), a 40x40 window gets (940,520).
        int xR = screenR.x + (screenR.width - getWidth()) / 2;
        int yR = screenR.y + (screenR.height - getHeight()) / 2;

        // A window larger than the screen would get a negative position, so it is clamped to the
        // screen origin.
        if (xR < 0) {
            xR = 0;
        }
        if (yR < 0) {
            yR = 0;
        }

        setLocation(xR, yR);



    }
}
