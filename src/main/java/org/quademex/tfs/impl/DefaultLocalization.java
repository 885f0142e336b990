/*
 * Localization backed by an optional map: keys resolve to whatever object the map holds, and an
 * instance built without a map answers null for every key.
 */
package org.quademex.tfs.impl;

import java.util.Locale;
import java.util.Map;

import org.quademex.tfs.Localization;

public class DefaultLocalization implements Localization {

    /**
     * getString casts the stored object, so a non-String entry makes it throw ClassCastException.
     */
    Map lookup;
    Locale locale;
    
    public DefaultLocalization(Locale locale) {
        this.locale = locale;
    }
    
    public DefaultLocalization(Locale locale, Map lookup) {
        this.locale = locale;
        this.lookup = lookup;
    }
    
    public Locale getLocale() {
        return locale;
    }

    public Object getObject(String key) {
        if (lookup == null) {
            return null;
        }
        return lookup.get(key);
    }

    public String getString(String key) {
        return (String)getObject(key);
    }

}
