package org.quademex.tfs;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.quademex.tfs.conformers.NamedObjectConformer;
import org.quademex.tfs.parser.PartStatement;
import org.quademex.tfs.parser.Statement;

/**
 * Environment in which is single template evaluated.
 */
public class EvaluationEnvironment {

    /**
     * Output stream for processed template.
     */
    public PrintWriter writer;

    /**
     * Reference to ConformValueFactory instance
     */
    public ConformValueFactory valueFactory;

    /**
     * Reference to ValueProcessor instance
     */
    public ValueProcessor valueProcessor;

    /**
     * Reference to Logger instance
     */
    public Logger logger;

    /**
     * Reference to current template data
     */
    public TemplateData templateData;

    /**
     * Template broker
     */
    protected TemplateBroker broker;

    /**
     * Locale, which is set for current environment
     */
    protected Locale locale;

    /**
     * Localization, which is set for current environment
     */
    protected Localization localization;

    /**
     * User assigned parameters
     */
    private HashMap parameters;

    /**
     * Array of values on the scope stack
     */
    private ConformValue[] values;

    /**
     * Current size of the scope stack
     */
    private int stackSize;

    /**
     * Index to the topmost value of the stack
     */
    private int stackTop;

    /**
     * A map of all template used in this environment
     */
    private HashMap templates;

    /**
     * Internal constructor
     */
    protected EvaluationEnvironment() {
        // The map of user parameters and the template cache live as long as this environment. The
        // cache is emptied by restoreTemplates(); debugAstTree() drops the template it printed.
        parameters = new HashMap();
        values = new ConformValue[4];
        templates = new HashMap();
    }

    /**
     * Ensures, that the scope stack can accomodate enough values.
     *
     * @param size Wanted size the stack
     */
    private void ensure(int size) {
        // stackSize starts at 0, so the first push (size 1) always allocates a new array of 17
        // slots. The next growth comes when the requested size reaches 17, giving 33 slots.
        if (size < stackSize) {
            return;
        }
        ConformValue[] v = new ConformValue[size + 16];
        // Only the live entries below stackTop are copied into the new array.
        System.arraycopy(values, 0, v, 0, stackTop);
        values = v;
        stackSize = size + 16;
    }

    /**
     * Method for pushing values on the scope stack. The value have to be conformable.
     *
     * @param o Object to be pushed
     */
    public void pushValue(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("Can't push null value onto scope stack");
        }
        ConformValue v = valueFactory.conform(this, o);
        // A null result from the factory is reported the same way as a value the factory rejects.
        if (v == null) {
            throw new IllegalArgumentException("Can not conform value for class:" + o.getClass().getName());
        }
        // Only structured values are accepted, because getValue() calls subvalue() on every entry
        // of the stack.
        if (!v.isStructured()) {
            throw new IllegalArgumentException("Only structured conformed values may be pushed onto scope stack");
        }
        ensure(stackTop + 1);
        values[stackTop] = v;
        stackTop++;
    }

    /**
     * Method for pushing provided values onto scope stack.
     *
     * @param key Name of the value
     * @param value Object instance
     */
    public void pushValue(String key, Object value) {
        // The wrapper itself is never null, so the null check in pushValue() does not reject a
        // null value here.
        pushValue(new NamedObjectConformer(value, key));
    }

    /**
     * Retrieves index of the topmost value on the scope stack
     *
     * @return Index to the stack
     */
    public int getStackTop() {
        // Callers save this position before pushing and later pass it to popValues() to drop
        // everything pushed since.
        return stackTop;
    }

    /**
     * Restores state of the scope stack.
     *
     * @param sp Stack postion to be restored
     */
    public void popValues(int sp) {
        // sp is not checked against the current top or against zero.
        stackTop = sp;
    }

    /**
     * Retrieves a value from the scope stack.
     *
     * @param key Key name of the wanted value
     * @return Object instance or null
     * @exception Exception If the retrieval of the value failed due to error
     */
    public Object getValue(String key) throws Exception {
        // Searches from the top down, so a later push hides the same key pushed earlier. A
        // subvalue of null counts as absent and the search goes on below it. Null comes back when
        // no entry has the key.
        for (int i = stackTop - 1; i >= 0; i--) {
            Object o = values[i].subvalue(key);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    /**
     * Runs the evaluation of selected part of node tree.
     *
     * @param td Reference to TemplateData instance
     * @param part Reference to PartStatement to be evaluated
     * @exception Exception If the template part evaluation failed
     */
    public void runPart(TemplateData td, Statement part) throws Exception {
        // The caller's template data is put back in finally. A nested part from another template
        // therefore cannot leave it switched, even when evaluation throws.
        TemplateData otd = templateData;
        templateData = td;
        try {
            part.evaluate(this);
        } finally {
            templateData = otd;
        }
    }

    /**
     * Retrieves a template.
     *
     * @param pnt Name of the wanted template
     * @return TemplateData instance of the template
     * @exception Exception If the template retrieval failed
     */
    public TemplateData findTemplate(String pnt) throws Exception {

        //Strip part name from template name
        int p = pnt.indexOf('#');
        // For "page#body.title" the template name becomes "page".
        if (p >= 0) {
            pnt = pnt.substring(0, p);
        }
        //Zero length template name refers to the current template
        if (pnt.length() == 0) {
            // This may be null when no template is being evaluated.
            return templateData;
        }
        //Try to find the template in templates cache
        // Entries are stored under tpl.name(), so a cache hit needs the broker's template name to
        // equal the requested name.
        TemplateData td = (TemplateData)templates.get(pnt);
        if (td != null) {
            return td;
        }
        //Otherwise ask the broker to provide it
        Template t = broker.obtainTemplate(this, pnt);
        // A null template from the broker gives null here, which evaluate() reports as a missing
        // template.
        return registerTemplate(t);
    }

    /**
     * Registers new template in template map.
     *
     * @param tpl Template instance to be registered
     * @return TemplateData instance of the new template
     */
    public TemplateData registerTemplate(Template tpl) {
        if (tpl == null) {
            return null;
        }
        // The root is initialized against this environment before its data is created. A template
        // with the same name replaces the earlier cache entry.
        tpl.root().initialize(this);
        TemplateData td = new TemplateData(tpl.variableCount());
        td.template = tpl;
        templates.put(tpl.name(), td);
        return td;
    }

    /**
     * Retrieves a part of the template.
     *
     * @param td TemplateData instance of the template
     * @param name Fully Qualified Page Name of wanted part
     * @return PartStatement instance of requested template part
     */
    public PartStatement findPart(TemplateData td, String name) {
        if (name == null || td == null || td.template == null) {
            return null;
        }
        PartStatement part = td.template.root();
        //Strip template name from Fully Qualified Page Name
        int p = name.indexOf('#');
        // With no '#', or with nothing after it, the root part of the whole template is used.
        if (p < 0) {
            return part;
        }
        name = name.substring(p + 1);
        if (name.length() == 0) {
            return part;
        }
        //Walk the dot-separated path of subparts
        StringTokenizer tok = new StringTokenizer(name, ".");
        while (tok.hasMoreTokens() && part != null) {
            part = part.subpart(tok.nextToken());
        }
        return part;
    }

    /**
     * Evaluates definitely named template.
     *
     * @param name Fully Qualified Page Name od requested template part
     * @exception Exception If the evaluation fails
     */
    public void evaluate(String name) throws Exception {
        TemplateData td = findTemplate(name);
        // A missing template or part is only logged: nothing is written and nothing is thrown.
        // Exceptions from the broker still propagate.
        if (td == null) {
            if (logger != null) {
                logger.warn("Template '" + name + "' doesn't exists");
            }
            return;
        }
        PartStatement part = findPart(td, name);
        if (part == null) {
            if (logger != null) {
                logger.warn("Template '" + name + "' doesn't contain wanted part.");
            }
            return;
        }
        runPart(td, part);
    }

    /**
     * Destroys all used templates and returns them to the broker.
     */
    public void restoreTemplates() {
        TemplateData td;
        Iterator it = templates.values().iterator();
        while (it.hasNext()) {
            td = (TemplateData)it.next();

            // Each root is destroyed before its template is handed back. The broker is called even
            // when the template is null.
            if (td.template != null) {
                td.template.root().destroy(this);
            }
            broker.restoreTemplate(this, td.template);
            td.template = null;

        }
        // With the map cleared, the next findTemplate() asks the broker again.
        templates.clear();
    }

    /**
     * Retrieves current updated PrintWriter instance.
     *
     * @return PrintWriter instance
     */
    public PrintWriter getWriter() {
        return writer;
    }

    /**
     * Sets updated PrintWriter instance.
     *
     * @param out PrintWriter instance
     */
    public void setWriter(PrintWriter out) {
        writer = out;
    }

    /**
     * Sets assigned parameter for this environment.
     *
     * @param key Name of the parameter
     * @param value Object instance of parameter
     */
    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    /**
     * Retrieves assigned parameter.
     *
     * @param key Name of the parameter
     * @return Object instance of the parameter
     */
    public Object getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * Basic debugging facility for evaluation of template parts.
     *
     * @param name Fully quailified page name of the template or template part to be debugged
     */
    public void debugAstTree(String name) {
        TemplateData td = null;
        try {
            td = findTemplate(name);
        } catch (Exception e) {
            if (logger != null) {
                logger.error("Loading of template '" + name + "' failed:", e);
            }
            // Failures go to the output as well as to the log, so writer must be set before this
            // is called.
            writer.println("Loading of template '" + name + "' failed:");
            return;
        }
        if (td == null) {
            if (logger != null) {
                logger.warn("Template '" + name + "' doesn't exists");
            }
            writer.println("Template '" + name + "' doesn't exists");
            return;
        }
        PartStatement part = findPart(td, name);
        if (part == null) {
            if (logger != null) {
                logger.warn("Template '" + name + "' doesn't contain wanted part");
            }
            writer.println("Template '" + name + "' doesn't contain wanted part");
            return;
        }
        try {
            part.debugAstTree(writer, 0);
        } finally {
            if (td != null) {
                // Destroyed, returned and dropped from the map as restoreTemplates() does, so no
                // later call uses it and cleanup doesn't return it twice.
                td.template.root().destroy(this);
                broker.restoreTemplate(this, td.template);
                templates.remove(td.template.name());
            }
        }
    }

    /**
     * Restores everything to clean state.
     */
    public void destroy() {
        restoreTemplates();
    }

    /**
     * Retrieves current locale. If no locale has been set, then default locale for VM is returned.
     *
     * @return Reference to Locale instance
     */
    public Locale getLocale() {
        if (locale == null) {
            return Locale.getDefault();
        }
        return locale;
    }

    /**
     * Sets new locale for this evaluation environment.
     *
     * @param o Locale instance
     */
    public void setLocale(Locale o) {
        locale = o;
    }

    /**
     * Retrieves current localization.
     *
     * @return Reference to Localization instance
     */
    public Localization getLocalization() {
        return localization;
    }

    /**
     * Sets new localization for this evaluation environment.
     *
     * @param o Localization instance
     */
    public void setLocalization(Localization o) {
        localization = o;
    }

}

// end of EvaluationEnvironment.java
