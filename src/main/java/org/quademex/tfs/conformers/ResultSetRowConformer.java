/*
 * Reads columns of a ResultSet's current row by label: subvalue maps the name through findColumn
 * and returns getObject, or null when the column is unknown.
 */
package org.quademex.tfs.conformers;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetRowConformer extends AbstractConformStructure
{
  private ResultSet rs;

  public ResultSetRowConformer()
  {
  }

  public boolean asBoolean() throws Exception
  {
    return true;
  }

  public Object subvalue(String name) throws Exception
  {
    int i;
    try
    {
      i = rs.findColumn(name);
    }
    catch (SQLException e)
    {
      return null;
    }

    if (i < 1)
      return null;

    return rs.getObject(i);
  }

  public Object value()
  {
    return rs;
  }
  
  public void set(ResultSet rs)
  {
    this.rs = rs;
  }

}
