/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.datatype.Bounds;

/**
 * A rectangle in twips.
 */
public class FSBounds {

    final Bounds bounds;

    public FSBounds(int minX, int minY, int maxX, int maxY) {
        bounds = new Bounds(minX, minY, maxX, maxY);
    }
}
