/*
 * Holds a run of literal template text and writes it unchanged. fix also trims the line-break
 * whitespace between this text and the text statement fixed before it, using the parameters map to
 * carry that statement.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;

public class TextStatement extends AbstractStatement {
	private String text;
	private static final String KEY = "org.quademex.tfs.std.TextStatement";
	public TextStatement(Token tok, TemplateNode parent) {
		super(tok, parent);
		this.text = tok.getData();
	}

	public void evaluate(EvaluationEnvironment ctx) {
		ctx.writer.print(text);		
	}
	public void debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.print("TEXT: len=" + text.length() + ":");
		String pr = text;
		if (pr.length() > 20)
			pr = pr.substring(0, 20) + "...";
		pr = pr.replace('\t', ' ');
		pr = pr.replace('\n', ' ');
		pr = pr.replace('\r', ' ');		
		p.println(pr);
	}
	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		super.fix(msgs, exts, parameters);
		// Example: a previous text "a\n  " and this text "  \n  b" cut the previous one to "a\n"
		// and this one to "  b". A rest made only of whitespace becomes empty.
		TextStatement prev = (TextStatement) parameters.get(KEY);
		if (prev != null ) {
			String p = prev.text;
			String t = text;
			int tn = -1;
			int pn = -1;
			for (int i = p.length() - 1; i >= 0; i--) {
				char pc = p.charAt(i);
				if (!Character.isWhitespace(pc))
					break;
				if (pc == '\n') {
					pn = i;
					break;
				}
			}
			for (int i = 0; i < t.length(); i++) {
				char tc = t.charAt(i);
				if (!Character.isWhitespace(tc))
					break;
				if (tc == '\n') {
					tn = i;
					break;
				}
			}
			if (pn >= 0 && tn >= 0) {
				prev.text = p.substring(0, pn+ 1);
				tn++;
				int i;
				for (i = tn; i < t.length() && Character.isWhitespace(t.charAt(i)); i++) {
					
				}
				text = i < t.length()? t.substring(tn) : "";
			}
		
		}
		// Only non-empty text becomes the previous statement for the next one.
		if (text.length() > 0)
		  parameters.put(KEY, this);
	}
}
