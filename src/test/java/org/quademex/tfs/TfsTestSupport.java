package org.quademex.tfs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Writes template files into a temporary folder and renders them through TfsBootstrap.
 */
public abstract class TfsTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a file below the folder, creating its directories. */
    protected File write(String name, String content) throws Exception {
        File f = new File(folder.getRoot(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return f;
    }

    protected TfsBootstrap bootstrap() throws Exception {
        return new TfsBootstrap(folder.getRoot().getPath(), "UTF-8", false);
    }

    /** Renders a template file with the root value. */
    protected String render(String name, Object value) throws Exception {
        StringWriter s = new StringWriter();
        bootstrap().evaluate(name, value, new PrintWriter(s));
        return s.toString();
    }

    /** Writes the template as t.html and renders it. */
    protected String renderText(String template, Object value) throws Exception {
        write("t.html", template);
        return render("t.html", value);
    }

    /** A map of the keys and values given in turn. */
    protected static Map map(Object... keysAndValues) {
        Map m = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
