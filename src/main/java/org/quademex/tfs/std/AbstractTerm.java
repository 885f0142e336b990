/*
 * Base for template terms: keeps the source position taken from the token and lets an enclosing
 * node, such as Expression, set the parent afterwards.
 */
package org.quademex.tfs.std;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

public abstract class AbstractTerm extends AbstractTemplateNode implements Term {
	
	public AbstractTerm(Token t){
		super(t);
	}
	
	public void setParent(TemplateNode p){
		parent = p;
	}
	
	public abstract Object calculate(EvaluationEnvironment ctx)	throws Exception;
	public abstract boolean isConstant();
}
