/*
 * Logical negation: the first argument is turned into a truth value by the value factory and then
 * inverted.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class NotFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    // With no arguments the result is false, not true; extra arguments are never evaluated.
    if(arguments.length < 1) return Boolean.FALSE;
    Object val = arguments[0].calculate(env);
    ConformValue cv = env.valueFactory.conform(env, val);
    if(cv.asBoolean()) return Boolean.FALSE;
    return Boolean.TRUE;
  }
}
