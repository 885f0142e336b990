/*
 * Parser extension named "std" that supplies the standard expression functions by name. The
 * constructor fills a name-to-function table, and createFunction hands out entries from it, so
 * every lookup of a name in the table returns the same shared instance. Names must match exactly,
 * including case, as in "startsWith". The remaining hooks declare no blocks, parts or statements
 * and do nothing before or after fixing.
 */
package org.quademex.tfs.funs;

import java.util.HashMap;
import java.util.Map;

import org.quademex.tfs.parser.AbstractParserExtension;
import org.quademex.tfs.parser.Function;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.PartExtension;
import org.quademex.tfs.parser.StatementExtension;

public class StandardFunExtension extends AbstractParserExtension
{

  /**
   * Name-to-function table; none of the classes stored here has fields of its own, so one instance
   * can serve every use.
   */
  static HashMap funs;

  public StandardFunExtension()
  {
    super("std");
    funs = new HashMap();

    funs.put("or", new OrFun());
    funs.put("and", new AndFun());
    funs.put("eq", new EqFun());
    funs.put("eqn", new EqnFun());
    funs.put("elt", new EltFun());
    funs.put("sum", new SumFun());
    funs.put("zero", new ZeroFun());
    funs.put("iif", new IifFun());
    funs.put("value", new ValueFun());
    funs.put("not", new NotFun());
    funs.put("in", new InFun());
    funs.put("map", new MapFun());
    funs.put("maps", new MapsFun());
    funs.put("list", new ListFun());
    funs.put("split", new SplitFun());

    funs.put("neg", new NegFun());
    funs.put("lt", new LtFun());
    funs.put("lte", new LteFun());
    funs.put("mult", new MultFun());
    funs.put("div", new DivFun());
    funs.put("mod", new ModFun());
    funs.put("startsWith", new StartsWithFun());
    funs.put("contains", new ContainsFun());
    funs.put("left", new LeftFun());
    funs.put("xlat", new XlatFun());
  }

  public Function createFunction(String name)
  {
    // match is kept out of the table because MatchFun caches a compiled pattern in its instance,
    // so each use gets a fresh MatchFun.
    if(name.equals("match")) {
      return new MatchFun();
    }
    // Names not in the table give null.
    return (Function) funs.get(name);
  }

  @Override
  public void afterFix(Map parameters)
  {
    // nop
  }

  @Override
  public void beforeFix(Map parameters)
  {
    // nop
  }

  @Override
  public boolean isBlock(String ident)
  {
    return false;
  }

  @Override
  public boolean isBlockTag(String name)
  {
    return false;
  }

  @Override
  public boolean isPart(String ident)
  {
    return false;
  }

  @Override
  public boolean isStatement(String ident)
  {
    return false;
  }

  @Override
  public StatementExtension createStatement(String ident)
  {     
    return null;
  }

  @Override
  public PartExtension createPart(String name, NamedTerm[] attributes)
  {
    return null;
  }

}
