/*
 * Turns a member name into a loaded Class, with colons replaced by dots, so "java:util:Date"
 * yields java.util.Date.
 */
package org.quademex.tfs.conformers;

public class ClassesConformer extends AbstractConformStructure
{
  public ClassesConformer()
  {
  }

  public boolean asBoolean() throws Exception
  {
    return true;
  }

  public Object subvalue(String name) throws Exception
  {
    String cls = name.replace(':', '.');
    return Class.forName(cls);
  }

  public Object value()
  {
    return null;
  }
}
