/*
 * Statement extension for a named part, exposing the part's name.
 */
package org.quademex.tfs.parser;

public interface PartExtension extends StatementExtension {
    String name();
}
