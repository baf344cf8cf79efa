package com.draravan.vnc2flash.rfb.vo;

/**
 * Position and size of a rectangle of the frame buffer, in pixels. The encoding is accepted as
 * the RFB rectangle header gives it; the capture code always passes 0 (raw).
 */
public class RectHeader {

    private int x;
    private int y;
    private int width;
    private int height;

    public RectHeader(int x, int y, int width, int height, int encoding) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
