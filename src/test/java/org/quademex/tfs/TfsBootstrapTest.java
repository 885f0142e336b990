/*
 * Drives TfsBootstrap from the test folder: evaluating to a writer or to System.out, parsing text
 * into a template, printing the parsed tree and working with an environment directly. The
 * anonymous broker counts obtain and restore calls to check how the environment hands templates
 * back.
 */
package org.quademex.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.junit.Test;
import org.quademex.tfs.brokers.SettableDefaultTemplate;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.TemplateErrorsException;

/**
 * Starting the library through TfsBootstrap (jobs 1 to 6; job 5 is in ParserTest).
 */
public class TfsBootstrapTest extends TfsTestSupport {

    /** An environment of the caller's own. */
    static class MyEnvironment extends EvaluationEnvironment {
    }

    @Test
    public void rendersATemplateFromASubfolderToAWriter() throws Exception {
        write("sub/page.html", "<b>{name}</b>");
        StringWriter s = new StringWriter();
        bootstrap().evaluate(Locale.GERMAN, "sub/page.html", map("name", "Ann"), new PrintWriter(s));
        assertEquals("<b>Ann</b>", s.toString());
    }

    @Test
    public void rendersToStandardOutputTwiceThenAParsedTemplate() throws Exception {
        write("hello.html", "Hello {name}!");
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // evaluate without a writer prints to System.out, so the stream is swapped and restored in
        // finally; both calls land in one buffer.
        System.setOut(new PrintStream(bytes, true));
        TfsBootstrap tfs = bootstrap();
        try {
            tfs.evaluate("hello.html", map("name", "Ann"));
            tfs.evaluate(Locale.GERMAN, "hello.html", map("name", "Bob"));
        } finally {
            System.setOut(old);
        }
        assertEquals("Hello Ann!Hello Bob!", bytes.toString());

        // The parsed template is registered under the name set here, so evaluate on the
        // environment finds "again" by that name with the pushed map as root.
        SettableDefaultTemplate t = tfs.parseTemplate("{name} again", "UTF-8", "ignored");
        t.setName("again");
        StringWriter s = new StringWriter();
        EvaluationEnvironment env = tfs.createEnvironment(new PrintWriter(s));
        env.pushValue(map("name", "Cy"));
        env.registerTemplate(t);
        env.evaluate("again");
        assertEquals("Cy again", s.toString());
        try {
            // A parse error throws TemplateErrorsException carrying the name passed in.
            tfs.parseTemplate("{if}".getBytes("UTF-8"), "broken");
            fail();
        } catch (TemplateErrorsException e) {
            assertEquals("broken", e.getTemplateName());
        }
    }

    @Test
    public void debugAstTreePrintsTheTree() throws Exception {
        write("page.html", "Hi {name}");
        StringWriter s = new StringWriter();
        bootstrap().debugAstTree("page.html", new PrintWriter(s));
        String tree = s.toString();
        // The tree starts at the root part; text nodes show their length and text, and {name}
        // shows as PRINT over VARIABLE.
        assertTrue(tree, tree.startsWith("PART: <root>"));
        assertTrue(tree, tree.indexOf("TEXT: len=3:Hi") > 0);
        assertTrue(tree, tree.indexOf("PRINT") > 0);
        assertTrue(tree, tree.indexOf("VARIABLE: name") > 0);

        // Each template obtained goes back to the broker once.
        final TemplateBroker fs = bootstrap().getBroker();
        // counts[0] counts obtainTemplate calls, counts[1] restoreTemplate calls.
        final int[] counts = new int[2];
        EvaluationEnvironment env = new TfsBootstrap(new TemplateBroker() {
            public Template obtainTemplate(EvaluationEnvironment e, String name) throws Exception {
                counts[0]++;
                return fs.obtainTemplate(e, name);
            }

            public long resourceAge(EvaluationEnvironment e, Template t) throws Exception {
                return fs.resourceAge(e, t);
            }

            public void restoreTemplate(EvaluationEnvironment e, Template t) {
                counts[1]++;
            }
        }, null, null, null).createEnvironment(new PrintWriter(new StringWriter()));
        env.pushValue(map("name", "Ann"));
        env.debugAstTree("page.html");
        env.evaluate("page.html");
        env.destroy();
        // debugAstTree and evaluate each obtain page.html once, and each has given it back by the
        // time destroy returns.
        assertEquals("2 obtained, 2 restored", counts[0] + " obtained, " + counts[1] + " restored");
    }

    @Test
    public void anEnvironmentOfOnesOwn() throws Exception {
        write("tpl.html", "all{part a}<{part sub}[{x}{p}]{/part}>{/part}");
        StringWriter s = new StringWriter();
        MyEnvironment env = new MyEnvironment();
        // initEnvironment sets up an environment subclass the caller built, in place of
        // createEnvironment.
        bootstrap().initEnvironment(env, new PrintWriter(s));
        env.setParameter("p", "P");
        // A Functor as value is run by {p}, which prints the parameter set above, so [{x}{p}]
        // gives [XP].
        env.pushValue(map("x", "X", "p", new Functor() {
            public void process(EvaluationEnvironment e, NamedTerm[] args) {
                e.writer.print(e.getParameter("p"));
            }
        }));
        env.evaluate("tpl.html#a.sub");
        // A missing template or a missing part writes nothing here and throws nothing, so only
        // [XP] is printed.
        env.evaluate("missing.html");
        env.evaluate("tpl.html#a.none");
        assertEquals("[XP]", s.toString());
        try {
            // pushValue takes the maps above but refuses a plain string.
            env.pushValue("plain");
            fail();
        } catch (IllegalArgumentException e) {
            // refused
        }
    }
}
