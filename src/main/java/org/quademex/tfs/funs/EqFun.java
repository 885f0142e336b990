/*
 * String equality across two or more arguments: the toString of every value must equal that of the
 * first.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class EqFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    // With fewer than two arguments there is nothing to compare, so the answer is true.
    if(arguments.length < 2) return Boolean.TRUE;
    Object l = env.valueFactory.unconform(arguments[0].calculate(env));
    if(l == null) return Boolean.FALSE;
    for(int i = 1; i < arguments.length; i++) {
      Object r = env.valueFactory.unconform(arguments[i].calculate(env));
      if(r == null) return Boolean.FALSE;
      // Comparing text means the number 1 equals the string "1"; any null operand makes the result
      // false, and evaluation stops at the first mismatch.
      if(!l.toString().equals(r.toString())) return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }

}
