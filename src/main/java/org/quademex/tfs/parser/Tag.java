package org.quademex.tfs.parser;

/**
 * A statement written as a tag, either a block with a body or a single tag.
 */
public interface Tag extends BlockStatement {
    
    /** Returns the name of the block tag */
    public String tagName();
    
    /** Returns true for block tag; false for single tag. */
    public boolean isBlock();
    
    /** Returns true if the tag has a slash. */
    public boolean hasSlash();
}
