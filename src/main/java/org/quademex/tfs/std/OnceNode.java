/*
 * Runs its block the first time it is reached for a given template data and skips it afterwards.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.TemplateNode;

public class OnceNode extends BlockStatementBody {
	public static final int IDX_INDICATOR = 0;
	public OnceNode(Token tok, TemplateNode parent) {
		super(tok, parent);
		
	}
	
	public void evaluate(EvaluationEnvironment env) throws Exception {
		// The slot holds this node as a marker once the block has started. Setting it before the
		// run also makes the block skip itself if it is reached again from inside.
		Object o = getVariable(env.templateData, IDX_INDICATOR);
		if (o != null)
			return;
		setVariable(env.templateData, IDX_INDICATOR, this);
		super.evaluate(env);
	}



	public void  debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("ONCE");
		super.debugAstTree(p, indent + 1);
	}
	public int variableCount() {
		return 1;
	}
}
