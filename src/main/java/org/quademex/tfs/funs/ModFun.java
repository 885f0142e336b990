/*
 * Integer remainder of the first argument divided by the second, each unconformed and converted
 * with Funs.toInt(..., 0).
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class ModFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return null;
    Object a = env.valueFactory.unconform(arguments[0].calculate(env));
    Object b = env.valueFactory.unconform(arguments[1].calculate(env));
    int c = Funs.toInt(a, 0);
    int d = Funs.toInt(b, 0);
    // A zero divisor yields null; the sign follows the dividend as in Java, so -7 mod 3 is -1.
    if(d == 0) return null;
    return new Integer(c % d);
  }

}
