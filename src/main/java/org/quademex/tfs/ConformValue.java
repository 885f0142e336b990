package org.quademex.tfs;

/**
 * Interface, which represent an instance of ConformValue.
 */
public interface ConformValue {

    /**
     * Checks, if the instance may be iterated.
     *
     * @return True/False
     */
    boolean isIterable();

    /**
     * Checks, if the instance is structured and supports subvalue() method.
     *
     * @return True/False
     */
    boolean isStructured();

    /**
     * Tries to convert the represented value to boolean.
     *
     * @return Converted value
     * @exception Exception If the value can't be converted to boolean
     */
    boolean asBoolean() throws Exception;

    /**
     * Retrieves named subvalue of this value.
     *
     * @param key Key name of wanted value
     * @return Retrieved value or null if the subvalue is not present
     * @exception Exception If the ConformValue isn't structured
     */
    Object subvalue(String key) throws Exception;

    /**
     * Retrieves representing object instance.
     *
     * @return Object, which is represented by this instance
     */
    Object value();

    /**
     * If the instance is iterable, this method is called to let the value know, that the iteration has started.
     * Not called if the instance is not iterable.
     *
     * @exception Exception If something goes wrong
     */
    void start() throws Exception;

    /**
     * If the instance is iterable, this method is called to let the value know, that the iteration has finished.
     * Not called if the instance is not iterable.
     *
     * @exception Exception If something goes wrong
     */
    void finish() throws Exception;

    /**
     * If the instance is iterable, this method is called to check if the value has more elements.
     * For compatibility reasons may be this method called even for instances, which are not iterable.
     * In such case the implementation should return false.
     *
     * @return True/False
     * @exception Exception If something goes wrong
     */
    boolean hasNext() throws Exception;

    /**
     * If the instance is iterable, this method is called to obtain instance of the next value.
     * For compatibility reasons may be this method called even for instances, which are not iterable.
     * In such case the implementation might return null and should not throw any exception.
     *
     * @return Object instance, which will be conformed
     * @exception Exception If the next value can't be retrieved
     */
    Object next() throws Exception;

}

// end of ConformValue.java
