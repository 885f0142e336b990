package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Host interface for block tag extension.
 */
public interface TagExtensionHost {
    /** returns array of tag parameters */
    public NamedTerm[] attributes();
    
    /** return AST node associated with tag */
    public Tag associatedTag();
    
    /** Returns value of associated variable. */
    public Object getVariable(EvaluationEnvironment env, int index);

    /** Sets value of associated variable. */
    public  void setVariable(EvaluationEnvironment env, int index, Object value);
}
