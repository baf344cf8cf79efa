/*
 * Holds a screen width and height with a SizeType tag and a display text, all set only through the
 * constructor, since the class has no setters.
 */
package com.draravan.vnc2flash.vo;

import org.apache.log4j.Logger;

public class ScreenSize {
    private static final Logger log = Logger.getLogger(ScreenSize.class.getName());
    
    public enum SizeType {
        CUSTOM,
        PREDEFINED        
    };
    
    private SizeType type;
    private int width;
    private int height;
    private String text;
    
    public ScreenSize(SizeType type, int width, int height, String text) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.text = text;
    }            
    
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    
    public SizeType getType() {
        return type;
    }

    /**
     * Returns the display text given to the constructor instead of the dimensions, so printing
     * this object shows that label.
     */
    @Override
    public String toString() {
        return text;
    } 
}
