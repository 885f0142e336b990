/*
 * Renders small templates from the temporary folder and compares their whole output, one test per
 * statement or output format.
 */
package org.quademex.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.quademex.tfs.impl.DefaultHTMLFormatter;
import org.quademex.tfs.impl.DefaultValueProcessor;

/**
 * The statements of the template language and the output formats (jobs 7 to 15).
 */
public class LanguageTest extends TfsTestSupport {

    @Test
    public void textAndValues() throws Exception {
        // A whitespace-only line around a statement drops out; values are HTML-escaped, {null}
        // prints nothing and {{ prints one brace.
        assertEquals("<p>\n  <b>A &amp; &quot;B&quot; x5y 42  {</b>\n</p>\n", renderText(
            "<p>\n  {if 1}\n  <b>{a.b.c} {\"x{n}y\"} {42} {null} {{</b>\n  {/if}\n</p>\n",
            map("a", map("b", map("c", "A & \"B\"")), "n", new Integer(5))));
    }

    @Test
    public void outputFormats() throws Exception {
        Date d = new GregorianCalendar(2024, 0, 31).getTime();
        // pre escapes, breaks lines with <br> and wraps in <p>; a boolean pattern uses its part
        // after the bar for true; an unpatterned date gives 31.1.2024.
        assertEquals("<i> <p>a &lt;<br>\nb</p> 1.234.567 1234567 yes no 2024-01-31 31.1.2024", renderText(
            "{s raw} {t pre} {n sep=\".\"} {n} {b p=\"no|yes\"} {f p=\"no|yes\"} {d p=\"yyyy-MM-dd\"} {d}",
            map("s", "<i>", "t", "a <\nb", "n", new Integer(1234567), "b", Boolean.TRUE, "f", Boolean.FALSE, "d", d)));

        DefaultHTMLFormatter formatter = new DefaultHTMLFormatter();
        // These per-class defaults apply to values without a pattern, giving 2024 and 1'234.
        formatter.setDefaultPattern(Date.class, "yyyy");
        formatter.setDefaultPattern(Integer.class, "'");
        write("t.html", "{d} {n}");
        StringWriter s = new StringWriter();
        new TfsBootstrap(bootstrap().getBroker(), null, null, new DefaultValueProcessor(formatter))
            .evaluate("t.html", map("d", d, "n", new Integer(1234)), new PrintWriter(s));
        assertEquals("2024 1'234", s.toString());
    }

    @Test
    public void ifElse() throws Exception {
        String tpl = "{if a}yes{else}no{/if}";
        assertEquals("yes", renderText(tpl, map("a", "x")));
        assertEquals("no", renderText(tpl, map("a", "")));
        assertEquals("no", renderText(tpl, map()));
    }

    @Test
    public void whileLoops() throws Exception {
        String tpl = "{while l}{first}<{/first}{_ord}{_}{if _odd}o{/if}{if _first}f{/if}{if _last}l{/if}{last}>{_ord}{/last}{else}empty{/while}";
        // For [a, b, c]: first prints <, each pass prints _ord from 0, the item and its flags,
        // then last prints > with _ord still 2.
        assertEquals("<0af1bo2cl>2", renderText(tpl, map("l", Arrays.asList("a", "b", "c"))));
        assertEquals("empty", renderText(tpl, map("l", Arrays.asList())));
        assertEquals("empty", renderText(tpl, map()));
    }

    @Test
    public void withAndUse() throws Exception {
        String tpl = "{with m}{k}{else}none{/with} {use m}{k}{/use}{use x}{k}{/use}";
        // use over a plain string leaves {k} to the outer value, top; when m is missing, with
        // takes its else and use still gives top.
        assertEquals("K Ktop", renderText(tpl, map("m", map("k", "K"), "x", "plain", "k", "top")));
        assertEquals("none toptop", renderText(tpl, map("x", "plain", "k", "top")));
    }

    @Test
    public void switchWithAndWithoutValue() throws Exception {
        String tpl = "{switch v}\n  {case 1}one{case 2}two{default}other{/switch}|{switch}{case a}A{case b}B{default}D{/switch}";
        // case 2 matches the number 2 but not the text "2"; without a value, switch takes the
        // first true case, and "" is false.
        assertEquals("two|B", renderText(tpl, map("v", new Integer(2), "a", Boolean.FALSE, "b", Boolean.TRUE)));
        assertEquals("other|D", renderText(tpl, map("v", "2", "a", Boolean.FALSE, "b", "")));
    }

    @Test
    public void includeOfTemplatesAndParts() throws Exception {
        write("inc.html", "[{p}]{part y}({p}){/part}");
        // A whole include prints its parts in place, giving [P](P); "#x" names a part of this
        // template, which later prints again in place without p.
        assertEquals("[P](P)(2)<1><>", renderText(
            "{include \"inc.html\" p=\"P\"}{include \"inc.html#y\" p=2}{include \"#x\" p=1}{part x}<{p}>{/part}", map()));
        try {
            renderText("{include \"inc.html#none\"}", map());
            fail();
        } catch (Exception e) {
            assertEquals("Template part 'inc.html#none' was not found", e.getMessage());
        }
    }

    @Test
    public void partsWithAttributes() throws Exception {
        write("t.html", "{part a t=\"T\"}A{t}{part b u=sum(1, 2)}B{t}{u}{/part}{/part}");
        assertEquals("ATBT3", render("t.html", map()));
        // Rendering part b alone by its dotted path leaves out part a's t, so no T.
        assertEquals("B3", render("t.html#a.b", map()));
    }

    @Test
    public void onceInsideALoop() throws Exception {
        // once prints its content on the first pass only.
        assertEquals("first:abc", renderText("{while l}{once}first:{/once}{_}{/while}", map("l", Arrays.asList("a", "b", "c"))));
    }
}
