/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.image.DefineJPEGImage2;

/**
 * A JPEG image that carries its own encoding tables.
 */
public class FSDefineJPEGImage2 extends FSDefineObject {

    public FSDefineJPEGImage2(int identifier, byte[] image) {
        super(new DefineJPEGImage2(fold(identifier), image));
    }
}
