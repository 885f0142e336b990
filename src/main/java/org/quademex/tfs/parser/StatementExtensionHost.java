package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Host interface for statement extension.
 */
public interface StatementExtensionHost {
    /** returns array of statement parameters */
    public NamedTerm[] attributes();
    
    /** return AST node associated with statement */
    public Statement associatedStatement();
    
    /** Returns value of associated variable. */
    public Object getVariable(EvaluationEnvironment env, int index);

    /** Sets value of associated variable. */
    public  void setVariable(EvaluationEnvironment env, int index, Object value);
}
