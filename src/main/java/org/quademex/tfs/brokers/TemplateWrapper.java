/*
 * Delegates every Template method to an inner template, optionally overriding its name and broker;
 * a null override falls through to the inner value. Brokers wrap their results this way so callers
 * see them as the owner. They later unwrap with inner() before passing resourceAge or
 * restoreTemplate to the broker that built the template.
 */
package org.quademex.tfs.brokers;

import java.util.Locale;

import org.quademex.tfs.Localization;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.parser.PartStatement;

public class TemplateWrapper implements Template {

    Template inner;
    String name;
    TemplateBroker broker;

    public TemplateWrapper(Template inner) {
        if (inner == null) {
            throw new NullPointerException("Inner template must not be null");
        }
        this.inner = inner;
    }

    public TemplateWrapper(Template inner, String name, TemplateBroker broker) {
        this(inner);
        this.name = name;
        this.broker = broker;
    }

    public String name() {
        return name != null ? name : inner.name();
    }

    public PartStatement root() {
        return inner.root();
    }

    public int variableCount() {
        return inner.variableCount();
    }

    public long age() {
        return inner.age();
    }

    /**
     * Reporting the wrapping broker sends calls made on this template back to that broker, which
     * then unwraps it.
     */
    public TemplateBroker broker() {
        return broker == null ? inner.broker() : broker;
    }

    public Localization localization() {
        return inner.localization();
    }

    public Locale locale() {
        return inner.locale();
    }

    public Template inner() {
        return inner;
    }
}
