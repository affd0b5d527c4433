/* Stand-in for the pipeline framework's national language support: texts by "<section>.<KEY>" from the framework's bundle and the bundles of registered products, written from this program's callers. */
package com.solution42.jsa.util.nls;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class JsaNLS {
    /** The framework's own texts (menu items, confirmations, ...). */
    public static final String BUNDLE = "com.solution42.jsa.resources.jsa";

    private static String languageCode = Locale.getDefault().getLanguage();
    private static String countryCode = Locale.getDefault().getCountry();
    private static final Map<String, String> texts = new HashMap<>();

    private JsaNLS() {
    }

    public static void setLanguageCode(String code) {
        languageCode = code;
    }

    public static void setCountryCode(String code) {
        countryCode = code;
    }

    public static Locale getLocale() {
        return new Locale(languageCode, countryCode);
    }

    /** Loads the framework's texts for the chosen language and country. */
    public static void initNLS() {
        addBundle(ResourceBundle.getBundle(BUNDLE, getLocale()));
    }

    /** Adds (and overrides) texts, e.g. a registered product's bundle. */
    public static void addBundle(ResourceBundle bundle) {
        if (bundle == null) {
            return;
        }
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            texts.put(key, bundle.getString(key));
        }
    }

    public static String getNLS(String key) {
        String text = texts.get(key);
        if (text == null) {
            throw new MissingResourceException("No text for " + key, JsaNLS.class.getName(), key);
        }
        return text;
    }

    public static String getNLS(String section, String key) {
        return getNLS(section + "." + key);
    }
}
