/*
 * Builds a ScreenCapture over a 240 by 240 area with 24-pixel boxes, gives it an all-zero first
 * screenshot, then a second one with white rectangles painted in, and compares the diff's changed
 * rectangles with the expected boxes, turned into AWT rectangles. Each call to changes uses a new
 * capture, so no test depends on another.
 */
package com.draravan.vnc2flash.capture;

import static org.junit.Assert.assertEquals;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.vo.JpegRectangle;
import com.draravan.vnc2flash.vo.Screenshot;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Changed 24-pixel boxes that touch go out as one JPEG rectangle covering them.
 */
public class ScreenCaptureTest {

    private static final int SIZE = 240;

    private static Screenshot screenshot(int[] pixels) {
        Screenshot screenshot = new Screenshot();
        screenshot.setFastScreenshotArray(pixels);
        screenshot.setMousePoint(new Point(0, 0));
        return screenshot;
    }

    private static List<Rectangle> changes(Rectangle... changed) throws Exception {
        ScreenCapture capture = new ScreenCapture(24, new Rectangle(0, 0, SIZE, SIZE), 0.6f,
                ApplicationCtx.getInstance().getGraphicsDevice());
        // The all-zero first screenshot is the baseline the diff is measured against.
        capture.takeNewScreenshot(screenshot(new int[SIZE * SIZE]));
        int[] pixels = new int[SIZE * SIZE];
        for (Rectangle r : changed) {
            for (int y = r.y; y < r.y + r.height; y++) {
                for (int x = r.x; x < r.x + r.width; x++) {
                    // Row-major, with a stride of SIZE: pixel x,y is at index y times 240 plus x.
                    pixels[y * SIZE + x] = 0xFFFFFF;
                }
            }
        }
        List<Rectangle> rects = new ArrayList<Rectangle>();
        for (JpegRectangle r : capture.takeDiffScreenshot(null, 0, screenshot(pixels)).getChangedRectangles()) {
            rects.add(new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }
        return rects;
    }

    @Test
    public void adjacentChangedBoxesMakeOneRectangle() throws Exception {
        // Pixels 30 to 99 across and 30 to 59 down touch boxes 1 to 4 across and 1 to 2 down.
        assertEquals(List.of(new Rectangle(24, 24, 96, 48)), changes(new Rectangle(30, 30, 70, 30)));
    }

    @Test
    public void changesFarApartMakeTwoRectangles() throws Exception {
        // Pixel 5,5 is in box 0,0 and pixel 230,230 is in box 9,9, which starts at 9 times 24,
        // 216; the two boxes do not touch.
        assertEquals(List.of(new Rectangle(0, 0, 24, 24), new Rectangle(216, 216, 24, 24)),
                changes(new Rectangle(5, 5, 2, 2), new Rectangle(230, 230, 2, 2)));
    }
}
