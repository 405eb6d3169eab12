// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A built-in function: its name and usage line. The functions that change what the parser knows
 * (imports, classes, functions, features, modules) run for real; the others do nothing here.
 */
class Intrinsic implements Userfunction {

    private static final String[] USAGES = {
        "(* <number> <number>+)", "(** <number> <number>)", "(+ <number> <number>+)",
        "(- <number> <number>*)", "(/ <number> <number>+)", "(< <number> <number>+)",
        "(<= <number> <number>+)", "(<> <number> <number>+)", "(= <number> <number>+)",
        "(> <number> <number>+)", "(>= <number> <number>+)", "(abs <number>)",
        "(agenda [<module-name>])", "(and <expression>+)", "(apply <function-name> <expression>*)",
        "(assert <fact>+)", "(assert-string <string>)", "(batch <filename>)", "(bind <variable> <expression>)",
        "(break)", "(build <string>)", "(call <object-or-class> <method-name> <expression>*)",
        "(clear)", "(close [<router>+])", "(complement$ <list> <list>)", "(continue)",
        "(count-query-results <query-name> <expression>*)", "(create$ <expression>*)",
        "(defclass <template-name> <class-name> [extends <template-name>])",
        "(definstance <template-name> <object> [static | dynamic])", "(delete$ <list> <begin> <end>)",
        "(div <number> <number>+)", "(do-backward-chaining <template-name>)",
        "(duplicate <fact> (<slot-name> <value>+)+)", "(e)", "(engine)", "(eq <expression> <expression>+)",
        "(eq* <expression> <expression>+)", "(eval <string>)", "(exit)", "(exp <number>)",
        "(explode$ <string>)", "(fact-id <integer>)", "(facts [<module-name>])", "(fetch <name>)",
        "(first$ <list>)", "(float <number>)", "(floatp <expression>)", "(focus <module-name>+)",
        "(for <initializer> <condition> <increment> <action>*)", "(foreach <variable> <list> <action>*)",
        "(format <router> <format-string> <expression>*)", "(gensym*)", "(get <object> <property-name>)",
        "(get-current-module)", "(get-member <object-or-class> <field-name>)", "(halt)",
        "(if <condition> then <action>* [elif <condition> then <action>*]* [else <action>*])",
        "(implode$ <list>)", "(import <class-or-package-name>)", "(insert$ <list> <index> <expression>+)",
        "(instanceof <object> <class-name>)", "(integer <number>)", "(integerp <expression>)",
        "(intersection$ <list> <list>)", "(lambda (<variable>*) <action>*)", "(length$ <list>)",
        "(lexemep <expression>)", "(listp <expression>)", "(load-function <class-name>)",
        "(load-package <class-name>)", "(log <number>)", "(log10 <number>)", "(lowcase <lexeme>)",
        "(max <number>+)", "(member$ <expression> <list>)", "(min <number>+)", "(mod <number> <number>)",
        "(modify <fact> (<slot-name> <value>+)+)", "(neq <expression> <expression>+)",
        "(new <class-name> <expression>*)", "(not <expression>)", "(nth$ <index> <list>)",
        "(numberp <expression>)", "(open <filename> <router> [r | w | a])", "(or <expression>+)", "(pi)",
        "(ppdeffacts <name>)", "(ppdeffunction <name>)", "(ppdefglobal <name>)", "(ppdefrule <name>)",
        "(ppdeftemplate <name>)", "(printout <router> <expression>*)", "(progn <expression>*)",
        "(provide <feature>)", "(random)", "(read [<router>])", "(readline [<router>])",
        "(regexp <pattern> <string>)", "(replace$ <list> <begin> <end> <expression>+)",
        "(require <feature> [<filename>])", "(require* <feature> [<filename>])", "(reset)", "(rest$ <list>)",
        "(retract <fact>+)", "(return [<expression>])", "(round <number>)", "(rules [<module-name>])",
        "(run [<integer>])", "(run-query <query-name> <expression>*)", "(run-query* <query-name> <expression>*)",
        "(set <object> <property-name> <value>)", "(set-current-module <module-name>)",
        "(set-member <object-or-class> <field-name> <value>)", "(sqrt <number>)",
        "(store <name> <expression>)", "(str-cat <expression>*)", "(str-compare <lexeme> <lexeme>)",
        "(str-index <lexeme> <lexeme>)", "(str-length <lexeme>)", "(stringp <expression>)",
        "(sub-string <begin> <end> <string>)", "(subseq$ <list> <begin> <end>)", "(subsetp <list> <list>)",
        "(sym-cat <expression>*)", "(symbolp <expression>)", "(system <expression>+)",
        "(throw <java-object>)", "(time)", "(try <expression>* [catch <expression>*] [finally <expression>*])",
        "(undefinstance <object>)", "(undefrule <rule-name>)", "(union$ <list>+)", "(unwatch <what>+)",
        "(upcase <lexeme>)", "(watch <what>+)", "(while <condition> [do] <action>*)"
    };

    private static final List<Intrinsic> ALL = new ArrayList<Intrinsic>();
    static {
        for (String usage : USAGES)
            ALL.add(new Intrinsic(usage.substring(1, usage.replace(')', ' ').indexOf(' ')), usage));
    }

    private final String m_name;
    final String m_usage;

    private Intrinsic(String name, String usage) {
        m_name = name;
        m_usage = usage;
    }

    static List<Intrinsic> all() {
        return ALL;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Only the functions named below do anything here; every other built-in returns nil without
     * looking at its arguments, so (+ 1 2) gives nil in this stub, unlike Jess, which returns 3.
     */
    public Value call(ValueVector vv, Context context) throws JessException {
        Rete engine = context.getEngine();
        // A call with no arguments returns nil before any branch is tried, so (run) does nothing
        // in this stub, unlike Jess, where it fires the activated rules.
        String arg = vv.size() > 1 ? vv.get(1).stringValue(context) : null;
        if (arg == null)
            return Funcall.NIL;
        if (m_name.equals("import")) {
            engine.importName(arg);
        } else if (m_name.equals("defclass")) {
            defclass(engine, vv, context);
        } else if (m_name.equals("load-function")) {
            engine.addUserfunction((Userfunction) instantiate(engine, arg, Userfunction.class));
        } else if (m_name.equals("load-package")) {
            ((Userpackage) instantiate(engine, arg, Userpackage.class)).add(engine);
        } else if (m_name.equals("batch")) {
            batch(engine, arg);
        } else if (m_name.equals("require")) {
            if (!engine.isProvided(arg))
                throw new JessException("require", "Feature not provided", arg);
        } else if (m_name.equals("provide")) {
            engine.provide(arg);
        } else if (m_name.equals("set-current-module")) {
            engine.setCurrentModule(arg);
        } else if (m_name.equals("do-backward-chaining")) {
            Deftemplate template = engine.findDeftemplate(arg);
            if (template == null)
                throw new JessException("do-backward-chaining", "No such template", arg);
            template.m_backwardChaining = true;
        }
        return Funcall.NIL;
    }

    /** A template whose slots are the class's bean properties, found by the engine's class researcher. */
    private static void defclass(Rete engine, ValueVector vv, Context context) throws JessException {
        if (vv.size() < 3)
            throw new JessException("defclass", "Expected a class name", null);
        ClassResearcher researcher = engine.getClassResearcher();
        String className = vv.get(2).stringValue(context);
        try {
            className = researcher.resolveClassName(className);
        } catch (ClassNotFoundException e) {
            throw new JessException("defclass", "No such class", className);
        }
        Deftemplate template = new Deftemplate(engine.qualify(vv.get(1).stringValue(context)));
        template.m_parts.add("(declare (from-class " + className + "))");
        // The optional extends part of defclass is never read here, so the template does not
        // extend the named parent template as it would in Jess.
        ClassResearcher.Property[] properties = researcher.getBeanProperties(className);
        for (ClassResearcher.Property property : properties)
            template.addSlot(property.getName(), "(" + (property.isArray() ? "multislot " : "slot ") + property.getName() + ")");
        template.addSlot("OBJECT", "(slot OBJECT)");
        engine.addDeftemplate(template);
    }

    private static Object instantiate(Rete engine, String className, Class type) throws JessException {
        try {
            Class clazz = engine.findClass(className);
            if (!type.isAssignableFrom(clazz))
                throw new JessException("load", "Class is not a " + type.getSimpleName(), className);
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new JessException("load", "No such class", className);
        } catch (ReflectiveOperationException e) {
            throw new JessException("load", "Can't create", className);
        }
    }

    /** Reads the named file and runs its expressions in the engine. */
    private static void batch(Rete engine, String filename) throws JessException {
        Reader reader;
        try {
            reader = new FileReader(filename);
        } catch (IOException e) {
            throw new JessException("batch", "Cannot open file", filename);
        }
        try {
            Jesp jesp = new Jesp(new ReaderTokenizer(reader, false), engine);
            Context context = engine.getGlobalContext();
            // Rules and queries are added to the engine and function calls are run, while a
            // deffacts is dropped once it is parsed.
            for (Object x = jesp.parseExpression(context, false); x != Funcall.EOF; x = jesp.parseExpression(context, false)) {
                if (x instanceof HasLHS)
                    engine.addDefrule((HasLHS) x);
                else if (x instanceof FuncallValue)
                    ((FuncallValue) x).funcallValue(context).execute(context);
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing was written
            }
        }
    }
}
