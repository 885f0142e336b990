package org.quademex.tfs.parser;

/**
 * A statement that wraps a single body statement.
 */
public interface BlockStatement extends Statement {
    /** returns the statement body */
    Statement body();
}
