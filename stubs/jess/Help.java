// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.HashMap;
import java.util.Map;

/** The usage lines of the built-in functions and the construct keywords. */
public class Help {

    private static final Map<String, String> USAGES = new HashMap<String, String>();
    static {
        for (Intrinsic function : Intrinsic.all())
            USAGES.put(function.getName(), function.m_usage);
        USAGES.put("defrule", "(defrule <name> [<comment>] [(declare ...)] <pattern>* => <action>*)");
        USAGES.put("defquery", "(defquery <name> [<comment>] [(declare (variables <variable>*))] <pattern>*)");
        USAGES.put("deftemplate", "(deftemplate <name> [extends <name>] [<comment>] [(declare ...)] ((slot | multislot) <name> <qualifier>*)*)");
        USAGES.put("deffunction", "(deffunction <name> (<parameter>*) [<comment>] <expression>*)");
        USAGES.put("defglobal", "(defglobal (<variable> = <expression>)+)");
        USAGES.put("deffacts", "(deffacts <name> [<comment>] <fact>*)");
        USAGES.put("defmodule", "(defmodule <name> [<comment>])");
    }

    /** Null for a word that is no built-in function or construct keyword. */
    public static String getHelpFor(String name) throws JessException {
        return USAGES.get(name);
    }

}
