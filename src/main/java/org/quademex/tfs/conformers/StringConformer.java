/*
 * Scalar wrapper for a String that is true only when it is non-null and non-empty; set replaces
 * the text so an instance can be reused.
 */
package org.quademex.tfs.conformers;

public class StringConformer extends AbstractConformScalar
{
  private String string;

  public StringConformer(String string)
  {
    this();
    this.string = string;
  }

  public StringConformer()
  {
  }

  public boolean asBoolean()
  {
    if (string != null && string.length() > 0)
      return true;
    return false;
  }

  public void set(String string)
  {
    this.string = string;
  }

  public Object value()
  {
    return string;
  }
}
