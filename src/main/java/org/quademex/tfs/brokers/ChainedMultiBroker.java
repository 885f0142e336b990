/*
 * Tries its brokers in the order they were added and returns the first non-null template, or null
 * when none has it. Results are returned unwrapped, so restoreTemplate and resourceAge reach the
 * producing broker through the template's own broker().
 */
package org.quademex.tfs.brokers;

import java.util.ArrayList;
import java.util.Iterator;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.parser.TemplateErrorsException;

public class ChainedMultiBroker implements TemplateBroker {
    ArrayList brokers;

    public ChainedMultiBroker() {
        brokers = new ArrayList();
    }

    public void add(TemplateBroker broker) {
        brokers.add(broker);
    }

    public Template obtainTemplate(EvaluationEnvironment env, String name) throws Exception, TemplateErrorsException {
        for (Iterator iter = brokers.iterator(); iter.hasNext();) {
            TemplateBroker broker = (TemplateBroker) iter.next();
            // An exception from a broker propagates at once, and later brokers are not tried.
            Template template = broker.obtainTemplate(env, name);
            if (template != null)
                return template;
        }

        return null;
    }

    public void restoreTemplate(EvaluationEnvironment env, Template tpl) {
        TemplateBroker b = tpl.broker();
        b.restoreTemplate(env, tpl);
    }

    public long resourceAge(EvaluationEnvironment env, Template template)
            throws Exception {
        TemplateBroker b = template.broker();
        return b.resourceAge(env, template);
    }
}
