/*
 * Holds an ordered sequence of statements and forwards evaluate, debug printing, initialize,
 * destroy and fix to each of them in append order.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;

public class BlockStatementBody extends AbstractStatement {
	public BlockStatementBody(Token tok, TemplateNode parent){
		super(tok,parent);
	}
	
	private AbstractStatement[] nodes = new AbstractStatement[0];
	
	public int count(){
		return nodes.length;
	}

	public void evaluate(EvaluationEnvironment ctx) throws Exception {
		for(int i=0;i<nodes.length;++i)
			nodes[i].evaluate(ctx);
	}
	
	public void debugAstTree(PrintWriter p,int indent){
		for(int i=0;i<nodes.length;++i)
			nodes[i].debugAstTree(p,indent);
	}
	
	public void destroy(EvaluationEnvironment env){
		super.destroy(env);
		for(int i=0;i<nodes.length;++i)
			nodes[i].destroy(env);
	}
	
	public void initialize(EvaluationEnvironment env){
		super.initialize(env);
		for(int i=0;i<nodes.length;++i)
			nodes[i].initialize(env);
	}
	
	/**
	 * Replaces the array with a copy one element longer, so the order of statements is the order
	 * of the appends.
	 */
	public void append(AbstractStatement stmt){
		int l = nodes.length;
		AbstractStatement[] x = new AbstractStatement[l+1];
		System.arraycopy(nodes,0,x,0,l);
		x[l] = stmt;
		nodes = x;
	}

	public void fix(MessageSink msgs, ParserExtensions exts,Map parameters){
		// The body's own fix runs first; it declares no variables, so it leaves the slot counter
		// unchanged before the children advance it in order.
		super.fix(msgs, exts, parameters);
		for(int i=0;i<nodes.length;++i)
			nodes[i].fix(msgs, exts,parameters);
	}
	
}
