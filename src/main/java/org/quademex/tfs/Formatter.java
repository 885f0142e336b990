package org.quademex.tfs;

/**
 * Interface of class, which represent some basic formatter instance.
 */
public interface Formatter {

    /**
     * Formats the value according to some pattern.
     *
     * @param v Value to be formatted
     * @param form Pattern for the formatting
     * @param b StringBuffer instance for the formatted string
     * @return Is the formatter able to handle the request?
     */
    boolean format(Object v, String form, StringBuffer b);

}

// end of Formatter.java
