package org.quademex.tfs.conformers;

import java.util.Collection;
import java.util.Iterator;

/**
 * Sequence over a Collection; each start takes a fresh iterator.
 */
public class CollectionConformer extends AbstractConformIteratorSequence
{
  private Collection col;

  public CollectionConformer(Collection col)
  {
    this.col = col;
  }

  /**
   * A null collection counts as true; only an empty one is false.
   */
  public boolean asBoolean()
  {
    return col == null || col.isEmpty() == false;
  }

  public Object value()
  {
    return col;
  }

  protected Iterator createIterator() throws Exception
  {
    if (col == null)
      return null;
    return col.iterator();
  }
}
