package org.quademex.tfs;

import java.util.Locale;

/**
 * Interface, which represents some type of localization.
 */
public interface Localization {

    /**
     * Obtains locale for the localization.
     *
     * @return Locale instance, to which is the localization bounded
     */
    Locale getLocale();

    /**
     * Obtains localized string for specified locale.
     *
     * @param key String key of localized string
     * @return Localized string
     */
    String getString(String key);

    /**
     * Obtains other object (e.g. List, StringBuffer, Integer, Date,...) for specified localization.
     *
     * @param key String key of localized object
     * @return Localized object
     */
    Object getObject(String key);

}

// end of Localization.java
