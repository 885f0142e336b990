/*
 * Ordered registry of parser extensions that resolves identifiers of the form name or ns:name.
 * Each lookup walks the list front to back, skipping extensions whose namespace differs when a
 * prefix is given, and returns the first non-null result or true answer. Names without a prefix
 * are offered to every extension. Extensions added later go to the front, so they override earlier
 * ones, and the standard statement extension registered by the constructor is consulted last.
 * beforeFix and afterFix reach every extension regardless of namespace.
 */
package org.quademex.tfs.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.quademex.tfs.stdext.StandardStmtExtension;

public final class ParserExtensions {

    /**
     * Newest extension first; the list always ends with the StandardStmtExtension added by the
     * constructor.
     */
    ArrayList extensions;

    public ParserExtensions() {
        extensions = new ArrayList();
        addExtension(new StandardStmtExtension());
    }

    public void addExtension(ParserExtension ext) {
        // Inserting at index 0 gives later registrations priority: if two extensions both create a
        // function named f, the one added last wins.
        extensions.add(0, ext);
    }

    /**
     * Splits at the first colon, so "x:y:z" gives namespace "x"; an identifier without a colon has
     * a null namespace, which means no filtering.
     */
    private String getns(String ident) {
        int p = ident.indexOf(':');
        if (p < 0) {
            return null;
        }
        return ident.substring(0, p);
    }

    /**
     * Returns everything after the first colon, so "x:y:z" gives "y:z", or the whole identifier
     * when there is no colon.
     */
    private String getn(String ident) {
        int p = ident.indexOf(':');
        if (p < 0) {
            return ident;
        }
        return ident.substring(p + 1);
    }

    public Function createFunction(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            // A prefix restricts the search to extensions whose namespace is exactly equal to it;
            // without a prefix, every extension is tried in order.
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            Function f = ext.createFunction(n);
            if (f != null) {
                return f;
            }
        }
        // Null means no extension in a matching namespace knows the name.
        return null;
    }

    public TagExtension createTag(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            TagExtension e = ext.createTag(n);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same namespace filtering as createFunction; the answer is true as soon as any matching
     * extension claims the name.
     */
    public boolean isBlock(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            if (ext.isBlock(n)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBlockTag(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            if (ext.isBlockTag(n)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStatement(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            if (ext.isStatement(n)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPart(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            if (ext.isPart(n)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each extension receives the shared parameter map in list order, newest first, with no
     * namespace filter, so any of them may read or change entries the others see.
     */
    public void beforeFix(MessageSink sink, HashMap parms) {
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            ext.beforeFix(parms);
        }
    }

    /**
     * Extensions are called in the same order as in beforeFix.
     */
    public void afterFix(MessageSink sink, HashMap parms) {
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            ext.afterFix(parms);
        }
    }

    /**
     * The same first-match rule applies, so a later extension can shadow a statement name that the
     * standard extension also creates.
     */
    public StatementExtension createStatement(String ident) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            StatementExtension e = ext.createStatement(n);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * The same attributes array is passed to each candidate until one creates a part.
     */
    public PartExtension createPart(String ident, NamedTerm[] attributes) {
        String ns = getns(ident);
        String n = getn(ident);
        Iterator i = extensions.iterator();
        while (i.hasNext()) {
            ParserExtension ext = (ParserExtension)i.next();
            if (ns != null && !ext.getNamepace().equals(ns)) {
                continue;
            }
            PartExtension e = ext.createPart(n, attributes);
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
