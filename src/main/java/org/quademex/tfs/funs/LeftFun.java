/*
 * Truncates the text of the first argument to a length given by the second, appending a marker
 * when characters are cut off.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class LeftFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return null;

    Object a = env.valueFactory.unconform(arguments[0].calculate(env));
    Object l = env.valueFactory.unconform(arguments[1].calculate(env));
    int length = Funs.toInt(l, 0);
    if(a == null) {
      return null;
    }

    // A length below one returns the original value unchanged, not converted to a string.
    if(length < 1) {
      return a;
    }

    String as = a.toString();

    // The marker defaults to three dots and is replaced by the text of a non-null third argument,
    // which may be empty.
    String s = "...";

    if(arguments.length > 2) {
      Object b = env.valueFactory.unconform(arguments[2].calculate(env));
      if(b != null) {
        s = b.toString();
      }
    }

    // For left("abcdef", 3) the result is "abc..."; text no longer than the length, such as "abc",
    // comes back as is.
    if(as.length() > length) {
      as = as.substring(0, length) + s;
    }
    return as;
  }
}
