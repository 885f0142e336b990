/*
 * Numeric equality: each argument, converted with Funs.toInt(..., 0), must equal the first; the
 * raw values are used without unconforming.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class EqnFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return Boolean.TRUE;
    Object lo = arguments[0].calculate(env);
    // Null is checked before conversion, so a null operand gives false rather than being
    // converted.
    if(lo == null) return Boolean.FALSE;
    int l = Funs.toInt(lo, 0);
    for(int i = 1; i < arguments.length; i++) {
      Object r = arguments[i].calculate(env);
      if(r == null) return Boolean.FALSE;
      // Evaluation stops at the first value whose int differs from the first one.
      if(l != Funs.toInt(r, 0)) return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }

}
