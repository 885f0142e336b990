/*
 * Logical and over any number of arguments, each turned into a truth value through the
 * environment's value factory.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class AndFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    for(int i = 0; i < arguments.length; i++) {
      Object val = arguments[i].calculate(env);
      ConformValue cv = env.valueFactory.conform(env, val);
      // Stops at the first false argument, so later arguments are never evaluated; with no
      // arguments the result is true.
      if(!cv.asBoolean()) {
        return Boolean.FALSE;
      }
    }
    return Boolean.TRUE;
  }
}
