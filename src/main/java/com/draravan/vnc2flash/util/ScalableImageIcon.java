/*
 * Paints the icon's image stretched over the whole component, keeping a smoothly scaled copy that
 * is rebuilt only when the component's size differs from the size at the last paint.
 */
package com.draravan.vnc2flash.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Extends base <code>ImageIcon</code>. Adds the functionality of scaling.
 */
public class ScalableImageIcon extends ImageIcon {

	/**
	 * Minus one means nothing has been painted yet.
	 */
	private int height = -1;
	private int width = -1;

	private Image image;
	
	public ScalableImageIcon(Image image) {
		super(image);
	}
	
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		// Rescale if needed...
		if(height != c.getHeight() ||
				width != c.getWidth()){
			// Scales from the superclass's unscaled image, not the cached copy, so repeated
			// resizes do not compound quality loss.
			image = getImage().getScaledInstance(c.getWidth(), c.getHeight(), Image.SCALE_SMOOTH);
		}
		
		g.drawImage(image, 0, 0, c.getWidth(), c.getHeight(), c);
		
		height = c.getHeight();
		width = c.getWidth();
	}
}
