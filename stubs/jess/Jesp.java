// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The parser: reads one top-level expression at a time and checks it against what the engine knows.
 * Templates, functions, globals and modules are defined in the engine as they are read. After a
 * syntax error it skips to the end of the broken top-level expression.
 */
public class Jesp implements ErrorSink {

    static final List<String> CONSTRUCTS = Arrays.asList(
        "defrule", "defquery", "deftemplate", "deffunction", "defglobal", "deffacts", "defmodule");
    /** Conditional elements that hold other conditional elements. */
    private static final List<String> GROUPS = Arrays.asList(
        "not", "and", "or", "exists", "logical", "explicit", "forall", "unique");

    private final Tokenizer m_tokens;
    private final Rete m_engine;
    private final Map<String, ArgumentChecker> m_checkers = new HashMap<String, ArgumentChecker>();
    private final List<ParseException> m_warnings = new ArrayList<ParseException>();
    private boolean m_issueWarnings;
    private JessToken m_peek;
    private JessToken m_last;
    private int m_pos;
    private int m_depth;
    private Construct m_construct;

    public Jesp(Tokenizer tokens, Rete engine) {
        m_tokens = tokens;
        m_engine = engine;
    }

    public Rete getEngine() {
        return m_engine;
    }

    public void setIssueWarnings(boolean issueWarnings) {
        m_issueWarnings = issueWarnings;
    }

    public void addArgumentChecker(String function, ArgumentChecker checker) {
        m_checkers.put(function, checker);
    }

    public List getWarnings() {
        return m_warnings;
    }

    public void clearWarnings() {
        m_warnings.clear();
    }

    public void warning(String routine, String message, String[] alternatives, int code, JessToken token) {
        if (m_issueWarnings)
            m_warnings.add(new ParseException(routine, message, alternatives, code, token));
    }

    public void eatWhitespaceAndComments() throws JessException {
        peek();
    }

    /** Just past the first character of the next expression once it is seen, else just past the last one read. */
    public int getStreamPos() {
        if (m_peek != null)
            return m_peek.m_ttype == 0 ? m_peek.m_start : m_peek.m_start + 1;
        return m_pos;
    }

    /**
     * Returns a construct, a List of Defglobals, a FuncallValue, a Value for a lone atom, or
     * Funcall.EOF at the end of input.
     */
    public Object parseExpression(Context context, boolean executeImmediately) throws JessException {
        // Both arguments are ignored in this stub. A call comes back as an unrun FuncallValue and
        // a rule or query is not added to the engine, whereas Jess runs the call and adds the
        // construct when executeImmediately is true.
        m_construct = null;
        try {
            JessToken token = next();
            if (token.m_ttype == 0)
                return Funcall.EOF;
            if (token.m_ttype == '(') {
                JessToken head = peek();
                if (head.m_ttype == 4 && CONSTRUCTS.contains(head.m_sval)) {
                    next();
                    return parseConstruct(head.m_sval);
                }
                return new FuncallValue(parseCall());
            }
            if (isAtom(token))
                return new Value(token);
            throw error("Unexpected " + token, null, token);
        } catch (ParseException e) {
            e.setConstruct(m_construct);
            recover();
            throw e;
        }
    }

    private void recover() {
        try {
            if (m_peek != null)
                next();
            while (m_depth > 0 && next().m_ttype != 0) {
                // skip
            }
        } catch (ParseException e) {
            m_peek = null;
        }
        m_depth = 0;
    }

    private JessToken peek() throws ParseException {
        if (m_peek == null) {
            try {
                do {
                    m_peek = m_tokens.nextToken();
                } while (m_peek.m_ttype == 7 || m_peek.m_ttype == 11 || m_peek.m_ttype == '\n');
            } catch (JessException e) {
                // The tokenizer has read all of its input, so this is the end token.
                try {
                    m_peek = m_tokens.nextToken();
                } catch (JessException again) {
                    m_peek = new JessToken(m_pos, m_pos, 0, "");
                }
                throw new ParseException("Jesp.parseExpression", e.getMessage(), null, 0, m_peek);
            }
        }
        return m_peek;
    }

    private JessToken next() throws ParseException {
        JessToken token = peek();
        m_peek = null;
        m_last = token;
        m_pos = token.m_end;
        if (token.m_ttype == '(' || token.m_ttype == '{')
            m_depth++;
        else if (token.m_ttype == ')' || token.m_ttype == '}')
            m_depth--;
        return token;
    }

    /** Consumes the closing bracket if it is next; an unclosed list ends with an error at the end of input. */
    private boolean closed(char close) throws ParseException {
        JessToken token = peek();
        if (token.m_ttype == 0)
            throw error("Unexpected end of input", null, token);
        if (token.m_ttype != close)
            return false;
        next();
        return true;
    }

    private void expect(char open, String message, String[] alternatives) throws ParseException {
        JessToken token = next();
        if (token.m_ttype != open)
            throw error(message, alternatives, token);
    }

    private static boolean isAtom(JessToken token) {
        return token.m_ttype >= 1 && token.m_ttype <= 6;
    }

    private ParseException error(String message, String[] alternatives, JessToken token) {
        return new ParseException("Jesp.parseExpression", message, alternatives, 0, token);
    }

    /** Every known function name and construct keyword. */
    private String[] knownNames() {
        Set<String> names = new TreeSet<String>(m_engine.getFunctionNames());
        names.addAll(CONSTRUCTS);
        return names.toArray(new String[names.size()]);
    }

    private void checkGlobal(JessToken token) {
        String name = token.m_sval;
        if (token.m_ttype == 1 && name.length() > 1 && name.startsWith("*") && name.endsWith("*")
            && !m_engine.hasDefglobal(name))
            warning("Jesp.parseExpression", "Undefined defglobal ?" + name, null, 1004, token);
    }

    private Deftemplate findTemplate(JessToken head) throws JessException {
        Deftemplate template = m_engine.findDeftemplate(head.m_sval);
        if (template == null)
            warning("Jesp.parsePattern", "Undefined template " + head.m_sval, null, 1002, head);
        return template;
    }

    // ---- function calls ----

    /** After its '(': a call, checked against the known functions and the argument checkers. */
    private Funcall parseCall() throws JessException {
        JessToken head = next();
        if (head.m_ttype != 4)
            throw error("Expected a function name", knownNames(), head);
        String name = head.m_sval;
        if (!m_engine.isFunction(name))
            warning("Jesp.parseFuncall", "Undefined function " + name, knownNames(), 1003, head);
        Funcall call = new Funcall(name, m_engine);
        if (name.equals("assert")) {
            while (!closed(')')) {
                if (peek().m_ttype == '(') {
                    next();
                    call.add(new FuncallValue(parseFact()));
                } else {
                    parseArgument(call, null);
                }
            }
        } else if (name.equals("modify") || name.equals("duplicate")) {
            if (!closed(')'))
                parseArgument(call, null);
            while (!closed(')')) {
                expect('(', "Expected a slot", null);
                call.add(new FuncallValue(parseSlot(null, false)));
            }
        } else {
            if (name.equals("lambda") && !closed(')')) {
                expect('(', "Expected a parameter list", null);
                call.add(new FuncallValue(parseRaw(')')));
            }
            ArgumentChecker checker = m_checkers.get(name);
            while (!closed(')'))
                parseArgument(call, checker);
        }
        return call;
    }

    /** One argument; a single token goes to the checker before it is added. */
    private void parseArgument(Funcall call, ArgumentChecker checker) throws JessException {
        JessToken token = next();
        if (token.m_ttype == '(') {
            call.add(new FuncallValue(parseCall()));
        } else if (isAtom(token)) {
            if (checker != null)
                checker.check(call, token, this);
            checkGlobal(token);
            call.add(new Value(token));
        } else {
            throw error("Unexpected " + token, null, token);
        }
    }

    /** After its '(': a list kept as written, without looking anything up; its head is its first element. */
    private Funcall parseRaw(char close) throws JessException {
        Funcall list = new Funcall("", m_engine);
        parseRawInto(list, close);
        if (list.size() == 1)
            return list;
        Funcall named = new Funcall(list.get(1).toString(), m_engine);
        for (int i = 2; i < list.size(); i++)
            named.add(list.get(i));
        return named;
    }

    private void parseRawInto(Funcall list, char close) throws JessException {
        while (!closed(close)) {
            JessToken token = next();
            if (token.m_ttype == '(' || token.m_ttype == '{') {
                list.add(parseGroup(token));
            } else if (isAtom(token)) {
                list.add(new Value(token));
            } else {
                throw error("Unexpected " + token, null, token);
            }
        }
    }

    /** After its opening bracket: a list or a group in braces, kept as written. */
    private FuncallValue parseGroup(JessToken open) throws JessException {
        Funcall inner = parseRaw(open.m_ttype == '(' ? ')' : '}');
        inner.m_open = (char) open.m_ttype;
        return new FuncallValue(inner);
    }

    // ---- facts and patterns ----

    /** After its '(': a fact of assert or deffacts. */
    private Funcall parseFact() throws JessException {
        JessToken head = next();
        if (head.m_ttype != 4)
            throw error("Expected a template name", null, head);
        Deftemplate template = findTemplate(head);
        Funcall fact = new Funcall(head.m_sval, m_engine);
        while (!closed(')')) {
            if (peek().m_ttype != '(') {
                parseArgument(fact, null);
            } else if (template != null && template.m_ordered) {
                next();
                fact.add(new FuncallValue(parseCall()));
            } else {
                next();
                fact.add(new FuncallValue(parseSlot(template, false)));
            }
        }
        return fact;
    }

    /** After its '(': a slot and its values or constraints, its name checked against the template. */
    private Funcall parseSlot(Deftemplate template, boolean pattern) throws JessException {
        String[] slots = template == null ? null : template.m_slots.toArray(new String[template.m_slots.size()]);
        JessToken name = next();
        if (name.m_ttype != 4)
            throw error("Expected a slot name", slots, name);
        if (template != null && !template.m_ordered && !template.m_slots.contains(name.m_sval))
            warning("Jesp.parseSlot", "No such slot " + name.m_sval + " in template " + template.getName()
                    + " at token " + name.m_sval, slots, 1006, name);
        Funcall slot = new Funcall(name.m_sval, m_engine);
        while (!closed(')')) {
            if (pattern)
                parseConstraint(slot);
            else
                parseArgument(slot, null);
        }
        return slot;
    }

    /** One part of a constraint: an atom, a connective, or ':' or '=' with a call. */
    private void parseConstraint(Funcall list) throws JessException {
        JessToken token = next();
        if (token.m_ttype == 4 && (token.m_sval.equals(":") || token.m_sval.equals("=")) && peek().m_ttype == '(') {
            next();
            list.add(new Value(new JessToken(0, 0, 4, token.m_sval + parseCall())));
        } else if (token.m_ttype == '(' || token.m_ttype == '{') {
            list.add(parseGroup(token));
        } else if (isAtom(token)) {
            checkGlobal(token);
            list.add(new Value(token));
        } else {
            throw error("Unexpected " + token, null, token);
        }
    }

    /** After its '(': a pattern, its head checked as a template and its slots against it. */
    private Funcall parsePattern(JessToken head) throws JessException {
        Deftemplate template = findTemplate(head);
        Funcall pattern = new Funcall(head.m_sval, m_engine);
        boolean slots = template == null || !template.m_ordered;
        while (!closed(')')) {
            if (slots && peek().m_ttype == '(') {
                next();
                pattern.add(new FuncallValue(parseSlot(template, true)));
            } else {
                parseConstraint(pattern);
            }
        }
        return pattern;
    }

    /** A conditional element of a rule or query, written out as text. */
    private String parseConditionalElement() throws JessException {
        JessToken token = next();
        if (token.m_ttype == 1) {
            JessToken arrow = next();
            if (!"<-".equals(arrow.m_sval))
                throw error("Expected <-", new String[] {"<-"}, arrow);
            expect('(', "Expected a pattern", null);
            return token + " <- " + parseElementList();
        }
        if (token.m_ttype != '(')
            throw error("Expected a pattern", null, token);
        return parseElementList();
    }

    private String parseElementList() throws JessException {
        JessToken head = next();
        if (head.m_ttype != 4)
            throw error("Expected a template name", null, head);
        String name = head.m_sval;
        if (GROUPS.contains(name)) {
            StringBuilder text = new StringBuilder("(").append(name);
            while (!closed(')'))
                text.append(' ').append(parseConditionalElement());
            return text.append(')').toString();
        }
        if (name.equals("test") || name.equals("accumulate")) {
            Funcall call = new Funcall(name, m_engine);
            for (int i = 0; !closed(')'); i++) {
                if (i == 3)
                    call.add(new Value(new JessToken(0, 0, 4, parseConditionalElement())));
                else
                    parseArgument(call, null);
            }
            return call.toString();
        }
        if (name.equals("declare")) {
            Funcall declare = new Funcall(name, m_engine);
            parseRawInto(declare, ')');
            return declare.toString();
        }
        return parsePattern(head).toString();
    }

    // ---- constructs ----

    private Object parseConstruct(String keyword) throws JessException {
        if (keyword.equals("defglobal"))
            return parseDefglobal();
        JessToken nameToken = next();
        if (nameToken.m_ttype != 4)
            throw error("Expected a name", null, nameToken);
        String name = nameToken.m_sval;
        if (keyword.equals("defrule") || keyword.equals("defquery"))
            return parseRule(keyword.equals("defrule") ? new Defrule(m_engine.qualify(name)) : new Defquery(m_engine.qualify(name)));
        if (keyword.equals("deftemplate"))
            return parseDeftemplate(new Deftemplate(m_engine.qualify(name)));
        if (keyword.equals("deffunction"))
            return parseDeffunction(new Deffunction(name));
        if (keyword.equals("deffacts")) {
            Deffacts facts = new Deffacts(m_engine.qualify(name));
            m_construct = facts;
            parseDocumentation(facts);
            while (!closed(')')) {
                expect('(', "Expected a fact", null);
                facts.m_parts.add(parseFact().toString());
            }
            // The facts are kept only as text and are never asserted, whereas Jess asserts the
            // facts of a deffacts on (reset).
            return facts;
        }
        Defmodule module = new Defmodule(name);
        m_construct = module;
        parseDocumentation(module);
        while (!closed(')')) {
            expect('(', "Expected (declare ...)", new String[] {"declare"});
            module.m_parts.add(parseRaw(')').toString());
        }
        m_engine.addDefmodule(module);
        return module;
    }

    private void parseDocumentation(Construct construct) throws JessException {
        if (peek().m_ttype == 3)
            construct.m_parts.add(next().toString());
    }

    /** A rule's or query's conditional elements, and a rule's "=>" and actions. */
    private Construct parseRule(Construct rule) throws JessException {
        m_construct = rule;
        boolean isRule = rule instanceof Defrule;
        boolean actions = false;
        parseDocumentation(rule);
        while (!closed(')')) {
            JessToken token = peek();
            if (isRule && !actions && token.m_ttype == 4 && token.m_sval.equals("=>")) {
                next();
                actions = true;
                rule.m_parts.add("=>");
            } else if (actions) {
                rule.m_parts.add(parseAction());
            } else {
                rule.m_parts.add(parseConditionalElement());
            }
        }
        if (isRule && !actions)
            throw error("Expected =>", new String[] {"=>"}, m_last);
        return rule;
    }

    /** An action or a function body expression, written out as text. */
    private String parseAction() throws JessException {
        Funcall holder = new Funcall("", m_engine);
        parseArgument(holder, null);
        return holder.get(1).toString();
    }

    private Deftemplate parseDeftemplate(Deftemplate template) throws JessException {
        m_construct = template;
        if (peek().m_ttype == 4 && peek().m_sval.equals("extends")) {
            next();
            JessToken parentName = next();
            if (parentName.m_ttype != 4)
                throw error("Expected a template name", null, parentName);
            Deftemplate parent = findTemplate(parentName);
            template.m_head += " extends " + parentName.m_sval;
            if (parent != null)
                template.m_slots.addAll(parent.m_slots);
        }
        parseDocumentation(template);
        String[] expected = {"declare", "multislot", "slot"};
        while (!closed(')')) {
            expect('(', "Expected slot, multislot or declare", expected);
            JessToken kind = next();
            if (kind.m_ttype == 4 && kind.m_sval.equals("declare")) {
                Funcall declare = new Funcall("declare", m_engine);
                while (!closed(')')) {
                    expect('(', "Expected a declaration", null);
                    Funcall declaration = parseRaw(')');
                    if (declaration.getName().equals("ordered") && declaration.size() > 1)
                        template.m_ordered = declaration.get(1).toString().equals("TRUE");
                    declare.add(new FuncallValue(declaration));
                }
                template.m_parts.add(declare.toString());
            } else if (kind.m_ttype == 4 && (kind.m_sval.equals("slot") || kind.m_sval.equals("multislot"))) {
                JessToken slotName = next();
                if (slotName.m_ttype != 4)
                    throw error("Expected a slot name", null, slotName);
                Funcall slot = new Funcall(kind.m_sval, m_engine);
                slot.add(new Value(slotName));
                while (!closed(')')) {
                    expect('(', "Expected a slot qualifier", null);
                    slot.add(new FuncallValue(parseRaw(')')));
                }
                template.addSlot(slotName.m_sval, slot.toString());
            } else {
                throw error("Expected slot, multislot or declare", expected, kind);
            }
        }
        m_engine.addDeftemplate(template);
        return template;
    }

    /** Defined before its body is read, so the body may call it. */
    private Deffunction parseDeffunction(Deffunction function) throws JessException {
        m_construct = function;
        m_engine.addDeffunction(function);
        expect('(', "Expected a parameter list", null);
        function.m_head += " " + parseRaw(')');
        parseDocumentation(function);
        while (!closed(')'))
            function.m_parts.add(parseAction());
        return function;
    }

    private List<Defglobal> parseDefglobal() throws JessException {
        List<Defglobal> globals = new ArrayList<Defglobal>();
        while (!closed(')')) {
            JessToken variable = next();
            String name = variable.m_sval;
            if (variable.m_ttype != 1 || name.length() < 2 || !name.startsWith("*") || !name.endsWith("*"))
                throw error("Expected a global variable such as ?*x*", null, variable);
            JessToken equals = next();
            if (!"=".equals(equals.m_sval))
                throw error("Expected =", new String[] {"="}, equals);
            Defglobal global = new Defglobal(name, parseAction());
            m_engine.addDefglobal(global);
            globals.add(global);
        }
        return globals;
    }
}
