/*
 * Evaluates its own body with the fields of a structured value pushed on the evaluation stack, so
 * names in the body resolve against that value first. The body runs whatever the value is; when it
 * is not structured, nothing is pushed. In every lifecycle pass the term is processed before the
 * body, and the term must be set because none of these methods checks it for null.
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

public class UseStatement extends BlockStatementBody {

    Term var;

    public UseStatement(Token tok, TemplateNode parent) {
        super(tok, parent);
    }

    public void evaluate(EvaluationEnvironment ctx) throws Exception {
        // The saved height is restored in finally, whether or not a value was pushed and even if
        // the body throws.
        int t = ctx.getStackTop();
        try {
            ConformValue cv = ctx.valueFactory.conform(ctx,var.calculate(ctx));
            // A null conform result or a scalar value is skipped without error, and the body then
            // runs in the unchanged scope.
            if(cv != null && cv.isStructured()) ctx.pushValue(cv);
            super.evaluate(ctx);
        } finally {
            ctx.popValues(t);
        }
    }

    public void debugAstTree(PrintWriter p, int indent) {
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("USE");
        var.debugAstTree(p, indent + 1);
        super.debugAstTree(p, indent + 1);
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
        super.destroy(env);
    }

    public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
        var.fix(msgs, exts,parameters);
        super.fix(msgs,exts,parameters);
    }

    public void initialize(EvaluationEnvironment env) {
        var.initialize(env);
        super.initialize(env);
    }
}
