/*
 * Checks how templates read values of several kinds: beans, maps and sequences, dates and classes,
 * JDBC results, and values read through a custom conformer factory or a ConformValueProvider.
 */
package org.quademex.tfs.conformers;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.ConformValueProvider;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.TfsBootstrap;
import org.quademex.tfs.TfsTestSupport;

/**
 * Values: maps, beans, sequences, dates, classes, JDBC and custom conformers (jobs 21 to 24).
 */
public class ValuesTest extends TfsTestSupport {

    /**
     * A bean read by field, plain getter and is-getter as b.field, b.name and b.open.
     */
    public static class Bean {
        public String field = "F";

        public String getName() {
            return "N";
        }

        public boolean isOpen() {
            return true;
        }
    }

    public static class Statics {
        public static String getGreeting() {
            return "hi";
        }
    }

    /** A value that only its own conformer can read. */
    static class Point {
        /**
         * Their sum, 5, is what {p.sum} must print.
         */
        int x = 2, y = 3;
    }

    /**
     * Reads a Point: always true, its value is the Point itself and its only subvalue is sum, x +
     * y; any other name gives null.
     */
    static class PointConformer extends AbstractConformStructure {
        Point p;

        PointConformer(Point p) {
            this.p = p;
        }

        public boolean asBoolean() {
            return true;
        }

        public Object subvalue(String name) {
            return "sum".equals(name) ? new Integer(p.x + p.y) : null;
        }

        public Object value() {
            return p;
        }
    }

    @Test
    public void mapsBeansArraysCollectionsAndIterators() throws Exception {
        Map m = new LinkedHashMap();
        m.put("a", "1");
        m.put("b", "2");
        // Arrays, collections and iterators loop over their items; a map loops over entries as key
        // and value, in LinkedHashMap order, and still gives m.a by key.
        assertEquals("FNtrue|xy|ab|cd|a=1;b=2;|1", renderText(
            "{b.field}{b.name}{b.open}|{while arr}{_}{/while}|{while col}{_}{/while}|{while it}{_}{/while}|"
            + "{while m}{key}={value};{/while}|{m.a}",
            map("b", new Bean(), "arr", new String[] { "x", "y" }, "col", Arrays.asList("a", "b"),
                "it", Arrays.asList("c", "d").iterator(), "m", m)));
        // A CollectionConformer over null is false and loops as empty.
        assertEquals("F|E", renderText("{if c}T{else}F{/if}|{while c}x{else}E{/while}", map("c", new CollectionConformer(null))));
        // The default factory conforms null to a value whose subvalues are null.
        assertEquals(null, new DefaultConformerFactory().conform(null, null).subvalue("x"));
    }

    @Test
    public void datesAndClasses() throws Exception {
        Date d = new GregorianCalendar(2024, 0, 31, 13, 14, 15).getTime();
        // month gives 0 for January and year the full 2024; a Class value gives static fields and
        // static getters, and colons in a name under ClassesConformer stand for the package dots.
        assertEquals("31.0.2024 13:14:15 4 " + d.getTime() + "|2147483647 hi 2147483647", renderText(
            "{d.date}.{d.month}.{d.year} {d.hours}:{d.minutes}:{d.seconds} {d.day} {d.time}|"
            + "{c.MAX_VALUE} {s.greeting} {classes.java:lang:Integer.MAX_VALUE}",
            map("d", d, "c", Integer.class, "s", Statics.class, "classes", new ClassesConformer())));
    }

    @Test
    public void resultSetsAndPreparedStatementsAsLoops() throws Exception {
        // An in-memory H2 database named values, closed in finally.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:values");
        try {
            c.createStatement().execute("create table fruit(name varchar(20), qty int)");
            PreparedStatement insert = c.prepareStatement("insert into fruit values(?, ?)");
            String[] names = { "apple", "pear", "plum" };
            for (int i = 0; i < names.length; i++) {
                insert.setString(1, names[i]);
                insert.setInt(2, i + 1);
                insert.executeUpdate();
            }
            PreparedStatement some = c.prepareStatement("select name from fruit where qty > ? order by qty");
            some.setInt(1, 1);
            PreparedStatement none = c.prepareStatement("select name from fruit where qty > ?");
            none.setInt(1, 9);
            String tpl = "{while rows}{name}:{qty};{else}none{/while}";
            // Each row is one pass, with columns read by name.
            assertEquals("apple:1;pear:2;plum:3;", renderText(tpl,
                map("rows", c.createStatement().executeQuery("select name, qty from fruit order by qty"))));
            // The PreparedStatement gives the same two rows in each of the two loops; qty is not
            // selected, so it prints nothing.
            assertEquals("pear:;plum:;|pear:;plum:;", renderText(tpl + "|" + tpl, map("rows", some)));
            // No matching rows takes the else branch, for statements and result sets alike.
            assertEquals("none", renderText(tpl, map("rows", none)));
            assertEquals("none", renderText(tpl,
                map("rows", c.createStatement().executeQuery("select name, qty from fruit where qty > 9"))));
        } finally {
            c.close();
        }
    }

    @Test
    public void customConformers() throws Exception {
        write("t.html", "{p.sum} {v.k}");
        DefaultConformerFactory factory = new DefaultConformerFactory() {
            // Points get a PointConformer and anything else null, and the map and provider below
            // still resolve.
            protected ConformValue doConform(EvaluationEnvironment env, Object o) {
                return o instanceof Point ? new PointConformer((Point) o) : null;
            }
        };
        ConformValueProvider provider = new ConformValueProvider() {
            // The provider is asked for its conform value, here a map, so {v.k} prints K.
            public ConformValue getConformValue(EvaluationEnvironment env) {
                return new MapConformer(map("k", "K"));
            }
        };
        StringWriter s = new StringWriter();
        new TfsBootstrap(bootstrap().getBroker(), null, factory, null).evaluate("t.html",
            map("p", new Point(), "v", provider), new PrintWriter(s));
        assertEquals("5 K", s.toString());
    }
}
