package org.quademex.tfs.parser;

/**
 * Receives the parser's result: the root part and the total variable count.
 */
public interface TemplateSetter {
	/** Sets the root element of AST */
	void setRoot(PartStatement b);
	/** Sets total count of variables */
	void setVariableCount(int varCount);
}
