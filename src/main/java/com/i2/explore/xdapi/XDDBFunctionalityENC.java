package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Functionality that depends on the version of the metamodel database.
 */
public final class XDDBFunctionalityENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** localized metamodel texts */
    public static final XDDBFunctionalityENC LOCALIZATION = new XDDBFunctionalityENC(1, "LOCALIZATION");

    /** extended organization model of users and groups */
    public static final XDDBFunctionalityENC XORG = new XDDBFunctionalityENC(2, "XORG");

    /** read security on items */
    public static final XDDBFunctionalityENC ITEM_READ_SECURITY = new XDDBFunctionalityENC(3, "ITEM_READ_SECURITY");

    /** read security on classes */
    public static final XDDBFunctionalityENC CLASS_READ_SECURITY = new XDDBFunctionalityENC(4, "CLASS_READ_SECURITY");

    /** common currency model */
    public static final XDDBFunctionalityENC SRM_COMMON_CURRENCY_MODEL = new XDDBFunctionalityENC(5, "SRM_COMMON_CURRENCY_MODEL");

    /** com.i2 custom functions */
    public static final XDDBFunctionalityENC COM_I2 = new XDDBFunctionalityENC(6, "COM_I2");

    private XDDBFunctionalityENC(int value, String name)
    {
        _value = value;
        _name = name;
        _byValue.put(Integer.valueOf(_value), this);
    }

    /**
     * @return the code of this constant
     */
    public int getValue()
    {
        return _value;
    }

    /**
     * @return the constant with the given code, or null when there is none
     */
    public static XDDBFunctionalityENC fromValue(int value)
    {
        return (XDDBFunctionalityENC) _byValue.get(Integer.valueOf(value));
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
        XDDBFunctionalityENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
