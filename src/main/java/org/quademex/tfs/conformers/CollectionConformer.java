/*
 * Iterates a Collection through AbstractConformIteratorSequence, asking the collection for a fresh
 * iterator on each start.
 */
package org.quademex.tfs.conformers;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class CollectionConformer extends AbstractConformIteratorSequence
{
  private Collection col;

  public CollectionConformer(Collection col)
  {
    this.col = col;
  }

  /**
   * A null or empty collection is false.
   */
  public boolean asBoolean()
  {
    return col != null && col.isEmpty() == false;
  }

  public Object value()
  {
    return col;
  }

  protected Iterator createIterator() throws Exception
  {
    // A null collection iterates as empty instead of failing in start.
    if (col == null)
      return Collections.EMPTY_LIST.iterator();
    return col.iterator();
  }
}
