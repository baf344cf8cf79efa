/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.shape.ShapeRecord;
import com.flagstone.transform.shape.ShapeStyle;

/**
 * Selects the line and fill styles, by their index in the shape's style lists (0 for none), and
 * moves the drawing point.
 */
public class FSShapeStyle {

    final ShapeRecord record;

    public FSShapeStyle(int lineStyle, int fillStyle, int altFillStyle, int moveX, int moveY) {
        record = new ShapeStyle().setLineStyle(lineStyle).setFillStyle(fillStyle)
                .setAltFillStyle(altFillStyle).setMove(moveX, moveY);
    }
}
