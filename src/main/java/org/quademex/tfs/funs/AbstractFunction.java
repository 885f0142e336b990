/*
 * Gives every function in this package default behaviour for the Function interface, so a subclass
 * only has to implement calculate: it reports no side effects and no variables, and it does
 * nothing on fix, initialize or destroy.
 */
package org.quademex.tfs.funs;

import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.Function;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.Term;

public abstract class AbstractFunction implements Function
{

  public boolean hasSideEffects()
  {
    return false;
  }

  public void fix(FunctionHost host, MessageSink msgs, Map parameters)
  {
  }

  public int variableCount()
  {
    return 0;
  }

  public void destroy(FunctionHost host, EvaluationEnvironment env)
  {
  }

  public void initialize(FunctionHost host, EvaluationEnvironment env)
  {
  }

  public abstract Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception;
}
