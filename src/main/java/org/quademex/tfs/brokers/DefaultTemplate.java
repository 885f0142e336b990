/*
 * Plain Template holding a parsed template's name, root statement, variable count, age, owning
 * broker, locale and localization. The full constructor rejects a null locale. The package-level
 * no-argument constructor leaves every field unset for SettableDefaultTemplate, whose setters fill
 * them in.
 */
package org.quademex.tfs.brokers;

import java.util.Locale;

import org.quademex.tfs.Localization;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.parser.PartStatement;

public class DefaultTemplate implements Template {

    public DefaultTemplate(String name, PartStatement root, int variableCount, long age, TemplateBroker broker, Locale loc, Localization localization) {
        if (loc == null) {
            throw new NullPointerException("Template locale must not be null");
        }
        this.name = name;
        this.root = root;
        this.variableCount = variableCount;
        this.age = age;
        this.broker = broker;
        locale = loc;
        this.localization = localization;
    }

    DefaultTemplate() {
    }

    public String name() {
        return name;
    }

    public PartStatement root() {
        return root;
    }

    public int variableCount() {
        return variableCount;
    }

    public long age() {
        return age;
    }

    public TemplateBroker broker() {
        return broker;
    }

    public Localization localization() {
        return localization;
    }

    public Locale locale() {
        return locale;
    }

    String name;
    PartStatement root;
    int variableCount;
    /**
     * The age assigned by the producing broker. CachingBroker compares it with resourceAge to
     * decide whether a cached copy is still current.
     */
    long age;
    TemplateBroker broker;
    Locale locale;
    Localization localization;
}
