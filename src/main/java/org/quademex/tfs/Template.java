package org.quademex.tfs;

import java.util.Locale;

import org.quademex.tfs.parser.PartStatement;

/**
 * Interface, which represents one model template.
 */
public interface Template {

    /**
     * Template name accessor.
     *
     * @return Name of the template
     */
    String name();

    /**
     * Root statement accessor.
     *
     * @return PartStatement instance, which represents the root of this template nodetree
     */
    PartStatement root();

    /**
     * Variable count accessor.
     *
     * @return Maximum number of local variables on template namespace
     */
    int variableCount();

    /**
     * Timestamp accessor for Hot Deploy mode
     *
     * @return Loading timestamp of the template
     */
    long age();

    /**
     * Template broker retriaval
     *
     * @return Instance of the template broker, which provided this template
     */
    TemplateBroker broker();

    /**
     * Template localization retriaval
     *
     * @return Localization instance, which is used in this template
     */
    Localization localization();

    /**
     * Template locale retriaval
     *
     * @return Locale instance for the template
     */
    Locale locale();

}

// end of Template.java
