/*
 * Term whose value is fixed when it is built from a token: parsed as an Integer when Integer is
 * requested, otherwise kept as the raw text, or null.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;

public class ConstTerm extends AbstractTerm {
	protected Object value;
	
	public ConstTerm(Token tok, Class cls){
		super(tok);
		String v = tok.getData();
		// Token text that is not a valid integer makes Integer.valueOf throw
		// NumberFormatException.
		if(cls==Integer.class)
			value = Integer.valueOf(v);
		else	
		  value = v;
	}
	
	public ConstTerm(Token tok){
		super(tok);
		value = null;
	}
	
	public Object calculate(EvaluationEnvironment ctx){
		return value;
	}
	
	public void debugAstTree(PrintWriter p,int indent){
		for(int i=0;i<indent;++i)
			p.print("  ");
		p.println("CONSTANT");
	}

	public boolean isConstant() {
		return true;
	}
}
