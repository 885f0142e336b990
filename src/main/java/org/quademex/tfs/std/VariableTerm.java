/*
 * Resolves a dotted variable path. The first segment is looked up in the environment, and each
 * later segment selects a subvalue of the value so far once that value is conformed. Resolution
 * returns null as soon as an intermediate value is null or not structured. getName rebuilds a
 * printable path for the debug tree.
 */
package org.quademex.tfs.std;

import java.io.PrintWriter;
import java.util.List;

import org.quademex.absynth.Token;
import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;

public class VariableTerm extends AbstractTerm {

    /**
     * Path segments of the variable name.
     */
    private String[] ids;

    public VariableTerm(Token tok, List ids) {
        super(tok);
        // Each list element must be a String, since storing anything else into the String array
        // throws ArrayStoreException.
        this.ids = (String[]) ids.toArray(new String[ids.size()]);
    }

    public Object calculate(EvaluationEnvironment env) throws Exception {
        Object val = env.getValue(ids[0]);
        // For the segments user and name: user is looked up, conformed, and its name subvalue
        // returned. If user is null the loop does not run and null is returned.
        for(int i=1;i<ids.length && val != null;i++) {
            ConformValue cv = env.valueFactory.conform(env,val);
            if(cv.isStructured()) {
                val = cv.subvalue(ids[i]);
            } else {
                return null;
            }
        }
        return val;
    }

    /**
     * Joins the path segments with dots, quoting segments that contain a dot.
     * @return the variable name
     */
    public String getName() {
        String n="";
        for(int i=0;i<ids.length;i++) {
            // A segment containing a dot is quoted so the joined name stays unambiguous, for
            // example the segments a and b.c give a."b.c".
            if(ids[i].indexOf(".")>=0) {
                n+="\""+ids[i]+"\"";
            } else {
                n+=ids[i];
            }
            if(i<(ids.length-1)) n+=".";
        }
        return n;
    }

    public void debugAstTree(PrintWriter p, int indent) {
        for (int i = 0; i < indent; i++) {
            p.print("  ");
        }
        p.println("VARIABLE: " + getName());
    }

    public boolean isConstant() {
        return false;
    }

}
