/*
 * Mutable DefaultTemplate. It implements TemplateSetter so the parser can be handed it, and
 * AbstractFSBroker.obtainTemplate sets the name, broker, locale, localization and age after
 * parsing. The setters write the package fields directly without checks, so the full constructor's
 * non-null locale rule does not apply here.
 */
package org.quademex.tfs.brokers;

import java.util.Locale;

import org.quademex.tfs.Localization;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.parser.PartStatement;
import org.quademex.tfs.parser.TemplateSetter;

public class SettableDefaultTemplate extends DefaultTemplate implements TemplateSetter {
    public void setAge(long age) {
        this.age = age;
    }

    public void setBroker(TemplateBroker broker) {
        this.broker = broker;
    }

    public void setLocalization(Localization localization) {
        this.localization = localization;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoot(PartStatement root) {
        this.root = root;
    }

    public void setVariableCount(int variableCount) {
        this.variableCount = variableCount;
    }

    public SettableDefaultTemplate() {
    }
}
