package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * The base interface for terms.
 * 
 *
 */
public interface Term extends TemplateNode{
	/**
	 * Calculate value of term in current environment.
	 * 
	 * @param ctx the enironment
	 * @return the result of computation
	 * @throws Exception if an exception occures during computation
	 */
  public Object calculate(EvaluationEnvironment ctx) throws Exception;
  
  /**
   * Returns true if term value is calculatable to a constant at 
   * parser stage.
   */
  public boolean isConstant();
  
}
