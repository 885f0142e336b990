package org.quademex.tfs.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides some utility functions.
 */
public class TfsTools {

    /**
     * Performs parametrization of a string.
     * @param fmt String to parametrize.
     * @param parameters Parameters.
     * @return Parametrized string.
     */
    public static String parametrizeString(String fmt, Map parameters) {
        StringBuffer out = new StringBuffer();
        parametrizeString(out, fmt, parameters);
        return out.toString();
    }

    /**
     * Performs parametrization of a string.
     * @param out Output string.
     * @param fmt String to parametrize.
     * @param parameters Parameters.
     */
    public static void parametrizeString(StringBuffer out, String fmt, Map parameters) {
        // A null fmt appends nothing.
        if (fmt == null) return;
        int l = fmt.length();
        int start = -1;
        for (int i = 0; i < l; i ++) {
            char c = fmt.charAt(i);
            // "{{" writes one '{'. A '{' among the last two characters is copied literally.
            // Otherwise text up to the next '}' is the key, e.g. "a{x}b" with x=1 gives "a1b"; a
            // missing key writes nothing.
            if (c == '{' && i < l-2) {
                if (fmt.charAt(i + 1) == '{') {
                    out.append('{');
                    i ++;
                } else {
                    start = i + 1;
                }
            } else if (c == '}' && start >= 0) {
                String key = fmt.substring(start, i);
                Object param = parameters.get(key);
                if (param != null) {
                    out.append(param.toString());
                }
                start = -1;
            } else if (start < 0) {
                out.append(c);
            }
        }
    }

    /**
     * Performs parametrization of a string.
     * 
     * To reference parametes in template use {0}, {1} ...
     * @param out Output string.
     * @param fmt String to parametrize.
     * @param parameters Parameters.
     */
    public static void parametrizeString(StringBuffer out, String fmt, List parameters) {
        // Keys are decimal indexes "0", "1", and so on; every element must be a String or the cast
        // fails.
        HashMap m = new HashMap();
        int i = 0;
        for (Iterator iter = parameters.iterator(); iter.hasNext();) {
            String element = (String)iter.next();
            m.put(String.valueOf(i++), element);
        }
        parametrizeString(out, fmt, m);
    }
}
