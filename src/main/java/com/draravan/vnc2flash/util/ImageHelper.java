package com.draravan.vnc2flash.util;

import com.draravan.vnc2flash.ApplicationCtx;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Class can read and load images from various resources - jar file,
 * local, ...
 */
public class ImageHelper {
	private final static Logger log = Logger.getLogger(ImageHelper.class.getName());

	/**
	 * Loads the image specified by <code>path</code> and returns <code>Image</code>.
	 * 
	 * @param path path where to find the image
	 * @return loaded image or <code>null</code> if not found
	 */
	public static Image getImage(String path){
		Image tmpImage;
		// The filesystem is tried first, so a file at the same path overrides the copy in the jar.
		tmpImage = ImageHelper.getImageFromFS(path);
		if(tmpImage == null){
			tmpImage = ImageHelper.getImageFromJar(path); 
		}
		if(tmpImage == null && 
				ApplicationCtx.getInstance().isDebug()){
				log.warn("Did not find image with path: " + path);
		}
		return tmpImage;
	}
	
	/**
	 * Loads the image specified by <code>path</code> and returns <code>Image</code>.
	 * 
	 * Image must be in jar.
	 * 
	 * @param path path where to find the image in jar file
	 * @return loaded image or <code>null</code> if not found
	 */
	public static Image getImageFromJar(String path){
		Image tmpImage = null;
		URL resource = ImageHelper.class.getClassLoader().getResource(path);
		if (resource != null) {
			// Toolkit.getImage returns at once and loads the pixels lazily, so the image may not
			// be complete yet.
			tmpImage = Toolkit.getDefaultToolkit().getImage(resource);
		}
		
		return tmpImage;
	}

	/**
	 * Loads the image specified by <code>path</code> and returns <code>Image</code>.
	 * 
	 * Image must be in filesystem.
	 * 
	 * @param path path where to find the image in filesystem
	 * @return loaded image or <code>null</code> if not found
	 */
	public static Image getImageFromFS(String path){
		Image tmpImage = null;
		// The existence check is needed because Toolkit.getImage returns a non-null Image even for
		// a missing file. Without it, null could not signal "not found".
		if(new File(path).exists()){
			tmpImage = Toolkit.getDefaultToolkit().getImage(path);			
		}
		return tmpImage;
	}
}
