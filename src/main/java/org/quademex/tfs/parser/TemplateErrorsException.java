/*
 * Exception carrying the parse errors of a template, each with line, column, offset and text. Its
 * message lists the errors one per line under the template name.
 */
package org.quademex.tfs.parser;

/**
 * Thrown when a parsed template contains errors.
 */
public class TemplateErrorsException extends Exception {

    /**
     * Immutable record of one error position and its message.
     */
    public static final class Entry {
        public final int line, column, offset;
        public final String error;
        public Entry(int line, int col, int off, String error) {
            this.line = line; this.column = col; this.offset = off; this.error = error;
        }
    }

    private Entry[] errors;
    /** template name */
    protected String templateName = "<not set>";

    /**
     * Without entries, getMessage falls back to the plain exception message, which is null for
     * this constructor.
     */
    public TemplateErrorsException() {
    }

    public TemplateErrorsException(Entry[] errors) {
        super("There are errors in parsed template.");
        this.errors = errors;
    }
    
    /**
     * Each entry prints as line:error on its own line, for example 12:unexpected token; column and
     * offset are left out of the message.
     */
    public String getMessage() {
        if (errors == null) return super.getMessage();
        StringBuffer buf = new StringBuffer();
        buf.append("There are errors in template:" + templateName + "\n");
        for (int i = 0; i < errors.length; i ++) {
            buf.append(errors[i].line + ":" + errors[i].error + "\n");
        }
        return buf.toString();
    }

    public Entry[] getErrors() {
        return errors;
    }

    /** returns template name */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Lets the caller name the template after construction; until then messages show "<not set>".
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
