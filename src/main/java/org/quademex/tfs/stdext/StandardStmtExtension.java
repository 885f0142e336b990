/*
 * Extends the standard function extension with one statement: only "block" is reported as a block
 * and gets a fresh BlockExt, while other identifiers get null.
 */
package org.quademex.tfs.stdext;

import org.quademex.tfs.funs.StandardFunExtension;
import org.quademex.tfs.parser.StatementExtension;

public class StandardStmtExtension extends StandardFunExtension {
  public boolean isBlock(String ident) {
    if("block".equals(ident)) return true;
    return false;
  }

  public StatementExtension createStatement(String ident) {
    if("block".equals(ident)) return new BlockExt();
    return null;
  }
}
