/*
 * Scalar wrapper for an Integer that is false when null or zero and true otherwise; the
 * no-argument constructor starts at zero, and set replaces the value so an instance can be reused.
 */
package org.quademex.tfs.conformers;

public class IntegerConformer extends AbstractConformScalar
{
  private Integer integer;

  public IntegerConformer()
  {
    integer = new Integer(0);
  }

  public IntegerConformer(int i)
  {
    integer = new Integer(i);
  }
  
  public IntegerConformer(Integer i)
  {
    integer = i;
  }

  public boolean asBoolean()
  {
    if (integer == null || integer.intValue() == 0)
      return false;
    return true;
  }

  public Object value()
  {
    return integer;
  }

  public void set(int i)
  {
    integer = new Integer(i);
  }

  public void set(Integer i)
  {
    integer = i;
  }
}
