/*
 * Iterates the rows of a JDBC ResultSet, returning one shared ResultSetRowConformer that reads
 * columns from the cursor's current row. start binds the row view to the result set, hasNext works
 * out from the cursor position whether rows remain, next advances the cursor, and finish unbinds
 * the row view.
 */
package org.quademex.tfs.conformers;

import java.sql.ResultSet;

public class ResultSetConformer extends AbstractConformSequence
{
  ResultSet rs;
  ResultSetRowConformer row;
  /**
   * Null until the first hasNext; set to TRUE once the cursor sits on the last row, so later
   * hasNext calls return false without moving it.
   */
  Boolean empty;

  public ResultSetConformer(ResultSet rs)
  {
    this.rs = rs;
    this.row = new ResultSetRowConformer();
  }

  public boolean asBoolean()
  {
    if (rs != null)
      return true;
    return false;
  }

  public Object value()
  {
    return rs;
  }
  
  
  public void finish() throws Exception
  {
    row.set(null);
  }

  
  public boolean hasNext() throws Exception
  {
    if (empty == null)
    {
      // TRICK: on freshly opened result sets (no rows retrieved yet) rs.getRow() returns 0
      empty = Boolean.valueOf(rs.getRow() == 0 && (rs.isBeforeFirst() == false || rs.isAfterLast()));
    }
    if (empty.booleanValue())
      return false;

    if (rs.isLast())
    {
      empty = Boolean.TRUE;
    }

    return !empty.booleanValue();
  }

  public Object next() throws Exception
  {
    if (empty == null)
      throw new IllegalStateException("Must call hasNext before next");

    if (rs.next() == false)
      throw new IllegalStateException("Calling next after hasNext returned false");

    return row;
  }

  public void start() throws Exception
  {
    row.set(rs);    
  }
}
