/*
 * Conditional expression: evaluates the first argument as a condition and returns either the
 * second argument or the optional third.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class IifFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return null;
    Object cond = arguments[0].calculate(env);

    boolean res = false;

    // A Boolean is used as is, null counts as false, and anything else is turned into a truth
    // value by the value factory.
    if(cond instanceof Boolean) {
      res = ((Boolean)cond).booleanValue();
    } else if(cond != null) {
      res = env.valueFactory.conform(env, cond).asBoolean();
    }

    // Only the chosen branch is evaluated; a false condition with no third argument gives null.
    if(res) return arguments[1].calculate(env);
    else if(arguments.length > 2) return arguments[2].calculate(env);
    return null;
  }

}
