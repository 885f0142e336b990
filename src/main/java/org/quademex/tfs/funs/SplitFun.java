/*
 * Splits the text of the first argument into a list of strings with StringTokenizer, using the
 * second argument as the delimiter characters when it is given.
 */
package org.quademex.tfs.funs;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class SplitFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    if(arguments.length < 1) return null;
    Object l = env.valueFactory.unconform(arguments[0].calculate(env));
    if(l == null) return null;
    String str = l.toString();
    // With no separator, or a null one, StringTokenizer's default whitespace delimiters apply.
    String sep = null;
    if(arguments.length > 1) {
      l = env.valueFactory.unconform(arguments[1].calculate(env));
      if(l != null) sep = l.toString();
    }

    // Each separator character is a delimiter on its own and empty tokens are dropped, so
    // split("a,b;;c", ",;") gives [a, b, c].
    StringTokenizer tok = sep == null ? new StringTokenizer(str) : new StringTokenizer(str, sep);
    // Text with no tokens, such as an empty string or one made only of delimiters, gives null
    // instead of an empty list.
    if(tok.countTokens() < 1) return null;
    ArrayList ret = new ArrayList();
    while(tok.hasMoreTokens()) {
      ret.add(tok.nextToken());
    }
    return ret;
  }

}
