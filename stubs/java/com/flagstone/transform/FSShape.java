/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.shape.Shape;
import com.flagstone.transform.shape.ShapeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of a shape: FSShapeStyle and FSLine records.
 */
public class FSShape {

    final Shape shape;

    public FSShape(List<?> records) {
        List<ShapeRecord> list = new ArrayList<ShapeRecord>();
        for (Object record : records) {
            list.add(record instanceof FSLine ? ((FSLine) record).record : ((FSShapeStyle) record).record);
        }
        shape = new Shape(list);
    }
}
