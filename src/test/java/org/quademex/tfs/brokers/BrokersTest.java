/*
 * Builds FileSystemBrokers on subfolders of the temporary folder and checks them alone, behind
 * CachingBroker and inside the chained and prefix brokers. Rendering goes through a TfsBootstrap
 * made on the broker under test, so includes and xlat look up through that broker too. Several
 * tests rewrite a file and set its modification time by hand, as the brokers tell changes apart by
 * that time.
 */
package org.quademex.tfs.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Template;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.TfsBootstrap;
import org.quademex.tfs.TfsTestSupport;
import org.quademex.tfs.impl.DefaultLocalization;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.std.AbsynthParser;

/**
 * The brokers and localization (jobs 25 to 28 and 30).
 */
public class BrokersTest extends TfsTestSupport {

    /**
     * A broker rooted at dir below the folder with a fresh UTF-8 parser; locCache, locTemplates
     * and detectChanges pass straight on to the FileSystemBroker constructor.
     */
    FileSystemBroker fileBroker(String dir, int locCache, boolean locTemplates, boolean detectChanges) {
        return new FileSystemBroker(new File(folder.getRoot(), dir).getPath(), null,
            new AbsynthParser("UTF-8", new ParserExtensions()), locCache, locTemplates, detectChanges);
    }

    /**
     * Renders name in locale through a fresh TfsBootstrap on the broker and returns the text.
     */
    String render(TemplateBroker broker, Locale locale, String name, Object value) throws Exception {
        StringWriter s = new StringWriter();
        new TfsBootstrap(broker, null, null, null).evaluate(locale, name, value, new PrintWriter(s));
        return s.toString();
    }

    EvaluationEnvironment environment(TemplateBroker broker) {
        return new TfsBootstrap(broker, null, null, null).createEnvironment(new PrintWriter(new StringWriter()));
    }

    @Test
    public void fileSystemBrokerServesLocalizedFilesUnderItsRootOnly() throws Exception {
        write("x.html", "outside");
        write("root/x.html", "inside");
        write("root/page.html", "plain");
        write("root/page_de.html", "deutsch");
        FileSystemBroker broker = fileBroker("root", 10, true, false);
        // A name leading out of the root gives null rather than the outer x.html.
        assertNull(broker.obtainTemplate(environment(broker), "../x.html"));
        assertEquals("inside", render(broker, Locale.ENGLISH, "x.html", map()));
        // With localized templates on, German picks page_de.html and English falls back to
        // page.html.
        assertEquals("deutsch", render(broker, Locale.GERMAN, "page.html", map()));
        assertEquals("plain", render(broker, Locale.ENGLISH, "page.html", map()));
    }

    @Test
    public void xlatReadsTheLocalizationChain() throws Exception {
        write("root/sub/page.html", "{xlat(\"title\")} {xlat(\"greeting\", name)} {xlat(\"top\")}");
        write("root/sub/page_de.properties", "title=Seite\n");
        write("root/sub/localization.properties", "title=Sub\ngreeting=Hallo {0}\n");
        write("root/localization.properties", "title=Root\ngreeting=Root\ntop=Oben\n");
        // Each key is read from the most specific file that has it: title from page_de, greeting
        // from the sub folder with {0} filled by name, top from the root.
        assertEquals("Seite Hallo Ann Oben", render(fileBroker("root", 10, false, false), Locale.GERMAN,
            "sub/page.html", map("name", "Ann")));
    }

    @Test
    public void localizationCacheHoldsAsManyFilesAsItsSize() throws Exception {
        write("root/page.html", "{xlat(\"k\")}");
        File f = write("root/localization.properties", "k=cached\n");
        long age = f.lastModified();
        // A localization cache of size 1 holds the one properties file.
        FileSystemBroker broker = fileBroker("root", 1, false, false);
        assertEquals("cached", render(broker, Locale.ENGLISH, "page.html", map()));
        write("root/localization.properties", "k=reloaded\n");
        // Restoring the old modification time hides the rewrite, so the cached text stays.
        f.setLastModified(age);
        assertEquals("cached", render(broker, Locale.ENGLISH, "page.html", map()));
    }

    @Test
    public void resourceAgeFollowsChangesOnlyWhenDetecting() throws Exception {
        File f = write("root/page.html", "a");
        FileSystemBroker detecting = fileBroker("root", 10, false, true);
        FileSystemBroker blind = fileBroker("root", 10, false, false);
        EvaluationEnvironment env = environment(detecting);
        Template t = detecting.obtainTemplate(env, "page.html");
        // A detecting broker reports the file's modification time, equal to the template's age
        // until the time changes; a blind one reports 0.
        assertEquals(t.age(), detecting.resourceAge(env, t));
        f.setLastModified(t.age() + 10000);
        assertEquals(t.age() + 10000, detecting.resourceAge(env, t));
        assertEquals(0, blind.resourceAge(env, t));
    }

    @Test
    public void cachingBrokerReusesAndReloadsTemplates() throws Exception {
        File f = write("root/page.html", "old");
        CachingBroker caching = new CachingBroker(fileBroker("root", 10, false, true), Logger.getLogger("test"), 1, 1.0, 10);
        EvaluationEnvironment env = environment(caching);
        Template first = caching.obtainTemplate(env, "page.html");
        // A second request while the file is unchanged hands back the same parsed root.
        assertSame(first.root(), caching.obtainTemplate(env, "page.html").root());
        write("root/page.html", "new");
        // Moving the modification time past the template's age makes the next request parse the
        // new text, which is then reused.
        f.setLastModified(first.age() + 10000);
        Template second = caching.obtainTemplate(env, "page.html");
        assertNotSame(first.root(), second.root());
        assertEquals("new", render(caching, Locale.getDefault(), "page.html", map()));
        assertSame(second.root(), caching.obtainTemplate(env, "page.html").root());
    }

    @Test
    public void cachingBrokerWarnsOnManyMisses() throws Exception {
        write("root/a.html", "a");
        write("root/b.html", "b");
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger("test.misses");
        logger.addAppender(new WriterAppender(new SimpleLayout(), log));
        CachingBroker caching = new CachingBroker(fileBroker("root", 0, false, false), logger, 1, 0.5, 10);
        EvaluationEnvironment env = environment(caching);
        caching.obtainTemplate(env, "a.html");
        caching.obtainTemplate(env, "a.html");
        // Two requests for a.html, one miss and one hit, log no warning.
        assertEquals(-1, log.toString().indexOf("WARN"));
        caching.obtainTemplate(env, "b.html");
        caching.obtainTemplate(env, "a.html");
        // b.html and then a.html again both miss, giving 3 misses of 4 requests in the warning.
        assertTrue(log.toString(), log.toString().indexOf("WARN - Too many misses: 3/4") >= 0);
    }

    @Test
    public void chainedMultiBrokerTakesTheFirstThatHasTheTemplate() throws Exception {
        write("a/page.html", "A");
        write("b/page.html", "B");
        write("b/other.html", "other B");
        ChainedMultiBroker chain = new ChainedMultiBroker();
        chain.add(fileBroker("a", 0, false, false));
        chain.add(fileBroker("b", 0, false, false));
        // page.html exists in both, and a's wins; other.html is only in b; a name in neither gives
        // null.
        assertEquals("A", render(chain, Locale.ENGLISH, "page.html", map()));
        assertEquals("other B", render(chain, Locale.ENGLISH, "other.html", map()));
        assertNull(chain.obtainTemplate(environment(chain), "none.html"));
    }

    @Test
    public void prefixMultiBrokerRoutesByPrefix() throws Exception {
        write("a/page.html", "A{include \"b:inc.html\" v=1}");
        write("b/inc.html", "B{v}");
        PrefixMultiBroker prefixes = new PrefixMultiBroker();
        prefixes.add("a", fileBroker("a", 0, false, false));
        prefixes.add("b", fileBroker("b", 0, false, false));
        // The prefix before the colon picks the broker, also for an include inside a template, so
        // b:inc.html with v=1 gives B1.
        assertEquals("AB1", render(prefixes, Locale.ENGLISH, "a:page.html", map()));
        // An unknown prefix gives null, and adding a prefix twice throws IllegalStateException.
        assertNull(prefixes.obtainTemplate(environment(prefixes), "c:page.html"));
        try {
            prefixes.add("a", fileBroker("b", 0, false, false));
            fail();
        } catch (IllegalStateException e) {
            // refused
        }
    }

    @Test
    public void xlatFallsBackToTheEnvironmentsLocalization() throws Exception {
        write("page.html", "{xlat(\"k\", 2)}");
        StringWriter s = new StringWriter();
        EvaluationEnvironment env = bootstrap().createEnvironment(new PrintWriter(s));
        // With no properties files in the folder, xlat reads the environment's localization and
        // fills {0} with 2.
        env.setLocalization(new DefaultLocalization(Locale.ENGLISH, map("k", "K{0}")));
        env.pushValue(map());
        env.evaluate("page.html");
        assertEquals("K2", s.toString());
    }
}
