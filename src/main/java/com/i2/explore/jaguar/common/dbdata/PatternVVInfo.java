/*
 * A serializable holder for one pattern valid value, with a no-argument constructor and five
 * string properties that start null and are set one by one.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A pattern valid value of a property: a label, a value, a type, the regular expression that valid
 * values match and a comment.
 */
public class PatternVVInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PatternVVInfo()
    {
    }

    public String getLabel()
    {
        return _label;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getRegularExpression()
    {
        return _regularExpression;
    }

    public void setRegularExpression(String regularExpression)
    {
        // Stored only as text; the expression is neither compiled nor checked here.
        _regularExpression = regularExpression;
    }

    public String getComment()
    {
        return _comment;
    }

    public void setComment(String comment)
    {
        _comment = comment;
    }

    /**
     * Each field stays null until its setter runs.
     */
    private String _label;
    private String _value;
    private String _type;
    private String _regularExpression;
    private String _comment;
}
