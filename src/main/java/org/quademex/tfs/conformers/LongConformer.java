/*
 * Scalar wrapper for a Long that is false only when the value is zero; set(int) widens an int to a
 * Long, and the no-argument constructor starts at zero.
 */
package org.quademex.tfs.conformers;

public class LongConformer extends AbstractConformScalar
{
  private Long longValue;

  public LongConformer()
  {
    longValue = new Long(0);
  }

  public LongConformer(long i)
  {
    longValue = new Long(i);
  }
  
  public LongConformer(Long i)
  {
    longValue = i;
  }

  public boolean asBoolean()
  {
    if (longValue.longValue() == 0)
      return false;
    return true;
  }

  public Object value()
  {
    return longValue;
  }

  public void set(int i)
  {
    longValue = new Long(i);
  }

  public void set(Long i)
  {
    longValue = i;
  }
}
