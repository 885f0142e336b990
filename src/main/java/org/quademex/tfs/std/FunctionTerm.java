/*
 * Represents a call to a named function in a template expression. fix resolves the function
 * through the parser extensions, reports a message if none exists, and claims a block of variable
 * slots for the term and the function. calculate then hands the argument terms, not yet
 * calculated, to the function together with a Host. The Host adds its base to the offsets the
 * function uses, and the term adds its own start, so the function's slots follow those of the term
 * itself.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.Function;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.Term;

public class FunctionTerm extends AbstractTerm {
	
	class Host implements FunctionHost {
		int variableOffset;
		
		public Object getVariable(EvaluationEnvironment env, int offset) {
			int idx = variableOffset + offset;
			return FunctionTerm.this.getVariable(env, idx);
		}

		public void setVariable(EvaluationEnvironment env, int offset,
				Object value) {
			int idx = variableOffset + offset;
			FunctionTerm.this.setVariable(env, idx, value);
			
		}

		public Term associatedTerm() {
			return FunctionTerm.this;
		}
		
		Host(int variableOffset) {
			this.variableOffset = variableOffset;
		}
	}
	
	
	
	protected String ident;
	protected AbstractTerm[] arguments;
	protected Function function;
	/**
	 * Cached answer of isConstant; null until the first call.
	 */
	Boolean constant;
	Host host;
	/**
	 * Where the term's slots start in the template's variables. It is claimed in fix.
	 */
	int variableOffset;


	public FunctionTerm(Token tok, String ident, List arguments) {
		super(tok);
		this.ident = ident;
		// The list must hold only AbstractTerm elements, or the array copy fails. Each argument
		// gets this term as its parent.
		this.arguments = (AbstractTerm[]) arguments.toArray(new AbstractTerm[arguments.size()]);
		for (int i = 0; i < this.arguments.length; i++)
			this.arguments[i].setParent(this);
	}


	/**
	 * Returns null when fix found no function. Otherwise the function receives the argument terms
	 * and itself decides when to calculate them.
	 */
	public Object calculate(EvaluationEnvironment env) throws Exception {
		if (function == null)
			return null;
		return function.calculate(host, env, arguments);
	}

	public void debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("FUNCTION: " + ident);
		for (int i = 0; i < arguments.length; i++) {
			for (int j = 0; j < indent + 1; j++)
				p.print("  ");
			p.println("ARGUMENT " + i);
			arguments[i].debugAstTree(p, indent + 2);
		}
	}

	/**
	 * A term is constant when each argument is constant and the function, if set, has no side
	 * effects. The answer is worked out once and kept in constant, so only the state at the first
	 * call counts.
	 */
	public boolean isConstant() {
		if (constant != null)
			return constant.booleanValue();
		boolean allConstant = true;
		for (int i = 0; i < arguments.length; i++) 
			allConstant = allConstant && arguments[i].isConstant();
		if (function != null)
			allConstant = allConstant && !function.hasSideEffects();
		constant = allConstant? Boolean.TRUE : Boolean.FALSE;
		return allConstant;
	}


	public void destroy(EvaluationEnvironment env) {
		super.destroy(env);
		for (int i = 0; i < arguments.length; i++)
			arguments[i].destroy(env);
		function.destroy(host, env);
	}

	public void initialize(EvaluationEnvironment env) {
		super.initialize(env);
		for (int i = 0; i < arguments.length; i++)
			arguments[i].initialize(env);
		function.initialize(host, env);
		
	}

	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		if (exts != null)
			function = exts.createFunction(ident);
		// When the function is missing, fix stops here: the arguments and super.fix are not run
		// and no slots are claimed.
		if (function == null) {
			msgs.write(this, "There is no function named " + ident);
			return;
		}
		// The function's slots start after the term's own, which super.variableCount gives.
		// Example: with 1 own slot, function offset 0 becomes index 1 counted from variableOffset.
		host = new Host(super.variableCount());
		// The slots are claimed from the running counter, as AbstractStatement.fix does.
		variableOffset = ((Integer) parameters.get(AbsynthParser.KEY_VARIABLE_COUNT)).intValue();
		// Example: with the counter at 5 and a total count of 3, variableOffset becomes 5 and the
		// counter moves to 8, so nested terms fixed next claim from 8.
		parameters.put(AbsynthParser.KEY_VARIABLE_COUNT, new Integer(variableOffset + variableCount()));
		for (int i = 0; i < arguments.length; i++)
			arguments[i].fix(msgs, exts, parameters);
		function.fix(host, msgs, parameters);
		super.fix(msgs, exts, parameters);		
	}


	public Object getVariable(EvaluationEnvironment env, int index) {
		return env.templateData.variables[variableOffset + index];
	}

	public void setVariable(EvaluationEnvironment env, int index, Object value) {
		env.templateData.variables[variableOffset + index] = value;
	}

	public int variableCount() {
		int pre = super.variableCount();
		if (function != null)
			pre += function.variableCount();
		return pre;
	}


	public Object extension() {
		return function;
	}
}
