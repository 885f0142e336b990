/*
 * Structure view of one Map.Entry with "key" and "value" members; MapConformer reuses a single
 * instance during iteration by calling set for each entry.
 */
package org.quademex.tfs.conformers;

import java.util.Map;

class EntryConformer extends AbstractConformStructure
{
  Map.Entry entry;

  public boolean asBoolean() throws Exception
  {
    if (entry != null)
      return true;
    return false;
  }

  public Object subvalue(String name) throws Exception
  {
    if (entry == null)
      return null;
    if (name.equals("key"))
      return entry.getKey();
    if (name.equals("value"))
      return entry.getValue();

    return null;
  }

  public Object value()
  {
    return entry;
  }

  void set(Map.Entry entry)
  {
    this.entry = entry;
  }
}
