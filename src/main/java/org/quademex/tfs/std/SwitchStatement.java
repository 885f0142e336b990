/*
 * Runs the first case block whose case matches, or a default block when none does. With a switch
 * term, cases match by equals on the values after the value factory's unconform. Without one, each
 * case is a condition tested as in an if. Case terms and blocks live in two parallel lists paired
 * by index, so addCaseExpr and addCaseBlock must be called in step.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public class SwitchStatement extends AbstractStatement {
	Term var;
	/**
	 * Case expressions; entry i pairs with entry i of caseBlocks.
	 */
	ArrayList caseExprs = new ArrayList();
	ArrayList caseBlocks = new ArrayList();
	BlockStatementBody defaultBlock;

	
	public SwitchStatement(Token tok, TemplateNode parent) {
		super(tok, parent);
	}

	public void evaluate(EvaluationEnvironment ctx) throws Exception {
		Object v = null;
		// The switch value is calculated once per evaluation, not once per case.
		if (var != null)
			v = ctx.valueFactory.unconform(var.calculate(ctx)); 
		int i;
		// Cases are calculated in order and the loop stops at the first match, so later case terms
		// are not calculated at all. Example: value 2 with cases 1, 2, 2 runs only the second
		// block.
		for (i = 0; i < caseExprs.size(); i++) {
			Object e = ((Term) caseExprs.get(i)).calculate(ctx);
			if (var != null) {
				// A null switch value matches no case, so evaluation falls through to the default.
				if (v != null && v.equals(ctx.valueFactory.unconform(e))) {
					((BlockStatementBody) caseBlocks.get(i)).evaluate(ctx);
					break;
				}
			} else {
				boolean matched = false;
				if (e != null) {
				    if (e instanceof Boolean)
				        matched = ((Boolean) e).booleanValue();
				    else {
				    	// A non-Boolean case value counts as true only when conform returns a
				    	// value whose asBoolean is true.
				    	ConformValue conformed = ctx.valueFactory.conform(ctx, e);
						matched = conformed != null && conformed.asBoolean();
				    }
				}
					
				if (matched) {
					((BlockStatementBody) caseBlocks.get(i)).evaluate(ctx);
					break;
				}				
			}
		}
		// A break leaves i below the size, so the default runs only when the loop ran out of
		// cases, including when there are none.
		if (i >= caseExprs.size() && defaultBlock != null)
			defaultBlock.evaluate(ctx);
		
	}

	public void debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("SWITCH");
		if (var != null)
			var.debugAstTree(p, indent + 1);
		for (int i = 0; i < caseExprs.size(); i++) {
			for (int j = 0; j < indent + 1; j++)
				p.print("  ");
			p.println("CASE");
			((Term) caseExprs.get(i)).debugAstTree(p, indent + 2);
			((BlockStatementBody) caseBlocks.get(i)).debugAstTree(p, indent + 2);
		}
		if (defaultBlock != null) {
			for (int j = 0; j < indent + 1; j++)
				p.print("  ");
			p.println("DEFAULT");
			defaultBlock.debugAstTree(p, indent + 2);
		}
		
	}
	public Term getVar() {
		return var;
	}

	public void addCaseExpr(Term t) {
		this.caseExprs.add(t);
	}
	public void setVar(Term var) {
		this.var = var;
	}

	public BlockStatementBody getDefaultBlock() {
		return defaultBlock;
	}

	public void setDefaultBlock(BlockStatementBody defaultBlock) {
		this.defaultBlock = defaultBlock;
	}
	
	/**
	 * Each case term is fixed just before its block, the same interleaving that initialize and
	 * destroy use.
	 */
	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		super.fix(msgs, exts, parameters);
		if (var != null)
			var.fix(msgs, exts, parameters);
		for (int i = 0; i < caseExprs.size(); i++) {
			((Term) caseExprs.get(i)).fix(msgs, exts, parameters);
			((BlockStatementBody) caseBlocks.get(i)).fix(msgs, exts, parameters);
		}
		if (defaultBlock != null)
			defaultBlock.fix(msgs, exts, parameters);
			
	}
	
	public void destroy(EvaluationEnvironment env) {
		super.destroy(env);
		if (var != null)
			var.destroy(env);
		for (int i = 0; i < caseExprs.size(); i++) {
			((Term) caseExprs.get(i)).destroy(env);
			((BlockStatementBody) caseBlocks.get(i)).destroy(env);
		}
		if (defaultBlock != null)
			defaultBlock.destroy(env);
	}
	
	public void initialize(EvaluationEnvironment env) {
		super.initialize(env);
		if (var != null)
			var.initialize(env);
		for (int i = 0; i < caseExprs.size(); i++) {
			((Term) caseExprs.get(i)).initialize(env);
			((BlockStatementBody) caseBlocks.get(i)).initialize(env);
		}
		if (defaultBlock != null)
			defaultBlock.initialize(env);
	}
	
	public void addCaseBlock(BlockStatementBody caseBlock) {
		this.caseBlocks.add(caseBlock);
	}
}
