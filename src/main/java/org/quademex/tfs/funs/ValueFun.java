/*
 * Returns the first argument whose value is non-null and truthy according to the value factory, so
 * later arguments act as fallbacks.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class ValueFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    for(int i = 0; i < arguments.length; i++) {
      Object val = arguments[i].calculate(env);
      if(val != null) {
        if(env.valueFactory.conform(env, val).asBoolean()) {
          // The raw value is returned, not its conformed form; later arguments are not evaluated,
          // and if no argument qualifies the result is null.
          return val;
        }
      }
    }
    return null;
  }

}
