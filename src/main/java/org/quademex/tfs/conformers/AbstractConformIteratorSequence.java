/*
 * Adapts a java.util.Iterator to the ConformValue iteration protocol. Subclasses supply
 * createIterator; start stores what it returns, hasNext and next delegate to it, and finish clears
 * it. The stored iterator doubles as an in-progress flag, so each pass must run start, then
 * hasNext/next, then finish, and a second start before finish throws. Values report iterable but
 * not structured, and member lookup is rejected.
 */
package org.quademex.tfs.conformers;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.quademex.tfs.ConformValue;

public abstract class AbstractConformIteratorSequence implements ConformValue
{
  /**
   * Non-null only between start and finish; while it is null, hasNext and next throw
   * IllegalStateException.
   */
  private Iterator iterator;

  public boolean isIterable()
  {
    return true;
  }

  public boolean isStructured()
  {
    return false;
  }

  protected abstract Iterator createIterator() throws Exception;

  public void start() throws Exception
  {
    if (iterator != null)
      throw new ConcurrentModificationException("Can't start new iteration before previous one finishes");
    iterator = createIterator();
  }

  public void finish() throws Exception
  {
    iterator = null;
  }

  public boolean hasNext() throws Exception
  {
    if (iterator == null)
    {
      throw new IllegalStateException("Call start before iterating over elements");
    }
    return iterator.hasNext();
  }

  public Object next() throws Exception
  {
    if (iterator == null)
    {
      throw new IllegalStateException("Call start before iterating over elements");
    }
    return iterator.next();
  }

  public Object subvalue(String name) throws Exception
  {
    throw new UnsupportedOperationException("Scalar value can not have members");
  }

  public abstract boolean asBoolean() throws Exception;
  
  public abstract Object value();
}
