package org.quademex.tfs.parser;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Common node of the parsed template tree.
 */
public interface TemplateNode {
    /* methods used for debugging of ast */
    public void debugAstTree(PrintWriter out, int indent);

    /**
     * Source position, used for diagnostics.
     */
    public String templateName();
    public int templateLine();
    public int templateOffset();
    public int templateColumn();
    
    /** Returns a value associated with node by some extension mechanism. */
    public Object extension();

    /** Returns number of variables associated with AST node. */
    public int variableCount();

    /** Sets value of associated variable. */
    public void setVariable(EvaluationEnvironment env, int index, Object value);

    /** Gets value of associated variable. */
    public Object getVariable(EvaluationEnvironment env, int index);

    /** Starts new thread */
    public void initialize(EvaluationEnvironment env);
    /** Ends thread */
    public void destroy(EvaluationEnvironment env);
    /** perform AST fix */
    public void fix(MessageSink msgs, ParserExtensions exts, Map parameters);

    public TemplateNode parent();
}
