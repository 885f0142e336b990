/*
 * Template function that ignores its arguments, never evaluates them, and always yields null.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class ZeroFun extends AbstractFunction {

    public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) {
        return null;
    }

}
