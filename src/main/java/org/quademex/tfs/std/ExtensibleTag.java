/*
 * Represents a markup tag in the template tree that is either written out literally or handed to a
 * tag extension. fix looks the extension up by tag name, claims variable slots, and fixes the
 * attributes and the body. initialize and destroy pass down to the attributes, the extension and
 * the body. When no extension was found, evaluate prints only the opening tag with its computed
 * attributes. With an extension, each call goes to it together with a TagHost that reads and
 * writes the tag's own variable slots.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.Statement;
import org.quademex.tfs.parser.Tag;
import org.quademex.tfs.parser.TagExtension;
import org.quademex.tfs.parser.TagExtensionHost;
import org.quademex.tfs.parser.TemplateNode;

public class ExtensibleTag extends AbstractStatement implements Tag {
	
	/**
	 * Gives the extension access to this tag's attributes and variable slots. It is created in fix
	 * only when an extension exists, so host stays null otherwise.
	 */
	class TagHost implements TagExtensionHost {

		public NamedTerm[] attributes() {
			return parameters;
		}


		public Tag associatedTag() {
			return ExtensibleTag.this;
		}

		/**
		 * Offsets go straight to the tag's own getVariable with no added base, unlike the host in
		 * FunctionTerm.
		 */
		public Object getVariable(EvaluationEnvironment env, int offset) {
			return  ExtensibleTag.this.getVariable(env, offset);
		}

		public void setVariable(EvaluationEnvironment env, int offset,
				Object value) {
			 ExtensibleTag.this.setVariable(env, offset, value);
			
		}
		
	}
	
	
	TagHost host;
	private String tagName;
	boolean slashedEnd;
	NamedTerm[] parameters;
	Statement body;
	TagExtension extension;
	boolean block;

	public ExtensibleTag(Token tok, TemplateNode parent, boolean isBlock) {
		super(tok, parent);
		this.block = isBlock;
	}
	
	/**
	 * Writes each attribute as a space and its name, then ="value" only when a value term exists.
	 * The value is the term's result through toString, printed as is. Example: src=x and a bare
	 * alt give ` src="x" alt`.
	 */
	protected void printAttributes(EvaluationEnvironment ctx) throws Exception {
		PrintWriter p = ctx.writer;
		for (int i= 0; i != parameters.length; i++) {
			p.print(' ');
			p.print(parameters[i].name);
			if (parameters[i].value != null) {
				p.print('=');
				p.print('"');
				p.print(parameters[i].value.calculate(ctx).toString());
				p.print('"');
			}
		}
	}
	
	/**
	 * Closes the opening tag as "/>" when the source tag ended with a slash, else as ">".
	 */
	protected void printTagEnd(EvaluationEnvironment ctx) {
		PrintWriter p = ctx.writer;
		if (slashedEnd)
			p.print('/');
		p.print('>');
	}
	
	protected void printTagStart(EvaluationEnvironment ctx) throws Exception {
		ctx.writer.print("<" + tagName);
		printAttributes(ctx);
	}
	/**
	 * Without an extension only the opening tag is written; the body is neither printed nor run.
	 */
	public void evaluate(EvaluationEnvironment env) throws Exception {
		if (extension == null) {
			printTagStart(env);
			printTagEnd(env);
		}
		else extension.evaluate(host, env);
	}

	public void debugAstTree(PrintWriter p, int indent) {
		for (int i = 0; i < indent; i++)
			p.print("  ");
		p.println("TAG " + tagName + " extended by " + extension);
		for (int i = 0; i < parameters.length; i++) {
			for (int j = 0; j < indent + 1; j++)
				p.print("  ");
			p.println(parameters[i].name);
			if (parameters[i].value != null)
				parameters[i].value.debugAstTree(p, indent + 2);
		}
		if (body != null)
			body.debugAstTree(p, indent + 2);
	}

	public void setSlashedEnd(boolean slashedEnd) {
		this.slashedEnd = slashedEnd;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}


	public NamedTerm[] getParameters() {
		return parameters;
	}

	public void setParameters(NamedTerm[] parameters) {
		this.parameters = parameters;
	}

	public boolean isBlock() {
		return block;
	}

	public boolean hasSlash() {
		return slashedEnd;
	}

	
	
	public String tagName() {
		return tagName;
	}

	public Statement body() {
		return body;
	}

	public Object extension() {
		return extension;
	}

	/**
	 * The extension's slots are counted with the tag's own; nothing is added until fix has set
	 * extension.
	 */
	public int variableCount() {
		int pre = super.variableCount();
		if (extension != null)
			pre += extension.variableCount();
		return pre;
	}
	
	/**
	 * Attributes, extension and body are set up in the same order fix uses, and destroy follows
	 * that order too.
	 */
	public void initialize(EvaluationEnvironment env) {
		super.initialize(env);
		for (int i = 0; i < parameters.length; i++)
			parameters[i].initialize(env);
		if (extension != null)
			extension.initialize(host, env);
		if (body != null)
			body.initialize(env);
	}

	public void destroy(EvaluationEnvironment env) {
		super.destroy(env);
		for (int i = 0; i < parameters.length; i++)
			parameters[i].destroy(env);
		if (extension != null)
			extension.destroy(host, env);
		if (body != null)
			body.destroy(env);
	}

	/**
	 * The map argument shadows the attribute array, which is reached as this.parameters.
	 * The extension is looked up before the slots are claimed, so that they include its own. The
	 * attributes and then the body are fixed after it.
	 */
	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		// A null result leaves the tag printing itself literally; no message is written for an
		// unknown tag name.
		extension = exts.createTag(tagName);
		super.fix(msgs, exts, parameters);
		for (int i = 0; i < this.parameters.length; i++)
			this.parameters[i].fix(msgs, exts, parameters);
		if (extension != null)
			host = new TagHost();
			
		if (body != null)
			body.fix(msgs, exts, parameters);

	}
	
	public void setBody(BlockStatementBody b) {
		body = b;

	}
}
