/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.shape.Line;
import com.flagstone.transform.shape.ShapeRecord;

/**
 * A straight line, relative to the current drawing point, in twips.
 */
public class FSLine {

    final ShapeRecord record;

    public FSLine(int x, int y) {
        record = new Line(x, y);
    }
}
