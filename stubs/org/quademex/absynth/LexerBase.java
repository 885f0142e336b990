/*
 * Stand-in for the absynth parser runtime, which can't be had: a small working replacement
 * holding only the members that this project calls.
 */
package org.quademex.absynth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of a lexer: decodes its input and keeps the position. A subclass scans the characters into
 * tokens; each new token becomes actualToken, and onToken then decides its type.
 */
public abstract class LexerBase {
    public Token actualToken;
    private String charsetName;
    private String file = "";
    private String text = "";
    private int pos;
    private int line;
    private int column;
    private Token start;

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /** Starts at the beginning of an empty input. */
    public void initialize() {
        text = "";
        pos = 0;
        line = 1;
        column = 1;
    }

    /** Reads the whole input and decodes it with the charset. */
    public void addInput(LexerReader reader, String fileName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n = reader.readData(buf, buf.length); n >= 0; n = reader.readData(buf, buf.length)) {
                bytes.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        text = charsetName == null ? bytes.toString() : bytes.toString(charsetName);
        file = fileName;
    }

    /** The type of actualToken; a subclass may give another. */
    public int onToken() {
        return actualToken.getType();
    }

    /** Scans the next token into actualToken. */
    public Token nextToken() throws AbsynthException {
        actualToken = scan();
        actualToken.type = onToken();
        return actualToken;
    }

    /** Scans one token with la, consume, mark and token. */
    protected abstract Token scan() throws AbsynthException;

    /** The character k places ahead, or -1 past the end. */
    protected int la(int k) {
        return pos + k < text.length() ? text.charAt(pos + k) : -1;
    }

    /** Moves on by one character. */
    protected char consume() {
        char c = text.charAt(pos++);
        if (c == '\n') {
            line++;
            column = 1;
        } else {
            column++;
        }
        return c;
    }

    /** Marks where the next token starts. */
    protected void mark() {
        start = new Token(0, "", file, line, column, pos);
    }

    /** A token of the type and text, at the mark. */
    protected Token token(int type, String data) {
        return new Token(type, data, file, start.getLine(), start.getColumn(), start.getOffset());
    }
}
