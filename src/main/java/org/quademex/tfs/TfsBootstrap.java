package org.quademex.tfs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.quademex.tfs.brokers.FileSystemBroker;
import org.quademex.tfs.brokers.SettableDefaultTemplate;
import org.quademex.tfs.conformers.DefaultConformerFactory;
import org.quademex.tfs.impl.DefaultValueProcessor;
import org.quademex.tfs.parser.Parser;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.TemplateErrorsException;
import org.quademex.tfs.std.AbsynthParser;

/**
 * Base class for bootstrapping a template evaluation process.
 */
public class TfsBootstrap {

    /**
     * Reference to TemplateBroker instance
     */
    private TemplateBroker broker;

    /**
     * Reference to ConformValueFactory instance
     */
    private ConformValueFactory factory;

    /**
     * Reference to ValueProcessor instance
     */
    private ValueProcessor processor;

    /**
     * Reference to Logger instance
     */
    private Logger logger;

    /**
     * Reference to Parser instance
     */
    private Parser parser;

    /**
     * Constructor. Assumes, that the templates are loaded as files from filesystem.
     *
     * @param base Name of base template directory
     * @param encoding Encoding of template files
     * @param hotDeploy Flag indicating support for hotdeploy
     * @throws ClassNotFoundException
     */
    public TfsBootstrap(String base, String encoding, boolean hotDeploy) throws ClassNotFoundException {
        this(base, newParser(encoding, null), hotDeploy);
    }

    /**
     * Builds the FileSystemBroker with the parser, and keeps that parser for parseTemplate.
     */
    private TfsBootstrap(String base, Parser p, boolean hotDeploy) {
        // The hotDeploy flag drives both the broker's numeric argument (10 or 0) and the broker's
        // own hot-deploy flag. Factory and processor are passed as null so the defaults apply.
        this(
            new FileSystemBroker(base, Logger.getLogger(TfsBootstrap.class), p, hotDeploy ? 10 : 0, hotDeploy, false),
            Logger.getLogger(TfsBootstrap.class),
            null,
            null
            );
        parser = p;
    }

    /**
     * Constructor. Allows the user to override default implementations for conform value factory and value processor.
     *
     * @param b Reference to TemplateBroker
     * @param l Reference to Logger
     * @param f Reference to ConformValueFactory
     * @param p Reference to ValueProcessor
     */
    public TfsBootstrap(TemplateBroker b, Logger l, ConformValueFactory f, ValueProcessor p) {
        // Only the factory and the processor get defaults. Broker and logger are stored as given.
        // The environment checks the logger for null before each use.
        if (f == null) {
            f = new DefaultConformerFactory();
        }
        if (p == null) {
            p = new DefaultValueProcessor();
        }
        broker = b;
        logger = l;
        factory = f;
        processor = p;
    }

    /**
     * Creates environment of evaluation in default or provided locale.
     * Output will be sent to the PrintWriter instance.
     *
     * @param w PrintWriter instance to which is the output sent.
     * @return Newly created evaluation environment, ready to be used
     */
    public EvaluationEnvironment createEnvironment(PrintWriter w) {
        EvaluationEnvironment env = new EvaluationEnvironment();
        initEnvironment(env, Locale.getDefault(), w);
        return env;
    }

    /**
     * Creates environment of evaluation in default or provided locale.
     * Output will be sent to the PrintWriter instance.
     *
     * @param w PrintWriter instance to which is the output sent.
     * @param lc Locale which should be provided for source texts
     * @return Newly created evaluation environment, ready to be used
     */
    public EvaluationEnvironment createEnvironment(PrintWriter w, Locale lc) {
        EvaluationEnvironment env = new EvaluationEnvironment();
        initEnvironment(env, lc, w);
        return env;
    }

    /**
     * Inits provided environment for evaluation
     *
     * @param env Environment to be inited.
     * @param w PrintWriter instance to which is the output sent.
     */
    public void initEnvironment(EvaluationEnvironment env, PrintWriter w) {
        initEnvironment(env, Locale.getDefault(), w);
    }

    /**
     * Inits provided environment for evaluation
     *
     * @param env Environment to be inited
     * @param w PrintWriter instance to which is the output sent.
     * @param lc Locale which should be provided for source texts
     */
    public void initEnvironment(EvaluationEnvironment env, Locale lc, PrintWriter w) {
        // Broker, logger, factory and processor are shared by every environment this bootstrap
        // sets up. Only the locale and the writer differ per environment.
        env.broker = broker;
        env.logger = logger;
        env.valueProcessor = processor;
        env.valueFactory = factory;
        env.setLocale(lc);
        env.writer = w;
    }

    /**
     * Method for single evaluation for provided template and value.
     * The output will be sent to System.out
     * The locale will be default VM locale
     *
     * @param name Name of the template
     * @param value Value, which should be used as root for template expressions
     * @throws Exception
     */
    public void evaluate(String name, Object value) throws Exception {
        evaluate(Locale.getDefault(), name, value);
    }

    /**
     * Method for single evaluation for provided locale, template and value.
     * The output will be sent to System.out
     *
     * @param lc Locale which should be provided for source texts
     * @param name Name of the template
     * @param value Value, which should be used as root for template expressions
     * @throws Exception
     */
    public void evaluate(Locale lc, String name, Object value) throws Exception {
        // A PrintWriter built on System.out does not flush on its own. Flushing it in finally
        // writes the output even when evaluation fails, and leaves System.out open for later calls.
        PrintWriter out = new PrintWriter(System.out);
        try {
            evaluate(lc, name, value, out);
        } finally {
            out.flush();
        }
    }

    /**
     * Method for single evaluation for provided template, value and writer.
     * The locale will be default VM locale
     *
     * @param name Name of the template
     * @param value Value, which should be used as root for template expressions
     * @param out PrintWriter instance to which is the output sent.
     * @throws Exception
     */
    public void evaluate(String name, Object value, PrintWriter out) throws Exception {
        evaluate(Locale.getDefault(), name, value, out);
    }

    /**
     * Same as non-locale method...
     *
     * @param lc Locale which should be provided for source texts
     * @param name Name of the template
     * @param value Value, which should be used as root for template expressions
     * @param out PrintWriter instance to which is the output sent.
     * @throws Exception
     */
    public void evaluate(Locale lc, String name, Object value, PrintWriter out) throws Exception {
        // The root value is pushed first so template expressions resolve against it. A null or
        // unstructured value throws before any template is loaded. destroy() in finally returns
        // the loaded templates to the broker on success or failure.
        EvaluationEnvironment env = createEnvironment(out, lc);
        try {
            env.pushValue(value);
            env.evaluate(name);
        } finally {
            env.destroy();
        }
    }

    /**
     * Simple method for single debugging of template structure
     *
     * @param name Name of the template
     * @param out PrintWriter instance to which is the output sent.
     * @throws Exception
     */
    public void debugAstTree(String name, PrintWriter out) throws Exception {
        debugAstTree(Locale.getDefault(), name, out);
    }

    /**
     * Method for single debugging of template structure
     *
     * @param lc Locale which should be provided for source texts
     * @param name Name of the template
     * @param out PrintWriter instance to which is the output sent.
     * @throws Exception
     */
    public void debugAstTree(Locale lc, String name, PrintWriter out) throws Exception {
        // destroy() returns every template loaded for the debug output, even if printing throws.
        EvaluationEnvironment env = createEnvironment(out, lc);
        try {
            env.debugAstTree(name);
        } finally {
            env.destroy();
        }
    }

    /**
     * Parses template for further use in templating context.
     *
     * @param tpl Template source text provided as Java String
     * @param encoding Used text encoding
     * @param name Name of the Template
     * @return Resolved template instance
     * @throws IOException If the parsing of template fails, due to cannot-read-data error
     * @throws TemplateErrorsException If the parsing of template fails, due to error in template sources
     */
    public SettableDefaultTemplate parseTemplate(String tpl, String encoding, String name) throws IOException, TemplateErrorsException {
        // An unknown encoding name throws UnsupportedEncodingException, which is an IOException.
        return parseTemplate(new ByteArrayInputStream(tpl.getBytes(encoding)), name);
    }

    /**
     * Parses template for further use in templating context.
     *
     * @param tpl Buffer of template source text
     * @param name Name of the Template
     * @return Resolved template instance
     * @throws IOException If the parsing of template fails, due to cannot-read-data error
     * @throws TemplateErrorsException If the parsing of template fails, due to error in template sources
     */
    public SettableDefaultTemplate parseTemplate(byte[] tpl, String name) throws IOException, TemplateErrorsException {
        // This resolves to the ByteArrayInputStream overload, the more specific match.
        return parseTemplate(new ByteArrayInputStream(tpl), name);
    }

    /**
     * Parses template for further use in templating context.
     *
     * @param tpl InputStream which provides source text of the template
     * @param name Name of the Template
     * @return Resolved template instance
     * @throws IOException If the parsing of template fails, due to cannot-read-data error
     * @throws TemplateErrorsException If the parsing of template fails, due to error in template sources
     */
    private SettableDefaultTemplate parseTemplate(ByteArrayInputStream tpl, String name) throws IOException, TemplateErrorsException {
        SettableDefaultTemplate template = new SettableDefaultTemplate();
        try {
            parser.parse(template, tpl);
        } catch (TemplateErrorsException tee) {
            // The parser is not given the template name, so the name is attached to the exception
            // before it is rethrown.
            tee.setTemplateName(name);
            throw tee;
        }
        return template;
    }

    /**
     * Parses template for further use in templating context.
     *
     * @param tpl InputStream which provides source text of the template
     * @param name Name of the Template
     * @return Resolved template instance
     * @throws IOException If the parsing of template fails, due to cannot-read-data error
     * @throws TemplateErrorsException If the parsing of template fails, due to error in template sources
     */
    private SettableDefaultTemplate parseTemplate(InputStream tpl, String name) throws IOException, TemplateErrorsException {
        SettableDefaultTemplate template = new SettableDefaultTemplate();
        try {
            parser.parse(template, tpl);
        } catch (TemplateErrorsException tee) {
            tee.setTemplateName(name);
            throw tee;
        }
        return template;
    }

    /**
     * Creates new Parser instance
     *
     * @param es Used encoding (content sources)
     * @param pe Parser extensions, defaults are used if null
     * @return Parser instance (which is ready to be used by some template broker)
     */
    private static Parser newParser(String es, ParserExtensions pe) {
        // A null extension set is replaced by a default ParserExtensions instance.
        if (pe == null) {
            pe = new ParserExtensions();
        }
        return new AbsynthParser(es, pe);
    }

    /**
     * Returns reference to parser
     *
     * @return Parser instance
     */
    public Parser getParser() {
        return parser;
    }

    /**
     * Returns reference to template broker
     *
     * @return TemplateBroker instance
     */
    public TemplateBroker getBroker() {
        return broker;
    }
}

// end of TfsBootstrap.java
