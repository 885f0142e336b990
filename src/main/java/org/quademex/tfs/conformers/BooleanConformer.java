/*
 * Scalar wrapper whose truth value is the wrapped boolean; the no-argument constructor starts at
 * false, and set swaps the value so one instance can be reused.
 */
package org.quademex.tfs.conformers;

public class BooleanConformer extends AbstractConformScalar
{
  private Boolean bool;

  public BooleanConformer()
  {
    bool = new Boolean(false);
  }

  public BooleanConformer(boolean b)
  {
    bool = new Boolean(b);
  }
  
  public BooleanConformer(Boolean b)
  {
    bool = b;
  }

  public boolean asBoolean()
  {
    return bool.booleanValue();
  }

  public Object value()
  {
    return bool;
  }

  public void set(boolean b)
  {
    bool = new Boolean(b);
  }

  public void set(Boolean b)
  {
    bool = b;
  }
}
