/*
 * Arguments are read as name/value pairs: the later "quality" wins, a missing name yields the
 * default, and readIntegerParam gives -1 for a value that isn't a number or a name that is absent.
 */
package com.draravan.vnc2flash.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParamHelperTest {

    @Test
    public void readsNameValuePairs() {
        String[] args = {"quality", "40", "userId", "a", "quality", "80", "maxBps", "fast"};
        assertEquals("80", ParamHelper.readParameter("quality", "60", args));
        assertEquals("center", ParamHelper.readParameter("sharingLoc", "center", args));
        assertEquals(80, ParamHelper.readIntegerParam("quality", args));
        assertEquals(-1, ParamHelper.readIntegerParam("maxBps", args));
        assertEquals(-1, ParamHelper.readIntegerParam("segmentSize", args));
    }
}
