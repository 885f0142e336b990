/*
 * Renders templates through the shared test support to check that every token kind of the template
 * syntax reaches its node and that parse errors name the template and the line.
 */
package org.quademex.tfs.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.quademex.tfs.TfsTestSupport;
import org.quademex.tfs.parser.TemplateErrorsException;

/**
 * MyLex and MyScan through TfsBootstrap: each token kind reaches its node.
 */
public class ParserTest extends TfsTestSupport {

    @Test
    public void everyTokenKindReachesItsNode() throws Exception {
        String out = renderText(
            "{{{x.y} a < b {\"q\\\"{x.y}\\{\"} {null}{1234 sep=\".\"}\n"
            + "{part p k=\"v\"}({k}{j}){/part}{include \"#p\" j=\"w\"}\n"
            + "{switch 2}\n  {case 1}one{case 2}two{default}other{/switch}\n"
            + "{while l}{first}[{/first}{_}{last}]{/last}{else}none{/while}\n"
            + "{with x}{y}{else}-{/with}{use x}{y}{/use}{once}!{/once}\n"
            + "<x:box a=\"{sum(1, 2)}\" b/>",
            map("x", map("y", "Y"), "l", Arrays.asList("1", "2")));
        // {{ gives a literal "{", the escaped quote prints as &quot;, {null} prints nothing and
        // 1234 with sep "." prints 1.234. The part keeps its default k="v" and gets j from the
        // include.
        assertEquals("{Y a < b q&quot;Y{ 1.234\n(v)(vw)\ntwo\n[12]\nYY!\n<x:box a=\"3\" b/>", out);
    }

    @Test
    public void errorsNameTheTemplateAndLine() throws Exception {
        String[] templates = { "a\n{if x}b{/while}", "a\n\n{\"open}", "{x}\n{x ; y}" };
        int[] lines = { 2, 3, 2 };
        for (int i = 0; i < templates.length; i++) {
            try {
                renderText(templates[i], map());
                fail(templates[i]);
            } catch (TemplateErrorsException e) {
                assertEquals("t.html", e.getTemplateName());
                assertEquals(lines[i], e.getErrors()[0].line);
                assertEquals(true, e.getMessage().indexOf("t.html") >= 0);
            }
        }
    }
}
