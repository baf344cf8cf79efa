package com.draravan.vnc2flash.util;

import com.draravan.vnc2flash.ApplicationCtx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Class helps with finding resources.
 */
public class ResourceHelper {
	private final static Logger log = Logger.getLogger(ResourceHelper.class.getName());

	/**
	 * Gets the resource specified by <code>path</code>.
	 * 
	 * @param path path to the resource
	 * @return <code>InputStream</code> for the resource
	 */
	public static InputStream getResourceAsStream(String path) {
		InputStream result = null;

		File f = new File(path);
		// A filesystem path takes precedence over the classpath. The result is null if neither has
		// the resource. The caller owns the stream and must close it.
		if (!f.exists() ) {
			result = ResourceHelper.class.getClassLoader().getResourceAsStream(path);
		} else {
			try {
				result = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				if(ApplicationCtx.getInstance().isDebug()){
					log.error("This shouldn't happen as we check whether file exists.");
				}
			}
		}
		
		return result;
	}
}
