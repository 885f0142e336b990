package org.quademex.tfs.parser;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Implement this class to provide template parser.
 */
public interface Parser {
    /** Parses specified tfs file specified as InputStream */
    public void parse(TemplateSetter template, InputStream in)
        throws IOException, TemplateErrorsException;
}
