/*
 * Wraps an arbitrary object so its public properties can be read by name or, when it is an array,
 * its elements iterated. For other objects, subvalue looks the name up in a map of public fields
 * and no-argument getX/isX methods, built by reflection once per class and cached statically, then
 * reads the field or invokes the method. For arrays, start resets an index that hasNext and next
 * advance through java.lang.reflect.Array. set swaps the bean and drops this instance's map so the
 * new class is looked up.
 */
package org.quademex.tfs.conformers;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.quademex.tfs.ConformValue;

public class BeanConformer implements ConformValue
{
  /**
   * Keyed weakly by Class and shared with ClassConformer through findGetters.
   */
  static private WeakHashMap cache = new WeakHashMap();
  Map gets;
  private int index = 0;
  Object bean;

  private Class clazz;

  protected Map getters()
  {
    if (gets != null)
      return gets;
    
    gets = findGetters(clazz);
    
    return gets;
  }

  static Map findGetters(Class clazz)
  {
    Map gets = (Map)cache.get(clazz);
    
    if (gets != null)
      return gets;

    gets = new HashMap();
    fillMap(gets, clazz);
    
    cache.put(clazz, gets);
    return gets;
  }
  
  /**
   * Fields go in first, so a getter with the same derived name replaces the field entry; getClass
   * also lands under "class".
   */
  static void fillMap(Map map, Class cls)
  {
    Field[] f = cls.getFields();
    for (int i = 0; i < f.length; ++i)
    {
      map.put(f[i].getName(), f[i]);
    }

    Method[] m = cls.getMethods();
    for (int i = 0; i < m.length; ++i)
    {
      if (m[i].getParameterTypes().length > 0)
      {
        continue;
      }
      String n = m[i].getName();
      if (n.startsWith("get") && n.length() > 3)
      {
        // Only the fourth character is lowercased: getURL is stored as "uRL".
        map.put(Character.toLowerCase(n.charAt(3)) + n.substring(4), m[i]);
      }
      else if (n.startsWith("is") && n.length() > 2 && m[i].getReturnType() == Boolean.TYPE)
        map.put(Character.toLowerCase(n.charAt(2)) + n.substring(3), m[i]);
    }
  }

  public BeanConformer(Object bean)
  {
    set(bean);
  }

  public boolean asBoolean()
  {
    if (bean == null)
      return false;

    // Any non-array object is true; an array is true only when it has at least one element.
    if (!clazz.isArray())
      return true;

    if (Array.getLength(bean) > 0)
      return true;
    
    return false;
  }
  
  public boolean isIterable()
  {
    if (clazz == null)
      return false;
    
    return clazz.isArray();
  }

  public boolean isStructured()
  {
    if (clazz == null)
      return false;
    
    return !clazz.isArray();
  }

  public Object subvalue(String name)
  {
    if (clazz != null && clazz.isArray())
      throw new IllegalStateException("Arrays doesn't have subvalues");

    // Names starting with an underscore are hidden and read as null.
    if (bean == null || name == null || name.charAt(0) == '_')
      return null;
    
    Object o = getters().get(name);
    
    if (o == null)
      return null;
    
    // Failures are printed to System.err and returned as null, so they look the same as a missing
    // property.
    try
    {
      if (o instanceof Field)
        return ((Field)o).get(bean);
      else
        return ((Method)o).invoke(bean, null);
    } catch (Exception e)
    {
      System.err.println(new StringBuffer("bean conformer failed to obtain value ").append(name)
          .append(" from ").append(bean));
      e.printStackTrace(System.err);
      return null;
    }
  }
  
  public Object value()
  {
    return bean;
  }
  
  public void set(Object bean)
  {
    this.bean = bean;
    clazz = bean == null?null:bean.getClass();
    gets = null;
  }

  public void finish() throws Exception
  {
    if (!clazz.isArray())
      throw new IllegalStateException("Can not iterate over simple object");
  }

  public void start() throws Exception
  {
    if (!clazz.isArray())
      throw new IllegalStateException("Can not iterate over simple object");
    index = 0;
  }

  public boolean hasNext()
  {
    if (!clazz.isArray())
      throw new IllegalStateException("Can not iterate over simple object");

    if (index < Array.getLength(bean))
    {
      return true;
    }
    return false;
  }

  public Object next()
  {
    if (!clazz.isArray())
      throw new IllegalStateException("Can not iterate over simple object");
    return Array.get(bean, index++);
  }
}
