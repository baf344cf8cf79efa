/*
 * Wraps one ResourceBundle for a chosen language and returns its strings with numbered
 * placeholders filled in. Each constructor settles the language code and Locale first and only
 * then calls bundleInit, because bundleInit reads the locale field. getMessage looks up the key
 * and substitutes arguments in order. Any lookup or substitution failure becomes a visible
 * ???key??? marker instead of an exception.
 */
package com.draravan.vnc2flash.I18N;

import com.draravan.vnc2flash.ApplicationCtx;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class I18NBundle {

    private static final Logger log = Logger.getLogger(I18NBundle.class.getName());

    private static final String DEFAULT_LOCALE = "EN";

    private ResourceBundle bundle;
    private String language;
    private Locale locale;

    public I18NBundle(String locale, String fileName) {
        this.language = locale;
        this.locale = new Locale(locale);
        bundleInit(fileName);
    }

    public I18NBundle(Locale locale, String fileName) {
        this.locale = locale;
        this.language = locale.getLanguage();
        bundleInit(fileName);
    }

    public I18NBundle(String fileName) {
        // The user.language property value is used as the language code, with EN when the property
        // is unset.
        this.language = System.getProperty("user.language");
        if (this.language == null) {
            if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                log.debug("Locale not found, setting to default: EN");
            }
            this.language = DEFAULT_LOCALE;
        }
        this.locale = new Locale(this.language);
        bundleInit(fileName);
    }

    /**
     * getBundle throws MissingResourceException when no bundle matches fileName;
     * I18N.initializeBundle catches that and logs it.
     */
    private void bundleInit(String fileName) {
        bundle = ResourceBundle.getBundle(fileName, locale);
    }

    /**
     * Placeholder {i+1} takes args[i]: given "Saved {1} of {2}" and args {"3", "5"}, the result is
     * "Saved 3 of 5". A non-String argument fails the cast and lands in the catch, as does a
     * missing key.
     */
    public String getMessage(String key, Object[] args) {
        try {
            String value = bundle.getString(key);
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    value = value.replace("{" + (i + 1) + "}", (String) args[i]);
                }
            }
            return value;
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.warn("Missing property for key: " + key);
            }
        }
        // Returned for any failure, so a missing key such as title shows on screen as ???title???.
        return "???" + key + "???";
    }

    public String getMessage(String key) {
        return getMessage(key, null);
    }


    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        return locale;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }
}
