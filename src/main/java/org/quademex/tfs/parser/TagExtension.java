package org.quademex.tfs.parser;

import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Tag logic supplied by an extension; attributes and variables come through the host.
 */
public interface TagExtension {
    
    /** Start new thread */
    public void initialize(TagExtensionHost host, EvaluationEnvironment env);
    
    /** End thread */
    public void destroy(TagExtensionHost host, EvaluationEnvironment env);
    
    /**
     * Does preprocessing of structure. 
     */
    void fix(TagExtensionHost host, MessageSink sink, Map parameters);

    /** Calculate extension tag */
    public void evaluate(TagExtensionHost host, EvaluationEnvironment env) throws Exception; 

    /**
     * Number of host variables needed, indexed from 0.
     */
    public int variableCount();
}
