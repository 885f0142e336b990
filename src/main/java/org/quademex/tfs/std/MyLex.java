package org.quademex.tfs.std;

import java.util.ArrayList;

import org.quademex.absynth.AbsynthException;
import org.quademex.absynth.LexerBase;
import org.quademex.absynth.Token;

/**
 * Lexer of the template language, giving the token types that MyScan reads. Text mode gives runs
 * of text and the starts of tags; a '{' opens code, which gives names, keywords, numbers, strings
 * and punctuation up to its '}'. A '{' inside a string opens code too, and its '}' goes back into
 * the string.
 */
public class MyLex extends LexerBase {
	private static final int TEXT = 0, CODE = 1, STRING = 2;
	/** Keywords in the order of their types, from 8 on. */
	private static final String[] KEYWORDS = { "null", "try", "catch", "if", "else", "while",
		"first", "last", "with", "include", "part", "once", "use", "switch", "case", "default" };
	/** Punctuation of code and its types. */
	private static final String PUNCTUATION = ".,=()>/}";
	private static final int[] PUNCTUATION_TYPES = { 29, 30, 31, 32, 33, 35, 36, 38 };

	private int mode = TEXT;
	/** The modes to go back to, innermost last. */
	private ArrayList modes = new ArrayList();

	private void enter(int m) {
		modes.add(new Integer(mode));
		mode = m;
	}

	private void leave() {
		mode = ((Integer)modes.remove(modes.size() - 1)).intValue();
	}

	protected Token scan() throws AbsynthException {
		for (;;) {
			mark();
			int c = la(0);
			if (mode == STRING)
				return string();
			if (c < 0)
				return token(0, "");
			if (mode == TEXT) {
				if (c == '{' && la(1) == '{') {
					consume();
					consume();
					return token(4, "{");
				}
				if (c == '{') {
					consume();
					enter(CODE);
					continue;
				}
				int tag = tagStart();
				if (tag != 0) {
					consume();
					if (tag == 7)
						consume();
					enter(CODE);
					return token(tag, tag == 6 ? "<" : "</");
				}
				StringBuffer text = new StringBuffer();
				boolean blank = true;
				while (la(0) >= 0 && la(0) != '{' && tagStart() == 0) {
					char t = consume();
					blank = blank && Character.isWhitespace(t);
					text.append(t);
				}
				return token(blank ? 5 : 3, text.toString());
			}
			if (Character.isWhitespace((char)c)) {
				consume();
				continue;
			}
			if (c == '"') {
				consume();
				enter(STRING);
				return string();
			}
			if (identStart(c)) {
				StringBuffer id = new StringBuffer();
				while (identPart(la(0)) || la(0) == ':')
					id.append(consume());
				for (int i = 0; i < KEYWORDS.length; i++)
					if (KEYWORDS[i].equals(id.toString()))
						return token(8 + i, id.toString());
				return token(24, id.toString());
			}
			if (Character.isDigit((char)c)) {
				StringBuffer num = new StringBuffer();
				while (la(0) >= 0 && Character.isDigit((char)la(0)))
					num.append(consume());
				return token(28, num.toString());
			}
			int p = PUNCTUATION.indexOf(c);
			if (p < 0)
				throw new AbsynthException(token(0, ""), "Unexpected character '" + (char)c + "'");
			consume();
			if (c == '>' || c == '}')
				leave();
			return token(PUNCTUATION_TYPES[p], String.valueOf((char)c));
		}
	}

	/**
	 * Reads string text from the mark: up to the closing quote gives 40, up to a '{' gives 41 and
	 * opens code. A backslash makes the next character plain.
	 */
	private Token string() throws AbsynthException {
		StringBuffer text = new StringBuffer();
		for (;;) {
			int c = la(0);
			if (c == '\\' && la(1) >= 0) {
				consume();
			} else if (c < 0 || c == '\\') {
				throw new AbsynthException(token(0, ""), "String without its end");
			} else if (c == '"') {
				consume();
				leave();
				return token(40, text.toString());
			} else if (c == '{') {
				consume();
				enter(CODE);
				return token(41, text.toString());
			}
			text.append(consume());
		}
	}

	/** 6 when a tag starts here, 7 when an end tag does, else 0: '<' or '</' and prefix:name. */
	private int tagStart() {
		if (la(0) != '<')
			return 0;
		int i = name(la(1) == '/' ? 2 : 1);
		if (i < 0 || la(i) != ':' || name(i + 1) < 0)
			return 0;
		return la(1) == '/' ? 7 : 6;
	}

	/** The index after a name without colons that starts k places ahead, or -1. */
	private int name(int k) {
		if (!identStart(la(k)))
			return -1;
		while (identPart(la(++k)))
			;
		return k;
	}

	private static boolean identStart(int c) {
		return c >= 0 && (Character.isLetter((char)c) || c == '_');
	}

	private static boolean identPart(int c) {
		return c >= 0 && (Character.isLetterOrDigit((char)c) || c == '_' || c == '-');
	}
}
