/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

/**
 * Removes the character at a depth from the display list.
 */
public class FSRemoveObject2 extends FSMovieObject {

    public FSRemoveObject2(int depth) {
        super(new Remove2(fold(depth)));
    }
}
