/*
 * Indexed access into a java.util.List: returns the element at the zero-based position given by
 * the second argument.
 */
package org.quademex.tfs.funs;

import java.util.List;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class ListFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return null;
    Object l = env.valueFactory.unconform(arguments[0].calculate(env));
    // A first argument that is not a List, or fewer than two arguments, gives null.
    if(!(l instanceof List)) return null;

    Object v = arguments[1].calculate(env);
    Object index = env.valueFactory.unconform(v);
    int i = Funs.toInt(index, -1);
    // Funs.toInt is given -1 here, and any index outside 0 to size minus one gives null, so for a
    // three-element list index 3 returns null.
    if(i < 0 || i >= ((List)l).size()) return null;
    return ((List)l).get(i);
  }

}
