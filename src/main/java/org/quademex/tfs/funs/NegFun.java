/*
 * Arithmetic negation of the first argument as an int; any further arguments are ignored.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class NegFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    int ret = 0;

    // No argument or a null value gives 0, so neg returns an Integer in every case.
    if(arguments.length > 0) {
      Object val = env.valueFactory.unconform(arguments[0].calculate(env));
      if(val != null) ret = -Funs.toInt(val, 0);
    }
    return new Integer(ret);
  }

}
