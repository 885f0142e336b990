/*
 * Logical or over any number of arguments, each turned into a truth value through the value
 * factory.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class OrFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    for(int i = 0; i < arguments.length; i++) {
      Object val = arguments[i].calculate(env);
      ConformValue cv = env.valueFactory.conform(env, val);
      // Returns true at the first truthy argument without evaluating the rest; with no arguments
      // the result is false.
      if(cv.asBoolean()) return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }
}
