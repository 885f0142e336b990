package org.quademex.tfs.parser;

import java.util.Map;

/**
 * This class implements ParserExtension interface. To implement all methods of
 * a parser extension derive from this class and override only required methods.
 */
public class AbstractParserExtension implements ParserExtension {

    /**
     * Compared with the prefix before ':' in identifiers; it must be non-null when prefixed names
     * are used.
     */
    String namespace;
    
    /** Construct extension with provided namespace. */
    public AbstractParserExtension(String ns) {
        namespace = ns;
    }
    
    /**
     * @see org.quademex.tfs.parser.ParserExtension#getNamepace()
     */
    public String getNamepace() {
        return namespace;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#isBlock(java.lang.String)
     */
    public boolean isBlock(String name) {
        // The false and null defaults below mean "not handled", so ParserExtensions moves on to
        // the next extension.
        return false;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#isPart(java.lang.String)
     */
    public boolean isPart(String name) {
        return false;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#isStatement(java.lang.String)
     */
    public boolean isStatement(String name) {
        return false;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#createStatement(java.lang.String)
     */
    public StatementExtension createStatement(String ident) {
        return null;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#createFunction(java.lang.String)
     */
    public Function createFunction(String name) {
        return null;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#isBlockTag(java.lang.String)
     */
    public boolean isBlockTag(String name) {
        return false;
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#beforeFix(java.util.Map)
     */
    public void beforeFix(Map parameters) {
        // do nothing
    }

    /**
     * @see org.quademex.tfs.parser.ParserExtension#afterFix(java.util.Map)
     */
    public void afterFix(Map parameters) {
        // do nothing
    }

    /**
     * Attributes arrive unchanged from the caller.
     */
    public PartExtension createPart(String name, NamedTerm[] attributes) {
        return null;
    }

    public TagExtension createTag(String name) {
        return null;
    }
}
