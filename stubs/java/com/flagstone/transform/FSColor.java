/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.datatype.Color;

/**
 * An opaque colour.
 */
public class FSColor {

    final Color color;

    public FSColor(int red, int green, int blue) {
        color = new Color(red, green, blue);
    }
}
