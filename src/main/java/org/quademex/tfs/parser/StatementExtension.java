package org.quademex.tfs.parser;

import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Statement logic supplied by an extension; attributes and variables come through the host.
 */
public interface StatementExtension {
    /**
     * Allowed values of the when argument of fix.
     */
    public static final int FIX_BEFORE = 0;
    public static final int FIX_AFTER = 1;

    /** Start new thread */
    public void initialize(StatementExtensionHost host, EvaluationEnvironment env);
    
    /** End thread */
    public void destroy(StatementExtensionHost host, EvaluationEnvironment env);
    
    /**
     * Does preprocessing of structure. 
     */
    void fix(StatementExtensionHost host, MessageSink sink, Map parameters, int when);

    /** Calculate extension statement */
    public void evaluate(StatementExtensionHost host, EvaluationEnvironment env) throws Exception; 

    /** Returns number of variables associated with statement */
    public int variableCount();
}
