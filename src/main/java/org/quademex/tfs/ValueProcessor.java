package org.quademex.tfs;

import org.quademex.tfs.parser.NamedTerm;

/**
 * Interface, which represents some type of processor for values.
 */
public interface ValueProcessor {

    /**
     * Processes the value.
     *
     * @param env Environment, in which the processing occurs
     * @param o Value to be processed
     * @param args Arguments required for processing
     * @exception Exception If the processing fails
     */
    void processValue(EvaluationEnvironment env, Object o, NamedTerm[] args) throws Exception;

}

// end of ValueProcessor.java
