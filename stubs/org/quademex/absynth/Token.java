/*
 * Stand-in for the absynth parser runtime, which can't be had: a small working replacement
 * holding only the members that this project calls.
 */
package org.quademex.absynth;

/**
 * One token of the input: its type, its text and where it starts. Lines and columns count from 1,
 * offsets from 0.
 */
public class Token {
    int type;
    private String data;
    private String file;
    private int line;
    private int column;
    private int offset;

    Token(int type, String data, String file, int line, int column, int offset) {
        this.type = type;
        this.data = data;
        this.file = file;
        this.line = line;
        this.column = column;
        this.offset = offset;
    }

    /** A copy that keeps its values when the lexer moves on. */
    public Token(Token t) {
        this(t.type, t.data, t.file, t.line, t.column, t.offset);
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getFile() {
        return file;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getOffset() {
        return offset;
    }

    /** True when this token's type is in the set. */
    public boolean inSet(long[] set) {
        return ScannerBase.inSet(set, type);
    }

    /** The token's text. */
    public String toString() {
        return data;
    }
}
