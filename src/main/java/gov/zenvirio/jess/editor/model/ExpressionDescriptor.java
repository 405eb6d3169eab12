/*
 * Records one parsed expression: its start and end offsets in the document, plus either the
 * construct it defined or the details of the error that stopped it. Each constructor fills what
 * its source provides, and a ParseException also supplies the error token, message, alternatives
 * and error code. The end is not set by any constructor and stays 0 until setEnd is called.
 * includes and getLength treat the extent as half-open, from start inclusive to end exclusive. The
 * construct name and type are null when no construct was recorded.
 */
package gov.zenvirio.jess.editor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jess.JessException;
import jess.JessToken;
import jess.Named;
import jess.ParseException;

/**
 * This object describes an expression. It can be a parse error
 * or a "known good" expression.
 */
public class ExpressionDescriptor 
{                       
	/**
	 * Token at which parsing failed; null for a good expression.
	 */
	private JessToken m_errorToken;
	/**
	 * The alternatives reported by the ParseException.
	 */
	private String[] m_alternatives;
	private int m_start;
	/**
	 * Exclusive end offset; 0 until setEnd is called.
	 */
	private int m_end;
	private String m_errorMessage;
	private Named m_construct;
	private List m_warnings;
    /**
     * Stays 0 unless a ParseException supplied a code.
     */
    private int m_errorCode = 0;

	public ExpressionDescriptor(int start, Named construct)
	{
		m_start = start;
		setConstruct(construct);
	}
	
	public ExpressionDescriptor(int start, ParseException e)
	{
		// The construct carried by the exception is kept, so a failed expression can still report
		// a name and type.
		this(start, e.getConstruct());
		setErrorToken(e.getErrorToken());
		setErrorMessage(e.getMessage());
		setAlternatives(e.getAlternatives());
        setErrorCode(e.getErrorCode());
	}
	
	public ExpressionDescriptor(int start)
	{
		m_start = start;
	}

	public ExpressionDescriptor(int start, JessException e) 
	{
		this(start);
		setErrorMessage(e.getMessage());
	}

	/**
	 * @return Returns the end.
	 */
	public int getEnd() {
		return m_end;
	}

	/**
	 * @param end The end to set.
	 */
	public void setEnd(int end) {
		m_end = end;
	}
	
	public void setErrorMessage(String errorMessage) {
		m_errorMessage = errorMessage;
	}

	public void setAlternatives(String[] alternatives) {
		m_alternatives = alternatives;
	}

	public void setErrorToken(JessToken errorToken) {
		m_errorToken = errorToken;
	}

	public void setConstruct(Named construct) {
		m_construct = construct;
	}

	public JessToken getErrorToken() {
		return m_errorToken;
	}
	
	public int getStart() {
		return m_start;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	public String[] getAlternatives() {
		return m_alternatives;
	}

	public String getConstructName() {
	    // null when no construct was recorded, as with the start-only and JessException
	    // constructors.
	    return (m_construct == null) ? null : m_construct.getName();
	}
	
	public String getConstructType() {
	    return (m_construct == null) ? null : m_construct.getConstructType();
	}

	public String toString() {
		// Returns null for a descriptor with no construct.
		return getConstructName();
	}

	public Named getConstruct() {
		return m_construct;
	}

	public boolean includes(int documentOffset) {
		// With start 10 and end 20, offset 10 is included and offset 20 is not.
		if (m_start <= documentOffset && m_end > documentOffset) {
			return true;
		} else {
		    return false;
		}
	}

    /**
     * @return Returns the errorCode.
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * @param errorCode The errorCode to set.
     */
    public void setErrorCode(int errorCode) {
        this.m_errorCode = errorCode;
    }
    
    public List getWarnings() {
    	// null until setWarnings is called.
    	return m_warnings;
    }
    
    public void setWarnings(List warnings) {
    	// Copies the list, so later changes to the caller's list don't show here; the argument
    	// must not be null.
    	m_warnings = new ArrayList(warnings);
    }

	public String debugDisplay() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Name: " + getConstructName() + "\n");
		if (m_alternatives != null) {
			buffer.append("Alts: " + Arrays.asList(m_alternatives));
			buffer.append("\n");
		}
		if (m_errorToken != null) {
			buffer.append("Error: " + m_errorToken);
			buffer.append("\n");
		}
		buffer.append("Start, end: " + m_start + ", " + m_end);
		buffer.append("\n");
		return buffer.toString();
	}

	public int getLength() {
		return m_end - m_start;
	}
}
