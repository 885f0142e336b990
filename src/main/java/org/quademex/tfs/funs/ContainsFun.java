/*
 * Tests whether the text of the first argument contains the text of the second, after unconforming
 * both values.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class ContainsFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    // Fewer than two arguments gives false.
    if(arguments.length < 2) return Boolean.FALSE;

    Object a = env.valueFactory.unconform(arguments[0].calculate(env));
    Object b = env.valueFactory.unconform(arguments[1].calculate(env));

    if(a == null || b == null) {
      return Boolean.FALSE;
    }

    String as = a.toString();
    String bs = b.toString();
    // Both sides compare through toString, so the number 12345 contains 234, and an empty second
    // string always matches.
    return as.indexOf(bs) >= 0;
  }
}
