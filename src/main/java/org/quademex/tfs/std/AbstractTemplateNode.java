package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;

/**
 * Keeps the source position of the creating token. Parser error entries are built from it.
 */
public abstract class AbstractTemplateNode implements TemplateNode {
	private String template;
	private int line;
	private int column;
	private int templateOffset;
	
	/**
	 * Null for the root node. Terms receive it later through setParent.
	 */
	protected TemplateNode parent;

	
	public AbstractTemplateNode(Token tok){
		template = tok.getFile();
		line = tok.getLine();
		column = tok.getColumn();
		templateOffset = tok.getOffset();
	}
	
	public int templateColumn() {
		return column;
	}
	
	public int templateLine() {
		return line;
	}

	public String templateName() {
		return template;
	}

	public int templateOffset() {
		return templateOffset;
	}
	
	/**
	 * Default is no extension. Extensible statements return their extension object here.
	 */
	public Object extension() {
		return null;
	}

	public TemplateNode parent() {
		return parent;
	}
	
	/**
	 * Initialize the node. This method is called immediately before statements are
	 * to be execuated. 
	 */
	public void initialize(EvaluationEnvironment ctx){
		
	}

	/**
	 * Destroy the node. This call has exactly the same life range as initialize().
	 */
	public void destroy(EvaluationEnvironment ctx){
		
	}

	/**
	 * Fix the node. 
	 * 
	 * During this call the node is assumed to perform fixture of
	 * node dependencies, check the validity of associated data and store
	 * any parameters used and returned by parser. 
	 * @param msgs Message sink used to write errors occured during processing.
	 * @param exts Extension provider
	 * @param parameters Parameters that are preserved during parsing. 
	 */
	public void fix(MessageSink msgs, ParserExtensions exts,Map parameters){
		
	}
	
  /**
   * Gets value of a variable.
   * 
   * @param ctx execution context to use
   * @param index the variable index (0-based)
   * @throws UnsupportedOperationException if this node doesn't have
   * allocated any variables
   */
  public Object getVariable(EvaluationEnvironment ctx, int index){
  	// Always throws here. Only overriding nodes provide variables.
  	throw new UnsupportedOperationException("Default nodes have no variables");
  }
  
  /**
   * The count of contained variables associated with this node.
   */
  public int variableCount(){
  	return 0;
  }
  
  /**
   * Sets value of a variable.
   * 
   * @param ctx execution context to use
   * @param index the variable index (0-based)
   * @param value the value to set
   * @throws UnsupportedOperationException if this node doesn't have
   * allocated any variables
   */
  public void setVariable(EvaluationEnvironment ctx, int index, Object value){
  	throw new UnsupportedOperationException("Default nodes have no variables");
  }
  
  /**
   * Prints an AST to output stream.
   */
  public abstract void debugAstTree(PrintWriter p,int indent);
}
