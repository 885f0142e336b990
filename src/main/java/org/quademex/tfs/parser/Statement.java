/*
 * Template tree node that can be evaluated against an evaluation environment, possibly throwing.
 */
package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

public interface Statement extends TemplateNode {
    void evaluate(EvaluationEnvironment env) throws Exception;
}
