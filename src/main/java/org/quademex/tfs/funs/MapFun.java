/*
 * Looks up the second argument as a key in the first argument when that is a java.util.Map, using
 * the key object as it is.
 */
package org.quademex.tfs.funs;

import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class MapFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return null;
    Object m = env.valueFactory.unconform(arguments[0].calculate(env));
    if(!(m instanceof Map)) return null;
    Object k = env.valueFactory.unconform(arguments[1].calculate(env));
    // A non-Map first argument, a null key or fewer than two arguments gives null.
    if(k == null) return null;
    // The key is not converted to a string, so an Integer 1 does not find an entry stored under
    // "1".
    return ((Map)m).get(k);
  }

}
