package org.quademex.tfs.parser;

/**
 * A named template section; parts nest and can be looked up by name.
 */
public interface PartStatement extends Statement {
    
    /** Returns the name of the part */
    public String name();
    
    /** Search parts with specified name recursive - top to bottom */
    public PartStatement subpart(String name);
    
    /** Return the part that contains this part */
    public PartStatement superpart();

}
