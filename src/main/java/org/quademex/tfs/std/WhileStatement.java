/*
 * Iterates over the value of a term and runs the body once per element, with loop status variables
 * and the element itself in scope. A null, non-iterable or empty value runs only the optional else
 * block. Optional first and last blocks run once, before the first and after the final pass,
 * inside the same stack frame. The iterator is bracketed by start and finish. When at least one
 * element exists, stack restore and finish happen in finally, so an exception in any block still
 * releases them.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.conformers.BooleanConformer;
import org.quademex.tfs.conformers.IntegerConformer;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class WhileStatement extends AbstractStatement {

    Term var;

    BlockStatementBody trueBranch;

    BlockStatementBody falseBranch;

    /**
     * Runs only when there is at least one element; the same holds for lastBlock.
     */
    BlockStatementBody firstBlock;

    BlockStatementBody lastBlock;

    public WhileStatement(Token tok, TemplateNode parent) {
        super(tok, parent);
    }

    public void evaluate(EvaluationEnvironment ctx) throws Exception {
        Object value = var.calculate(ctx);
        if(value == null) {
            if(falseBranch != null) falseBranch.evaluate(ctx);
            return;
        }
        ConformValue cv = ctx.valueFactory.conform(ctx,value);
        if(!cv.isIterable()) {
            if(falseBranch != null) falseBranch.evaluate(ctx);
            return;
        }
        cv.start();
        // This path does not reach the finally block, so finish must be called here for an empty
        // iterable.
        if(!cv.hasNext()) {
            cv.finish();
            if(falseBranch != null) falseBranch.evaluate(ctx);
            return;
        }
        // Restoring to this height drops the status map and any element pushes left behind if a
        // block throws mid-iteration.
        int top = ctx.getStackTop();
        try {
            if(firstBlock != null) firstBlock.evaluate(ctx);
            // loop status variables visible inside the loop body
            Map vars = new HashMap();
            // The same conformer objects are updated in place each pass, so the map pushed once
            // always shows the current status.
            BooleanConformer last = new BooleanConformer(false);
            BooleanConformer first = new BooleanConformer(true);
            BooleanConformer odd = new BooleanConformer(false);
            IntegerConformer ord = new IntegerConformer(0);
            vars.put("_odd",odd);
            vars.put("_ord",ord);
            vars.put("_first", first);
            vars.put("_last", last );
            ctx.pushValue(vars);
            boolean hasMore;
            int order = 0;
            do {
                // With order counting from 0, _ord reads 0, 1, 2 and _odd reads false, true, false
                // on the first three elements.
                odd.set(order%2 > 0);
                ord.set(order++);
                // Each pass pops back to this height after the body, so element pushes do not pile
                // up across iterations.
                int t = ctx.getStackTop();
                ConformValue current = ctx.valueFactory.conform(ctx,cv.next());
                if(current != null) {
                	// The element is named "_", and a structured element is also pushed whole so
                	// its fields resolve directly.
                	ctx.pushValue("_",current);
                	if(current.isStructured()) ctx.pushValue(current);
                }
                // Looking ahead before the body lets _last be true during the final pass. With two
                // elements the first pass sees hasMore true and _last false, and the second sees
                // hasMore false and _last true, ending the loop.
                hasMore = cv.hasNext();
                last.set(!hasMore);
                trueBranch.evaluate(ctx);
                ctx.popValues(t);
                first.set(false);
            } while (hasMore);
            // Runs only after the loop completes normally; an exception from the body skips it.
            if(lastBlock != null) lastBlock.evaluate(ctx);
        } finally {
            ctx.popValues(top);
            cv.finish();
        }
    }

    /**
     * FIRST, LAST and ELSE headings share the WHILE indent, while the body prints one level deeper
     * with no heading.
     */
    public void debugAstTree(PrintWriter p, int indent) {
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("WHILE");
        var.debugAstTree(p, indent + 1);
        if(firstBlock != null) {
	        for (int i = 0; i < indent; i++) {
	            p.print("  ");
	        }
            p.println("FIRST");
	        firstBlock.debugAstTree(p, indent + 1);
        }
        trueBranch.debugAstTree(p, indent + 1);
        if(lastBlock != null) {
	        for (int i = 0; i < indent; i++) {
	            p.print("  ");
	        }
            p.println("LAST");
            lastBlock.debugAstTree(p, indent + 1);
        }
        if(falseBranch != null) {
	        for (int i = 0; i < indent; i++) {
	            p.print("  ");
	        }
            p.println("ELSE");
            falseBranch.debugAstTree(p, indent + 1);
        }
    }

    /**
     * Method getTrueBranch return the field trueBranch
     * @return <code>BlockStatementBody</code>
     */
    public BlockStatementBody getTrueBranch() {
        return trueBranch;
    }

    /**
     * Method getVar return the field var
     * @return <code>Term</code>
     */
    public Term getVar() {
        return var;
    }

    public void setTrueBranch(BlockStatementBody trueBranch) {
        this.trueBranch = trueBranch;
    }

    public void setVar(Term var) {
        this.var = var;
    }

    /**
     * Method getFalseBranch return the field falseBranch
     * @return <code>BlockStatementBody</code>
     */
    public BlockStatementBody getFalseBranch() {
        return falseBranch;
    }

    public void setFalseBranch(BlockStatementBody falseBranch) {
        this.falseBranch = falseBranch;
    }

    /**
     * Covers all five parts in this order, skipping any that are null; the same order is used by
     * destroy and initialize.
     */
    public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
        super.fix(msgs,exts,parameters);
        if (var != null) var.fix(msgs, exts,parameters);
        if (trueBranch != null) trueBranch.fix(msgs, exts,parameters);
        if (falseBranch != null) falseBranch.fix(msgs, exts,parameters);
        if (firstBlock != null) firstBlock.fix(msgs, exts,parameters);
        if (lastBlock != null) lastBlock.fix(msgs, exts,parameters);
    }

    public void destroy(EvaluationEnvironment env) {
        super.destroy(env);
        if (var != null) var.destroy(env);
        if (trueBranch != null) trueBranch.destroy(env);
        if (falseBranch != null) falseBranch.destroy(env);
        if (firstBlock != null) firstBlock.destroy(env);
        if (lastBlock != null) lastBlock.destroy(env);
    }

    public void initialize(EvaluationEnvironment env) {
        super.initialize(env);
        if (var != null) var.initialize(env);
        if (trueBranch != null) trueBranch.initialize(env);
        if (falseBranch != null) falseBranch.initialize(env);
        if (firstBlock != null) firstBlock.initialize(env);
        if (lastBlock != null) lastBlock.initialize(env);
    }

    /**
     * Method setFirstBlock sets the field firstBlock
     * @param firstBlock 
     */
    public void setFirstBlock(BlockStatementBody firstBlock) {
        this.firstBlock = firstBlock;
    }

    /**
     * Method setLastBlock sets the field lastBlock
     * @param lastBlock 
     */
    public void setLastBlock(BlockStatementBody lastBlock) {
        this.lastBlock = lastBlock;
    }

}
