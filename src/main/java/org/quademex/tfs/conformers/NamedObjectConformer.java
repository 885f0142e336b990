/*
 * Structure with one member: subvalue returns the wrapped object only for the exact name given at
 * construction and null for any other name.
 */
package org.quademex.tfs.conformers;

public class NamedObjectConformer extends AbstractConformStructure
{
  private Object o;
  private String name;

  public NamedObjectConformer(Object o, String name)
  {
    this.o = o;
    this.name = name;
  }

  public boolean asBoolean()
  {
    if (o != null)
      return true;
    return false;
  }

  public Object subvalue(String name)
  {
    if (name.equals(this.name))
    {
      return o;
    }

    return null;
  }
  
  public Object value()
  {
    return o;
  }
}
