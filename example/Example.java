/*
 * Renders hello.html with a model of a title and a two-item list, reading templates from the
 * folder in the first argument or, without one, from example.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.quademex.tfs.TfsBootstrap;

/**
 * Renders example/hello.html with a small model to standard output.
 */
public class Example {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        Map model = new HashMap();
        model.put("title", "Fruit & veg");
        model.put("items", Arrays.asList(new String[] { "apple", "pear" }));
        new TfsBootstrap(args.length > 0 ? args[0] : "example", "UTF-8", false).evaluate("hello.html", model);
    }
}
