package org.quademex.tfs.parser;

import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Per-thread state belongs in the host variables, indexed below variableCount(), rather than in
 * fields.
 */
public interface Function {
    /**
     * Calculates the function. Function can store its state 
     * in host object associated with term.
     */
    Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception;
    
    /** Returns true if function has side effects. */
    boolean hasSideEffects();
    
    /**
     * Does preprocessing of structure. 
     */
    void fix(FunctionHost host, MessageSink sink, Map parameters);
    
    /** Returns number of variables associated with function. */
    int variableCount();
    
    /** Initialize function for processing specified thread. */
    void initialize(FunctionHost host, EvaluationEnvironment env);

    /** Destroy function after processing specified thread. */
    void destroy(FunctionHost host, EvaluationEnvironment env);    
}
