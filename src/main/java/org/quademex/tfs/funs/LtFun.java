/*
 * Less-than test between two unconformed values that implement Comparable, using the first value's
 * compareTo.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class LtFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return Boolean.FALSE;

    Object a = env.valueFactory.unconform(arguments[0].calculate(env));
    Object b = env.valueFactory.unconform(arguments[1].calculate(env));

    // If either side is not Comparable, including null, the result is false rather than an error.
    if(!(a instanceof Comparable)) return Boolean.FALSE;
    if(!(b instanceof Comparable)) return Boolean.FALSE;

    // Ordering is that of the value's type, so strings compare by character: "10" lt "9" is true,
    // while the numbers 10 and 9 give false.
    return ((Comparable)a).compareTo(b) < 0 ? Boolean.TRUE : Boolean.FALSE;
  }
}
