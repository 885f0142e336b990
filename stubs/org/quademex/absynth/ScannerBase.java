/*
 * Stand-in for the absynth parser runtime, which can't be had: a small working replacement
 * holding only the members that this project calls.
 */
package org.quademex.absynth;

/**
 * Base of a recursive-descent parser over the tokens of a lexer. A token set is an array of 32-bit
 * words held in longs: type t is in it when bit t%32 of word t/32 is set.
 */
public abstract class ScannerBase {
    private LexerBase lexer;
    protected Token actualToken;

    /** Reads the first token. */
    public ScannerBase(LexerBase lexer) throws AbsynthException {
        this.lexer = lexer;
        nextToken();
    }

    protected void nextToken() throws AbsynthException {
        actualToken = lexer.nextToken();
    }

    protected void matchToken(int type) throws AbsynthException {
        if (actualToken.getType() != type) {
            altError();
        }
    }

    protected void matchSet(String name, long[] set) throws AbsynthException {
        if (!inSet(set, actualToken.getType())) {
            altError();
        }
    }

    /** Reports the current token as unexpected. */
    protected void altError() throws AbsynthException {
        String found = actualToken.getType() == 0 ? "end of input" : "'" + actualToken + "'";
        throw new AbsynthException(actualToken, "Unexpected " + found);
    }

    protected static boolean inSet(long[] set, int type) {
        int word = type / 32;
        return word < set.length && (set[word] & (1L << (type % 32))) != 0;
    }
}
