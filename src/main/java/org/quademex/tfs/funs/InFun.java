/*
 * Membership test: whether the first argument's value appears in the second argument, which may be
 * a Java Collection or any value the value factory can iterate.
 */
package org.quademex.tfs.funs;

import java.util.Collection;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class InFun extends AbstractFunction {

  public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
    // Exactly two arguments are required; any other count gives false, as does a null value or
    // list.
    if(arguments.length != 2) return Boolean.FALSE;

    Object value = env.valueFactory.unconform(arguments[0].calculate(env));
    Object list = arguments[1].calculate(env);

    if(list == null || value == null) {
      return Boolean.FALSE;
    }

    Object col = env.valueFactory.unconform(list);

    // A Collection is searched with its own contains, so membership follows that collection's
    // equality rules.
    if(col instanceof Collection) {
      return ((Collection)col).contains(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    ConformValue cv = env.valueFactory.conform(env, list);

    if(!cv.isIterable()) {
      return Boolean.FALSE;
    }

    // The iteration is opened with start and closed with finish in the finally block, including on
    // an early return of true.
    cv.start();
    try {
      while(cv.hasNext()) {
        // Elements are compared with value.equals, with the searched value on the left.
        if(value.equals(cv.next())) {
          return Boolean.TRUE;
        }
      }
    } finally {
      cv.finish();
    }
    return Boolean.FALSE;
  }

}
