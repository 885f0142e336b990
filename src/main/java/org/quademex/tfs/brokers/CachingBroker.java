/*
 * Keeps recently obtained templates in an LRU map keyed by name and locale, and wraps each result
 * of the inner broker in a TemplateWrapper whose broker is this object. A cached entry is returned
 * only while its age is no older than what the producing broker's resourceAge reports. Otherwise
 * the inner broker is asked again and its result replaces the entry. Request and miss counts
 * trigger a warning when the recent miss ratio rises above a threshold.
 */
package org.quademex.tfs.brokers;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.parser.TemplateErrorsException;

public class CachingBroker implements TemplateBroker {
  TemplateBroker inner;
  private LinkedHashMap cache;
  Logger log;
  /**
   * The fraction of misses, such as 0.3, above which a warning is logged.
   */
  private double missRatioTreshold;
  private int totalMissCount;
  private int totalRequestCount;
  /**
   * Decaying counters that are halved together whenever requests exceed period, so the ratio
   * weighs recent traffic.
   */
  private int floatingMissCount;
  private int floatingRequestCount;
  private int period;
  int cacheSize;

  public CachingBroker(TemplateBroker inner, Logger log, int cacheSize, double missRatioTreshold, int period) {
    this.inner = inner;
    this.log = log;
    this.period = period;
    this.missRatioTreshold = missRatioTreshold;
    this.cacheSize = cacheSize;
    cache = new LinkedHashMap(16, 0.75F, true) {

      protected boolean removeEldestEntry(Map.Entry entry) {
        // Evicts after each insert, so at most cacheSize templates are held.
        if(size() <= CachingBroker.this.cacheSize)
          return false;
        CachingBroker.this.log.debug("Removing template " + entry.getKey() + " from cache");
        return true;
      }
    };
    log.info("Caching broker started. Size=" + cacheSize + ", warning treshold set to " + missRatioTreshold * 100D + "% of misses in every " + period + " requests");
  }

  public long resourceAge(EvaluationEnvironment env, Template tpl) throws Exception {
    tpl = ((TemplateWrapper)tpl).inner();
    TemplateBroker b = tpl.broker();
    return b.resourceAge(env, tpl);
  }

  public Template obtainTemplate(EvaluationEnvironment env, String name) throws Exception, TemplateErrorsException {
    synchronized(cache) {
      totalRequestCount++;
      floatingRequestCount++;
      // With period 100, the 101st request halves the counts: 101 requests become 50, and 20
      // misses become 10.
      if(floatingRequestCount > period)
      {
        floatingRequestCount /= 2;
        floatingMissCount /= 2;
      }
    }
    Key key = new Key(name, env.getLocale());
    Template tpl;
    synchronized(cache) {
      tpl = (Template)cache.get(key);
    }
    // The cached wrapper's broker is this object, so resourceAge unwraps it and asks the broker
    // that built the template. An equal or newer cached age means nothing changed.
    if(tpl != null && tpl.age() >= tpl.broker().resourceAge(env, tpl)) return tpl;
    // Both absent and stale entries reach this point, and both count as misses, even when the
    // inner broker returns null.
    tpl = inner.obtainTemplate(env, name);
    synchronized(cache) {
      totalMissCount++;
      floatingMissCount++;
      double mr = (double)floatingMissCount / floatingRequestCount;
      // Warnings wait until more than cacheSize requests have arrived, so filling an empty cache
      // does not raise them. For example, 40 misses in 80 requests gives 0.5, which warns at a 0.3
      // threshold.
      if(totalRequestCount > cacheSize && mr > missRatioTreshold)
        log.warn("Too many misses: " + floatingMissCount + "/" + floatingRequestCount + " (total:" + totalMissCount + "/" + totalRequestCount + ") for template:" + name);
    }
    tpl = tpl != null ? new TemplateWrapper(tpl, null, this) : null;
    synchronized(cache) {
      if(tpl != null) cache.put(key, tpl);
    }
    return tpl;
  }

  public void restoreTemplate(EvaluationEnvironment env, Template tpl) {
    Key key = new Key(tpl.name(), tpl.locale());
    Object o;
    synchronized(cache) {
      o = cache.get(key);
    }
    // A template that is still cached needs no restoring. Otherwise the call goes to the broker
    // that produced the unwrapped template.
    if(o != null) return;
    tpl = ((TemplateWrapper)tpl).inner();
    TemplateBroker b = tpl.broker();
    b.restoreTemplate(env, tpl);
  }

  /**
   * Cache key. A null locale is rejected at once, because equals and hashCode dereference it.
   */
  private static class Key {
    Locale locale;
    String name;

    Key(String name, Locale loc) {
      if(loc == null)
      {
        throw new NullPointerException("Invalid locale");
      }
      locale = loc;
      this.name = name;
    }

    public boolean equals(Object obj) {
      if(obj instanceof Key && ((Key)obj).locale.equals(locale) && ((Key)obj).name.equals(name)) return true;
      return false;
    }

    public int hashCode() {
      return locale.hashCode() * 7 + name.hashCode();
    }

    public String toString() {
      return locale.toString() + ":" + name;
    }
  }

}
