/*
 * Picks one of its arguments by index: the first argument selects among the rest, counting from
 * zero.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class EltFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 1) return null;
    int i = Funs.toInt(env.valueFactory.unconform(arguments[0].calculate(env)), 0);
    // For elt(1, "a", "b") i is 1 and arguments[2], "b", is returned; negative or out-of-range
    // indexes give null, and the unchosen arguments are never evaluated.
    if(i < 0 || arguments.length <= i + 1) return null;
    return arguments[i + 1].calculate(env);
  }

}
