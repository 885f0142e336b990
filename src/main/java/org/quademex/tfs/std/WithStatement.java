/*
 * Runs the main block with a structured value's fields pushed on the evaluation stack, or the
 * optional else block when the value is null or not structured. Unlike the use statement, the
 * value decides which branch runs, and without an else block a non-structured value runs nothing.
 * The stack height is restored in finally on every path. The lifecycle methods process the term
 * and both blocks first and call the superclass last. The term must be set, because they use it
 * without a null check.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class WithStatement extends AbstractStatement {

    Term var;

    BlockStatementBody trueBranch;

    BlockStatementBody falseBranch;

    public WithStatement(Token tok, TemplateNode parent) {
        super(tok, parent);
    }

    public void evaluate(EvaluationEnvironment ctx) throws Exception {
            // The height is saved before the term is calculated, so the finally block pops exactly
            // what this statement pushed, even if the term or a block throws.
            int t = ctx.getStackTop();
            try {
                ConformValue cv = ctx.valueFactory.conform(ctx,var.calculate(ctx));
                // Either a null conform result or a scalar such as a number selects the else
                // branch.
                if(cv != null && cv.isStructured()) {
	                ctx.pushValue(cv);
	                trueBranch.evaluate(ctx);
                } else if(falseBranch != null) {
                    falseBranch.evaluate(ctx);
                }
            } finally {
                ctx.popValues(t);
            }
    }

    /**
     * The main block prints one level under WITH with no heading of its own; only the else block
     * gets a heading.
     */
    public void debugAstTree(PrintWriter p, int indent) {
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("WITH");
        var.debugAstTree(p, indent + 1);
        trueBranch.debugAstTree(p, indent + 1);
        if(falseBranch != null) {
	        for (int i = 0; i < indent; i++) {
	            p.print("  ");
	        }
            p.println("ELSE");
            falseBranch.debugAstTree(p, indent + 1);
        }
    }

    /**
     * Method getVar return the field var
     * @return <code>Term</code>
     */
    public Term getVar() {
        return var;
    }

    public void setVar(Term var) {
        this.var = var;
    }

    public void destroy(EvaluationEnvironment env) {
        var.destroy(env);
        if (trueBranch != null) trueBranch.destroy(env);
        if (falseBranch != null) falseBranch.destroy(env);
        super.destroy(env);
    }

    public void fix(MessageSink msgs, ParserExtensions exts,Map parameters) {
        var.fix(msgs, exts,parameters);
        if(trueBranch != null) trueBranch.fix(msgs, exts,parameters);
        if(falseBranch != null) falseBranch.fix(msgs, exts,parameters);
        super.fix(msgs,exts,parameters);
    }

    public void initialize(EvaluationEnvironment env) {
        var.initialize(env);
        if(trueBranch != null) trueBranch.initialize(env);
        if(falseBranch != null) falseBranch.initialize(env);
        super.initialize(env);
    }

    /**
     * Method getFalseBranch return the field falseBranch
     * @return <code>BlockStatementBody</code>
     */
    public BlockStatementBody getFalseBranch() {
        return falseBranch;
    }

    /**
     * Method getTrueBranch return the field trueBranch
     * @return <code>BlockStatementBody</code>
     */
    public BlockStatementBody getTrueBranch() {
        return trueBranch;
    }

    public void setFalseBranch(BlockStatementBody falseBranch) {
        this.falseBranch = falseBranch;
    }

    public void setTrueBranch(BlockStatementBody trueBranch) {
        this.trueBranch = trueBranch;
    }

}
