package com.draravan.vnc2flash.gui.model;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.gui.listener.OverviewModelChangeEvent;
import com.draravan.vnc2flash.gui.listener.OverviewModelListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * OverviewModel represents internal OverviewPanel model.
 */
public class OverviewModel {
    private static final Logger log = Logger.getLogger( OverviewModel.class.getName() );

    /**
     * When external rectangle size is within scope of snapping region
     * compared to some "snaping" rectangle. The external rectangle
     * is formed into shape of "snaping" rectangle.
     */
    private static final int SNAPING_DISTANCE = 10;

    /**
     * Internal rectangle, represents internal panel model.
     */
    private Rectangle internalRect;

    /**
     * External rectangle, represents actual panel.
     */
    private Rectangle extRect;

    /**
     * External rectangle, represents actual world model.
     */
    private Rectangle worldExtRect;

    /**
     * Internal rectangle, represents world model.
     */
    private Rectangle worldIntRect;

    /**
     * Horizontal conversion between internal and external rectangle.
     */
    private double xScale;

    /**
     * Vertical conversion between internal and external rectangle.
     */
    private double yScale;

    /**
     * List holding list of OverviewModelListeners.
     */
    private List<OverviewModelListener> modelListeners;

    /**
     * List holding list of predefined "snaping" rectangles.
     */
    private List<Rectangle> snapingRectangles;

    /**
     * Creates a new instance of <code>OverviewModel</code>
     * and sets default values.
     */
    public OverviewModel() {
        // The update methods depend on the scales, so they are computed from the defaults below.
        Dimension worldExtDim = Toolkit.getDefaultToolkit().getScreenSize();

        snapingRectangles = new ArrayList<Rectangle>();

        worldExtRect = new Rectangle(new Point(0, 0), worldExtDim);
        internalRect = new Rectangle(50, 50);
        extRect      = new Rectangle(100, 200);
        worldIntRect = new Rectangle();

        modelListeners = new Vector<OverviewModelListener>();
        calculateScales();
    }

    /**
     * Creates a new instance of <code>OverviewModel</code>
     * with the given rectangles.
     *
     * @param internalRect Internal rectangle.
     * @param extRect External rectangle.
     * @param worldExtRect External world rectangle.
     */
    public OverviewModel(Rectangle internalRect, Rectangle extRect, Rectangle worldExtRect) {
        this.extRect      = extRect;
        this.internalRect = internalRect;
        this.worldExtRect = worldExtRect;

        snapingRectangles = new ArrayList<Rectangle>();
        modelListeners = new Vector<OverviewModelListener>();
 
        // Scales must be computed before any conversion between internal and world coordinates.
        calculateScales();

        updateWorldFromInt();
    }

    /**
     * Calculates scales between external and internal dimensions,
     * external world dimensions are taken as well.
     */
    private void calculateScales() {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Recalculating scales.");
        }

        // Scale is panel size over world size. For example, a 200x150 panel over a 1600x1200 world
        // gives 0.125 on both axes. A zero world width or height makes the scale infinite or NaN.
        xScale = (extRect.getWidth() / worldExtRect.getWidth());
        yScale = (extRect.getHeight() / worldExtRect.getHeight());
    }

    /**
     * Sets external world rectangle.
     *
     * @param extRect Clip external world rectangle.
     */
    public void setWorldExtRect(Rectangle extRect) {
        // Stores the caller's rectangle itself. Scales are recomputed only here, so later edits to
        // that rectangle do not update them.
        this.worldExtRect = extRect;
        calculateScales();
    }

    /**
     * Sets external rectangle.
     *
     * @param rect Clip external rectangle.
     */
    public void setExtRect(Rectangle rect) {
        this.extRect = rect;
        calculateScales();
    }

    /**
     * Sets internal rectangle.
     *
     * @param rect Clip internal rectangle.
     */
    public void setInternalRect(Rectangle rect) {
        if (ApplicationCtx.getInstance().isDebug()) {
            log.info("int rect: " + rect);
        }

        // Unlike setWorldIntRect, this does not convert to the other side. Call
        // updateWorldFromInt(String) to bring worldIntRect in step.
        this.internalRect = rect;
    }

    /**
     * Sets internal world rectangle.
     *
     * @param rect Clip internal world rectangle.
     */
    public void setWorldIntRect(Rectangle rect) {
        if (ApplicationCtx.getInstance().isDebug()) {
            log.info("world int rect: " + rect);
        }

        this.worldIntRect = rect;
        // Keeps internalRect in step with the new world rectangle, using the current scales.
        updateIntFromWorld();
    }

    /**
     * Internal rectangle.
     *
     * @return Returns bounds for OverviewModel size.
     */
    public Rectangle getInternalRectBounds() {
        return this.internalRect;
    }

    /**
     * Gets internal rectangle.
     *
     * @return Returns world internal rectangle.
     */
    public Rectangle getWorldIntRect() {
        return this.worldIntRect;
    }

    /**
     * Gets external rectangle.
     *
     * @return Returns external rectangle.
     */
    public Rectangle getExtRect() {
        return this.extRect;
    }

    /**
     * Gets external world rectangle.
     *
     * @return Returns external world rectangle.
     */
    public Rectangle getWorldExtRect() {
        return this.worldExtRect;
    }

    public void updateWorldFromInt() {
    }

    /**
     * Recalculates world dimensions from internal rectangle.
     *
     * @param reason Reason for this type of conversion.
     */
    public void updateWorldFromInt(String reason) {
        if (ApplicationCtx.getInstance().isDebug()) {
            log.debug("Updating world from int.");
        }

        Rectangle aux = new Rectangle();
        // Each value is divided by the scale and truncated toward zero. With xScale 0.3, an
        // internal width of 10 becomes a world width of 33 (from 33.3).
        aux.x = (int) (internalRect.x      / xScale);
        aux.y = (int) (internalRect.y      / yScale);
        aux.width  = (int) (internalRect.width  / xScale);
        aux.height = (int) (internalRect.height / yScale);

        // Snap size to a predefined rectangle when close enough
        for (Iterator it = snapingRectangles.iterator(); it.hasNext();) {
            Rectangle curr = (Rectangle) it.next();

            if (aux.width < curr.width + SNAPING_DISTANCE && aux.width > curr.width - SNAPING_DISTANCE &&
                aux.height < curr.height + SNAPING_DISTANCE && aux.height > curr.height - SNAPING_DISTANCE) {
                aux = new Rectangle(aux.x, aux.y, curr.width, curr.height);
            }
        }

        this.worldIntRect = aux.getBounds();
    }

    /**
     * Recalculates internal rectangle from world dimensions.
     */
    public void updateIntFromWorld() {
        if (ApplicationCtx.getInstance().isDebug()) {
           log.info("Updating int from world.");
        }

        Rectangle aux = new Rectangle();
        // This multiplies by the scale and truncates, so a round trip can lose a pixel. With
        // xScale 0.3, world width 33 gives internal width 9, where the original was 10.
        aux.x = (int) (worldIntRect.x      * xScale);
        aux.y = (int) (worldIntRect.y      * yScale);
        aux.width  = (int) (worldIntRect.width  * xScale);
        aux.height = (int) (worldIntRect.height * yScale);

        internalRect = aux;
    }

    public void centerWorldInternal(int x, int y) {
    }

    /**
     * Fires OverviewModelChange as result of internal rectangle change.
     *
     * @param source Source for this change.
     */
    public void fireIntRectChangedEvent(Object source) {
        // Each listener gets its own new event. The Vector's iterator is fail-fast, so a listener
        // that adds or removes listeners during this loop makes it throw
        // ConcurrentModificationException.
        Iterator it = modelListeners.iterator();
        while (it.hasNext()) {
            OverviewModelListener listener = (OverviewModelListener)it.next();
            listener.intRectChanged(createEvent(source));
        }
    }


    /**
     * Fires OverviewModelChange as result of world internal rectangle change.
     *
     * @param source Source for this change.
     */
    public void fireWorldIntRectChanged(Object source) {
        Iterator it = modelListeners.iterator();
        while (it.hasNext()) {
            OverviewModelListener listener = (OverviewModelListener)it.next();
            listener.worldIntRectChanged(createEvent(source));
        }
    }

    /**
     * Fires OverviewModelChange as result of world external rectangle change.
     *
     * @param source Source for this change.
     */
    public void fireWorldExtRectChanged(Object source) {
        Iterator it = modelListeners.iterator();
        while (it.hasNext()) {
            OverviewModelListener listener = (OverviewModelListener)it.next();
            listener.worldExtRectChanged(createEvent(source));
        }
    }

    /**
     * Fires OverviewModelChange as result of external rectangle change.
     *
     * @param source Source for this change.
     */
    public void fireExtRectChanged(Object source) {
        Iterator it = modelListeners.iterator();
        while (it.hasNext()) {
            OverviewModelListener listener = (OverviewModelListener)it.next();
            listener.extRectChanged(createEvent(source));
        }
    }

    /**
     * Creates OverviewModelChangeEvent.
     *
     * @param source Source for this event.
     */
    private OverviewModelChangeEvent createEvent(Object source) {
        return new OverviewModelChangeEvent(source, 0, null);
    }

    /**
     * Adds listener for OverviewModel changes
     *
     * @param listener OverviewModelListener
     */
    public void addModelChangeListener(OverviewModelListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice. A single remove drops
        // only one copy.
        modelListeners.add(listener);
    }

    /**
     * Removes listener for OverviewModel changes
     *
     * @param listener OverviewModelListener
     */
    public void removeModelChangeListener(OverviewModelListener listener) {
        modelListeners.remove(listener);
    }

    /**
     * Removes all listeners for OverviewModel changes
     */
    public void removeAllModelChangeListeners() {
        modelListeners.clear();
    }

    /**
     * Adds snaping rectangle which helps to form world rectangle
     * to snaping rectangle. Usefull when we want some specific dimensions
     * for transferring only part of the screen.
     *
     * @param rect Rectangle to be added to snapingRectangles list.
     */
    public void addSnapingRectangle(Rectangle rect) {
        // The same rectangle may be added more than once. Snapping checks targets in insertion
        // order.
        snapingRectangles.add(rect);
    }

    /**
     * Removes snaping rectangle from snapingRectangles list.
     *
     * @param rect Rectangle to be removed snapingRectangles list.
     */
    public void removeSnapingRectangle(Rectangle rect) {
        snapingRectangles.remove(rect);
    }
}
