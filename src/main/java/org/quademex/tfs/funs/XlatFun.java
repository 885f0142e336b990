/*
 * Template function that looks up a translation for the string form of its first argument, first
 * in the template's own localization and then in the environment's. When more arguments follow,
 * the found text is filled in as a MessageFormat pattern.
 */
package org.quademex.tfs.funs;

import java.text.MessageFormat;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Localization;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;

class XlatFun extends AbstractFunction {

    public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception {
        // With no arguments, or with a first argument that evaluates to null, no lookup happens
        // and null is returned.
        if (arguments.length < 1) {
            return null;
        }
        
        Object val = env.valueFactory.unconform(arguments[0].calculate(env));
        if (val == null) {
            return null;
        }
        
        Object l = null;
        Localization loc = env.templateData.template.localization();
        if (loc != null) {
            l = loc.getObject(val.toString());
        }

        // The environment localization is asked only when the template has none or has no entry
        // for the key, so template entries win.
        loc = env.getLocalization();
        if (loc != null && l == null) {
            l = loc.getObject(val.toString());
        }
        
        if (l == null) return null;
        
        // Extra arguments turn the entry into a MessageFormat pattern: entry "Hi {0}" with second
        // argument "Ann" gives "Hi Ann". Without extras the stored object itself is returned, not
        // its text.
        if (arguments.length > 1) {
            MessageFormat fmt = new MessageFormat(l.toString());
            
            Object[] args = new Object[arguments.length - 1];
            for (int i = 1; i < arguments.length; i ++) {
                args[i-1] = env.valueFactory.unconform(arguments[i].calculate(env));
            }
            return fmt.format(args);
        }
        
        return l;
    }

}
