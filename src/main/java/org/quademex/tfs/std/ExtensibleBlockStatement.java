/*
 * A named block statement whose behaviour comes from a statement extension created from its name
 * during fix. The inner Host gives the extension access to the body, the attributes and variable
 * slots offset past this node's own. When no extension exists, evaluation falls back to running
 * the body directly; initialize and destroy reach the body first and then the extension.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.BlockStatement;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.Statement;
import org.quademex.tfs.parser.StatementExtension;
import org.quademex.tfs.parser.StatementExtensionHost;
import org.quademex.tfs.parser.TemplateNode;

public class ExtensibleBlockStatement extends AbstractStatement implements BlockStatement{
	private String name;
	Host host;
	NamedTerm[] attributes;
	StatementExtension ext;
	Statement body;
	
	/**
	 * Host passed to every extension call; its offset is set when it is created, so getVariable
	 * and setVariable map indices relative to the extension onto this statement's variables.
	 */
	class Host implements StatementExtensionHost {
		int variableOffset;
		
		Host(int variableOffset){
			this.variableOffset = variableOffset;
		}

		public Statement body() {
			return ExtensibleBlockStatement.this.body;
		}

		public NamedTerm[] attributes() {
			return ExtensibleBlockStatement.this.attributes;
		}

		public Object getVariable(EvaluationEnvironment env, int offset) {
		  // The host offset is AbstractStatement's count, which is 0, so extension index 2 becomes
		  // this statement's index 2; that index is bounds-checked against variableCount and
		  // stored at the slot base plus 2.
		  int idx = variableOffset +  offset ;
			return ExtensibleBlockStatement.this.getVariable(env,idx);
		}

		public void setVariable(EvaluationEnvironment env, int offset,Object value) {
      int idx = variableOffset + offset ;
			ExtensibleBlockStatement.this.setVariable(env,idx,value);
		}

		public Statement associatedStatement() {
			return ExtensibleBlockStatement.this;
		}
	};
	
	public ExtensibleBlockStatement(Token tok,TemplateNode parent,Statement body){
		super(tok,parent);
		name = tok.getData();
		this.body = body;
	}
	
	public void debugAstTree(PrintWriter p,int indent){
		p.println("EXTENSIBLE BLOCK: " + name);
		body.debugAstTree(p,indent+1);
	}
	
  /* (non-Javadoc)
   * @see org.quademex.tfs.parser.BlockStatement#name()
   */
  public String name() {
    return name;
  }

  /* (non-Javadoc)
   * @see org.quademex.tfs.parser.BlockStatement#body()
   */
  public Statement body() {
    return body;
  }

	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.TemplateNode#extension()
	 */
	public Object extension() {
		return ext;
	}
	
	
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.BlockStatement#getParameters()
	 */
	public NamedTerm[] getParameters() {
		return attributes;
	}
  /* (non-Javadoc)
	 * @see org.quademex.tfs.parser.BlockStatement#setParameters(org.quademex.tfs.parser.NamedTerm[])
	 */
	public void setParameters(NamedTerm[] parameters) {
		attributes = parameters;
	}
	
  public void fix(MessageSink msgs, ParserExtensions exts,Map params){
  	// The extension must exist before super.fix, because super.fix reads variableCount, which
  	// includes the extension's variables, to reserve slots.
  	ext = exts.createStatement(name);
  	if(ext==null)
  		msgs.write(this,"Can't create block extension named " + name);
  	super.fix(msgs, exts,params);
  	// Precondition: setAttributes was called before fix.
  	for(int i=0;i<attributes.length;++i)
  		attributes[i].fix(msgs,exts,params);
  	if(ext!=null){
  		host = new Host(super.variableCount());
  		// FIX_BEFORE runs before the body is fixed and FIX_AFTER after, so the extension sees the
  		// state on both sides of the nested nodes.
  		ext.fix(host,msgs,params,StatementExtension.FIX_BEFORE);
  	}
  	body.fix(msgs, exts,params);
  	if(ext!=null)
  		ext.fix(host,msgs,params,StatementExtension.FIX_AFTER);
  }

	/**
	 * Counts this node's own variables, which are zero, plus the extension's; the result stays
	 * zero until fix creates the extension.
	 */
	public int variableCount() {
		int pre = super.variableCount();
		if(ext!=null)
			pre+=ext.variableCount();
		return pre;
	}

	public void destroy(EvaluationEnvironment env){
		super.destroy(env);
		body.destroy(env);
		if(ext!=null)
			ext.destroy(host,env);
	}
	
	public void initialize(EvaluationEnvironment env){
		super.initialize(env);
		body.initialize(env);
		if(ext!=null)
			ext.initialize(host,env);
	}
	
	public void evaluate(EvaluationEnvironment env) throws Exception {
		if(ext!=null)
			ext.evaluate(host,env);
		else
		  body.evaluate(env);
	}

  /**
   * Sets parameters for a statement construct. This method is only accessible to the parser.
   */
	void setAttributes(NamedTerm[] attributes){
		this.attributes = attributes;
	}

  /**
   * Sets a body for a statement construct. This method is only accessible to the parser.
   */
	void setBody(Statement body){
		this.body = body;
	}
	
}
