/*
 * Runs one of two statement blocks depending on a condition term. fix, initialize and destroy pass
 * down to the condition and both branches, skipping any that is null. evaluate calculates the
 * condition each time and runs at most one branch.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.Statement;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class IfNode extends AbstractStatement {
	BlockStatementBody trueBranch;


	BlockStatementBody falseBranch;
	Term var;

	public IfNode(Token tok, TemplateNode parent) {
		super(tok, parent);
		
	}

	/**
	 * A Boolean result is used as is. Any other value, null included, goes through the value
	 * factory's conform and counts as true only if a conformed value exists and its asBoolean is
	 * true.
	 */
	public void evaluate(EvaluationEnvironment ctx) throws Exception {
		Object o = var.calculate(ctx);
		boolean ret;
		if ( o instanceof Boolean ) 
			ret = ((Boolean) o).booleanValue();
		else {
		    ConformValue conformed = ctx.valueFactory.conform(ctx, o);
		    ret = conformed != null && conformed.asBoolean();
		}
		// When the condition is false and there is no else branch, nothing is run.
		if (ret)
			trueBranch.evaluate(ctx);
		else
		if (falseBranch != null)
			falseBranch.evaluate(ctx);
	}

	public Statement getFalseBranch() {
		return falseBranch;
	}

	public Statement getTrueBranch() {
		return trueBranch;
	}

	public Term getVar() {
		return var;
	}

	public void setFalseBranch(BlockStatementBody falseBranch) {
		this.falseBranch = falseBranch;
	}

	public void setTrueBranch(BlockStatementBody trueBranch) {
		this.trueBranch = trueBranch;
	}

	public void setVar(Term var) {
		this.var = var;
	}
	/**
	 * Prints the tree with two spaces per level, with the THEN and ELSE labels at this node's own
	 * depth.
	 */
	public void debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("IF ");
		var.debugAstTree(p, indent + 1);
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("THEN");
		trueBranch.debugAstTree(p, indent + 1);
		if (falseBranch != null) {
			for (int i = 0; i < indent; i++)
				p.print("  ");
			p.println("ELSE");
			falseBranch.debugAstTree(p, indent + 1);
		}
		
	}
	
	/**
	 * super.fix comes first, so this node claims its own slots before the condition and the
	 * branches claim theirs.
	 */
	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		super.fix(msgs, exts, parameters);
		if (var != null)
			var.fix(msgs, exts, parameters);
		if (trueBranch != null)
			trueBranch.fix(msgs, exts, parameters);
		if (falseBranch != null)
			falseBranch.fix(msgs, exts, parameters);

	}

	public void destroy(EvaluationEnvironment env) {
		super.destroy(env);
		if (var != null)
			var.destroy(env);
		if (trueBranch != null)
			trueBranch.destroy(env);
		if (falseBranch != null)
			falseBranch.destroy(env);
	}
	
	public void initialize(EvaluationEnvironment env) {
		super.initialize(env);
		if (var != null)
			var.initialize(env);
		if (trueBranch != null)
			trueBranch.initialize(env);
		if (falseBranch != null)
			falseBranch.initialize(env);
	}
	

}
