package org.quademex.tfs;

/**
 * Interface, which represents some type of conform value factory.
 */
public interface ConformValueFactory {

    /**
     * Conforms the provided object.
     *
     * @param env Environment in which is the value to conform requested
     * @param v Object instance for conforming
     * @return ConformValue instance, which represents the provided Object
     * @exception IllegalArgumentException If for some reason the provided value can't be conformed
     */
    ConformValue conform(EvaluationEnvironment env, Object v);

    /**
     * Does the opposite of conform().
     *
     * @param o Object to be converted to native Java value
     * @return Native Java representation of the Object
     */
    Object unconform(Object o);

}

// end of ConformValueFactory.java
