package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDValue;

import java.util.Vector;

/**
 * A property of a form: one Field of the form's field tree. The search value
 * of the property is the VALUE of the field; the values of items are kept by
 * the items at the index of the property.
 */
class XDFormPropertyImp implements XDFormProperty
{
    XDFormPropertyImp(XDFormImp form, Field field, XDFormPropertyImp pointer, XDFormPropertyImp composite, int index)
    {
        _form = form;
        _field = field;
        _pointer = pointer;
        _composite = composite;
        _index = index;
    }

    XDFormImp getForm()
    {
        return _form;
    }

    Field getField()
    {
        return _field;
    }

    /** Returns the index of the property's value in the items. */
    int getIndex()
    {
        return _index;
    }

    /** Returns the pointer whose pointed primary key this property is, or null. */
    XDFormPropertyImp getPointer()
    {
        return _pointer;
    }

    void addPointedPrimaryKey(XDFormPropertyImp prop)
    {
        _pointedPrimaryKeys.addElement(prop);
    }

    void addSubordinate(XDFormPropertyImp prop)
    {
        _subordinates.addElement(prop);
    }

    String getColumnAlias()
    {
        return _field.getProperty("COLUMN_ALIAS");
    }

    String getOwnerTable()
    {
        return _field.getProperty("OWNER_TABLE");
    }

    /** Returns the storage type code of the field (c when not set). */
    char getTypeCode()
    {
        String type = _field.getProperty("TYPE");
        return (type == null || type.length() == 0) ? 'c' : type.charAt(0);
    }

    boolean isHidden()
    {
        return _field.isSetTrue("IS_HIDDEN");
    }

    public String getDBName()
    {
        return _field.getProperty("NAME");
    }

    public String getLabel() throws XDException
    {
        String label = _field.getLabel(_form.getConnectionImp().getXDLocaleInfo());
        return label != null ? label : getDBName();
    }

    public String getObjectID()
    {
        return _field.getProperty("ID");
    }

    public String getObjectIDInXDForm()
    {
        String id = _field.getProperty("VIEWSPECIFIC_ID");
        return id != null ? id : getObjectID();
    }

    public XDDataTypeENC getDisplayType()
    {
        switch (getTypeCode())
        {
            case 'q':
                return XDDataTypeENC.BOOLEAN;
            case 'd':
            case 'm':
            case 't':
                return XDDataTypeENC.DATE;
            case 'g':
            case 'i':
            case 's':
            case 'u':
            case 'y':
                return XDDataTypeENC.INTEGER;
            case 'e':
            case 'f':
            case 'n':
            case 'r':
                return XDDataTypeENC.FLOAT;
            default:
                return XDDataTypeENC.STRING;
        }
    }

    public boolean isPointer()
    {
        return _field.isLink() && _field.getProperty("LINKED_TABLE") != null;
    }

    public boolean isPrimaryKey()
    {
        return _field.isSetTrue("IS_PRIMARY_KEY");
    }

    public boolean isSystem()
    {
        return _field.isSetTrue("IS_SYSTEM");
    }

    public boolean isComposite()
    {
        return _field.isComposite();
    }

    public boolean isSubordinate()
    {
        return _composite != null;
    }

    public XDClass getPointedAtXDClass() throws XDException
    {
        if (!isPointer())
            return null;
        return _form.getConnectionImp().getXDClassByDBName(_field.getProperty("LINKED_TABLE"));
    }

    public XDProperty getPointedPrimaryKeyByDBName(String dbName)
    {
        for (int i = 0; i < _pointedPrimaryKeys.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _pointedPrimaryKeys.elementAt(i);
            if (dbName.equals(prop.getDBName()))
                return prop;
        }
        return null;
    }

    public XDProperty[] getPointedPrimaryKeys()
    {
        XDProperty[] result = new XDProperty[_pointedPrimaryKeys.size()];
        _pointedPrimaryKeys.copyInto(result);
        return result;
    }

    public XDProperty[] getSubordinateXDProperties()
    {
        XDProperty[] result = new XDProperty[_subordinates.size()];
        _subordinates.copyInto(result);
        return result;
    }

    /**
     * Returns the subordinate of the locale group of the session, else the first one.
     */
    public XDProperty getDefaultSubordinateXDProperty() throws XDException
    {
        if (_subordinates.size() == 0)
            return null;
        LocaleInfo locale = _form.getConnectionImp().getXDLocaleInfo();
        for (int i = 0; locale != null && i < _subordinates.size(); i++)
        {
            XDFormPropertyImp sub = (XDFormPropertyImp) _subordinates.elementAt(i);
            if (sub.getField().getLocaleGroupId() == locale.getLocaleGroupId())
                return sub;
        }
        return (XDProperty) _subordinates.elementAt(0);
    }

    public XDProperty getCompositeXDProperty()
    {
        return _composite;
    }

    public XDLocaleGroup getXDLocaleGroup() throws XDException
    {
        return new XDLocaleGroup(_field.getLocaleGroupId());
    }

    /**
     * Returns value: the enumerated valid values are stored once for all
     * locales (their texts are not translated by the form).
     */
    public String getEVVForCurrentLocale(String value)
    {
        return value;
    }

    /**
     * Returns value: the enumerated valid values are stored once for all
     * locales (their texts are not translated by the form).
     */
    public String getEVVForDefaultLocale(String value)
    {
        return value;
    }

    /**
     * Does nothing: the form always holds every subordinate of a composite.
     */
    public void setRetrieveAllSubordinates(boolean retrieveAll)
    {
    }

    public void setStringValue(String value)
    {
        clearSearchValue();
        // an empty search value searches nothing (callers pass "" for an empty list of names)
        if (value != null && value.length() > 0)
            _field.addProperty("VALUE", value);
    }

    public void setLiteralStringValue(String value)
    {
        clearSearchValue();
        if (value != null)
        {
            _field.addProperty("VALUE", value);
            _field.addProperty("BYPASS_LEP", "true");
        }
    }

    public void setPointerValue(XDObject object) throws XDException
    {
        clearSearchValue();
        String id = object == null ? null : object.getObjectID();
        if (id == null)
            _field.addProperty("VALUE", NULL_VALUE);
        else
        {
            _field.addProperty("VALUE", id);
            _field.addProperty("BYPASS_LEP", "true");
        }
    }

    public void setXDValue(XDValue value)
    {
        setStringValue(value == null || value.isNull() ? NULL_VALUE : value.getString());
    }

    public void setSort(int priority, XDSortDirectionENC direction)
    {
        _field.addProperty("IS_SORT", "true");
        _field.addProperty("SORT_PRIORITY", Integer.toString(priority));
        _field.addProperty("SORT_DIR", direction == XDSortDirectionENC.ASCENDING ? "A" : "D");
    }

    /**
     * Removes the search value.
     */
    void clearSearchValue()
    {
        _field.removeProperty("VALUE");
        _field.removeProperty("BYPASS_LEP");
        _field.removeProperty("REL_OPERATOR");
    }

    public String toString()
    {
        return getDBName();
    }

    /** The search value and edit value that stand for null. */
    static final String NULL_VALUE = "@";

    private XDFormImp _form;
    private Field _field;
    private XDFormPropertyImp _pointer;
    private XDFormPropertyImp _composite;
    private int _index;
    private Vector _pointedPrimaryKeys = new Vector();
    private Vector _subordinates = new Vector();
}
