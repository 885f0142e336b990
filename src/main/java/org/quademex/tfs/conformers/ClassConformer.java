/*
 * Exposes the static members of a Class as named subvalues, reusing BeanConformer's cached map of
 * public fields and getters for that class. Unknown names and instance members give null; static
 * getX/isX methods are invoked and static fields read with no target object. The map is fetched on
 * first lookup and cleared by set.
 */
package org.quademex.tfs.conformers;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class ClassConformer extends AbstractConformStructure
{
  Class cls;
  Map getters;

  public ClassConformer(Class cls)
  {
    this.cls = cls;
    getters = null;
  }

  public void set(Class cls)
  {
    this.cls = cls;
    getters = null;
  }

  public boolean asBoolean() throws Exception
  {
    if (cls != null)
      return true;
    return false;
  }

  public Object subvalue(String name) throws Exception
  {
    if (getters == null)
      getters = BeanConformer.findGetters(cls);

    if (getters == null)
      return null;

    Object o = getters.get(name);
    if (o == null)
      return null;

    Member m = (Member)o;
    if (!Modifier.isStatic(m.getModifiers()))
      return null;

    if (m instanceof Method)
      return ((Method)m).invoke(null, null);
    else
      return ((Field)m).get(null);
  }
  
  public Object value()
  {
    return cls;
  }
}
