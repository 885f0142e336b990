/*
 * Adds all arguments as ints converted with Funs.toInt(..., 0), starting from 0.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class SumFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    int sum = 0;
    for(int i = 0; i < arguments.length; i++) {
      Object val = env.valueFactory.unconform(arguments[i].calculate(env));
      // Null values are skipped, so sum with no arguments gives 0, and sum(2, null, 3) gives 5.
      if(val != null) {
        sum += Funs.toInt(val, 0);
      }
    }
    return new Integer(sum);
  }

}
