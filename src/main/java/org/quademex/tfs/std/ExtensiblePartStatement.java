/*
 * A named part of a template, also used as the root, whose body is either run by a part extension
 * or evaluated directly with its attributes in scope. During fix, each part registers in its
 * superpart's subpart map by name, forming a tree that can be searched by name. Variable slots,
 * fixing order and the Host bridge mirror the block statement, but the extension is made from the
 * statement token's text rather than from the part name.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.PartExtension;
import org.quademex.tfs.parser.PartStatement;
import org.quademex.tfs.parser.Statement;
import org.quademex.tfs.parser.StatementExtension;
import org.quademex.tfs.parser.StatementExtensionHost;
import org.quademex.tfs.parser.TemplateNode;

public class ExtensiblePartStatement extends AbstractStatement implements PartStatement{
	private String name;
	private String stmt;
	private PartStatement superpart;
	/**
	 * Subparts keyed by name; a later part with the same name replaces the earlier one.
	 */
	private HashMap subparts = new HashMap();
	private Statement body;
	NamedTerm[] attributes;
	PartExtension ext;
	Host host;
	
	class Host implements StatementExtensionHost {
		int variableOffset;
		
		Host(int variableOffset){
			this.variableOffset = variableOffset;
		}

		public Statement body() {
			return ExtensiblePartStatement.this.body;
		}

		public NamedTerm[] attributes() {
			return ExtensiblePartStatement.this.attributes;
		}

		public Object getVariable(EvaluationEnvironment env, int offset) {
		  int idx = variableOffset +  offset ;
			return ExtensiblePartStatement.this.getVariable(env,idx);
		}

		public void setVariable(EvaluationEnvironment env, int offset,Object value) {
      int idx = variableOffset + offset ;
			ExtensiblePartStatement.this.setVariable(env,idx,value);
		}

		public Statement associatedStatement() {
			return ExtensiblePartStatement.this;
		}
	};
	
	public ExtensiblePartStatement(Token tok,TemplateNode parent,PartStatement superpart,String name){
		super(tok,parent);
		this.superpart = superpart; 
		this.name = name;
		// The token text chooses the extension; the plain keyword part gets none.
		stmt = tok.getData();
	}
	
	ExtensiblePartStatement(Token token){
		// The root has no parent or superpart and uses the fixed name <root>.
		this(token,null,null,"<root>");
	}
	
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.PartStatement#name()
	 */
	public String name() {
		return name;
	}

	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.TemplateNode#extension()
	 */
	public Object extension() {
		return ext;
	}
	
	public int variableCount() {
		// Zero from the base plus the extension's count; host offsets start at the base count.
		int pre = super.variableCount();
		if(ext!=null)
			pre+=ext.variableCount();
		return pre;
	}

	public void fix(MessageSink msgs, ParserExtensions exts,Map params){
		// No extension is made for a null token text or the plain keyword part. createPart
		// receives the attributes, so setAttributes must come first, and the extension must exist
		// before super.fix reserves slots through variableCount.
		if(stmt!=null && !stmt.equals("part")) 
			ext = exts.createPart(stmt,attributes);
		super.fix(msgs, exts,params);
		// Registration casts the superpart to this class, so any other PartStatement type in that
		// position would throw ClassCastException.
		if(superpart!=null)
		  ((ExtensiblePartStatement)superpart).addSubpart(this);
		// The root part has no attributes.
		for(int i=0;attributes!=null && i<attributes.length;++i)
			attributes[i].fix(msgs,exts,params);
		if(ext!=null){
			host = new Host(super.variableCount());
			ext.fix(host,msgs,params,StatementExtension.FIX_BEFORE);
		}
		// The extension's FIX_BEFORE pass runs before the body is fixed and FIX_AFTER after.
		body.fix(msgs,exts,params);
		if(ext!=null){
			ext.fix(host,msgs,params,StatementExtension.FIX_AFTER);
		}
	}
	
	public void evaluate(EvaluationEnvironment env) throws Exception {
		if(ext!=null){
			ext.evaluate(host,env);
		}else{
			HashMap realAttributes = null;
			for(int i=0;attributes!=null && i < attributes.length;++i){
				// Only attributes with both a name and a value are evaluated; the map is created
				// only when needed, so a part without such attributes pushes nothing.
				if(attributes[i].name!=null && attributes[i].value!=null){
					if(realAttributes==null)
						realAttributes = new HashMap();
					realAttributes.put(attributes[i].name, attributes[i].value.calculate(env));
				}
			}
	  	// The stack top is recorded so the finally block pops the pushed map even when the body
	  	// throws; for example, a top of 3 with one push returns to 3.
	  	int t = env.getStackTop();
	  	try{
	  		if(realAttributes!=null)
	  		  env.pushValue(realAttributes);
		    body.evaluate(env);
	  	}finally{
	  		env.popValues(t);
	  	}
		}
	}

	public void initialize(EvaluationEnvironment env){
		super.initialize(env);
		body.initialize(env);
		if(ext!=null)
			ext.initialize(host,env);
	}

	public void destroy(EvaluationEnvironment env){
		super.destroy(env);
		body.destroy(env);
		if(ext!=null)
			ext.destroy(host,env);
	}

	public void debugAstTree(PrintWriter p,int indent){
		p.println("PART: " + this.name() + (ext==null ? "" : " with extension "+ext)); 
		body.debugAstTree(p,indent+1);
	}
	
	/**
	 * Sets parameters for a part construct. This method is only accessible to the parser.
	 */
	void setAttributes(NamedTerm[] attributes){
		this.attributes = attributes;
	}

  /**
   * Sets body for a part construct. This method is only accessible to the parser.
   */
	void setBody(Statement body){
		this.body = body;
	}
	
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.PartStatement#addSubpart(org.quademex.tfs.parser.PartStatement)
	 */
	public void addSubpart(PartStatement sub) {
		subparts.put(sub.name(),sub);
	}
	
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.PartStatement#subpart(java.lang.String)
	 */
	public PartStatement subpart(String name) {
		return (PartStatement)subparts.get(name);
	}
	
	/* (non-Javadoc)
	 * @see org.quademex.tfs.parser.PartStatement#superpart()
	 */
	public PartStatement superpart() {
		return superpart;
	}
	
  /* (non-Javadoc)
   * @see org.quademex.tfs.parser.PartStatement#body()
   */
  public Statement body() {
    return body;
  }
}
