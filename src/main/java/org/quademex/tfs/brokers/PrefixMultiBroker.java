/*
 * Routes a name like db:page.html to the broker registered under the prefix before the colon, and
 * passes that broker only the part after the colon. The result is wrapped so it keeps the full
 * prefixed name and reports this object as its broker. Names without a recognized prefix go to the
 * broker registered under the empty prefix, if one exists. resourceAge and restoreTemplate unwrap
 * the template and delegate to the broker that produced it.
 */
package org.quademex.tfs.brokers;

import java.util.HashMap;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.parser.TemplateErrorsException;

public class PrefixMultiBroker implements TemplateBroker {
  HashMap brokers;

  public PrefixMultiBroker() {
    brokers = new HashMap();
  }

  /**
   * Each prefix can be registered only once; registering it again throws.
   */
  public synchronized void add(String prefix, TemplateBroker broker) {
    if(brokers.put(prefix, broker) != null) throw new IllegalStateException("Broker with prefix " + prefix + " was already added");
  }

  public Template obtainTemplate(EvaluationEnvironment env, String name) throws Exception, TemplateErrorsException {
    String orig = name;
    String prefix;
    String localName;
    // a prefix separator is only recognized within the first characters of the name
    int p = name.lastIndexOf(':', 5);
    // lastIndexOf from index 5 finds only colons at positions 5 or lower. So db:page.html gives p
    // = 2, prefix db and local name page.html, while a colon at index 0 or past 5 leaves the whole
    // name for the empty prefix.
    if(p < 1) {
      prefix = "";
      localName = name;
    } else {
      prefix = name.substring(0, p);
      localName = name.substring(p + 1);
    }
    TemplateBroker broker = (TemplateBroker)brokers.get(prefix);
    // An unknown prefix yields null, which lets an enclosing ChainedMultiBroker try its next
    // broker.
    if(broker == null) return null;
    Template template = broker.obtainTemplate(env, localName);
    if(template == null) return null;
    else return new TemplateWrapper(template, orig, this);
  }

  public long resourceAge(EvaluationEnvironment env, Template tpl) throws Exception {
    // The cast holds for templates obtained here, because obtainTemplate returns only wrappers or
    // null.
    tpl = ((TemplateWrapper)tpl).inner();
    TemplateBroker b = tpl.broker();
    return b.resourceAge(env, tpl);
  }

  public void restoreTemplate(EvaluationEnvironment env, Template tpl) {
    tpl = ((TemplateWrapper)tpl).inner();
    TemplateBroker b = tpl.broker();
    b.restoreTemplate(env, tpl);
  }
}
