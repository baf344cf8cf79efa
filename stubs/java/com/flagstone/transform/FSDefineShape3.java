/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.shape.ShapeTag;

/**
 * A shape with transparent colours, here the shape that shows an image.
 */
public class FSDefineShape3 extends FSDefineObject {

    public FSDefineShape3(ShapeTag tag) {
        super(tag);
    }
}
