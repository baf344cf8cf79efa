package com.draravan.vnc2flash;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The shared region that VPresent makes of sharingLoc and sharingSize stays 8 pixels inside the
 * screen.
 */
public class VPresentRegionTest {

    private static Rectangle region(String loc, String size) throws Exception {
        ApplicationCtx.getInstance().setSharingLoc(loc);
        ApplicationCtx.getInstance().setSharingSize(size);
        Method getRectangle = VPresent.class.getDeclaredMethod("getRectangle");
        getRectangle.setAccessible(true);
        return (Rectangle) getRectangle.invoke(null);
    }

    @Test
    public void regionNearTheEdgeIsKeptInside() throws Exception {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Near the top left corner the left and top edges are clamped, the right and bottom kept.
        assertEquals(new Rectangle(8, 8, 492, 392), region("100,100", "800*600"));
        // Near the bottom right corner the region is cut at 8 pixels from the edge.
        assertEquals(new Rectangle(screen.width - 280, screen.height - 174, 272, 166),
                region((screen.width - 80) + "," + (screen.height - 24), "400*300"));
        assertEquals(new Rectangle(8, 8, screen.width - 16, screen.height - 16), region("center", "fullScreen"));
    }
}
