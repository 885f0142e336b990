/*
 * Regular-expression test: the first argument is the pattern and the second is the text, which
 * must match the whole pattern, not just contain a match.
 */
package org.quademex.tfs.funs;

import java.util.regex.Pattern;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

public class MatchFun extends AbstractFunction {

  /**
   * Compiled pattern kept for later calls; it is set only when the pattern argument is constant.
   */
  Pattern      compiledRe;

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    // Exactly two arguments are required; otherwise, or when the pattern or the text is null, the
    // result is false.
    if(arguments.length != 2) return Boolean.FALSE;
    Pattern re;
    // A cached pattern skips evaluating the first argument altogether; a pattern that varies is
    // recompiled on every call.
    if(compiledRe != null) {
      re = compiledRe;
    } else {
      Object p = arguments[0].calculate(env);
      if(p == null) return Boolean.FALSE;
      re = Pattern.compile(p.toString());
      if(arguments[0].isConstant()) {
        compiledRe = re;
      }
    }
    Object s = arguments[1].calculate(env);
    if(s == null) return Boolean.FALSE;
    return re.matcher(s.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
  }
}
