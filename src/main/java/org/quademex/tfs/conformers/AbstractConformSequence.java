/*
 * Base for iterable values without named members: subvalue always throws
 * UnsupportedOperationException, while the truth test, raw value and the start, hasNext, next and
 * finish protocol are left to subclasses rather than driven by an Iterator.
 */
package org.quademex.tfs.conformers;

import org.quademex.tfs.ConformValue;

public abstract class AbstractConformSequence implements ConformValue
{
  public boolean isIterable()
  {
    return true;
  }

  public boolean isStructured()
  {
    return false;
  }

  public Object subvalue(String name) throws Exception
  {
    throw new UnsupportedOperationException("Collection can not have members");
  }

  public abstract boolean asBoolean() throws Exception;
  
  public abstract Object value();

  public abstract void start() throws Exception;
  
  public abstract void finish() throws Exception;  
  
  public abstract boolean hasNext() throws Exception;
  
  public abstract Object next() throws Exception;

}
