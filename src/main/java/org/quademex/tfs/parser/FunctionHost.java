package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * Variables are kept per EvaluationEnvironment, which is why every accessor takes one.
 */
public interface FunctionHost {
	
	/** Get parent term. */
	Term associatedTerm();

	/** Returns value of associated variable. */
	Object getVariable(EvaluationEnvironment env, int index);

	/** Sets value of associated variable. */
	void setVariable(EvaluationEnvironment env, int index, Object value);

}
