package org.quademex.tfs;

/**
 * Class for storing template related data.
 */
public final class TemplateData {

    /**
     * Const empty array
     */
    private final static Object[] empty = new Object[0];

    /**
     * Long lived template instance
     */
    public Template template;

    /**
     * Array of template local variables.
     */
    public Object[] variables = empty;

    /**
     * Constructor.
     *
     * @param vc Number of variables in the template
     */
    public TemplateData(int vc) {
        // Counts of zero or below share the static empty array instead of allocating a new one.
        if (vc > 0) {
            variables = new Object[vc];
        }
    }

}

// end of TemplateData.java
