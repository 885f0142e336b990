/*
 * Stand-in for the absynth parser runtime, which can't be had: a small working replacement
 * holding only the members that this project calls.
 */
package org.quademex.absynth;

/**
 * A lexing or parsing error at the position of a token.
 */
public class AbsynthException extends Exception {
    private Token token;

    public AbsynthException(Token token, String message) {
        super(message);
        this.token = token;
    }

    public int getLine() {
        return token.getLine();
    }

    public int getColumn() {
        return token.getColumn();
    }

    public int getOffset() {
        return token.getOffset();
    }
}
