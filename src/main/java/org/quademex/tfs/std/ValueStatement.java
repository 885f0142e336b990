/*
 * Outputs the value of a term by handing it, together with named parameter terms, to the
 * environment's value processor. ConformValue wrappers are unwrapped first, so the processor gets
 * the underlying object. With no value processor set, the term is still calculated but nothing is
 * output. The lifecycle passes run the superclass, then the term, then each parameter in array
 * order.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class ValueStatement extends AbstractStatement {

    protected Term variable;

    /**
     * Passed to the processor unevaluated, so the processor decides how to read them. The
     * lifecycle and debug methods read the array's length, so it must be set, though it may be
     * empty.
     */
    protected NamedTerm[] parameters;

    public ValueStatement(Token tok, TemplateNode parent) {
        super(tok, parent);
    }

    public void evaluate(EvaluationEnvironment ctx) throws Exception {
        Object value = variable.calculate(ctx);
        // Only a ConformValue is unwrapped; any other result, null included, is passed on as
        // calculated.
        if (value instanceof ConformValue) {
            value = ((ConformValue) value).value();
        }
        if (ctx.valueProcessor != null) ctx.valueProcessor.processValue(ctx, value,parameters);
    }

    /**
     * Prints the term under PRINT, then each parameter's name one level deeper and, when present,
     * its value term two levels deeper.
     */
    public void debugAstTree(PrintWriter p, int indent) {
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("PRINT");
        variable.debugAstTree(p, indent + 1);
        for(int j=0;j<parameters.length;j++) {
            for (int i = 0; i < indent+1; i++) {
                p.print("  ");
            }
            p.println("parameter:"+parameters[j].name);
            if(parameters[j].value!=null) parameters[j].value.debugAstTree(p, indent + 2);
        }
    }

    /**
     * Method getVariable return the field variable
     * @return <code>Term</code>
     */
    public Term getVariable() {
        return variable;
    }

    public void setVariable(Term variable) {
        this.variable = variable;
    }

    /**
     * Method getParameters return the field parameters
     * @return <code>NamedTerm[]</code>
     */
    public NamedTerm[] getParameters() {
        return parameters;
    }

    public void setParameters(NamedTerm[] parameters) {
        this.parameters = parameters;
    }

    /**
     * The map argument shares the field's name and hides it, so the NamedTerm array is reached
     * through this.parameters.
     */
    public void fix(MessageSink msgs, ParserExtensions exts,Map parameters) {
        super.fix(msgs,exts,parameters);
        if (variable != null) variable.fix(msgs, exts,parameters);
        for(int i=0;i<this.parameters.length;i++) {
            this.parameters[i].fix(msgs, exts,parameters);
        }
    }

    public void destroy(EvaluationEnvironment env) {
        super.destroy(env);
        if (variable != null) variable.destroy(env);
        for(int i=0;i<parameters.length;i++) parameters[i].destroy(env);
    }

    public void initialize(EvaluationEnvironment env) {
        super.initialize(env);
        if (variable != null) variable.initialize(env);
        for(int i=0;i<parameters.length;i++) parameters[i].initialize(env);
    }

}
