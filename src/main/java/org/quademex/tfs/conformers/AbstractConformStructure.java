/*
 * Base for values that expose named members but cannot be iterated: isStructured is true,
 * isIterable false, and start, finish, hasNext and next all throw UnsupportedOperationException.
 * Subclasses resolve member names in subvalue and also supply asBoolean and value.
 */
package org.quademex.tfs.conformers;

import org.quademex.tfs.ConformValue;

public abstract class AbstractConformStructure implements ConformValue
{
  public boolean isIterable()
  {
    return false;
  }

  public boolean isStructured()
  {
    return true;
  }
  
  public void start() throws Exception
  {
    throw new UnsupportedOperationException("Structure can not be iterated over");
  }
  
  public void finish() throws Exception
  {
    throw new UnsupportedOperationException("Structure can not be iterated over");
  }
  
  public boolean hasNext() throws Exception
  {
    throw new UnsupportedOperationException("Structure can not be iterated over");
  }

  public Object next() throws Exception
  {
    throw new UnsupportedOperationException("Structure can not be iterated over");
  }

  public abstract boolean asBoolean() throws Exception;
    
  public abstract Object subvalue(String name) throws Exception;
  
  public abstract Object value();
}
