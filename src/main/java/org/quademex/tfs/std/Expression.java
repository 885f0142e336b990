/*
 * Term built from a list of sub-terms, which it adopts as children and to which it forwards fix,
 * initialize and destroy. Its value is null, the single term's value, or the concatenation of
 * several values.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;

/**
 * A base class for expressions.
 *
 */
public class Expression extends AbstractTerm{
	AbstractTerm[] terms;
	/**
	 * Cached result of isConstant; null until it is first asked.
	 */
	Boolean constant;
	
	public Expression(Token tok,List terms){
		super(tok);
		this.terms = (AbstractTerm[])terms.toArray(new AbstractTerm[terms.size() ]);
		for(int i=0;i<this.terms.length;++i)
			this.terms[i].setParent(this);
	}
		
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.Term#calculate(org.quademex.tfs.EvaluationEnvironment)
	 */
	public Object calculate(EvaluationEnvironment ctx) throws Exception {
		if(terms.length==0)
			return null;
		if(terms.length==1)
			return terms[0].calculate(ctx);
		StringBuffer ret = new StringBuffer();
		boolean first = true;
		boolean more = false;
		Object fv = null;
		for(int i=0; i < terms.length; ++i){
			Object val = terms[i].calculate(ctx);
			// Empty strings are dropped entirely: they neither count as the first value nor
			// trigger concatenation.
			if((val instanceof String) && ((String)val).length()<1)
				continue;
			if(first){
				fv = val;
				first = false;
			}
			else
			  more = true;
			if(val!=null)
			  ret.append(val.toString());
		}
		// A single surviving value is returned as is and keeps its type; for example, terms
		// yielding "" and 5 give Integer 5, while "a" and 5 give the string "a5". Null values
		// count as values but append nothing.
		return more ? ret.toString()
			: fv;
	}
	
	public void debugAstTree(PrintWriter p,int indent){	
		for(int i=0;i<indent;++i)
			p.print("  ");
		p.println("EXPRESSION:");
		for(int i=0;i< terms.length; ++i){
			terms[i].debugAstTree(p,indent+1);
		}
	}
	
	public boolean isConstant() {
		if(constant!=null)
			return constant.booleanValue();
		boolean c = true;
		for(int i=0;i<terms.length;++i)
			c=c && terms[i].isConstant();
		// An empty term list counts as constant.
		constant = c ? Boolean.TRUE : Boolean.FALSE;
		return c;
	}

	public void destroy(EvaluationEnvironment ctx){
		super.destroy(ctx);
		for(int i=0;i<terms.length;++i)
			terms[i].destroy(ctx);
	}

	public void fix(MessageSink msgs, ParserExtensions exts,Map parameters){
		super.fix(msgs, exts,parameters);
		for(int i=0;i<terms.length;++i)
			terms[i].fix(msgs, exts,parameters);
	}

	public void initialize(EvaluationEnvironment env){
		super.initialize(env);
		for(int i=0;i<terms.length;++i)
			terms[i].initialize(env);
	}
	
}
