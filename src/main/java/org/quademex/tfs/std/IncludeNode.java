/*
 * Runs a part of another template whose name is computed at render time, passing named values to
 * it. evaluate resolves the template by that name and keeps the result in its single variable slot
 * as a cache. It then finds the part of the same name and runs it with the parameter map pushed on
 * the environment's value stack.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.TemplateData;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.PartStatement;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class IncludeNode extends AbstractStatement {
	/**
	 * Index of the one slot, which holds the TemplateData last included here.
	 */
	public static final int IDX_LAST_TEMPLATE = 0;

	protected Term templateExpr;
	protected NamedTerm[] parameters;

	public IncludeNode(Token tok, TemplateNode parent) {
		super(tok, parent);
	}

	public void evaluate(EvaluationEnvironment ctx) throws Exception {
		HashMap realParameters = null;
		
		String name = templateExpr.calculate(ctx).toString();
		TemplateData td = (TemplateData) getVariable(ctx.templateData, IDX_LAST_TEMPLATE);
		// The cached template is reused only while the computed name stays the same. A changed
		// name looks the template up again and replaces the cache.
		if (td == null || !td.template.name().equals(name)) {
			td = ctx.findTemplate(name);
			if (td == null)
				throw new Exception("Template '" + name + "' was not found");
			setVariable(ctx.templateData, IDX_LAST_TEMPLATE, td);
		}
		
		// The same name also selects the part inside the found template.
		PartStatement part = ctx.findPart(td,  name);
		if (part == null)
			throw new Exception("Template part '" + name + "' was not found");
		
		// Only parameters with both a name and a value are calculated. The map is created at the
		// first such parameter, so if there are none it stays null and nothing is pushed.
		for (int i = 0; i < parameters.length; i++) 
			if (parameters[i].name != null  && parameters[i].value != null) {
				if (realParameters == null) 
					realParameters = new HashMap();
				realParameters.put(parameters[i].name, parameters[i].value.calculate(ctx));
			}
		// The stack top is recorded before the push so that finally drops the map, and anything
		// else pushed, even when runPart throws. A negative top skips the pop.
		int stackTop = ctx.getStackTop();
		try {
			if (realParameters != null && !realParameters.isEmpty())
				ctx.pushValue(realParameters);
			ctx.runPart(td, part);
		}
		finally {
			if (stackTop >= 0)
				ctx.popValues(stackTop);
		}
	}
	public void debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("INCLUDE: with " + parameters.length + " parameters");
		templateExpr.debugAstTree(p, indent + 1);
	}

	public Term getTemplateExpr() {
		return templateExpr;
	}

	public void setTemplateName(Term templateName) {
		this.templateExpr = templateName;
	}

	public NamedTerm[] getParameters() {
		return parameters;
	}

	public void setParameters(NamedTerm[] parameters) {
		this.parameters = parameters;
	}

	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		super.fix(msgs, exts, parameters);
		if (templateExpr != null)
			templateExpr.fix(msgs, exts, parameters);
		for (int i = 0; i < this.parameters.length; i++)
			this.parameters[i].fix(msgs, exts, parameters);
	}
	
	public void destroy(EvaluationEnvironment env) {
		super.destroy(env);
		if (templateExpr != null)
			templateExpr.destroy(env);
		for (int i = 0; i < parameters.length; i++)
			parameters[i].destroy(env);
	}
	
	public void initialize(EvaluationEnvironment env) {
		super.initialize(env);
		if (templateExpr != null)
			templateExpr.initialize(env);
		for (int i = 0; i < parameters.length; i++)
			parameters[i].initialize(env);
	}
	
	
	/**
	 * Exactly one slot is requested, the template cache.
	 */
	public int variableCount() {
		return 1;
	}
}
