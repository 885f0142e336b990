/*
 * Turns any object into the ConformValue matching its runtime type. conform passes ConformValues
 * through unchanged, asks a ConformValueProvider for its own value, then lets subclasses step in
 * through doConform before testing the built-in types in a fixed order; anything left, including
 * null with the default hook, becomes a BeanConformer. unconform reverses the wrapping by taking
 * value() from a ConformValue and returns anything else as is.
 */
package org.quademex.tfs.conformers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.ConformValueFactory;
import org.quademex.tfs.ConformValueProvider;
import org.quademex.tfs.EvaluationEnvironment;

public class DefaultConformerFactory implements ConformValueFactory
{
  public DefaultConformerFactory()
  {
  }

  public final ConformValue conform(EvaluationEnvironment env, Object o)
  {
    if (o instanceof ConformValue)
      return (ConformValue)o;

    if (o instanceof ConformValueProvider)
    {
      return ((ConformValueProvider)o).getConformValue(env);
    }

    ConformValue ret;
    ret = doConform(env, o);
    if (ret != null)
      return ret;

    if (o instanceof String)
    {
      return new StringConformer((String)o);
    }

    if (o instanceof Map)
    {
      return new MapConformer((Map)o);
    }

    if (o instanceof Collection)
    {
      return new CollectionConformer((Collection)o);
    }

    if (o instanceof Iterator)
    {
      return new IteratorConformer((Iterator)o);
    }

    if (o instanceof Integer)
    {
      return new IntegerConformer((Integer)o);
    }

    if (o instanceof Boolean)
    {
      return new BooleanConformer((Boolean)o);
    }

    if (o instanceof Long)
    {
      return new LongConformer((Long)o);
    }

    if (o instanceof Date)
    {
      return new DateConformer((Date)o);
    }

    if (o instanceof ResultSet)
    {
      return new ResultSetConformer((ResultSet)o);
    }

    // Tested after ResultSet, so an object implementing both interfaces gets a ResultSetConformer.
    if (o instanceof PreparedStatement)
    {
      return new PreparedStatementConformer((PreparedStatement)o);
    }

    if (o instanceof Class)
    {
      return new ClassConformer((Class)o);
    }

    return new BeanConformer(o);
  }

  /**
   * Extension hook: a non-null result overrides the built-in mapping for that object; the default
   * returns null so the type checks run.
   */
  protected ConformValue doConform(EvaluationEnvironment env, Object o)
  {
    return null;
  }
  
  public Object unconform(Object value)
  {
    if (value instanceof ConformValue)
      return ((ConformValue)value).value();
    return value;
  }
}
