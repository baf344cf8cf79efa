/*
 * Draws one strip of a frame around the shared screen region as an always-on-top window with no
 * decorations, or a small window holding the mini buttons panel. Several instances, one per
 * Orientation, together build the frame: on each side a 1-pixel white outer line, a 6-pixel
 * coloured band and a 1-pixel white inner line. calculateLocation computes size and position from
 * the overview model's world internal rectangle. It runs on construction, whenever that rectangle
 * changes and each time the window is shown. The constructor registers the window as a model
 * listener and dispose removes it.
 */
package com.draravan.vnc2flash.gui.widget;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.gui.listener.OverviewModelChangeEvent;
import com.draravan.vnc2flash.gui.listener.OverviewModelListener;
import com.draravan.vnc2flash.gui.panel.MiniButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Shared region border window.
 */
public class SharedRegionBorder extends JWindow implements OverviewModelListener {

    /**
     * calculateLocation only places the numbered values and MiniButtons_Panel; plain N, S, E and W
     * fall to its default case. For each side, 1 is the outermost strip and 3 the innermost.
     */
    public static enum Orientation {

        N,
        S,
        E,
        W,

        N_1,     // 1 PIXEL WHITE
        N_2,     // 6 PIXEL COLORED
        N_3,     // 1 PIXEL WHITE
        S_1,     // 1 PIXEL WHITE
        S_2,     // 6 PIXEL COLORED
        S_3,     // 1 PIXEL WHITE
        E_1,     // 1 PIXEL WHITE
        E_2,     // 6 PIXEL COLORED
        E_3,     // 1 PIXEL WHITE
        W_1,     // 1 PIXEL WHITE
        W_2,     // 6 PIXEL COLORED
        W_3,     // 1 PIXEL WHITE

        MiniButtons_Panel

    }

    /**
     * Static, so every instance shares it; each case of calculateLocation assigns it before use,
     * so a value left by another window never enters that case's sums.
     */
    private static int THICKNESS;

    private Orientation orientation = null;
    private JPanel panel = new FilledPanel();
    /**
     * Read by FilledPanel on every paint; calculateLocation overwrites it with white for the white
     * strips.
     */
    private Color color = Color.GREEN;
    private MiniButtonsPanel miniButtonsPanel = new MiniButtonsPanel();

    /**
     * Registers this window with the overview model, so dispose must be called to unregister it.
     */
    public SharedRegionBorder(Orientation orientationArg) {

        this.orientation = orientationArg;

        // Always on top.
        this.setAlwaysOnTop(true);
        // Set this window border layout.
        this.setLayout(new BorderLayout());
        // Add the filled panel to the center of this window.
        this.getContentPane().add(panel, BorderLayout.CENTER);

        // Only plain S gets the default cursor; every other orientation, S_1 to S_3 included,
        // shows the move cursor while the pointer is over the window.
        addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        super.mouseEntered(e);

                        switch (orientation) {
                            case S:
                                ((JWindow) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                break;
                            default:
                                ((JWindow) e.getSource()).setCursor(new Cursor(Cursor.MOVE_CURSOR));
                                break;
                        }
                    } // mouseEntered()

                }); // addMouseListener()

        // Add this class to the overview model to listen for changes.
        ApplicationCtx.getInstance().getOverviewModel().addModelChangeListener(this);

        // Sets position and size from the current world rectangle, and for MiniButtons_Panel adds
        // the button panel, before pack sizes the window from the preferred size of its contents.
        calculateLocation();
        pack();

    } // Constructor.

    /**
     * Sets the colour as window background and foreground; the repaint is needed because
     * FilledPanel reads the field only when it paints.
     */
    public void setColor(Color colorArg) {
        this.color = colorArg;
        setBackground(color);
        setForeground(color);

        panel.repaint();
    } // setColor().

    /**
     * Each side stacks three strips in the 8 pixels just outside the rectangle: inner white at 1
     * pixel out, the coloured band 2 to 7 out, outer white 8 out; widths and heights grow by twice
     * the offset to close the corners. Rectangle x=100, y=100, width 200, height 150: N_1 is 216x1
     * at (92,92), N_2 214x6 at (93,93), N_3 202x1 at (99,99); S_3, S_2 and S_1 start at y=250, 251
     * and 257.
     */
    private void calculateLocation() {
        Rectangle worldIntRect =
                ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect().getBounds();

        switch (orientation) {
            // TOP WHITE BORDER:
            case N_1: {
                THICKNESS = 1;
                setSize(
                        worldIntRect.width + 2 * (THICKNESS + 7),
                        THICKNESS);
                setLocation(
                        (worldIntRect.getX() - (THICKNESS + 7)),
                        (worldIntRect.getY() - (THICKNESS + 7)));
                setColor(Color.WHITE);
                break;
            } // case N_1.

            // TOP COLORED BORDER:
            case N_2: {
                THICKNESS = 6;
                setSize(
                        worldIntRect.width + 2 * (THICKNESS + 1),
                        THICKNESS);
                setLocation(
                        (worldIntRect.getX() - (THICKNESS + 1)),
                        (worldIntRect.getY() - (THICKNESS + 1)));
                // Re-applies the colour last set on this window, so the band keeps it after each
                // recalculation.
                setColor(color);
                break;
            } // case N_2.

            // TOP INNER WHITE BORDER:
            case N_3: {
                THICKNESS = 1;
                setSize(
                        worldIntRect.width + 2 * THICKNESS,
                        THICKNESS);
                setLocation(
                        (worldIntRect.getX() - THICKNESS),
                        (worldIntRect.getY() - THICKNESS));
                setColor(Color.WHITE);
                break;
            } // case N_3.

            // BOTTOM WHITE BORDER:
            case S_1: {
                THICKNESS = 1;
                setSize(
                        worldIntRect.width + 2 * (THICKNESS + 7),
                        THICKNESS);
                // Bottom strips start at y + height plus their offset, mirroring the top strips,
                // which end just above y.
                setLocation(
                        (worldIntRect.getX() - (THICKNESS + 7)),
                        (worldIntRect.getY() + worldIntRect.getHeight() + 7));
                setColor(Color.WHITE);
                break;
            } // case S_1.

            // BOTTOM COLORED BORDER:
            case S_2: {
                THICKNESS = 6;
                setSize(
                        worldIntRect.width + 2 * (THICKNESS + 1),
                        THICKNESS);
                setLocation(
                        (worldIntRect.getX() - (THICKNESS + 1)),
                        (worldIntRect.getY() + worldIntRect.getHeight() + 1));
                setColor(color);
                break;
            } // case S_2.

            // BOTTOM INNER WHITE BORDER:
            case S_3: {
                THICKNESS = 1;
                setSize(
                        worldIntRect.width + 2 * THICKNESS,
                        THICKNESS);
                setLocation(
                        (worldIntRect.getX() - THICKNESS),
                        (worldIntRect.getY() + worldIntRect.getHeight()));
                setColor(Color.WHITE);
                break;
            } // case S_3.

            // RIGHT WHITE BORDER:
            case E_1: {
                THICKNESS = 1;
                setSize(
                        THICKNESS,
                        worldIntRect.height + 2 * (THICKNESS + 7));
                // Right strips start at x + width plus the offset; in the example E_1 is at x=307,
                // exactly where N_1's 216-pixel width ends.
                setLocation(
                        (worldIntRect.getX() + worldIntRect.getWidth() + 7),
                        (worldIntRect.getY() - (THICKNESS + 7)));
                setColor(Color.WHITE);
                break;
            } // case E_1.

            // RIGHT COLORED BORDER:
            case E_2: {
                THICKNESS = 6;
                setSize(
                        THICKNESS,
                        worldIntRect.height + 2 * (THICKNESS + 1));
                setLocation(
                        (worldIntRect.getX() + worldIntRect.getWidth() + 1),
                        (worldIntRect.getY() - (THICKNESS + 1)));
                setColor(color);
                break;
            } // case E_2.

            // RIGHT INNER WHITE BORDER:
            case E_3: {
                THICKNESS = 1;
                setSize(
                        THICKNESS,
                        worldIntRect.height + 2 * THICKNESS);
                setLocation(
                        (worldIntRect.getX() + worldIntRect.getWidth()),
                        (worldIntRect.getY() - THICKNESS));
                setColor(Color.WHITE);
                break;
            } // case E_3.

            // LEFT WHITE BORDER:
            case W_1: {
                THICKNESS = 1;
                setSize(
                        THICKNESS,
                        worldIntRect.height + 2 * (THICKNESS + 7));
                // Same origin as N_1, so the left and top outer lines meet at the top-left corner.
                setLocation(
                        (worldIntRect.getX() - (THICKNESS + 7)),
                        (worldIntRect.getY() - (THICKNESS + 7)));
                setColor(Color.WHITE);
                break;
            } // case W_1.

            // LEFT COLORED BORDER:
            case W_2: {
                THICKNESS = 6;
                setSize(
                        THICKNESS,
                        worldIntRect.height + 2 * (THICKNESS + 1));
                setLocation(
                        (worldIntRect.getX() - (THICKNESS + 1)),
                        (worldIntRect.getY() - (THICKNESS + 1)));
                setColor(color);
                break;
            } // case W_2.

            // LEFT INNER WHITE BORDER:
            case W_3: {
                THICKNESS = 1;
                setSize(
                        THICKNESS,
                        worldIntRect.height + 2 * THICKNESS);
                setLocation(
                        (worldIntRect.getX() - THICKNESS),
                        (worldIntRect.getY() - THICKNESS));
                setColor(Color.WHITE);
                break;
            } // case W_3.

            case MiniButtons_Panel: {
                // Adding the same panel on every call does not duplicate it, because Swing first
                // removes a child from its old parent.
                add(miniButtonsPanel);

                // The buttons go 8 pixels left of and 32 pixels above the rectangle only if its
                // top is at least 53 pixels down on a Mac (os.name containing mac in any case), or
                // 32 elsewhere; otherwise they go at its top-left corner. For example, y=100 gives
                // (x-8, 68); y=40 on a Mac gives (x, 40).
                if (System.getProperty("os.name").toLowerCase().contains("mac")) {
                    if (!(worldIntRect.getY() < (30 + 23))) {
                        setLocation(worldIntRect.getX() - 8, (worldIntRect.getY() - 8 - 24));
                    } else {
                        setLocation(worldIntRect.getX(), worldIntRect.getY());
                    }
                } else {
                    if (!(worldIntRect.getY() < (7 + 25))) {
                        setLocation(worldIntRect.getX() - 8, (worldIntRect.getY() - 8 - 24));
                    } else {
                        setLocation(worldIntRect.getX(), worldIntRect.getY());
                    }
                }
                break;
            } // case MiniButtons_Panel.

            default:
                break;
        } // switch.

    } // calculateLocation().

    /**
     * Rectangle's getX and getY return doubles of whole int values, so the truncating cast loses
     * nothing.
     */
    private void setLocation(double x, double y) {
        setLocation((int) x, (int) y);
    }

    /**
     * Only the world internal rectangle moves this window; the other three model changes are
     * ignored.
     */
    @Override
    public void intRectChanged(OverviewModelChangeEvent evtArg) {
    } // intRectChanged().

    @Override
    public void extRectChanged(OverviewModelChangeEvent evtArg) {
    } // extRectChanged().

    @Override
    public void worldIntRectChanged(OverviewModelChangeEvent evtArg) {
        calculateLocation();

    } // worldIntRectChanged().

    @Override
    public void worldExtRectChanged(OverviewModelChangeEvent evtArg) {
    } // worldExtRectChanged().

    /**
     * Recalculates only when showing, so the window appears at the current rectangle.
     */
    @Override
    public void setVisible(boolean bIsVisibleArg) {
        if (bIsVisibleArg) {
            calculateLocation();
        }

        super.setVisible(bIsVisibleArg);
    } // setVisible().

    public void setSharingStatus(String statusArg) {
        miniButtonsPanel.setSharingstatus(statusArg);
    } // setSharingStatus().

    /**
     * Unregisters before disposing so the model no longer notifies a disposed window.
     */
    @Override
    public void dispose() {
        ApplicationCtx.getInstance().getOverviewModel().removeModelChangeListener(this);
        super.dispose();
    } // dispose().

    /**
     * Filled panel.
     */
    private class FilledPanel extends JPanel {

        /**
         * Fills with the enclosing window's colour field as it stands at each paint.
         */
        @Override
        public void paint(Graphics g) {
            g.setColor(color);
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        } // paint().

    }

}
