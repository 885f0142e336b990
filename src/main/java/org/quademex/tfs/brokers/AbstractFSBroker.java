/*
 * Loads templates from a file tree through two abstract hooks: fileAge gives a file's modification
 * age, negative when the file is absent, and fileContent opens the file's bytes. obtainTemplate
 * finds the most locale-specific template file and parses it. It then links a chain of .properties
 * files, from the template's own bundle up through localization files in each ancestor directory,
 * and attaches the chain as a ChainLocalization. Loaded Properties sit in an LRU cache keyed by
 * File and are reloaded once their file is newer. A template's age is the newest age of its file
 * and its chain files, and resourceAge recomputes it so callers can spot edits.
 */
package org.quademex.tfs.brokers;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Localization;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.impl.DefaultLocalization;
import org.quademex.tfs.parser.Parser;
import org.quademex.tfs.parser.TemplateErrorsException;

public abstract class AbstractFSBroker implements TemplateBroker {
  protected Logger logger;
  protected Parser parser;
  /**
   * Access-ordered map from a properties File to its CacheItem. It exists only when
   * localizationCacheSize is positive, and threads share it under its own lock.
   */
  protected LinkedHashMap localizationCache;
  protected int localizationCacheSize;
  /**
   * When false, resourceAge reports 0 and does not inspect any files.
   */
  protected boolean detectChanges;
  /**
   * When true, template names are tried with locale suffixes, such as welcome_en.html, before the
   * plain name.
   */
  protected boolean localizedTemplates;

  public AbstractFSBroker(Logger logger,
                          Parser parser,
                          int localizationCacheSize,
                          boolean detectChanges,
                          boolean localizedTemplates) {
    this.logger = logger;
    this.parser = parser;
    this.localizationCacheSize = localizationCacheSize;
    this.detectChanges = detectChanges;
    this.localizedTemplates = localizedTemplates;
    // The third argument, true, orders iteration from least recently accessed, so
    // removeEldestEntry drops the entry that has gone unused longest.
    if(localizationCacheSize > 0)
      localizationCache = new LinkedHashMap(16, 0.75F, true) {
        protected boolean removeEldestEntry(Map.Entry entry) {
          // Runs after each insert, so at most localizationCacheSize entries stay; a size of 10
          // keeps 10.
          if(size() > AbstractFSBroker.this.localizationCacheSize) {
            return true;
          } else {
            return false;
          }
        }
      };
  }

  public Template obtainTemplate(EvaluationEnvironment env, String name) throws Exception, TemplateErrorsException {
    // Only the first slot is used. It holds the most specific existing candidate, or null when
    // there is none, and then the method returns null.
    File[] files = findFile(name, env.getLocale(), localizedTemplates);
    if(files != null && files[0] != null)
      try {
        SettableDefaultTemplate ret = new SettableDefaultTemplate();
        InputStream is = fileContent(files[0]);
        try {
          // The stream is closed even when parsing throws. A TemplateErrorsException is then
          // tagged with the requested name and rethrown.
          parser.parse(ret, is);
        } finally {
          is.close();
        }
        ret.setName(name);
        ret.setBroker(this);
        ret.setLocale(env.getLocale());
        // The chain is null when localization caching is off, and then no localization is
        // attached.
        ChainItem it = createChain(env.getLocale(), name);
        ret.setLocalization(populateChain(env.getLocale(), it));
        // The age becomes the largest of the template file's age and every chain file's age, so
        // editing any bundle makes the template newer; ages 100, 250 and 180 give 250.
        long age = fileAge(files[0]);
        for(; it != null; it = it.parent) {
          long itemAge = fileAge(it.fileData);
          if(age < itemAge) age = itemAge;
        }
        ret.setAge(age);
        return ret;
      } catch(TemplateErrorsException te) {
        te.setTemplateName(name);
        throw te;
      } catch(Exception e) {
        if(logger != null) logger.error("Can't parse template '" + name + "':", e);
        throw e;
      }
    return null;
  }

  protected abstract long fileAge(File file) throws Exception;

  protected abstract InputStream fileContent(File file) throws Exception;

  /**
   * Returns four slots filled from index 0 with existing files, most specific first; the slots
   * left over stay null.
   */
  private File[] findFile(String name, Locale locale, boolean searchLocalized) throws Exception {
    File[] ret = new File[4];
    findFile(ret, name, locale, searchLocalized);
    return ret;
  }

  private void findFile(File[] ret, String name, Locale locale, boolean searchLocalized) throws Exception {
    File file = new File(name);
    // Without localization, the name is tried as given. Otherwise it is split into directory, base
    // and extension, so mail/welcome.html becomes mail, welcome and .html, and the locale forms
    // are probed in that directory.
    if(!searchLocalized) {
      if(fileAge(file) >= 0L) ret[0] = file;
    } else {
      String baseName = file.getName();
      file = file.getParentFile();
      int dot = baseName.lastIndexOf('.');
      String ext = "";
      if(dot >= 0) {
        ext = baseName.substring(dot);
        baseName = baseName.substring(0, dot);
      }
      findFile(ret, locale, file, baseName, ext);
    }
  }

  /**
   * Loads or reuses the Properties of each chain item, from most specific to most general, and
   * returns a localization that reads through the chain starting at the first item.
   */
  private Localization populateChain(Locale loc, ChainItem it) throws Exception {
    if(it == null) return null;
    ChainItem orig = it;
    CacheItem props;
    for(; it != null; it = it.parent)
      synchronized(localizationCache) {
        // Cached properties are reused while their recorded age is at least the file's current
        // age. A missing entry or a newer file is reloaded and stored again, and the store may
        // evict the least recently used entry.
        props = (CacheItem)localizationCache.get(it.fileData);
        long a = fileAge(it.fileData);
        if(props == null || props.age < a) {
          props = new CacheItem();
          props.age = a;
          props.props = new Properties();
          InputStream in = fileContent(it.fileData);
          try {
            props.props.load(in);
          } finally {
            if(in != null) in.close();
          }
          localizationCache.put(it.fileData, props);
        }
        it.properties = props.props;
      }

    return new ChainLocalization(loc, orig);
  }

  public void restoreTemplate(EvaluationEnvironment env, Template tpl) {
  }

  public long resourceAge(EvaluationEnvironment env, Template tpl) throws Exception {
    if(!detectChanges) return 0L;
    File[] files = findFile(tpl.name(), env.getLocale(), localizedTemplates);
    // -1 signals that the template file can no longer be found.
    if(files == null || files[0] == null) return -1L;
    long age = fileAge(files[0]);
    // With no localization cache, no chain was attached, so only the template file's age counts.
    if(localizationCache == null) return age;
    for(ChainItem i = createChain(env.getLocale(), tpl.name()); i != null; i = i.parent) {
      long a = fileAge(i.fileData);
      if(a > age) age = a;
    }

    return age;
  }

  /**
   * Builds the properties chain for a template. For mail/welcome.html and locale en_US it links,
   * in order, whichever exist of mail/welcome_en_US.properties, mail/welcome_en.properties and
   * mail/welcome.properties, then mail/localization_en_US.properties down to
   * mail/localization.properties, then the same localization names at the root. Returns null when
   * no file exists.
   */
  private ChainItem createChain(Locale loc, String name) throws Exception {
    if(localizationCacheSize == 0) return null;
    File[] files = new File[4];
    ChainItem top = null;
    ChainItem current = null;
    // The leading slash is dropped and the extension replaced, so /mail/welcome.html becomes
    // mail/welcome.properties.
    if(name.startsWith("/")) name = name.substring(1);
    int dot = name.lastIndexOf('.');
    if(dot >= 0) name = name.substring(0, dot);
    name = name + ".properties";
    boolean first = true;
    findFile(files, name, loc, true);
    // dir starts at the properties file itself, so the first getParentFile yields its directory.
    File dir = new File(name);
    do {
      if(first) first = false;
      else {
        dir = dir.getParentFile();
        // The slots are cleared because findFile only writes the entries it finds.
        files[3] = null;
        files[2] = null;
        files[1] = null;
        files[0] = null;
        findFile(files, loc, dir, "localization", ".properties");
      }
      // The loop stops at the first null slot, since found files are packed from index 0. Each
      // found file is linked as the parent of the item before it.
      for(int i = 0; i < files.length && files[i] != null; i++) {
        ChainItem item = new ChainItem();
        item.fileData = files[i];
        if(top == null) top = item;
        if(current != null) current.parent = item;
        current = item;
      }

      // A null dir means the lookup with a null root, which uses names relative to the broker
      // root, has just run, so the walk ends.
      if(dir == null) return top;
    } while(true);
  }

  /**
   * Probes up to four names in root: the full locale (base_en_US_WIN), language plus country
   * (base_en_US), language alone (base_en), and finally the bare base. Forms whose locale part is
   * empty are skipped.
   */
  private void findFile(File[] ret, Locale loc, File root, String base, String ext) throws Exception {
    int count = 0;
    for(int i = 0; i < 4; i++) {
      String suffix;
      switch(i) {
        default:
          suffix = "";
          break;
        case 0:
          if(loc.getVariant() == null || loc.getVariant().length() < 1) continue;
          suffix = "_" + loc.toString();
          break;
        case 1:
          if(loc.getCountry() == null || loc.getCountry().length() < 1) continue;
          suffix = "_" + loc.getLanguage() + "_" + loc.getCountry();
          break;
        case 2:
          if(loc.getLanguage() == null || loc.getLanguage().length() < 1) continue;
          suffix = "_" + loc.getLanguage();
          break;
      }
      File target = new File(root, base + suffix + ext);
      if(fileAge(target) >= 0L) ret[count++] = target;
    }

  }

  /**
   * One link in the properties chain; parent points to the next, more general file.
   */
  static class ChainItem {
    ChainItem parent;
    File fileData;
    Properties properties;

    ChainItem() {
    }
  }

  /**
   * Cached Properties, together with the file age they were loaded at.
   */
  static class CacheItem {
    long age;
    Properties props;

    CacheItem() {
    }
  }

  static class ChainLocalization extends DefaultLocalization {
    ChainItem top;

    public ChainLocalization(Locale locale, ChainItem it) {
      super(locale);
      top = it;
    }

    /**
     * Asks each chain item in turn from the most specific file outward. The first file that
     * defines the key wins, and null means no file defines it.
     */
    public Object getObject(String key) {
      for(ChainItem it = top; it != null; it = it.parent)
        if(it.properties.containsKey(key))
          return it.properties.get(key);

      return null;
    }
  }

}
