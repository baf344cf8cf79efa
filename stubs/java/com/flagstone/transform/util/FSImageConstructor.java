/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform.util;

import com.flagstone.transform.FSDefineObject;
import com.flagstone.transform.FSDefineShape3;
import com.flagstone.transform.linestyle.LineStyle;
import com.flagstone.transform.util.image.BufferedImageDecoder;
import com.flagstone.transform.util.image.ImageDecoder;
import com.flagstone.transform.util.image.ImageShape;
import com.flagstone.transform.util.image.JPGDecoder;
import com.flagstone.transform.util.image.PNGDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;

import static com.flagstone.transform.FSMovieObject.fold;

/**
 * Reads an image, a PNG or JPEG file or raw pixels, and defines it and the shape that shows it.
 */
public class FSImageConstructor {

    private ImageDecoder decoder;

    public FSImageConstructor() {
    }

    public FSImageConstructor(byte[] image) throws DataFormatException {
        boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        decoder = png ? new PNGDecoder() : new JPGDecoder();
        try {
            decoder.read(new ByteArrayInputStream(image));
        } catch (IOException e) {
            throw new DataFormatException(e.getMessage());
        }
    }

    /**
     * Takes raw pixels as pixels[row][column][red, green, blue, alpha]; format 4 is the number of
     * bytes a pixel has there.
     */
    public void setColorImage(int format, int width, int height, byte[][][] pixels) {
        // transform's BufferedImageDecoder reads the bytes of a 4-byte ABGR image into the ARGB
        // pixels of a lossless image.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] p = pixels[y][x];
                image.setRGB(x, y, (p[3] & 0xFF) << 24 | (p[0] & 0xFF) << 16 | (p[1] & 0xFF) << 8 | (p[2] & 0xFF));
            }
        }
        BufferedImageDecoder imageDecoder = new BufferedImageDecoder();
        try {
            imageDecoder.read(image);
        } catch (IOException | DataFormatException e) {
            throw new IllegalArgumentException(e);
        }
        decoder = imageDecoder;
    }

    public FSDefineObject defineImage(int identifier) {
        return new FSDefineObject(decoder.defineImage(fold(identifier)));
    }

    /**
     * The shape that shows the image at its size, with the image's top left corner at x, y.
     */
    public FSDefineShape3 defineEnclosingShape(int shapeIdentifier, int imageIdentifier, int x, int y,
                                               LineStyle border) {
        return new FSDefineShape3(new ImageShape().defineShape(fold(shapeIdentifier),
                decoder.defineImage(fold(imageIdentifier)), x, y, border));
    }
}
