/*
 * Runs a try block and, if it throws, uses an optional condition term to decide whether the catch
 * block handles the exception or it is rethrown. The exception's package, class name and message
 * go into a map pushed on the evaluation value stack, so the condition and the catch block can
 * both read them. The stack is then cut back to its earlier height. The fix, initialize and
 * destroy passes run the superclass first, then the condition, try block and catch block, skipping
 * any that are null.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class TryCatchStatement extends AbstractStatement {

    BlockStatementBody tryBranch;

    BlockStatementBody catchBranch;

    /**
     * Condition deciding whether a thrown exception is handled by the catch block.
     */
    Term exception;

    public TryCatchStatement(Token tok, TemplateNode parent) {
        super(tok, parent);
    }

    /**
     * The try block's exception is only stored here, so the catch logic runs outside that try. An
     * exception raised by the condition or by the catch block itself therefore propagates and is
     * not caught a second time.
     */
    public void evaluate(EvaluationEnvironment ctx) throws Exception {
        Exception ex=null;
        try {
            tryBranch.evaluate(ctx);
        } catch (Exception e) {
            ex = e;
        }
        if(ex != null) {
            // exception details are visible to the catch condition and the catch block
            Map map = new HashMap();
            map.put("_exceptionPackage",ex.getClass().getPackage());
            map.put("_exceptionClass",ex.getClass().getName());
            map.put("_exceptionMessage",ex.getMessage());
            // Saving the stack height before the push lets the finally block restore it whether
            // the catch block completes, throws, or the exception is rethrown.
            int t = ctx.getStackTop();
            try {
                ctx.pushValue(map);
                // With no condition term every exception is handled. A non-Boolean condition that
                // the value factory conforms to null also leaves this true.
                boolean catched = true;
                if(exception != null) {
                    Object condition = exception.calculate(ctx);
                    if(condition instanceof Boolean) {
                        catched = ((Boolean)condition).booleanValue();
                    } else {
                        // Non-Boolean results are read through the value factory's boolean view,
                        // so any conformable value can act as the condition.
                        ConformValue cv = ctx.valueFactory.conform(ctx,condition);
                        if(cv != null) {
                            catched = cv.asBoolean();
                        }
                    }
                }
                if(catched) {
                    catchBranch.evaluate(ctx);
                } else {
                    // The original exception object is rethrown, so outer handlers see its own
                    // type and stack trace.
                    throw ex;
                }
            } finally {
                ctx.popValues(t);
            }
        }
    }

    /**
     * Headings are indented two spaces per level and children one level deeper. The CATCH
     * CONDITION heading prints even when there is no condition term.
     */
    public void debugAstTree(PrintWriter p, int indent) {
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("TRY BLOCK");
        tryBranch.debugAstTree(p, indent + 1);
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("CATCH CONDITION");
        if(exception != null) {
            exception.debugAstTree(p, indent + 1);
        }
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("CATCH BLOCK");
        catchBranch.debugAstTree(p, indent + 1);
    }

    /**
     * Method getCatchBranch return the field catchBranch
     * @return <code>BlockStatementBody</code>
     */
    public BlockStatementBody getCatchBranch() {
        return catchBranch;
    }

    /**
     * Method getException return the field exception
     * @return <code>Term</code>
     */
    public Term getException() {
        return exception;
    }

    /**
     * Method getTryBranch return the field tryBranch
     * @return <code>BlockStatementBody</code>
     */
    public BlockStatementBody getTryBranch() {
        return tryBranch;
    }

    public void setCatchBranch(BlockStatementBody catchBranch) {
        this.catchBranch = catchBranch;
    }

    public void setException(Term exception) {
        this.exception = exception;
    }

    public void setTryBranch(BlockStatementBody tryBranch) {
        this.tryBranch = tryBranch;
    }

    public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
        super.fix(msgs,exts,parameters);
        if(exception != null) {
            exception.fix(msgs, exts,parameters);
        }
        if(tryBranch != null) {
            tryBranch.fix(msgs, exts,parameters);
        }
        if(catchBranch != null) {
            catchBranch.fix(msgs, exts,parameters);
        }
    }

    public void destroy(EvaluationEnvironment env) {
        super.destroy(env);
        if(exception != null) exception.destroy(env);
        if(tryBranch != null) tryBranch.destroy(env);
        if(catchBranch != null) catchBranch.destroy(env);
    }

    public void initialize(EvaluationEnvironment env) {
        super.initialize(env);
        if(exception != null) exception.initialize(env);
        if(tryBranch != null) tryBranch.initialize(env);
        if(catchBranch != null) catchBranch.initialize(env);
    }

}
