package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Metamodel meaning of a form property; the value is the metamodel type code of the class property
 * (S_CLP_METAMODEL_TYPE).
 */
public final class XDMetamodelTypeENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** value of an enumerated valid value */
    public static final XDMetamodelTypeENC EVV_VALUE = new XDMetamodelTypeENC("EVL", "EVV_VALUE");

    /** name of an enumerated valid value */
    public static final XDMetamodelTypeENC EVV_NAME = new XDMetamodelTypeENC("EVD", "EVV_NAME");

    /** label of a form */
    public static final XDMetamodelTypeENC FORM_LABEL = new XDMetamodelTypeENC("FLB", "FORM_LABEL");

    /** label of a property group */
    public static final XDMetamodelTypeENC GROUP_LABEL = new XDMetamodelTypeENC("UGL", "GROUP_LABEL");

    /** label of a search pattern */
    public static final XDMetamodelTypeENC SEARCH_PATTERN_LABEL = new XDMetamodelTypeENC("SPB", "SEARCH_PATTERN_LABEL");

    /** label of an organizer item */
    public static final XDMetamodelTypeENC ORGANIZER_ITEM_LABEL = new XDMetamodelTypeENC("TLB", "ORGANIZER_ITEM_LABEL");

    /** label of an operation */
    public static final XDMetamodelTypeENC OPERATION_LABEL = new XDMetamodelTypeENC("OPL", "OPERATION_LABEL");

    private XDMetamodelTypeENC(String value, String name)
    {
        _value = value;
        _name = name;
        _byValue.put(_value, this);
    }

    /**
     * @return the code of this constant
     */
    public String getValue()
    {
        return _value;
    }

    /**
     * @return the constant with the given code, or null when there is none
     */
    public static XDMetamodelTypeENC fromValue(String value)
    {
        return (value == null) ? null : (XDMetamodelTypeENC) _byValue.get(value);
    }

    /**
     * @return the name of this constant
     */
    public String toString()
    {
        return _name;
    }

    /**
     * Keeps one instance per constant, so that constants read from a stream compare with ==.
     */
    private Object readResolve()
    {
        XDMetamodelTypeENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final String _value;
    private final String _name;
}
