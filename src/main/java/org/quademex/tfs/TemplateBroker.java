package org.quademex.tfs;

import org.quademex.tfs.parser.TemplateErrorsException;

/**
 * Interface, which represents some type of template broker.
 */
public interface TemplateBroker {

    /**
     * Returns instance of the requested template.
     *
     * @param env Environment in which is the template requested
     * @param name Name of the required template (or name of the required template part)
     * @return Template instance requested template
     * @exception TemplateErrorsException If the template is not parseable
     * @exception Exception If the template can't be obtained for some reasons
     */
    Template obtainTemplate(EvaluationEnvironment env, String name) throws Exception, TemplateErrorsException;

    /**
     * Checks, if the template is up to the date.
     *
     * @param env Environment, in which is the template requested
     * @param tpl Reference to the template to be checked
     * @exception Exception If the template check fails
     */
    long resourceAge(EvaluationEnvironment env, Template tpl) throws Exception;

    /**
     * Restores template instance back to broker.
     *
     * @param env Environment, in which is the template requested
     * @param tpl Reference to the template to be restored to its broker
     */
    void restoreTemplate(EvaluationEnvironment env, Template tpl);

}

// end of TemplateBroker.java
