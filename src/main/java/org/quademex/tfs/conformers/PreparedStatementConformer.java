package org.quademex.tfs.conformers;

import java.sql.PreparedStatement;

public class PreparedStatementConformer extends ResultSetConformer
{
  private PreparedStatement stmt;

  public PreparedStatementConformer(PreparedStatement stmt)
  {
    super(null);

    this.stmt = stmt;
  }

  public boolean asBoolean()
  {
    if (stmt != null)
      return true;
    return false;
  }

  public Object value()
  {
    return stmt;
  }
  
  
  /**
   * After finish the result set is closed; the statement stays open for the next start.
   */
  public void finish() throws Exception
  {
    super.finish();
    if (stmt != null)
      rs.close();
  }

  /**
   * The query runs on every start, giving a fresh result set before the row conformer is bound to
   * it.
   */
  public void start() throws Exception
  {
    if (stmt != null)
    {
      rs = stmt.executeQuery();
      empty = null;
    }
    super.start();
  }
}
