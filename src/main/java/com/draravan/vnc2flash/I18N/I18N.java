package com.draravan.vnc2flash.I18N;

import java.util.MissingResourceException;

import org.apache.log4j.Logger;

/**
 * Static facade over one shared I18NBundle. initializeBundle must succeed before any getMessage or
 * getLanguage call, because bundle starts out null.
 */
public final class I18N {

    private static final Logger log = Logger.getLogger(I18N.class.getName());

    private static String bundleFileName;
    private static I18NBundle bundle;

    /**
     * Reuses the file name from the last successful initializeBundle. A MissingResourceException
     * from the new bundle is not caught here.
     */
    public static void changeLanguage(String language) {
        bundle = new I18NBundle(language, bundleFileName);
    }

    public static void initializeBundle(String fileName) {
        try {
            bundle = new I18NBundle(fileName);
            bundleFileName = fileName;
        } catch (MissingResourceException mre) {
            log.error("Cannot find properties file: " + fileName);
        }
    }

    public static String getLanguage() {
        return bundle.getLanguage();
    }

    public static String getMessage(String key) {
        // A null literal selects the Object[] overload, so no placeholders are replaced.
        return getMessage(key, null);
    }

    public static String getMessage(String key, Object arg) {
        Object[] args = new Object[1];
        args[0] = arg;
        return getMessage(key, args);
    }

    public static String getMessage(String key, Object arg1, Object arg2) {
        Object[] args = new Object[2];
        args[0] = arg1;
        args[1] = arg2;
        return getMessage(key, args);
    }

    public static String getMessage(String key, Object arg1, Object arg2, Object arg3) {
        Object[] args = new Object[3];
        args[0] = arg1;
        args[1] = arg2;
        args[2] = arg3;
        return getMessage(key, args);
    }

    /**
     * Looks for string with key 'key' in current Locale, and substitutes the params with param values from 'args' array.
     * @param key String with key identifier
     * @param args Arguments to be substituted
     * @return Found value from current Locale
     */
    public static String getMessage(String key, Object[] args) {
        return bundle.getMessage(key, args);
    }
}
