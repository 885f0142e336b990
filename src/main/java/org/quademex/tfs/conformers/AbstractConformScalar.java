/*
 * Base for single-valued ConformValues: it reports neither iterable nor structured, and start,
 * finish, hasNext, next and subvalue all throw UnsupportedOperationException, so subclasses supply
 * only asBoolean and value. Callers can test isIterable and isStructured first to avoid these
 * exceptions.
 */
package org.quademex.tfs.conformers;

import org.quademex.tfs.ConformValue;

public abstract class AbstractConformScalar implements ConformValue
{
  public boolean isIterable()
  {
    return false;
  }

  public boolean isStructured()
  {
    return false;
  }

  public void start() throws Exception
  {
    throw new UnsupportedOperationException("Scalar value can not be iterated over");
  }
  
  public void finish() throws Exception
  {
    throw new UnsupportedOperationException("Scalar value can not be iterated over");
  }

  public boolean hasNext() throws Exception
  {
    throw new UnsupportedOperationException("Scalar value can not be iterated over");
  }

  public Object next() throws Exception
  {
    throw new UnsupportedOperationException("Scalar value can not be iterated over");
  }

  public Object subvalue(String name) throws Exception
  {
    throw new UnsupportedOperationException("Scalar value can not have members");
  }

  public abstract boolean asBoolean() throws Exception;
  
  public abstract Object value();
}
