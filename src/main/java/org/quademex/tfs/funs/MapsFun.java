/*
 * Map lookup like map, except that the key is converted with toString before the lookup.
 */
package org.quademex.tfs.funs;

import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class MapsFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 2) return null;
    Object m = env.valueFactory.unconform(arguments[0].calculate(env));
    if(!(m instanceof Map)) return null;
    Object k = env.valueFactory.unconform(arguments[1].calculate(env));
    if(k == null) return null;

    // So a numeric key 1 finds the entry stored under the string "1"; a non-Map first argument or
    // a null key gives null.
    return ((Map)m).get(k.toString());
  }

}
