/*
 * Stand-in for the absynth parser runtime, which can't be had: a small working replacement
 * holding only the members that this project calls.
 */
package org.quademex.absynth;

/**
 * Source of the bytes that a lexer reads.
 */
public interface LexerReader {
    /** Reads at most max bytes into buf and returns their count, or -1 at the end. */
    int readData(byte[] buf, int max) throws Exception;
}
