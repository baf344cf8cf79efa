package com.draravan.vnc2flash.vo;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;

/**
 * This class represents the screenshot state at an arbitrary point in time.
 * To fulfill its duty the collection of modified rectangles <code>changedRectangles</code> in respect
 * to the previos screenshot should be set together with the mouse cursor position <code>mousePoint</code>.
 * 
 */
public class Screenshot {

    public static final int CURSOR_OUT_OF_RANGE = -200;
    
    private int[] fastScreenshotArray;

    /**
     * Collection of <code>JpegRectangle</code> elements representing
     * the differences (the rectangles with differences) with the previous screenshot
     */
    private Collection<JpegRectangle> changedRectangles;

    /**
     * Current mouse cursor position
     */
    private Point mousePoint;    

    /**
     * Get a collection of rectangles with differences from the previous screenshot.
     * @return a collection of <code>JpegRectangle</code> elements.
     */
    public Collection<JpegRectangle> getChangedRectangles() {
        return this.changedRectangles;
    }

    /**
     * A collection of rectangles with differences from the previous screenshot.
     * @param rec a collection of <code>JpegRectangle</code> elements.
     */
    public void setChangedRectangles(Collection rec) {
        this.changedRectangles = rec;
    }

    /**
     * The current mouse position
     * @return the current mouse point
     */
    public Point getMousePoint() {
        return this.mousePoint;
    }

    /**
     * Set the current mouse position (actually a <code>Point</code> instance)
     * @param mPoint the current mouse position
     */
    public void setMousePoint(Point mPoint) {
        this.mousePoint = mPoint;
    }

    /**
     * Add a rectangle (the differenced one) to the collection
     * @param jRectangle the rectangle to add
     */
    public void add(JpegRectangle jRectangle) {
        // setChangedRectangles must first be given a modifiable collection, otherwise this call
        // throws.
        this.changedRectangles.add(jRectangle);
    }

    public int[] getFastScreenshotArray() {
        return fastScreenshotArray;
    }

    public void setFastScreenshotArray(int fastScreenshotArray[]) {
        // The array is kept by reference, so later writes to it change this screenshot and how it
        // compares.
        this.fastScreenshotArray = fastScreenshotArray;
    }
    
    /**
     * Equality uses only the mouse position and the contents of fastScreenshotArray;
     * changedRectangles is ignored. Two null arrays count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Screenshot) {
            Screenshot otherScreenshot = (Screenshot)obj;            
            result = comparePoints(this.mousePoint, otherScreenshot.getMousePoint()) &&                    
                    Arrays.equals(this.fastScreenshotArray, otherScreenshot.getFastScreenshotArray());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fastScreenshotArray);
    }
    
    /**
     * Both points must be non-null or this throws NullPointerException, so equals needs mouse
     * positions set on both screenshots.
     */
    private boolean comparePoints(Point p1, Point p2) {
        return (p1.x == p2.x) && (p1.y == p2.y);
    }
}
