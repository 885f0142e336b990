/*
 * Provides the block statement extension. At fix time it reports each unnamed attribute. At
 * evaluation it calculates every named attribute that has a value, pushes them as one map onto the
 * environment's value stack so the body can see them, evaluates the body, and then pops back to
 * the saved stack top.
 */
package org.quademex.tfs.stdext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.BlockStatement;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.Statement;
import org.quademex.tfs.parser.StatementExtension;
import org.quademex.tfs.parser.StatementExtensionHost;
import org.quademex.tfs.parser.TemplateNode;

class BlockExt implements StatementExtension {
  public BlockExt() {
  }

  public void initialize(StatementExtensionHost host, EvaluationEnvironment env) {
  }

  public void destroy(StatementExtensionHost host, EvaluationEnvironment env) {
  }

  public void fix(StatementExtensionHost host, MessageSink msgs, Map parameters, int phase) {
    // The FIX_BEFORE pass reports nothing.
    if(FIX_BEFORE == phase) return;
    NamedTerm[] attrs=host.attributes();
    for(int i=0;i<attrs.length;i++) {
      TemplateNode node=attrs[i].value;
      // An attribute with no value node is reported against the statement itself, so the message
      // still has a location.
      if(null == node) node=host.associatedStatement();
      if(null == attrs[i].name || 0 == attrs[i].name.length()) {
	msgs.write(node,"block statement doesn't accept unnamed attributes");
      }
    }
  }

  public void evaluate(StatementExtensionHost host, EvaluationEnvironment env)
	       throws Exception {
    Statement body = ((BlockStatement)host.associatedStatement()).body();
    NamedTerm[] parameters=host.attributes();
    Map values=Collections.EMPTY_MAP;
    if(null == parameters || 0 == parameters.length) values=Collections.EMPTY_MAP;
    else {
      values = new HashMap();
      for(int i=0;i<parameters.length;i++) {
	// Unnamed or valueless attributes are skipped, and a repeated name keeps the value calculated
	// last.
	if(null == parameters[i].name || 0 == parameters[i].name.length()) continue;
	if(null == parameters[i].value) continue;
	values.put(parameters[i].name,parameters[i].value.calculate(env));
      }
    }
    // Popping back to this saved top in finally restores the stack even if the body throws,
    // whether or not a map was pushed.
    int top=env.getStackTop();
    try {
      // named attribute values form a scope visible to the body
      if(!values.isEmpty()) env.pushValue(values);
      body.evaluate(env);
    }
    finally {
      env.popValues(top);
    }
  }

  public int variableCount() { return 0; }
}
