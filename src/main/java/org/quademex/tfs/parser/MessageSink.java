package org.quademex.tfs.parser;

/**
 * Consumer of messages from various interfaces. Message sinks receive information about
 * parsing errors and messages from tag fix methods etc.
 */
public interface MessageSink {

	/** Writes message related to some position in source file. */
	public void write(TemplateNode pos, String msg);

}
