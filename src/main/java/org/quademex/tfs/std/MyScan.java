/*
 * Recursive-descent parser that turns the token stream of a LexerBase into a tree of template
 * statements, with each node attached to its parent body. document is the entry point: it parses a
 * sequence of elements into a root body and then requires token type 0. elements loops while the
 * current token can start an element, and docelem picks the construct by testing the token type
 * against lookahead sets. Block constructs build a node and its BlockStatementBody, recurse into
 * elements for the contents, then match the closing tokens. expression, identifier, stringexpr,
 * funcall and parameters fill caller-owned ArrayLists with terms, which extractExpression and
 * extractParameters turn into the values stored on nodes; all methods share the current token,
 * actualToken, which nextToken advances.
 */
package org.quademex.tfs.std;

import java.util.ArrayList;

import org.quademex.absynth.AbsynthException;
import org.quademex.absynth.LexerBase;
import org.quademex.absynth.ScannerBase;
import org.quademex.absynth.Token;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateNode;
import org.quademex.tfs.parser.Term;

/**
 * Each parse method checks actualToken against a lookahead set, consumes tokens with matchToken or
 * matchSet followed by nextToken, and reports an unexpected token through altError.
 */
public class MyScan extends ScannerBase {
  /**
   * Optional source of block-tag names; when it is null, isBlockTag returns false, so every custom
   * tag is parsed as a single tag with no body and no end tag.
   */
  ParserExtensions ext;
  
  /**
   * Decides from the tag's name text whether tag must go on to read a body and a matching end tag.
   */
  private boolean isBlockTag(Token tok)
  {
    if(ext==null) return false;
    return ext.isBlockTag(tok.getData());
  }
  
  /**
   * Shared zero-length array, returned for a null list and passed to toArray to give the element
   * type.
   */
  private static final NamedTerm[] noParams = new NamedTerm[] { };
  /**
   * Converts the NamedTerm list built by parameters into an array and points each value term at
   * the owning node. An empty list yields noParams itself, because toArray returns the given array
   * when it is large enough; a list of three entries yields a new array of length three. Each
   * non-null value must be an AbstractTerm or the cast fails. Null values, which parameters stores
   * for a name written without a value, are left as they are.
   */
  private NamedTerm[] extractParameters(ArrayList list,TemplateNode parent)
  { 
    if(list==null) return noParams;
    NamedTerm[] ret = (NamedTerm[])list.toArray(noParams);
    for(int i=0;i<ret.length;i++)
      if(ret[i].value!=null) ((AbstractTerm)ret[i].value).setParent(parent);
    return ret; 
  }
  
  /**
   * Reduces a term list to one Term. A null or empty list gives null and a single term is returned
   * as is. Two or more terms, as produced when a string is built from several pieces, are wrapped
   * together in an Expression positioned at tok.
   */
  private Term extractExpression(Token tok, ArrayList list)
  { 
    if(list==null) return null;
    if(list.isEmpty()) return null;
    if(list.size()==1) return (Term)list.get(0);
    return new Expression(tok,list);
  }
  

/**
 * The lexer is handed to ScannerBase, which supplies actualToken and the matching helpers used
 * below.
 */
public MyScan(LexerBase lexer) throws AbsynthException {
	super(lexer);
}
	
/**
 * rootPart is the part context for all top-level elements, and rootBody receives the statements
 * they produce.
 */
public void document(
		ExtensiblePartStatement rootPart, BlockStatementBody rootBody
	) throws AbsynthException {
		
		
		{
			if (inSet(_tokenSet1, actualToken.getType())) {
				{
				// After the element sequence, the token that stops elements must be of type 0 for
				// the document to be accepted.
				elements(rootPart, rootBody);
				matchToken(0);
				nextToken();
				}
			}
			else {
				altError();
			}
			
		}
	}
	
	/**
	 * Loops while the current token is in _tokenSet2. Because _tokenSet3 holds the same data, the
	 * altError branch is not reached for any token that entered the loop. The loop stops at the
	 * first token that cannot begin an element, such as a closing token, and leaves it for the
	 * caller to match.
	 */
	public void elements(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		
		{
			for(;actualToken.inSet(_tokenSet2);) {
				if (inSet(_tokenSet3, actualToken.getType())) {
					docelem(part,parent);
				}
				else {
					altError();
				}
				
			}
		}
	}
	
	public void docelem(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		
		// Branches are tested in order, and each set selects one construct. part is the enclosing
		// part context passed on to block constructs, and parent is where the produced node is
		// appended.
		if (inSet(_tokenSet4, actualToken.getType())) {
			{
			valuestatement(parent);
			}
		}
		else if (inSet(_tokenSet5, actualToken.getType())) {
			// A token from this set is consumed and discarded; no node is appended for it.
			matchSet(null, _tokenSet6);
			nextToken();
		}
		else if (inSet(_tokenSet7, actualToken.getType())) {
			part(part,parent);
		}
		else if (inSet(_tokenSet8, actualToken.getType())) {
			ifblock(part,parent);
		}
		else if (inSet(_tokenSet9, actualToken.getType())) {
			whileblock(part,parent);
		}
		else if (inSet(_tokenSet10, actualToken.getType())) {
			switchblock(part,parent);
		}
		else if (inSet(_tokenSet11, actualToken.getType())) {
			includeblock(parent);
		}
		else if (inSet(_tokenSet12, actualToken.getType())) {
			{
			Token txt = null;
			matchSet(null, _tokenSet13);
			// The token is copied before nextToken advances actualToken, and it is this copy that
			// the TextStatement holds.
			txt = new Token(actualToken);
			nextToken();
			parent.append(new TextStatement(txt,parent));
			}
		}
		else if (inSet(_tokenSet14, actualToken.getType())) {
			withblock(part,parent);
		}
		else if (inSet(_tokenSet15, actualToken.getType())) {
			useblock(part,parent);
		}
		else if (inSet(_tokenSet16, actualToken.getType())) {
			tag(part,parent);
		}
		else if (inSet(_tokenSet17, actualToken.getType())) {
			onceblock(part,parent);
		}
		else if (inSet(_tokenSet18, actualToken.getType())) {
			extendedblock(part,parent);
		}
		else if (inSet(_tokenSet19, actualToken.getType())) {
			extendedpart(part,parent);
		}
		else if (inSet(_tokenSet57, actualToken.getType())) {
			// try blocks are selected by _tokenSet57, the same set that tryblock tests again on
			// entry.
			tryblock(part,parent);
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses a custom tag opened by token 6 and a name token. Whether the tag has a body comes
	 * from isBlockTag, not from the slashed end. For a block name, even a slashed tag goes on to
	 * read contents and an end tag.
	 */
	public void tag(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		ExtensibleTag tagNode = null;
		boolean block = false;
		
		ArrayList np = new ArrayList();
		BlockStatementBody body = null;
		
		
		if (inSet(_tokenSet20, actualToken.getType())) {
			{
			Token name = null;
			Token name2 = null;
			matchToken(6);
			nextToken();
			matchToken(24);
			name = new Token(actualToken);
			nextToken();
			 // Computed before the node is built, because the constructor receives the block flag.
			 block = isBlockTag(name);
			                              // The node is positioned at the token after the name,
			                              // which is where the parameters begin.
			                              tagNode = new ExtensibleTag(actualToken,parent,block);
			                              tagNode.setTagName(name.getData());
			parameters(np);
			
			                              tagNode.setParameters(extractParameters(np,tagNode));
			
			// An optional token 36 before the closing token 35 only records a slashed end on the
			// node.
			if (actualToken.inSet(_tokenSet21)) {
				{
				if (inSet(_tokenSet22, actualToken.getType())) {
					matchToken(36);
					nextToken();
					tagNode.setSlashedEnd(true);
				}
				else {
					altError();
				}
				
				}
			}
			matchToken(35);
			nextToken();
			
			                               // The tag is appended to parent before its body is
			                               // parsed, unlike part and the block constructs, which
			                               // append only after their closing tokens match. A
			                               // failure inside the body therefore leaves the tag
			                               // already in parent.
			                               parent.append(tagNode);
			                               // non-block tags have no body and no end tag
			                               if(!block) return;
			                               body=new BlockStatementBody(actualToken,parent);
			                               tagNode.setBody(body);
			elements(part, body);
			matchToken(7);
			nextToken();
			matchToken(24);
			name2 = new Token(actualToken);
			nextToken();
			
			                              // The end tag must repeat the opening name's text: an
			                              // opener named x closed with y throws at the closing
			                              // name. The message is built from the Token's string
			                              // form, not from its data.
			                              if(!name.getData().equals(name2.getData()))
			                                 throw new AbsynthException(name2,"End of "+name+" statement expected");
			matchToken(35);
			nextToken();
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses a named part: token 18, a name, attributes, contents, then a closing 36 followed by
	 * 18. The new node becomes the part context for its own contents and is also given the
	 * enclosing part.
	 */
	public void part(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		ExtensiblePartStatement partNode = null;
		BlockStatementBody body = null;
		ArrayList params = new ArrayList();
		
		
		if (inSet(_tokenSet23, actualToken.getType())) {
			{
			Token name = null;
			matchToken(18);
			nextToken();
			matchToken(24);
			name = new Token(actualToken);
			nextToken();
			// The node is positioned at the token after the name. Its body is created and attached
			// before parameters are read, so the whole node exists while its contents are parsed.
			partNode = new ExtensiblePartStatement(actualToken, parent, part, name.getData());
			body = new BlockStatementBody(actualToken, partNode);
			partNode.setBody(body);
			
			parameters(params);
			
			partNode.setAttributes(extractParameters(params,partNode));
			
			elements(partNode, body);
			matchToken(36);
			nextToken();
			matchToken(18);
			nextToken();
			// The part is appended only after the closing tokens match, so an exception in its
			// contents leaves parent unchanged by this part.
			parent.append(partNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Works like part, but is opened by a token 25 whose text also names the construct, and that
	 * text must be repeated after token 36 at the close.
	 */
	public void extendedpart(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		ExtensiblePartStatement partNode = null;
		BlockStatementBody body = null;
		ArrayList params = new ArrayList();
		
		
		if (inSet(_tokenSet24, actualToken.getType())) {
			{
			Token id = null;
			Token name = null;
			Token id2 = null;
			matchToken(25);
			id = new Token(actualToken);
			             
			nextToken();
			matchToken(24);
			name = new Token(actualToken);
			nextToken();
			partNode = new ExtensiblePartStatement(id, parent, part, name.getData());
			body = new BlockStatementBody(actualToken, partNode);
			partNode.setBody(body);
			
			parameters(params);
			
			partNode.setAttributes(extractParameters(params,partNode));
			
			elements(partNode, body);
			matchToken(36);
			nextToken();
			matchToken(25);
			id2 = new Token(actualToken);
			nextToken();
			// The closing text is compared by data: an opener whose text is abc needs a closer
			// whose text is abc, otherwise parsing stops with an exception at the closer.
			if(!id.getData().equals(id2.getData()))
			 throw new AbsynthException(id2,"End of "+id+" statement expected");
			parent.append(partNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Opened and closed by token 27. The closing token is only type-matched; there is no text
	 * comparison of the kind extendedpart makes.
	 */
	public void extendedblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		ExtensibleBlockStatement blockNode = null;
		BlockStatementBody body = null;
		ArrayList params = new ArrayList();
		
		
		if (inSet(_tokenSet25, actualToken.getType())) {
			{
			Token id = null;
			matchToken(27);
			id = new Token(actualToken);
			nextToken();
			blockNode = new ExtensibleBlockStatement(id, parent, part);
			body = new BlockStatementBody(actualToken, blockNode);
			blockNode.setBody(body);
			
			parameters(params);
			
			blockNode.setAttributes(extractParameters(params,blockNode));
			
			// The contents keep the enclosing part as their part context; only the body they are
			// appended to changes.
			elements(part, body);
			matchToken(36);
			nextToken();
			matchToken(27);
			nextToken();
			parent.append(blockNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses an expression, optionally followed by named parameters. pos is captured before
	 * expression advances the token, so a multi-term value is positioned at its first token.
	 */
	public void valuestatement(
		BlockStatementBody parent
	) throws AbsynthException {
		
		// The node is built before the lookahead test, from the token that starts the statement.
		ValueStatement valueNode = new ValueStatement(actualToken,parent);
		ArrayList params = new ArrayList(), expr = new ArrayList();
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet26, actualToken.getType())) {
			{
			expression(expr);
			
			valueNode.setVariable(extractExpression(pos,expr));
			
			parameters(params);
			
			valueNode.setParameters(extractParameters(params,valueNode));
			parent.append(valueNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 16, a subject expression, the contents, an optional token 12 that starts the
	 * alternative branch, then the closing 36 and 16. The branch after 12 is created from the
	 * token that follows 12.
	 */
	public void withblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		WithStatement withNode = new WithStatement(actualToken,parent);
		ArrayList expr = new ArrayList();
		BlockStatementBody trueBranch = new BlockStatementBody(actualToken,withNode);
		BlockStatementBody falseBranch = null;
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet27, actualToken.getType())) {
			{
			matchToken(16);
			nextToken();
			expression(expr);
			
			withNode.setVar(extractExpression(pos,expr));
			
			elements(part, trueBranch);
			
			withNode.setTrueBranch(trueBranch);
			
			// Without token 12, setFalseBranch is never called for this node.
			if (actualToken.inSet(_tokenSet28)) {
				{
				if (inSet(_tokenSet29, actualToken.getType())) {
					matchToken(12);
					nextToken();
					
					falseBranch = new BlockStatementBody(actualToken,withNode);
					
					elements(part, falseBranch);
					
					withNode.setFalseBranch(falseBranch);
					
				}
				else {
					altError();
				}
				
				}
			}
			matchToken(36);
			nextToken();
			matchToken(16);
			nextToken();
			parent.append(withNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 21 with an optional subject, a separator from _tokenSet33, any number of cases
	 * and an optional default, then the closing 36 and 21. Each case adds one expression and then
	 * one block, so the nth case expression goes with the nth case block.
	 */
	public void switchblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		SwitchStatement switchNode = new SwitchStatement(actualToken,parent);
		ArrayList expr = new ArrayList();
		BlockStatementBody caseBlock = null;
		
		
		if (inSet(_tokenSet30, actualToken.getType())) {
			{
			matchToken(21);
			nextToken();
			if (actualToken.inSet(_tokenSet31)) {
				{
				if (inSet(_tokenSet32, actualToken.getType())) {
					expression(expr);
					
					// Unlike the other constructs, the position given here is the token after the
					// subject, not its first token.
					switchNode.setVar(extractExpression(actualToken,expr));
					
				}
				else {
					altError();
				}
				
				}
			}
			matchSet(null, _tokenSet33);
			nextToken();
			{
			// Any run of token-5 tokens before the first case is consumed and dropped.
			_loop58:
			do {
				if (actualToken.inSet(_tokenSet34)) {
					{
					{
					if (inSet(_tokenSet35, actualToken.getType())) {
						matchToken(5);
						nextToken();
					}
					else {
						altError();
					}
					
					}
					}
				}
				else {
					break _loop58;
				}
				
			} while (true);
			}
			{
			_loop60:
			do {
				if (actualToken.inSet(_tokenSet36)) {
					{
					{
					if (inSet(_tokenSet37, actualToken.getType())) {
						matchToken(22);
						nextToken();
						// expr is reused for the subject and for every case, so it is emptied
						// before each case expression is collected.
						expr.clear();
						expression(expr);
						
						switchNode.addCaseExpr(extractExpression(actualToken,expr));
						
						matchSet(null, _tokenSet38);
						nextToken();
						
						              // The block is created after the separator, so it is
						              // positioned at its first content token.
						              caseBlock = new BlockStatementBody(actualToken,switchNode);
						             
						elements(part, caseBlock);
						
						switchNode.addCaseBlock(caseBlock);
						
						{
						// Token-5 tokens after a case's contents are skipped, just as they are
						// before the first case.
						_loop63:
						do {
							if (actualToken.inSet(_tokenSet39)) {
								{
								{
								if (inSet(_tokenSet40, actualToken.getType())) {
									matchToken(5);
									nextToken();
								}
								else {
									altError();
								}
								
								}
								}
							}
							else {
								break _loop63;
							}
							
						} while (true);
						}
					}
					else {
						altError();
					}
					
					}
					}
				}
				else {
					break _loop60;
				}
				
			} while (true);
			}
			// The default section, made of token 23 and a separator, is optional; without it,
			// setDefaultBlock is not called.
			if (actualToken.inSet(_tokenSet41)) {
				{
				if (inSet(_tokenSet42, actualToken.getType())) {
					matchToken(23);
					nextToken();
					matchSet(null, _tokenSet43);
					nextToken();
					
					              caseBlock = new BlockStatementBody(actualToken,switchNode);
					             
					elements(part, caseBlock);
					
					switchNode.setDefaultBlock(caseBlock);
					
				}
				else {
					altError();
				}
				
				}
			}
			matchToken(36);
			nextToken();
			matchToken(21);
			nextToken();
			parent.append(switchNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 20, a subject expression, the contents, then 36 and 20. The UseStatement itself
	 * is passed to elements as the body, so its contents are appended to the node and not to a
	 * separate BlockStatementBody.
	 */
	public void useblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		UseStatement useNode = new UseStatement(actualToken,parent);
		ArrayList expr = new ArrayList();
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet44, actualToken.getType())) {
			{
			matchToken(20);
			nextToken();
			expression(expr);
			
			useNode.setVar(extractExpression(pos,expr));
			
			elements(part, useNode);
			matchToken(36);
			nextToken();
			matchToken(20);
			nextToken();
			parent.append(useNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 13 and a subject, then contents interleaved with an optional first section
	 * (token 14 up to 36 and 14) and an optional last section (token 15 up to 36 and 15). An
	 * optional alternative after token 12 follows, and finally the closing 36 and 13.
	 */
	public void whileblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		WhileStatement whileNode = new WhileStatement(actualToken,parent);
		ArrayList expr = new ArrayList();
		BlockStatementBody trueBranch = new BlockStatementBody(actualToken,whileNode);
		BlockStatementBody firstBlock = null;
		BlockStatementBody lastBlock = null;
		BlockStatementBody falseBranch = null;
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet45, actualToken.getType())) {
			{
			matchToken(13);
			nextToken();
			expression(expr);
			
			whileNode.setVar(extractExpression(pos,expr));
			
			// Contents before, between and after the first and last sections all go into the same
			// trueBranch. For example, statement A, then a first section, then statement B yields
			// a trueBranch of [A, B], with the first section stored separately.
			elements(part, trueBranch);
			if (actualToken.inSet(_tokenSet46)) {
				{
				if (inSet(_tokenSet47, actualToken.getType())) {
					matchToken(14);
					nextToken();
					
					firstBlock = new BlockStatementBody(actualToken,whileNode);
					
					elements(part, firstBlock);
					matchToken(36);
					nextToken();
					matchToken(14);
					nextToken();
					
					whileNode.setFirstBlock(firstBlock);
					
				}
				else {
					altError();
				}
				
				}
			}
			elements(part, trueBranch);
			if (actualToken.inSet(_tokenSet48)) {
				{
				if (inSet(_tokenSet49, actualToken.getType())) {
					matchToken(15);
					nextToken();
					
					lastBlock = new BlockStatementBody(actualToken,whileNode);
					
					elements(part, lastBlock);
					matchToken(36);
					nextToken();
					matchToken(15);
					nextToken();
					
					whileNode.setLastBlock(lastBlock);
					
				}
				else {
					altError();
				}
				
				}
			}
			elements(part, trueBranch);
			
			// trueBranch is set only after all three content runs, since each of them appends to
			// it.
			whileNode.setTrueBranch(trueBranch);
			
			if (actualToken.inSet(_tokenSet50)) {
				{
				if (inSet(_tokenSet51, actualToken.getType())) {
					matchToken(12);
					nextToken();
					
					falseBranch = new BlockStatementBody(actualToken,whileNode);
					
					elements(part, falseBranch);
					
					whileNode.setFalseBranch(falseBranch);
					
				}
				else {
					altError();
				}
				
				}
			}
			matchToken(36);
			nextToken();
			matchToken(13);
			nextToken();
			parent.append(whileNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 11, a condition, the contents, an optional alternative after token 12, then the
	 * closing 36 and 11.
	 */
	public void ifblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		IfNode ifNode = new IfNode(actualToken,parent);
		ArrayList expr = new ArrayList();
		BlockStatementBody trueBranch = new BlockStatementBody(actualToken,ifNode);
		BlockStatementBody falseBranch = null;
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet52, actualToken.getType())) {
			{
			matchToken(11);
			nextToken();
			expression(expr);
			
			ifNode.setVar(extractExpression(pos,expr));
			
			elements(part, trueBranch);
			
			ifNode.setTrueBranch(trueBranch);
			
			if (actualToken.inSet(_tokenSet53)) {
				{
				if (inSet(_tokenSet54, actualToken.getType())) {
					matchToken(12);
					nextToken();
					
					falseBranch = new BlockStatementBody(actualToken,ifNode);
					
					elements(part, falseBranch);
					
					ifNode.setFalseBranch(falseBranch);
					
				}
				else {
					altError();
				}
				
				}
			}
			matchToken(36);
			nextToken();
			matchToken(11);
			nextToken();
			parent.append(ifNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 17, a template-name expression and optional named parameters. The node has no
	 * body and no closing tokens.
	 */
	public void includeblock(
		BlockStatementBody parent
	) throws AbsynthException {
		
		IncludeNode includeNode = new IncludeNode(actualToken,parent);
		ArrayList params = new ArrayList(), expr = new ArrayList();
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet55, actualToken.getType())) {
			{
			matchToken(17);
			nextToken();
			
			expression(expr);
			
			includeNode.setTemplateName(extractExpression(pos,expr));
			
			parameters(params);
			
			includeNode.setParameters(extractParameters(params,includeNode));
			parent.append(includeNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 19, the contents, then 36 and 19. As in useblock, the OnceNode itself is the
	 * body its contents are appended to.
	 */
	public void onceblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		OnceNode onceNode = new OnceNode(actualToken,parent);
		
		
		if (inSet(_tokenSet56, actualToken.getType())) {
			{
			matchToken(19);
			nextToken();
			elements(part, onceNode);
			matchToken(36);
			nextToken();
			matchToken(19);
			nextToken();
			parent.append(onceNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 9, the protected contents, token 10, an expression naming what is caught, the
	 * handler contents, then the closing 36 and 9. The catch branch is created right after token
	 * 10, so it is positioned at the start of that expression, not at the first handler statement.
	 */
	public void tryblock(
		ExtensiblePartStatement part, BlockStatementBody parent
	) throws AbsynthException {
		
		TryCatchStatement tryNode = new TryCatchStatement(actualToken,parent);
		BlockStatementBody tryBranch = new BlockStatementBody(actualToken,tryNode);
		BlockStatementBody catchBranch = null;
		ArrayList expr = new ArrayList();
		Token pos = actualToken;
		
		
		if (inSet(_tokenSet57, actualToken.getType())) {
			{
			matchToken(9);
			nextToken();
			elements(part, tryBranch);
			
			tryNode.setTryBranch(tryBranch);
			
			matchToken(10);
			nextToken();
			
			catchBranch = new BlockStatementBody(actualToken,tryNode);
			
			expression(expr);
			
			// pos is the opening token 9, so a caught expression made of several terms is
			// positioned at the start of the whole construct.
			tryNode.setException(extractExpression(pos,expr));
			
			elements(part, catchBranch);
			
			tryNode.setCatchBranch(catchBranch);
			
			matchToken(36);
			nextToken();
			matchToken(9);
			nextToken();
			parent.append(tryNode);
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Appends the terms of one expression to expr, chosen by the current token. Token 8 gives an
	 * untyped ConstTerm, and one or more string pieces give several terms. A name path gives a
	 * VariableTerm or, when an argument list follows, a FunctionTerm, and token 28 gives an
	 * Integer ConstTerm. expr belongs to the caller and may already hold terms, which stringexpr
	 * relies on.
	 */
	public void expression(
		ArrayList expr
	) throws AbsynthException {
		
		ArrayList id = new ArrayList(), args = new ArrayList();
		
		
		if (inSet(_tokenSet58, actualToken.getType())) {
			{
			Token n = null;
			matchToken(8);
			n = new Token(actualToken);
			nextToken();
			
			expr.add(new ConstTerm(n));
			
			}
		}
		else if (inSet(_tokenSet59, actualToken.getType())) {
			{
			// String pieces are read for as long as the next token can start one, so consecutive
			// pieces all land in the same expr.
			do {
				if (inSet(_tokenSet61, actualToken.getType())) {
					stringexpr(expr);
				}
				else {
					altError();
				}
				
			} while (actualToken.inSet(_tokenSet60));
			}
		}
		else if (inSet(_tokenSet62, actualToken.getType())) {
			{
			 
			id.clear();
			args.clear();
			boolean fun = false;
			
			identifier(id);
			if (actualToken.inSet(_tokenSet63)) {
				{
				if (inSet(_tokenSet64, actualToken.getType())) {
					funcall(args);
					fun=true;
				}
				else {
					altError();
				}
				
				}
			}
			// For a name path of a, token 29, b, id is [a, b] and a VariableTerm is added. A call
			// needs a single-part name: id [f] with arguments gives FunctionTerm f, while a longer
			// path throws. Both kinds of term are positioned at the token after the name or the
			// argument list.
			if(!fun) expr.add(new VariableTerm(actualToken,id));
			else {
			     if(id.size()>1)
			        throw new AbsynthException(actualToken,"Function name can not contain dots");
			     expr.add(new FunctionTerm(actualToken,(String)id.get(0),args));
			     }
			
			}
		}
		else if (inSet(_tokenSet65, actualToken.getType())) {
			{
			Token n = null;
			matchToken(28);
			n = new Token(actualToken);
			nextToken();
			
			expr.add(new ConstTerm(n,Integer.class));
			
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Collects, in order, the data of a name token and of each further name that follows a token
	 * 29; for three names joined this way, ids receives three strings.
	 */
	public void identifier(
		ArrayList ids
	) throws AbsynthException {
		
		
		{
			if (inSet(_tokenSet66, actualToken.getType())) {
				{
				Token id = null;
				matchToken(24);
				id = new Token(actualToken);
				nextToken();
				ids.add(id.getData());
				{
				_loop82:
				do {
					if (actualToken.inSet(_tokenSet67)) {
						if (inSet(_tokenSet68, actualToken.getType())) {
							{
							Token id2 = null;
							matchToken(29);
							nextToken();
							matchToken(24);
							id2 = new Token(actualToken);
							nextToken();
							ids.add(id2.getData());
							}
						}
						else {
							altError();
						}
					}
					else {
						break _loop82;
					}
					
				} while (true);
				}
				}
			}
			else {
				altError();
			}
			
		}
	}
	
	/**
	 * Reads one string piece into expr. A token 41 contributes its text when that text is
	 * non-empty, then an embedded expression, then a required token 38. A token 40 always
	 * contributes its text, even when it is empty.
	 */
	public void stringexpr(
		ArrayList expr
	) throws AbsynthException {
		
		
		if (inSet(_tokenSet69, actualToken.getType())) {
			{
			Token s = null;
			matchToken(41);
			s = new Token(actualToken);
			nextToken();
			// Skipping empty text means that a token 41 with no text followed by variable v adds
			// only the VariableTerm, so extractExpression can return that term unwrapped.
			if(s.getData().length()>0) expr.add(new ConstTerm(s,String.class));
			// The embedded expression appends to the same list, so its terms sit flat among the
			// string parts instead of forming a nested Expression.
			expression(expr);
			matchToken(38);
			nextToken();
			}
		}
		else if (inSet(_tokenSet70, actualToken.getType())) {
			{
			Token s = null;
			matchToken(40);
			s = new Token(actualToken);
			nextToken();
			expr.add(new ConstTerm(s,String.class));
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Parses token 32, zero or more arguments separated by token 30, then token 33. Each argument
	 * becomes one Term in args through extractExpression. The first argument is positioned at
	 * token 32 and each later one at the separator before it.
	 */
	public void funcall(
		ArrayList args
	) throws AbsynthException {
		
		ArrayList expr = new ArrayList();
		
		
		if (inSet(_tokenSet71, actualToken.getType())) {
			{
			Token start = null;
			matchToken(32);
			start = new Token(actualToken);
			nextToken();
			if (actualToken.inSet(_tokenSet72)) {
				{
				if (inSet(_tokenSet73, actualToken.getType())) {
					{
					{
					expression(expr);
					args.add(extractExpression(start,expr));
					{
					_loop88:
					do {
						if (actualToken.inSet(_tokenSet74)) {
							if (inSet(_tokenSet75, actualToken.getType())) {
							{
							Token start2 = null;
							
							// expr holds the terms of one argument at a time, so it is emptied
							// before each later argument; the first argument uses the freshly
							// created list.
							expr.clear();
							
							matchToken(30);
							start2 = new Token(actualToken);
							nextToken();
							expression(expr);
							args.add(extractExpression(start2,expr));
							}
							}
							else {
								altError();
							}
						}
						else {
							break _loop88;
						}
						
					} while (true);
					}
					}
					}
				}
				else {
					altError();
				}
				
				}
			}
			matchToken(33);
			nextToken();
			}
		}
		else {
			altError();
		}
		
	}
	
	/**
	 * Reads zero or more name tokens, each optionally followed by token 31 and a value expression,
	 * and appends one NamedTerm per name. The loop stops at the first token that is not a name and
	 * leaves it to the caller.
	 */
	public void parameters(
		ArrayList params
	) throws AbsynthException {
		
		
		ArrayList expr = new ArrayList();
		
		
		{
		_loop93:
		do {
			if (actualToken.inSet(_tokenSet76)) {
				{
				{
				if (inSet(_tokenSet77, actualToken.getType())) {
					Token name = null;
					matchToken(24);
					
					name = new Token(actualToken);
					nextToken();
					// expr is cleared for every name, so a name without a value gets an empty
					// list, which extractExpression turns into a null value.
					expr.clear();
					if (actualToken.inSet(_tokenSet78)) {
					{
					if (inSet(_tokenSet79, actualToken.getType())) {
						{
						matchToken(31);
						nextToken();
						expression(expr);
						}
					}
					else {
						altError();
					}
					
					}
					}
					
					// Each NamedTerm is positioned at its name token, and so is a value made of
					// several terms.
					params.add(new NamedTerm(name,extractExpression(name,expr)));
					
				}
				else {
					altError();
				}
				
				}
				}
			}
			else {
				break _loop93;
			}
			
		} while (true);
		}
	}
	
	
	// Lookahead bit sets over token types: bit n%32 of word n/32 is set for token type n.
	private static final long[] mk_tokenSet_1() {
		// Each mk_tokenSet_n builds the data for one _tokenSetN. _tokenSet1 holds every token type
		// of _tokenSet2 plus type 0, so a stream whose first token is type 0 parses as an empty
		// document.
		long[] data = { 457124729L, 992L};
		return data;
	}
	private static final long[] _tokenSet1 = mk_tokenSet_1();
	private static final long[] mk_tokenSet_2() {
		long[] data = { 457124728L, 992L};
		return data;
	}
	private static final long[] _tokenSet2 = mk_tokenSet_2();
	private static final long[] mk_tokenSet_3() {
		long[] data = { 457124728L, 992L};
		return data;
	}
	private static final long[] _tokenSet3 = mk_tokenSet_3();
	private static final long[] mk_tokenSet_4() {
		// _tokenSet4 is the union of the four sets that expression branches on (58, 59, 62 and
		// 65), so a value statement starts on any token that can start an expression. _tokenSet26,
		// 31, 32, 72 and 73 carry the same data.
		long[] data = { 285212928L, 768L};
		return data;
	}
	private static final long[] _tokenSet4 = mk_tokenSet_4();
	private static final long[] mk_tokenSet_5() {
		// The set tested to choose a branch and the set matched inside it often carry identical
		// data, as _tokenSet5 and _tokenSet6 do, so the match inside the branch succeeds on any
		// token that selected it.
		long[] data = { 0L, 224L};
		return data;
	}
	private static final long[] _tokenSet5 = mk_tokenSet_5();
	private static final long[] mk_tokenSet_6() {
		long[] data = { 0L, 224L};
		return data;
	}
	private static final long[] _tokenSet6 = mk_tokenSet_6();
	private static final long[] mk_tokenSet_7() {
		long[] data = { 262144L, 0L};
		return data;
	}
	private static final long[] _tokenSet7 = mk_tokenSet_7();
	private static final long[] mk_tokenSet_8() {
		long[] data = { 2048L, 0L};
		return data;
	}
	private static final long[] _tokenSet8 = mk_tokenSet_8();
	private static final long[] mk_tokenSet_9() {
		long[] data = { 8192L, 0L};
		return data;
	}
	private static final long[] _tokenSet9 = mk_tokenSet_9();
	private static final long[] mk_tokenSet_10() {
		long[] data = { 2097152L, 0L};
		return data;
	}
	private static final long[] _tokenSet10 = mk_tokenSet_10();
	private static final long[] mk_tokenSet_11() {
		long[] data = { 131072L, 0L};
		return data;
	}
	private static final long[] _tokenSet11 = mk_tokenSet_11();
	private static final long[] mk_tokenSet_12() {
		// _tokenSet12 and _tokenSet13 each hold several token types, so the text branch accepts
		// more than one kind of token as literal text.
		long[] data = { 56L, 0L};
		return data;
	}
	private static final long[] _tokenSet12 = mk_tokenSet_12();
	private static final long[] mk_tokenSet_13() {
		long[] data = { 56L, 0L};
		return data;
	}
	private static final long[] _tokenSet13 = mk_tokenSet_13();
	private static final long[] mk_tokenSet_14() {
		long[] data = { 65536L, 0L};
		return data;
	}
	private static final long[] _tokenSet14 = mk_tokenSet_14();
	private static final long[] mk_tokenSet_15() {
		long[] data = { 1048576L, 0L};
		return data;
	}
	private static final long[] _tokenSet15 = mk_tokenSet_15();
	private static final long[] mk_tokenSet_16() {
		long[] data = { 64L, 0L};
		return data;
	}
	private static final long[] _tokenSet16 = mk_tokenSet_16();
	private static final long[] mk_tokenSet_17() {
		long[] data = { 524288L, 0L};
		return data;
	}
	private static final long[] _tokenSet17 = mk_tokenSet_17();
	private static final long[] mk_tokenSet_18() {
		long[] data = { 134217728L, 0L};
		return data;
	}
	private static final long[] _tokenSet18 = mk_tokenSet_18();
	private static final long[] mk_tokenSet_19() {
		long[] data = { 33554432L, 0L};
		return data;
	}
	private static final long[] _tokenSet19 = mk_tokenSet_19();
	private static final long[] mk_tokenSet_20() {
		// Duplicated sets such as _tokenSet20 and _tokenSet16 let a method recheck the token its
		// caller already tested.
		long[] data = { 64L, 0L};
		return data;
	}
	private static final long[] _tokenSet20 = mk_tokenSet_20();
	private static final long[] mk_tokenSet_21() {
		long[] data = { 0L, 16L};
		return data;
	}
	private static final long[] _tokenSet21 = mk_tokenSet_21();
	private static final long[] mk_tokenSet_22() {
		long[] data = { 0L, 16L};
		return data;
	}
	private static final long[] _tokenSet22 = mk_tokenSet_22();
	private static final long[] mk_tokenSet_23() {
		long[] data = { 262144L, 0L};
		return data;
	}
	private static final long[] _tokenSet23 = mk_tokenSet_23();
	private static final long[] mk_tokenSet_24() {
		long[] data = { 33554432L, 0L};
		return data;
	}
	private static final long[] _tokenSet24 = mk_tokenSet_24();
	private static final long[] mk_tokenSet_25() {
		long[] data = { 134217728L, 0L};
		return data;
	}
	private static final long[] _tokenSet25 = mk_tokenSet_25();
	private static final long[] mk_tokenSet_26() {
		long[] data = { 285212928L, 768L};
		return data;
	}
	private static final long[] _tokenSet26 = mk_tokenSet_26();
	private static final long[] mk_tokenSet_27() {
		long[] data = { 65536L, 0L};
		return data;
	}
	private static final long[] _tokenSet27 = mk_tokenSet_27();
	private static final long[] mk_tokenSet_28() {
		long[] data = { 4096L, 0L};
		return data;
	}
	private static final long[] _tokenSet28 = mk_tokenSet_28();
	private static final long[] mk_tokenSet_29() {
		long[] data = { 4096L, 0L};
		return data;
	}
	private static final long[] _tokenSet29 = mk_tokenSet_29();
	private static final long[] mk_tokenSet_30() {
		long[] data = { 2097152L, 0L};
		return data;
	}
	private static final long[] _tokenSet30 = mk_tokenSet_30();
	private static final long[] mk_tokenSet_31() {
		long[] data = { 285212928L, 768L};
		return data;
	}
	private static final long[] _tokenSet31 = mk_tokenSet_31();
	private static final long[] mk_tokenSet_32() {
		long[] data = { 285212928L, 768L};
		return data;
	}
	private static final long[] _tokenSet32 = mk_tokenSet_32();
	private static final long[] mk_tokenSet_33() {
		long[] data = { 0L, 224L};
		return data;
	}
	private static final long[] _tokenSet33 = mk_tokenSet_33();
	private static final long[] mk_tokenSet_34() {
		long[] data = { 32L, 0L};
		return data;
	}
	private static final long[] _tokenSet34 = mk_tokenSet_34();
	private static final long[] mk_tokenSet_35() {
		long[] data = { 32L, 0L};
		return data;
	}
	private static final long[] _tokenSet35 = mk_tokenSet_35();
	private static final long[] mk_tokenSet_36() {
		long[] data = { 4194304L, 0L};
		return data;
	}
	private static final long[] _tokenSet36 = mk_tokenSet_36();
	private static final long[] mk_tokenSet_37() {
		long[] data = { 4194304L, 0L};
		return data;
	}
	private static final long[] _tokenSet37 = mk_tokenSet_37();
	private static final long[] mk_tokenSet_38() {
		long[] data = { 0L, 224L};
		return data;
	}
	private static final long[] _tokenSet38 = mk_tokenSet_38();
	private static final long[] mk_tokenSet_39() {
		long[] data = { 32L, 0L};
		return data;
	}
	private static final long[] _tokenSet39 = mk_tokenSet_39();
	private static final long[] mk_tokenSet_40() {
		long[] data = { 32L, 0L};
		return data;
	}
	private static final long[] _tokenSet40 = mk_tokenSet_40();
	private static final long[] mk_tokenSet_41() {
		long[] data = { 8388608L, 0L};
		return data;
	}
	private static final long[] _tokenSet41 = mk_tokenSet_41();
	private static final long[] mk_tokenSet_42() {
		long[] data = { 8388608L, 0L};
		return data;
	}
	private static final long[] _tokenSet42 = mk_tokenSet_42();
	private static final long[] mk_tokenSet_43() {
		long[] data = { 0L, 224L};
		return data;
	}
	private static final long[] _tokenSet43 = mk_tokenSet_43();
	private static final long[] mk_tokenSet_44() {
		long[] data = { 1048576L, 0L};
		return data;
	}
	private static final long[] _tokenSet44 = mk_tokenSet_44();
	private static final long[] mk_tokenSet_45() {
		long[] data = { 8192L, 0L};
		return data;
	}
	private static final long[] _tokenSet45 = mk_tokenSet_45();
	private static final long[] mk_tokenSet_46() {
		long[] data = { 16384L, 0L};
		return data;
	}
	private static final long[] _tokenSet46 = mk_tokenSet_46();
	private static final long[] mk_tokenSet_47() {
		long[] data = { 16384L, 0L};
		return data;
	}
	private static final long[] _tokenSet47 = mk_tokenSet_47();
	private static final long[] mk_tokenSet_48() {
		long[] data = { 32768L, 0L};
		return data;
	}
	private static final long[] _tokenSet48 = mk_tokenSet_48();
	private static final long[] mk_tokenSet_49() {
		long[] data = { 32768L, 0L};
		return data;
	}
	private static final long[] _tokenSet49 = mk_tokenSet_49();
	private static final long[] mk_tokenSet_50() {
		long[] data = { 4096L, 0L};
		return data;
	}
	private static final long[] _tokenSet50 = mk_tokenSet_50();
	private static final long[] mk_tokenSet_51() {
		long[] data = { 4096L, 0L};
		return data;
	}
	private static final long[] _tokenSet51 = mk_tokenSet_51();
	private static final long[] mk_tokenSet_52() {
		long[] data = { 2048L, 0L};
		return data;
	}
	private static final long[] _tokenSet52 = mk_tokenSet_52();
	private static final long[] mk_tokenSet_53() {
		long[] data = { 4096L, 0L};
		return data;
	}
	private static final long[] _tokenSet53 = mk_tokenSet_53();
	private static final long[] mk_tokenSet_54() {
		long[] data = { 4096L, 0L};
		return data;
	}
	private static final long[] _tokenSet54 = mk_tokenSet_54();
	private static final long[] mk_tokenSet_55() {
		long[] data = { 131072L, 0L};
		return data;
	}
	private static final long[] _tokenSet55 = mk_tokenSet_55();
	private static final long[] mk_tokenSet_56() {
		long[] data = { 524288L, 0L};
		return data;
	}
	private static final long[] _tokenSet56 = mk_tokenSet_56();
	private static final long[] mk_tokenSet_57() {
		// _tokenSet57 serves both for docelem's dispatch and for tryblock's own entry check.
		long[] data = { 512L, 0L};
		return data;
	}
	private static final long[] _tokenSet57 = mk_tokenSet_57();
	private static final long[] mk_tokenSet_58() {
		long[] data = { 256L, 0L};
		return data;
	}
	private static final long[] _tokenSet58 = mk_tokenSet_58();
	private static final long[] mk_tokenSet_59() {
		// _tokenSet59, 60 and 61 are equal, so the string loop in expression continues exactly
		// while another piece can start. _tokenSet69 and _tokenSet70 split this set between the
		// two kinds of piece.
		long[] data = { 0L, 768L};
		return data;
	}
	private static final long[] _tokenSet59 = mk_tokenSet_59();
	private static final long[] mk_tokenSet_60() {
		long[] data = { 0L, 768L};
		return data;
	}
	private static final long[] _tokenSet60 = mk_tokenSet_60();
	private static final long[] mk_tokenSet_61() {
		long[] data = { 0L, 768L};
		return data;
	}
	private static final long[] _tokenSet61 = mk_tokenSet_61();
	private static final long[] mk_tokenSet_62() {
		long[] data = { 16777216L, 0L};
		return data;
	}
	private static final long[] _tokenSet62 = mk_tokenSet_62();
	private static final long[] mk_tokenSet_63() {
		long[] data = { 0L, 1L};
		return data;
	}
	private static final long[] _tokenSet63 = mk_tokenSet_63();
	private static final long[] mk_tokenSet_64() {
		long[] data = { 0L, 1L};
		return data;
	}
	private static final long[] _tokenSet64 = mk_tokenSet_64();
	private static final long[] mk_tokenSet_65() {
		long[] data = { 268435456L, 0L};
		return data;
	}
	private static final long[] _tokenSet65 = mk_tokenSet_65();
	private static final long[] mk_tokenSet_66() {
		long[] data = { 16777216L, 0L};
		return data;
	}
	private static final long[] _tokenSet66 = mk_tokenSet_66();
	private static final long[] mk_tokenSet_67() {
		long[] data = { 536870912L, 0L};
		return data;
	}
	private static final long[] _tokenSet67 = mk_tokenSet_67();
	private static final long[] mk_tokenSet_68() {
		long[] data = { 536870912L, 0L};
		return data;
	}
	private static final long[] _tokenSet68 = mk_tokenSet_68();
	private static final long[] mk_tokenSet_69() {
		long[] data = { 0L, 512L};
		return data;
	}
	private static final long[] _tokenSet69 = mk_tokenSet_69();
	private static final long[] mk_tokenSet_70() {
		long[] data = { 0L, 256L};
		return data;
	}
	private static final long[] _tokenSet70 = mk_tokenSet_70();
	private static final long[] mk_tokenSet_71() {
		long[] data = { 0L, 1L};
		return data;
	}
	private static final long[] _tokenSet71 = mk_tokenSet_71();
	private static final long[] mk_tokenSet_72() {
		long[] data = { 285212928L, 768L};
		return data;
	}
	private static final long[] _tokenSet72 = mk_tokenSet_72();
	private static final long[] mk_tokenSet_73() {
		long[] data = { 285212928L, 768L};
		return data;
	}
	private static final long[] _tokenSet73 = mk_tokenSet_73();
	private static final long[] mk_tokenSet_74() {
		long[] data = { 1073741824L, 0L};
		return data;
	}
	private static final long[] _tokenSet74 = mk_tokenSet_74();
	private static final long[] mk_tokenSet_75() {
		long[] data = { 1073741824L, 0L};
		return data;
	}
	private static final long[] _tokenSet75 = mk_tokenSet_75();
	private static final long[] mk_tokenSet_76() {
		long[] data = { 16777216L, 0L};
		return data;
	}
	private static final long[] _tokenSet76 = mk_tokenSet_76();
	private static final long[] mk_tokenSet_77() {
		long[] data = { 16777216L, 0L};
		return data;
	}
	private static final long[] _tokenSet77 = mk_tokenSet_77();
	private static final long[] mk_tokenSet_78() {
		// _tokenSet78 and _tokenSet79 guard the optional value after a parameter name, which
		// parameters matches as token 31.
		long[] data = { -2147483648L, 0L};
		return data;
	}
	private static final long[] _tokenSet78 = mk_tokenSet_78();
	private static final long[] mk_tokenSet_79() {
		long[] data = { -2147483648L, 0L};
		return data;
	}
	private static final long[] _tokenSet79 = mk_tokenSet_79();
	
	}
