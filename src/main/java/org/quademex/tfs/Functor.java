package org.quademex.tfs;

import org.quademex.tfs.parser.NamedTerm;

/**
 * Interface of class, which implements some template function.
 */
public interface Functor {

    /**
     * Evaluates the function.
     *
     * @param env Environment, where the function should be evaluated
     * @param args Arguments required for the evaluation
     * @exception Exception If the evaluation fails
     */
    void process(EvaluationEnvironment env, NamedTerm[] args) throws Exception;

}

// end of Functor.java
