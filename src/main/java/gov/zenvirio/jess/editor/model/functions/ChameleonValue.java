/*
 * Supplies one shared Jess Value whose typed accessors each return a fixed placeholder of the
 * requested kind rather than failing: numbers come back as 1, strings and symbols as "hello", a
 * variable name as "x", a list as empty, and object and resolve queries as the value itself. The
 * instance is built once at class initialisation and handed out by instance(). Facts and funcalls
 * are made anew on each call against the engine of the given Context.
 */
package gov.zenvirio.jess.editor.model.functions;

import java.io.Serializable;

import jess.Context;
import jess.Fact;
import jess.Funcall;
import jess.JessException;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

/**
 * A Value that answers every type query with a harmless placeholder
 * of the requested kind.
 */

class ChameleonValue extends Value implements Serializable
{
    /**
     * Created during class initialisation; if the constructor throws a JessException, makeInstance
     * yields null and instance() returns null from then on.
     */
    private static Value s_instance = makeInstance();

    ChameleonValue() throws JessException
    {
        // Callers read results through the overridden accessors below, so these constructor
        // arguments never reach them through those methods.
        super(1, 4);
    }

    public Object externalAddressValue(Context context) throws JessException
    {
        // Returning itself means external-address, Java-object and resolve queries all end at this
        // same object.
        return this;
    }

    public Fact factValue(Context context) throws JessException
    {
        // A new Fact is built on every call, so the Context must supply a usable engine each time.
        return new Fact("initial-fact", context.getEngine());
    }

    public double floatValue(Context context) throws JessException
    {
        return 1.0;
    }

    public Funcall funcallValue(Context context) throws JessException
    {
        return new Funcall("reset", context.getEngine());
    }

    public Userfunction functionValue(Context context) throws JessException
    {
        return new NullFunction("reset");
    }

    public int intValue(Context context) throws JessException
    {
        return 1;
    }

    public boolean isLexeme(Context context) throws JessException
    {
        return true;
    }

    public boolean isNumeric(Context context) throws JessException
    {
        return true;
    }

    public Object javaObjectValue(Context context) throws JessException
    {
        return this;
    }

    public ValueVector listValue(Context context) throws JessException
    {
        return new ValueVector();
    }

    public long longValue(Context context) throws JessException
    {
        return 1;
    }

    public double numericValue(Context context) throws JessException
    {
        return 1;
    }

    public Value resolveValue(Context context) throws JessException
    {
        return this;
    }

    public String stringValue(Context context) throws JessException
    {
        return "hello";
    }

    public String symbolValue(Context context) throws JessException
    {
        return "hello";
    }

    public String variableValue(Context context) throws JessException
    {
        return "x";
    }
    
    public static Value instance()
    {
        return s_instance;
    }

    private static Value makeInstance()
    {
        try {
            return new ChameleonValue();
        } catch (JessException e) {
            // The exception is dropped here, leaving s_instance null.
            return null;
        }
    }
}
