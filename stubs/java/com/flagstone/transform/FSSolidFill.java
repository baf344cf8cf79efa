/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.fillstyle.SolidFill;

/**
 * A fill with one colour.
 */
public class FSSolidFill {

    final SolidFill fill;

    public FSSolidFill(FSColor color) {
        fill = new SolidFill(color.color);
    }
}
