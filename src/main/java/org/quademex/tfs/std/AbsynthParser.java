/*
 * Parses a template from a byte stream into a tree rooted at a part node, runs a fix pass over
 * that tree, then hands the variable count and root to the setter. A lexer subclass remaps
 * identifier tokens that extensions claim, and the scanner builds nodes into the root's body. Fix
 * gathers errors in a sink and throws them together. A lexer failure becomes a
 * TemplateErrorsException with a single entry.
 */
package org.quademex.tfs.std;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.quademex.absynth.AbsynthException;
import org.quademex.absynth.LexerReader;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.Parser;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateErrorsException;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.TemplateSetter;

/**
 * Template engine parser written in absynth language. 
 *  
 */
public class AbsynthParser implements Parser {
	/**
	 * Key in the fix parameters map that holds the next free variable slot; nodes that own
	 * variables read it as their offset and advance it.
	 */
	public static final String KEY_VARIABLE_COUNT = "org.quademex.tfs.std.AbsynthParser.variable-count";

	ParserExtensions exts;
	String charset;
	
	public AbsynthParser(String charset,ParserExtensions exts){
		this.charset = charset;
		this.exts = exts;
	}
	
	class Sink implements MessageSink {
		ArrayList errs = new ArrayList();
		/**
		 * Records each error with the producer's line, column and offset instead of failing at
		 * once.
		 */
		public void write(TemplateNode producer,String message){
			TemplateErrorsException.Entry e = new TemplateErrorsException.Entry(
				producer.templateLine(),
				producer.templateColumn(),
				producer.templateOffset(),
				message);
			errs.add(e);
		}
	}

	private int fix(ExtensiblePartStatement root) throws TemplateErrorsException {
		HashMap parms = new HashMap();
		Sink sink = new Sink();
		// Slot numbering starts at zero; the value left after fixing is the total number of slots
		// the template data needs.
		parms.put(KEY_VARIABLE_COUNT, new Integer(0));
		exts.beforeFix(sink,parms);
		root.fix(sink,exts, parms);
		exts.afterFix(sink,parms);
		int varCnt = ((Integer)parms.get(KEY_VARIABLE_COUNT)).intValue();
		// Errors are thrown only after the whole tree is fixed, so one parse reports all of them.
		if(!sink.errs.isEmpty())
			throw new TemplateErrorsException((TemplateErrorsException.Entry[])sink.errs.toArray(new TemplateErrorsException.Entry[sink.errs.size()]));
		return varCnt;
	}
		
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.Parser#parse(org.quademex.tfs.parser.TemplateSetter, java.io.InputStream)
	 */
	public void parse(TemplateSetter setter, final InputStream is)	throws IOException, TemplateErrorsException {
		try {
			MyLex lex = new MyLex(){
				public int onToken(){
					// Unknown identifiers (24) become block (27), statement (26) or part (25)
					// tokens when an extension claims them.
					if( actualToken.getType()==24
						&& exts!=null){
						if(exts.isBlock(actualToken.getData()))
							return 27;
						if(exts.isStatement(actualToken.getData()))
						  return 26;
						if(exts.isPart(actualToken.getData()))
						  return 25;
					}
					return actualToken.getType();
				}
			};
			lex.setCharsetName(charset);
			lex.initialize();
			lex.addInput(new LexerReader(){
		  	 public int readData(byte[] buf, int max) throws Exception {
					return is.read(buf,0,max);
		  	}
			}, "");
			MyScan scan = new MyScan(lex);
			scan.ext = exts;
			// The root part and its body both take their position from the lexer's current token.
			ExtensiblePartStatement root = new ExtensiblePartStatement(lex.actualToken);
			BlockStatementBody body = new BlockStatementBody(lex.actualToken, root);
			root.setBody(body);
			scan.document(root,body);
			setter.setVariableCount( fix(root) );
			setter.setRoot(root);
		}catch (AbsynthException e){
		  TemplateErrorsException.Entry[] entries = new TemplateErrorsException.Entry[]{
		  		new TemplateErrorsException.Entry(
		  				e.getLine(),
		  				e.getColumn(),
		  				e.getOffset(),
		  				e.getMessage())
		  };					
			throw new TemplateErrorsException(entries);
		}
	}
}
