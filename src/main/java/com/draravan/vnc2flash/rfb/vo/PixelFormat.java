package com.draravan.vnc2flash.rfb.vo;

/**
 * Pixel format of the frame buffer: how the red, green and blue values are packed into a pixel.
 * Depth, byte order, true colour flag and the colour maxima are accepted as the RFB pixel format
 * gives them; only the pixel size and the shifts are read.
 */
public class PixelFormat {

    private int bitsPerPixel;
    private int redShift;
    private int greenShift;
    private int blueShift;

    public PixelFormat(int bitsPerPixel, int depth, boolean bigEndian, boolean trueColour,
                       int redMax, int greenMax, int blueMax,
                       int redShift, int greenShift, int blueShift) {
        this.bitsPerPixel = bitsPerPixel;
        this.redShift = redShift;
        this.greenShift = greenShift;
        this.blueShift = blueShift;
    }

    public int getBytesPerPixel() {
        return bitsPerPixel / 8;
    }

    public int getRedShift() {
        return redShift;
    }

    public int getGreenShift() {
        return greenShift;
    }

    public int getBlueShift() {
        return blueShift;
    }
}
