/*
 * Renders small templates and checks their output, covering try/catch, block attributes,
 * namespaced tags and extensions registered through ParserExtensions. Counter serves as a
 * function, a block statement, a part and a tag at once; each run raises the one variable its host
 * keeps and prints the new count. Its initialize and destroy calls append to the shared log list,
 * which the last test reads before and after destroying the environment. extended builds a
 * bootstrap whose parser turns the x names count, counter, sect and panel into fresh Counters and
 * reads templates written into the test folder.
 */
package org.quademex.tfs.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.TfsBootstrap;
import org.quademex.tfs.TfsTestSupport;
import org.quademex.tfs.brokers.FileSystemBroker;
import org.quademex.tfs.parser.AbstractParserExtension;
import org.quademex.tfs.parser.Function;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.MessageSink;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.PartExtension;
import org.quademex.tfs.parser.StatementExtension;
import org.quademex.tfs.parser.StatementExtensionHost;
import org.quademex.tfs.parser.Tag;
import org.quademex.tfs.parser.TagExtension;
import org.quademex.tfs.parser.TagExtensionHost;
import org.quademex.tfs.parser.TemplateErrorsException;
import org.quademex.tfs.parser.Term;

/**
 * try/catch, block, tags and extensions handed in through ParserExtensions (jobs 16, 17, 19, 20).
 */
public class ExtensionTest extends TfsTestSupport {
    /** What the extensions' initialize and destroy saw. */
    List log = new ArrayList();

    /**
     * A function, block statement, part and tag that counts its runs in its host variable and
     * prints the count.
     */
    class Counter implements Function, PartExtension, TagExtension {
        /**
         * Prefix printed before the count and returned by name: "f", "b", "p" or "t", as chosen in
         * extended.
         */
        String kind;

        Counter(String kind) {
            this.kind = kind;
        }

        /**
         * A null host variable means the first run in that environment and gives 1; otherwise one
         * is added, so 1 becomes 2.
         */
        Integer next(Object last) {
            return new Integer(last == null ? 1 : ((Integer) last).intValue() + 1);
        }

        /**
         * Stores the raised count in variable 0 and returns it, so {x:count()} yields 1 in the
         * first loop round and 2 in the second.
         */
        public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) {
            host.setVariable(env, 0, next(host.getVariable(env, 0)));
            return host.getVariable(env, 0);
        }

        /**
         * Serves both block and part hosts: it prints the kind and the count, such as "b1", and
         * then picks the body from whichever of the two host types it was given.
         */
        public void evaluate(StatementExtensionHost host, EvaluationEnvironment env) throws Exception {
            host.setVariable(env, 0, next(host.getVariable(env, 0)));
            env.writer.print(kind + host.getVariable(env, 0));
            (host instanceof ExtensibleBlockStatement.Host ? ((ExtensibleBlockStatement.Host) host).body()
                : ((ExtensiblePartStatement.Host) host).body()).evaluate(env);
        }

        /**
         * Prints the tag again with attribute n set to the count and drops the tag's own
         * attributes, so <x:panel a="{v}">V</x:panel> comes out as <x:panel n="1">V</x:panel>.
         */
        public void evaluate(TagExtensionHost host, EvaluationEnvironment env) throws Exception {
            host.setVariable(env, 0, next(host.getVariable(env, 0)));
            Tag tag = host.associatedTag();
            env.writer.print("<" + tag.tagName() + " n=\"" + host.getVariable(env, 0) + "\">");
            tag.body().evaluate(env);
            env.writer.print("</" + tag.tagName() + ">");
        }

        /**
         * One slot per host, index 0, which holds the count.
         */
        public int variableCount() {
            return 1;
        }

        public String name() {
            return kind;
        }

        /**
         * True because each run changes the host variable and writes output.
         */
        public boolean hasSideEffects() {
            return true;
        }

        /**
         * Each initialize overload logs "init " plus kind; the last test expects exactly one such
         * entry per kind, even though the loop runs twice.
         */
        public void initialize(FunctionHost host, EvaluationEnvironment env) {
            log.add("init " + kind);
        }

        public void initialize(StatementExtensionHost host, EvaluationEnvironment env) {
            log.add("init " + kind);
        }

        public void initialize(TagExtensionHost host, EvaluationEnvironment env) {
            log.add("init " + kind);
        }

        /**
         * Each destroy overload logs "destroy " plus kind when the environment is destroyed.
         */
        public void destroy(FunctionHost host, EvaluationEnvironment env) {
            log.add("destroy " + kind);
        }

        public void destroy(StatementExtensionHost host, EvaluationEnvironment env) {
            log.add("destroy " + kind);
        }

        public void destroy(TagExtensionHost host, EvaluationEnvironment env) {
            log.add("destroy " + kind);
        }

        /**
         * Nothing to check or adjust for these extensions.
         */
        public void fix(FunctionHost host, MessageSink sink, Map parameters) {
        }

        public void fix(StatementExtensionHost host, MessageSink sink, Map parameters, int when) {
        }

        public void fix(TagExtensionHost host, MessageSink sink, Map parameters) {
        }
    }

    /** A bootstrap whose parser knows the x extension. */
    TfsBootstrap extended() {
        // Registers a single extension under prefix x; for any other name the predicates return
        // false and the factories return null, so x:box stays plain printed text.
        ParserExtensions exts = new ParserExtensions();
        exts.addExtension(new AbstractParserExtension("x") {
            public boolean isBlock(String name) {
                return name.equals("counter");
            }

            public boolean isPart(String name) {
                return name.equals("sect");
            }

            public boolean isBlockTag(String name) {
                return name.equals("panel");
            }

            public Function createFunction(String name) {
                return name.equals("count") ? new Counter("f") : null;
            }

            public StatementExtension createStatement(String name) {
                return name.equals("counter") ? new Counter("b") : null;
            }

            public PartExtension createPart(String name, NamedTerm[] attributes) {
                return name.equals("sect") ? new Counter("p") : null;
            }

            public TagExtension createTag(String name) {
                return name.equals("panel") ? new Counter("t") : null;
            }
        });
        // Templates come from the root of the temporary folder and are parsed as UTF-8 with the x
        // extension.
        return new TfsBootstrap(new FileSystemBroker(folder.getRoot().getPath(), null,
            new AbsynthParser("UTF-8", exts), 0, false, false), null, null, null);
    }

    @Test
    public void tryCatchShowsTheExceptionOrLetsItOut() throws Exception {
        // The include fails after "a" has been written; the catch condition matches the message,
        // so the output keeps "a" and then the message in brackets.
        assertEquals("a[Template 'none.html' was not found]", renderText(
            "{try}a{include \"none.html\"}{catch contains(_exceptionMessage, \"none\")}[{_exceptionMessage}]{/try}", map()));
        try {
            // Here the catch condition is false, so the include error propagates unchanged.
            renderText("{try}{include \"none.html\"}{catch eq(_exceptionClass, \"x\")}caught{/try}", map());
            fail();
        } catch (Exception e) {
            assertEquals("Template 'none.html' was not found", e.getMessage());
        }
    }

    @Test
    public void blockAttributesAreValuesInsideItsBodyOnly() throws Exception {
        // a and b exist only inside the block; after {/block}, {a} prints nothing.
        assertEquals("A1[]", renderText("{block a=\"A\" b=1}{a}{b}{/block}[{a}]", map()));
    }

    @Test
    public void tagsArePrintedOrRenderedByTheirExtension() throws Exception {
        // With no extension for box, the tag is printed with its attribute expressions evaluated.
        assertEquals("<x:box a=\"V\" b/>", renderText("<x:box a=\"{v}\" b/>", map("v", "V")));
        write("t.html", "<x:panel a=\"{v}\">{v}</x:panel><x:box/>");
        StringWriter s = new StringWriter();
        extended().evaluate("t.html", map("v", "V"), new PrintWriter(s));
        assertEquals("<x:panel n=\"1\">V</x:panel><x:box/>", s.toString());
        write("t.html", "<x:panel>\n</x:box>");
        try {
            extended().evaluate("t.html", map(), new PrintWriter(s));
            fail();
        } catch (TemplateErrorsException e) {
            assertEquals("End of x:panel statement expected", e.getErrors()[0].error);
            assertEquals(2, e.getErrors()[0].line);
        }
    }

    @Test
    public void extensionsKeepStateInTheirHostVariables() throws Exception {
        write("t.html", "{while l}{x:counter}{x:count()}{/x:counter}{x:sect s}P{/x:sect}<x:panel>T</x:panel>"
            + "{include \"#i\"}{once}O{/once};{/while}{part i}I{/part}");
        StringWriter s = new StringWriter();
        EvaluationEnvironment env = extended().createEnvironment(new PrintWriter(s));
        env.pushValue(map("l", Arrays.asList("1", "2")));
        env.evaluate("t.html");
        assertEquals("b11p1P<x:panel n=\"1\">T</x:panel>IO;b22p2P<x:panel n=\"2\">T</x:panel>I;I", s.toString());
        // Each kind is initialized once, before destroy is called.
        assertEquals(Arrays.asList("init f", "init b", "init p", "init t"), log);
        env.destroy();
        // Destroying adds one entry per kind, eight in all; their order is not checked.
        assertEquals(8, log.size());
        assertEquals(true, log.containsAll(Arrays.asList("destroy f", "destroy b", "destroy p", "destroy t")));
    }
}
