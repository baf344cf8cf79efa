package com.draravan.vnc2flash.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * BlankArea. - colored area with a custom border.
 */
public class BlankArea extends JPanel {

    private BlankAreaBorder border;

    /**
     * Constructs a BlankArea using given color.
     *
     * @param color color of area background
     */
    public BlankArea(Color color) {


        // Keeps at least 10 x 10 px, matching the 10 px corner squares painted by the border.
        setMinimumSize(new Dimension(10, 10));

        setBackground(color);
        setOpaque(true);
        // The border starts in the background color and only turns black or gray once setEnabled
        // is called.
        border = new BlankAreaBorder(color, 3);
        setBorder(border);



    }

    @Override
    public void setEnabled(boolean isEnabled) {

        super.setEnabled(isEnabled);
        if (isEnabled) {
            border.setLineColor(Color.BLACK);
        } else {
            border.setLineColor(Color.GRAY);
        }


    }

    private class BlankAreaBorder extends LineBorder {

        /**
         * Creates a border of the specified <code>color</code> and
         * <code>thickness</code>.
         *
         * @param color the color of the border.
         * @param thickness the thickness of the border.
         */
        public BlankAreaBorder(Color color, int thickness) {
            super(color, thickness);
        }

        /**
         * Paints the border for the specified component with the specified
         * position and size.
         *
         * @param c the component for which this border is being painted.
         * @param g the paint graphics.
         * @param x the x position of the painted border.
         * @param y the y position of the painted border.
         * @param width the width of the painted border.
         * @param height the height of the painted border.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width,
                int height) {
            Color oldColor = g.getColor();
            g.setColor(lineColor);


            for (int i = 0; i < thickness; i++) {
                if (!roundedCorners) {
                    // Each pass draws one pixel further inside, starting 2 px in; for width 100
                    // and i = 0 the rectangle spans x + 2 to x + 97.
                    g.drawRect(x + i + 2, y + i + 2, width - i - i - 5, height - i - i - 5);


                } else {
                    g.drawRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, thickness, thickness);
                }


            }
            // Solid 10 x 10 squares in the line color are drawn in all four corners, whether or
            // not the corners are rounded.
            g.fillRect(x, y, 10, 10);
            g.fillRect(x + width - 10, y, 10, 10);
            g.fillRect(x, y + height - 10, 10, 10);
            g.fillRect(x + width - 10, y + height - 10, 10, 10);


            // Restores the caller's color so that later painting is unaffected.
            g.setColor(oldColor);
        }

        /**
         * Sets linecolor.
         *
         * @param color new linecolor.
         */
        public void setLineColor(Color color) {
            // Writes LineBorder's protected field directly; this does not repaint anything.
            lineColor = color;
        }
    }
}
