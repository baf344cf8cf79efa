package com.draravan.vnc2flash.gui.widget;

import com.draravan.vnc2flash.gui.model.OverviewModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Colored area whose location and size are taken from the internal rectangle
 * of the <code>OverviewModel</code>. Insets of INSETS_SIZE px on each side
 * can be obtained around and inside it.
 */
public class NewBlankArea extends JPanel {

    /**
     * Our logger.
     */
    private static final Logger log = Logger.getLogger(NewBlankArea.class);
    /**
     * We have custom <code>Border</code> for this component.
     */
    private BlankAreaBorder border;
    /**
     * Model that holds the bounds of this area.
     */
    private OverviewModel model;
    /**
     * Our insets border will be big INSETS_SIZE=5 px.
     */
    public static final int INSETS_SIZE = 5;

    /**
     * Constructs a BlankArea using given color and model.
     *
     * @param color color of area background.
     */
    public NewBlankArea(Color color, OverviewModel model) {

        setBackground(color);
        setOpaque(true);
        // Unlike BlankArea, the border starts black, whatever the background color.
        border = new BlankAreaBorder(Color.BLACK, 3);
        setBorder(border);

        this.model = model;

    }

    @Override
    public int getX() {

        // The model's coordinates are truncated to int.
        return (int) model.getInternalRectBounds().getX();
    }

    @Override
    public int getY() {
        return (int) model.getInternalRectBounds().getY();
    }

    @Override
    public int getWidth() {

        return (int) model.getInternalRectBounds().getWidth();
    }

    @Override
    public int getHeight() {

        return (int) model.getInternalRectBounds().getHeight();
    }

    @Override
    public void setLocation(int x, int y) {

        // Only the model's rectangle is given the new location; the panel itself moves on the next
        // modelUpdated() call.
        model.getInternalRectBounds().setLocation(x, y);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {

        model.getInternalRectBounds().setBounds(x, y, width, height);

    }

    @Override
    public Rectangle getBounds() {

        // Returns the model's rectangle instead of a copy of this component's bounds.
        return model.getInternalRectBounds();

    }

    @Override
    public void setSize(int width, int height) {

        model.getInternalRectBounds().setSize(width, height);
    }

    @Override
    public Dimension getSize(Dimension rv) {


        // rv is neither filled in nor returned; a new Dimension comes from the model's rectangle.
        return model.getInternalRectBounds().getSize();
    }

    /**
     * Called when model is updated; applies the model's internal rectangle
     * as the real bounds of this panel.
     */
    public void modelUpdated() {

        Rectangle r = model.getInternalRectBounds();


        // super.setBounds is required here because this class's setBounds writes only to the model
        // and would never move the panel.
        super.setBounds(r.x, r.y, r.width, r.height);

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

    /**
     * Creates new inserts rectangle by giving this Rectangle INSETS_SIZE each
     * side more.
     *
     * @return insets rectangle.
     */
    public Rectangle getInsetsBorder() {

        // For an area at (100, 50) sized 200 x 80 this gives (95, 45) sized 210 x 90.
        return new Rectangle(getX() - INSETS_SIZE, getY() - INSETS_SIZE, getWidth() + 2 * INSETS_SIZE, getHeight() + 2 * INSETS_SIZE);
    }

    /**
     * Creates a rectangle lying inside this area, smaller by INSETS_SIZE on
     * each side.
     *
     * @return Rectangle of BA -insets.
     */
    public Rectangle getInsideInsetsBorder() {

        // For an area at (100, 50) sized 200 x 80 this gives (105, 55) sized 190 x 70; width or
        // height turns negative below 10 px.
        return new Rectangle(getX() + INSETS_SIZE, getY() + INSETS_SIZE, getWidth() - 2 * INSETS_SIZE, getHeight() - 2 * INSETS_SIZE);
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
                    // Same inset drawing as BlankArea: 2 px in, then one pixel further per pass.
                    g.drawRect(x + i + 2, y + i + 2, width - i - i - 5, height - i - i - 5);


                } else {
                    g.drawRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, thickness, thickness);
                }


            }
            g.fillRect(x, y, 10, 10);
            g.fillRect(x + width - 10, y, 10, 10);
            g.fillRect(x, y + height - 10, 10, 10);
            g.fillRect(x + width - 10, y + height - 10, 10, 10);


            g.setColor(oldColor);
        }

        /**
         * Sets linecolor.
         *
         * @param color new linecolor.
         */
        public void setLineColor(Color color) {
            lineColor = color;
        }
    }
}
