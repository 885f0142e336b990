/*
 * Renders calls to the standard functions over one model and compares the output.
 */
package org.quademex.tfs.funs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.quademex.tfs.TfsTestSupport;
import org.quademex.tfs.parser.TemplateErrorsException;

/**
 * The standard functions (job 18).
 */
public class FunctionsTest extends TfsTestSupport {

    Map model() {
        return map("t", Boolean.TRUE, "f", Boolean.FALSE, "n", new Integer(1), "l", Arrays.asList("a", "b"),
            "m", map("k", "K"), "m2", map("1", "one"));
    }

    @Test
    public void logicAndComparison() throws Exception {
        // eq and eqn both find 1 and "1" equal; std: names the same eq; in the loop, eqn(_ord, 1)
        // is false then true.
        assertEquals("true false true true true true true true true false true true|falsetrue", renderText(
            "{or(f, t)} {and(t, f)} {not(f)} {eq(1, \"1\")} {eqn(\"2\", 2)} {lt(1, 2)} {lte(2, 2)} {in(\"b\", l)} "
            + "{contains(\"abc\", \"bc\")} {startsWith(\"abc\", \"b\")} {match(\"a.c\", \"abc\")} {std:eq(n, \"1\")}|"
            + "{while l}{eqn(_ord, 1)}{/while}", model()));
        // match with a missing argument gives false.
        assertEquals("false false", renderText("{match(\"a.c\", none)} {match(none, \"abc\")}", model()));
    }

    @Test
    public void arithmetic() throws Exception {
        // div(7, -2) gives -3 and mod(-7, 3) gives -1; division by zero prints nothing; sum reads
        // "4" as a number.
        assertEquals("6|-4|24|-3|-1||5", renderText(
            "{sum(1, 2, 3)}|{neg(4)}|{mult(2, 3, 4)}|{div(7, neg(2))}|{mod(neg(7), 3)}|{div(1, 0)}|{sum(n, \"4\")}", model()));
    }

    @Test
    public void choice() throws Exception {
        // elt counts from 0, so index 1 is b and 5 is nothing; value skips null and "".
        assertEquals("a||v|b||", renderText(
            "{iif(t, \"a\", \"b\")}|{iif(f, \"a\")}|{value(null, \"\", \"v\")}|{elt(1, \"a\", \"b\")}|{elt(5, \"a\")}|{zero()}", model()));
    }

    @Test
    public void lookupAndText() throws Exception {
        // maps turns the key 1 into text; split drops the empty piece; left cuts to 3 and adds ...
        // unless given another end.
        assertEquals("K|one|b||[a, b]|abc...|abc~", renderText(
            "{map(m, \"k\")}|{maps(m2, 1)}|{list(l, 1)}|{list(l, 9)}|{split(\"a,,b\", \",\")}|{left(\"abcdef\", 3)}|{left(\"abcdef\", 3, \"~\")}", model()));
    }

    @Test
    public void anUnknownFunctionIsATemplateError() throws Exception {
        try {
            renderText("{nope(1)}", model());
            fail();
        } catch (TemplateErrorsException e) {
            // An unknown function throws TemplateErrorsException naming it.
            assertTrue(e.getMessage(), e.getMessage().indexOf("There is no function named nope") > 0);
        }
    }
}
