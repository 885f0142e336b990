package org.quademex.tfs.std;

import java.util.Map;

import org.quademex.absynth.Token;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.TemplateData;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.Statement;
import org.quademex.tfs.parser.TemplateNode;

/**
 * Base for statements that own variable slots in TemplateData.variables. The slots are the range
 * from variableOffset to variableOffset + variableCount(), and variableOffset is assigned during
 * fix().
 */
public abstract class AbstractStatement extends AbstractTemplateNode implements Statement {
	// Variable offset. This is where variables associated with this node starts.
	private int variableOffset;
	
	public AbstractStatement(Token tok, TemplateNode parent){
		super(tok);
		this.parent = parent;
	}
	
  /**
   * Gets value of a variable.
   * 
   * @param data template data holding the variables
   * @param index the variable index (0-based)
   * @throws ArrayIndexOutOfBoundsException if index is out of bounds
   */
  public Object getVariable(TemplateData data, int index){
  	int vc = variableCount();
  	// Index is relative to this node's own slots. Index 1 with offset 4 reads variables[5].
  	if(index >= vc)
  		throw new ArrayIndexOutOfBoundsException("The statement have only " + vc + " variables (index was " + index + ")");
  	return data.variables[variableOffset + index];
  }
  
  /**
   * Sets value of a variable.
   * 
   * @param data template data holding the variables
   * @param index the variable index (0-based)
   * @param value the value to set
   * @throws ArrayIndexOutOfBoundsException if index is out of bounds 
   */
  public void setVariable(TemplateData data, int index, Object value){
  	int vc = variableCount();
  	if(index >= vc)
  		throw new ArrayIndexOutOfBoundsException("The statement have only " + vc + " variables (index was " + index + ")");
  	data.variables[variableOffset + index] = value;
  }
  
  /**
   * Gets value of a variable in the template data being evaluated.
   */
  public Object getVariable(EvaluationEnvironment env, int index){
  	return getVariable(env.templateData, index);
  }

  /**
   * Sets value of a variable in the template data being evaluated.
   */
  public void setVariable(EvaluationEnvironment env, int index, Object value){
  	setVariable(env.templateData, index, value);
  }

  /**
   * The count of contained variables associated with this node.
   */
  public int variableCount(){
  	return 0;
  }
  
	/**
	 * Claims the next free slots from the running counter kept in parameters. Example: counter 3
	 * and variableCount() 2 give offset 3 and counter 5. The counter must already be present, or
	 * unboxing fails.
	 */
	public void fix(MessageSink msgs, ParserExtensions exts, Map parameters) {
		super.fix(msgs, exts, parameters);
		Integer vo = (Integer)parameters.get(AbsynthParser.KEY_VARIABLE_COUNT);
    variableOffset= vo.intValue();
    // Nodes without variables leave the counter unchanged.
    if (variableCount()!=0)
      parameters.put(
          AbsynthParser.KEY_VARIABLE_COUNT,
        new Integer( variableOffset + variableCount()));
	}

  /**
   * Evaluates the statement.
   * 
   * @param ctx the execution context
   * @throws Exception if an error occurs during evaluation
   */
  
 public abstract void evaluate(EvaluationEnvironment ctx) throws Exception;
 
}
