/*
 * Multiplies all arguments as ints converted with Funs.toInt(..., 0), starting from 1.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class MultFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    int prod = 1;
    for(int i = 0; i < arguments.length; i++) {
      Object val = env.valueFactory.unconform(arguments[i].calculate(env));
      // Null values are skipped, not treated as zero, so mult with no arguments or only nulls
      // gives 1, and mult(2, null, 3) gives 6.
      if(val != null) {
        prod *= Funs.toInt(val, 0);
      }
    }
    return new Integer(prod);
  }

}
