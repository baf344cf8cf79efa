package com.draravan.vnc2flash.rfb.vo;

/**
 * A rectangle of the frame buffer: its header and its pixels, row-major with the header's width
 * as stride.
 */
public class Rectangle {

    private RectHeader header;
    private int[] pixels;

    public Rectangle(RectHeader header, int[] pixels) {
        this.header = header;
        this.pixels = pixels;
    }

    public RectHeader getHeader() {
        return header;
    }

    public int[] getPixels() {
        return pixels;
    }
}
