/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

/**
 * A tag of a movie, holding the transform 3.0.2 tag that encodes it.
 */
public abstract class FSMovieObject {

    final MovieTag tag;

    FSMovieObject(MovieTag tag) {
        this.tag = tag;
    }

    /**
     * SWF keeps character identifiers and depths in 16 bits, where transform 3.0.2 takes 1 to
     * 65535. Larger values are folded into that range, as a 16-bit field would, so 65536 is 1.
     */
    public static int fold(int value) {
        return (value - 1) % 65535 + 1;
    }
}
