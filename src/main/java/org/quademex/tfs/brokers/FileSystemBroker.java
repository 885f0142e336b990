/*
 * Provides AbstractFSBroker's file hooks for a directory on disk. Relative template paths are
 * resolved under rootPath, a file's modification time serves as its age, and content is read
 * through a FileInputStream.
 */
package org.quademex.tfs.brokers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.quademex.tfs.parser.Parser;

public class FileSystemBroker extends AbstractFSBroker {
  protected File rootPath;

  public FileSystemBroker(String root, Logger logger, Parser parser, int locCache, boolean locTemplates, boolean detectChanges) {
    super(logger, parser, locCache, detectChanges, locTemplates);
    rootPath = new File(root);
  }

  protected long fileAge(File file) throws Exception {
    file = resolve(file);
    // -1 marks a file that is absent or lies outside the root, and the base class reads that as
    // not found.
    if(file == null || !file.exists()) return -1L;
    return file.lastModified();
  }

  protected InputStream fileContent(File file) throws Exception {
    file = resolve(file);
    if(file == null || !file.exists()) return null;
    return new FileInputStream(file);
  }

  /**
   * Canonicalizes both the root and the target, which resolves .. segments, and returns null
   * unless the target is the root itself or lies under it. With root /t, ../x.html resolves to
   * /x.html and yields null.
   */
  private File resolve(File file) throws IOException {
    File base = new File(rootPath, ".").getCanonicalFile();
    File target = new File(rootPath, file.getPath()).getCanonicalFile();
    String basePath = base.getPath();
    // The trailing separator stops a sibling such as /t2 from passing the prefix test for /t.
    if(!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
    if(!target.equals(base) && !target.getPath().startsWith(basePath)) return null;
    return target;
  }
}
