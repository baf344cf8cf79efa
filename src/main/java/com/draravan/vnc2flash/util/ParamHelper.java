package com.draravan.vnc2flash.util;

import com.draravan.vnc2flash.ApplicationCtx;

import org.apache.log4j.Logger;

/**
 * Class can read parameters provided in string array.
 */
public class ParamHelper {
	private final static Logger log = Logger.getLogger(ParamHelper.class.getName());

	/**
	 * Finds the <code>param</code> in <code>params</code> and tries to read integer.
	 * 
	 * @param param param name
	 * @param params array with params
	 * @return param value or -1 if not found
	 */
	public static int readIntegerParam(String param, String[] params){
		// -1 is returned both when the parameter is absent and when its value is not an integer.
		int result = -1;
		String tmpParam = readParameter(param, null, params);
		if(tmpParam != null){
			try{
				result = Integer.parseInt(tmpParam);
			} catch (Exception ignored) {
				// Error occurred? Then just return default -1...
			}
		}
		return result;
	}
	
	/**
	 * Finds the <code>param</code> and tries to read it.
	 * 
	 * If it fails, default value is returned.
	 * 
	 * @param param name of param
	 * @param defaultValue will be returned if <code>param</code>
	 * is not found
	 * @param params array with params
	 * @return param value or <code>defaultValue</code> if not found
	 */
	public static String readParameter(String param, String defaultValue, String[] params){
		String result = null;

		// params holds name/value pairs: names at even indexes, values at the next index. Later
		// matches overwrite earlier ones, so the last occurrence wins. A name at the final index
		// has no value, and the out-of-bounds error is swallowed.
		for(int i = 0; i < params.length; i+=2){
			if(params[i].equalsIgnoreCase(param)){
				try{
					result = params[i + 1];
				} catch (Exception ignored) {}
			}
		}
		
		if(result == null){
			if(ApplicationCtx.getInstance().isDebug()){
				log.warn("Parameter: " + param + " not found, using default value: " + defaultValue);
			}
			// The default is also used when the matching value in the array is null.
			result = defaultValue;
		}
		
		return result;
	}
}
