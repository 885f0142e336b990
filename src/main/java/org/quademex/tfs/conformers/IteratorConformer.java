/*
 * Wraps an existing Iterator; createIterator hands back the same object on each start, so a second
 * pass resumes where the first stopped. asBoolean peeks with hasNext without consuming.
 */
package org.quademex.tfs.conformers;

import java.util.Iterator;

public class IteratorConformer extends AbstractConformIteratorSequence
{
  private Iterator iterator;

  public IteratorConformer(Iterator iterator)
  {
    this.iterator = iterator;
  }


  public boolean asBoolean()
  {
    if (iterator == null || iterator.hasNext() == false)
      return false;
    return true;
  }
  
  public Object value()
  {
    return iterator;
  }

  
  protected Iterator createIterator() throws Exception
  {
    return iterator;
  }
}
