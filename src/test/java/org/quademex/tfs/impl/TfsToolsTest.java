/*
 * Fills {name} and {index} placeholders from a map or list, into a new string or an appended
 * StringBuffer.
 */
package org.quademex.tfs.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * TfsTools.parametrizeString (job 29).
 */
public class TfsToolsTest {

    @Test
    public void parametrizesWithAMapOrAList() {
        Map m = new HashMap();
        m.put("x", new Integer(1));
        // {{ gives one brace and a missing key prints nothing.
        assertEquals("a1b{cd", TfsTools.parametrizeString("a{x}b{{c{missing}d", m));
        StringBuffer out = new StringBuffer();
        TfsTools.parametrizeString(out, "{0}-{1}!", Arrays.asList("x", "y"));
        assertEquals("x-y!", out.toString());
    }
}
