/*
 * Presents a Map both as a structure, where subvalue looks the name up as a key, and as a sequence
 * of its entries. start opens an entry-set iterator, next wraps each Map.Entry in one reused
 * EntryConformer, and finish clears the iterator. set is refused while an iteration is open.
 */
package org.quademex.tfs.conformers;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

import org.quademex.tfs.ConformValue;

public class MapConformer implements ConformValue
{
  private Map map;
  private Iterator it;
  private EntryConformer ec;

  public MapConformer(Map map)
  {
    this.map = map;
  }
  
  public boolean asBoolean()
  {
    return !map.isEmpty();
  }

  public Object subvalue(String name)
  {
    return map.get(name);
  }
  
  public Object value()
  {
    return map;
  }
  
  public void set(Map m)
  {
    if (it != null)
    {
      throw new ConcurrentModificationException("Can not change map conformer value during iteration");
    }
    
    map = m;
  }

  public boolean isIterable()
  {
    return true;
  }

  public boolean isStructured()
  {
    return true;
  }

  public void start() throws Exception
  {
    if (map != null)
    {
      it = map.entrySet().iterator();
    }
  }

  public void finish() throws Exception
  {
    it = null;
  }
  
  public boolean hasNext() throws Exception
  {
    if (it != null && it.hasNext())
    {
      return true;
    }
    return false;
  }

  public Object next() throws Exception
  {
    if (it == null)
    {
      throw new IllegalStateException("Iteration was not started");
    }
    // The same EntryConformer is returned each time, so a caller holding an earlier result sees it
    // change on the next call.
    if (ec == null)
      ec = new EntryConformer();
    ec.set((Map.Entry)it.next());
    return ec;
  }
}
