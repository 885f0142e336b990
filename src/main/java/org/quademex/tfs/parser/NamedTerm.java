package org.quademex.tfs.parser;

import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;

/**
 * This class represents one parameter of a block tag or function.
 * It consits of parameter name and its value.
 */
public class NamedTerm {

    /**
     * Shared instance for terms without parameters, avoiding a new empty array each time.
     */
    public static final NamedTerm[] EMPTY_TERM_ARRAY = new NamedTerm[0];
    
    /**
     * A null value means a bare name; DefaultValueProcessor then uses the name itself as the
     * pattern.
     */
    public String name;
    public Term value;
    
    /** Constructs named term. */
    public NamedTerm(Token tok, Term value) {
        this.name = tok.getData();
        this.value = value;
    }
    
    /** perform AST fix */
    public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
        // Valueless parameters have nothing to fix, initialize or destroy.
        if (value != null) {
            value.fix(msgs, exts, parameters);
        }
    }
    
    /** Starts new thread */
    public void initialize(EvaluationEnvironment env) {
        if (value != null) {
            value.initialize(env);
        }
    }
    
    /** Ends thread */
    public void destroy(EvaluationEnvironment env) {
        if (value != null) {
            value.destroy(env);
        }
    }    
}
