/*
 * Turns template values into HTML text appended to a buffer. format unwraps ConformValue wrappers
 * and fills a missing pattern from a per-class default map. It then gives the overridable doFormat
 * hook the first chance to write the value, before dispatching by type to string, integer, boolean
 * or date formatting. Any other object is written via toString. Subclasses extend it by overriding
 * doFormat or the protected formatX methods, and defaults are registered with setDefaultPattern.
 */
package org.quademex.tfs.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.Formatter;

public class DefaultHTMLFormatter implements Formatter {
    /**
     * Maps a value's exact runtime class to the pattern used when the caller passes none; the
     * lookup uses getClass, so a subclass does not inherit its parent's entry.
     */
    protected HashMap defaultPatterns = new HashMap();

    /**
     * Hook for subclasses: returning true means the value was fully written and the built-in type
     * dispatch is skipped.
     */
    protected boolean doFormat(Object o, String pattern, StringBuffer dest) {
        return false;
    }

    public final boolean format(Object o, String pattern, StringBuffer dest) {
        // Unwraps recursively so nested wrappers end at the inner value; the pattern passes
        // through unchanged.
        if (o instanceof ConformValue) {
            return format(((ConformValue)o).value(), pattern, dest);
        }
        if (pattern == null) {
            pattern = (String)defaultPatterns.get(o.getClass());
        }
        boolean ret = doFormat(o, pattern, dest);
        if (ret) {
            return ret;
        }
        if (o instanceof String) {
            formatString((String)o, pattern, dest);
        } else if (o instanceof Integer) {
            formatInteger((Integer)o, pattern, dest);
        } else if (o instanceof Boolean) {
            formatBoolean((Boolean)o, pattern, dest);
        } else if (o instanceof Date) {
            formatDate((Date)o, pattern, dest);
        } else {
            // Other types, including Long and Double, are appended via toString without HTML
            // escaping.
            dest.append(o.toString());
        }
        return true;
    }


    /**
     * When pad is true pads to three digits, e.g. 7 gives "007" and 42 gives "042"; otherwise no
     * padding.
     */
    private static void fmt(int i, boolean pad, StringBuffer dest) {
        if (!pad) {
            dest.append(i);
        } else {
            if (i >= 100) {
                dest.append(i);
            } else if (i >= 10) {
                dest.append("0");
                dest.append(i);
            } else {
                dest.append("00");
                dest.append(i);
            }
        }
    }

    /**
     * A non-empty pattern is used as a thousands separator, inserted between groups of three
     * digits, and every group after the first is zero-padded to three digits. Example: 1234567
     * with "," gives "1,234,567", and 1005 with "." gives "1.005". Negative numbers pass no
     * threshold and print plainly.
     */
    protected boolean formatInteger(Integer o, String pattern, StringBuffer dest) {
        if (pattern == null || pattern.length() == 0) {
            dest.append(o);
        } else {
            int v = o;
            boolean pad = false;

            if (v >= 1000000000) {
                fmt(v / 1000000000, pad, dest);
                dest.append(pattern);
                v %= 1000000000;
                // Once a group is written, pad stays true, so lower groups are always written even
                // when zero: 1000000 with "," gives "1,000,000".
                pad = true;
            }

            if (v >= 1000000 || pad) {
                fmt(v / 1000000, pad, dest);
                dest.append(pattern);
                v %= 1000000;
                pad = true;
            }

            if (v >= 1000 || pad) {
                fmt(v / 1000, pad, dest);
                dest.append(pattern);
                v %= 1000;
                pad = true;
            }

            fmt(v, pad, dest);
        }
        return true;
    }


    /**
     * A pattern containing '|' is split at its first '|': the text before it is written for false
     * and the text after it for true, so "no|yes" gives "yes" for true. Without '|' the literal
     * true or false is written.
     */
    protected boolean formatBoolean(Boolean o, String pattern, StringBuffer dest) {
        int p = -1;
        boolean bv = o.booleanValue();
        if (pattern != null) {
            p = pattern.indexOf('|');
        }
        if (p < 0) {
            dest.append(bv ? "true" : "false");
        } else {
            if (bv) {
                dest.append(pattern.substring(p + 1));
            } else {
                dest.append(pattern.substring(0, p));
            }
        }
        return true;
    }

    /**
     * Replaces the four characters <, >, " and & with their HTML entities and copies every other
     * character unchanged; single quotes are not replaced.
     */
    public static void escapeString(String s, StringBuffer dest) {
        for (int i = 0; i < s.length(); i++) {
            char c;
            switch (c = s.charAt(i)) {
                case '<':
                    dest.append("&lt;");
                    break;
                case '>':
                    dest.append("&gt;");
                    break;
                case '"':
                    dest.append("&quot;");
                    break;
                case '&':
                    dest.append("&amp;");
                    break;
                default:
                    dest.append(c);
                    break;
            }
        }
    }

    /**
     * Wraps text in paragraphs. One newline becomes <br>, while two or more consecutive newlines
     * close the paragraph with </p> and open a new <p> before the next visible character. Leading
     * spaces and tabs on each line and every carriage return are dropped. Unless raw, the same
     * four characters as escapeString are escaped. Example: "a\nb\n\nc" gives
     * "<p>a<br>\nb</p>\n<p>c</p>".
     */
    public static void escapeNlToTags(String text, boolean raw, StringBuffer buf) {
        int s = text.length();
        // p means a paragraph was closed and the next visible character must reopen one; br means
        // a single newline is pending; nl means the position is at a line start, where indentation
        // is skipped.
        boolean p = false;
        boolean br = false;
        boolean nl = true;
        buf.append("<p>");

        for (int i = 0; i < s; i ++) {
            char c = text.charAt(i);
            if (nl && c == '\t') {
                continue;
            }
            if (nl && c == ' ') {
                continue;
            }
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                nl = true;
                if (!p) {
                    if (br) {
                        p = true;
                        buf.append("</p>\n");
                        br = false;
                    } else {
                        br = true;
                    }
                }                
                continue;
            } 
            if (br) {
                buf.append("<br>\n");
            }
            if (p) buf.append("<p>");
            br = p = false;
            nl = false;
            if (!raw) {
                switch (c) {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                default:
                    buf.append(c);
                    break;
                }
            } else {
                buf.append(c);
            }
        }
        // When the text ends after a paragraph break the paragraph is already closed, so no second
        // </p> is written; a trailing single newline emits no <br>.
        if (!p) {
            buf.append("</p>");
        }
    }

    public static String escapeNlToTags(String text, boolean raw) {
        StringBuffer buf = new StringBuffer();
        escapeNlToTags(text, raw, buf);
        return buf.toString();
    }

    /**
     * The pattern "raw" (any case) writes the string unescaped, and "pre" converts line breaks to
     * paragraph and <br> tags with escaping. Any other pattern, including null, only escapes.
     */
    protected boolean formatString(String o, String pattern, StringBuffer dest) {
        if (pattern != null && pattern.equalsIgnoreCase("raw")) {
            dest.append(o);
            return true;
        }
        if (pattern != null && pattern.equalsIgnoreCase("pre")) {
            escapeNlToTags(o, false, dest);
            return true;
        }
        escapeString(o, dest);
        return true;
    }

    /**
     * An empty pattern falls back to the Date default, then to "d.M.yyyy", which prints day and
     * month without leading zeros; a new SimpleDateFormat with the default locale is built on each
     * call.
     */
    protected boolean formatDate(Date d, String pattern, StringBuffer dest) {
        if (pattern == null || pattern.length() == 0) {
            pattern = (String)defaultPatterns.get(Date.class);
        }
        if (pattern == null) {
            pattern = "d.M.yyyy";
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        dest.append(df.format(d));
        return true;
    }

    /**
     * Sets the pattern used for values of exactly class c when no pattern is given; a later call
     * for the same class replaces the earlier one.
     */
    public void setDefaultPattern(Class c, String pattern) {
        defaultPatterns.put(c, pattern);
    }
}
