/*
 * Writes a template value to the environment's writer. Null values are skipped and Functor values
 * process themselves with the parameters. Everything else goes through a Formatter, HTML by
 * default, with an optional pattern taken from the first parameter.
 */
package org.quademex.tfs.impl;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Formatter;
import org.quademex.tfs.Functor;
import org.quademex.tfs.ValueProcessor;
import org.quademex.tfs.parser.NamedTerm;

public class DefaultValueProcessor implements ValueProcessor {
    private Formatter formatter;

    public DefaultValueProcessor() {
        formatter = new DefaultHTMLFormatter();
    }

    public DefaultValueProcessor(Formatter formatter) {
        this.formatter = formatter;
    }

    public void processValue(EvaluationEnvironment env, Object value, NamedTerm[] parameters) throws Exception {
        if (value == null) {
            return;
        }
        
        if (value instanceof Functor) {
            ((Functor)value).process(env, parameters);
            return;
        }
        
        String pattern = null;
        // A first parameter without a value uses its name as the pattern, for example raw; with a
        // value, the text of its evaluated result is the pattern. Further parameters are not used
        // here.
        if (parameters.length >= 1) {
            if (parameters[0].value == null) {
                pattern = parameters[0].name;
            } else {
                Object p = env.valueFactory.unconform(parameters[0].value.calculate(env));
                pattern = p == null ? null : p.toString();
            }
        }
        StringBuffer buf = new StringBuffer();
        formatter.format(value, pattern, buf);
        env.writer.print(buf);
    }
}
