/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

/**
 * A tag that defines a character: an image or a shape.
 */
public class FSDefineObject extends FSMovieObject {

    public FSDefineObject(DefineTag tag) {
        super(tag);
    }
}
