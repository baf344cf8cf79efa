/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

/**
 * Places a character on the display list at a depth and a position in twips.
 */
public class FSPlaceObject2 extends FSMovieObject {

    public FSPlaceObject2(int identifier, int depth, int x, int y) {
        super(Place2.show(fold(identifier), fold(depth), x, y));
    }
}
