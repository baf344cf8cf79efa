/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * A movie: its header values and its tags, encoded into the bytes of a SWF file.
 */
public class FSMovie {

    private String signature = "FWS";
    private int version;
    private float frameRate;
    private FSBounds frameSize;
    private List<MovieTag> objects = new ArrayList<MovieTag>();

    /**
     * "FWS" for an uncompressed file, "CWS" for a compressed one.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrameSize(FSBounds frameSize) {
        this.frameSize = frameSize;
    }

    public void add(FSMovieObject object) {
        objects.add(object.tag);
    }

    /**
     * The header's frame count is the number of ShowFrame tags.
     */
    public byte[] encode() throws IOException {
        MovieHeader header = new MovieHeader();
        header.setCompressed("CWS".equals(signature));
        header.setVersion(version);
        header.setFrameRate(frameRate);
        header.setFrameSize(frameSize.bounds);
        int frames = 0;
        for (MovieTag tag : objects) {
            if (tag instanceof ShowFrame) {
                frames++;
            }
        }
        header.setFrameCount(frames);

        Movie movie = new Movie();
        movie.add(header);
        for (MovieTag tag : objects) {
            movie.add(tag);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            movie.encodeToStream(out);
        } catch (DataFormatException e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }
}
