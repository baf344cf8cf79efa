/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

/**
 * Shows the current frame and ends it.
 */
public class FSShowFrame extends FSMovieObject {

    public FSShowFrame() {
        super(ShowFrame.getInstance());
    }
}
