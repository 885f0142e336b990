/*
 * Namespaced parser plug-in: it reports which names are blocks, parts, statements or block tags,
 * creates the matching functions, tags, parts and statements, and is called before and after
 * fixing.
 */
package org.quademex.tfs.parser;

import java.util.Map;

public interface ParserExtension {
    public String getNamepace();
    public boolean isBlock(String name);
    public boolean isPart(String name);
    public boolean isStatement(String name);
    public StatementExtension createStatement(String name);
    public Function createFunction(String name);
    public TagExtension createTag(String name);
    public PartExtension createPart(String name, NamedTerm[] args);
    public boolean isBlockTag(String name);
    public void beforeFix(Map parameters);
    public void afterFix(Map parameters);
}
