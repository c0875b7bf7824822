/*
 * Holds one row of a form as parallel arrays, one slot per property in getAllProperties order: the
 * current string values, the values last read or written, flags for values set explicitly, and
 * virtual pointers to items that may not have an object id yet. Setters go through index and
 * valueChanged, so setting a value on an item with an object id turns a NOOP edit into MODIFY,
 * while isModified compares current values against the read ones. An edit runs through
 * XDEditRunner, which reports back through setEditResult and editDone. The field-tree methods move
 * values in and out of LinkField and Field trees, matching each property to a field by column
 * alias or by column name.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An item of a form: the value of each property of the form (strings as the
 * database and the edits use them; a pointer's value is the object id
 * pointed at), the values read, and the pending edit.
 */
public class XDItemImp implements XDItem
{
    /**
     * What applyToFieldTree changed in the field tree.
     */
    public static class ApplyItemReturnValue
    {
        ApplyItemReturnValue(boolean anyChanged, boolean anyPrimaryKeyChanged)
        {
            _anyChanged = anyChanged;
            _anyPrimaryKeyChanged = anyPrimaryKeyChanged;
        }

        /**
         * Tells whether any property value was written to the tree.
         */
        public boolean didAnyPropertyValuesChange()
        {
            return _anyChanged;
        }

        /**
         * Tells whether a primary key property value was written to the tree.
         */
        public boolean didAnyPrimaryKeyPropertyValuesChange()
        {
            return _anyPrimaryKeyChanged;
        }

        private boolean _anyChanged;
        private boolean _anyPrimaryKeyChanged;
    }

    /**
     * values, when given, must hold at least as many entries as the form has properties, since n
     * entries are copied into both the current and the read values; with null values every slot
     * starts null and unmodified. objectId is null for a new row, as insertRow creates it.
     */
    XDItemImp(XDFormImp form, String objectId, String[] values, XDEditOperationENC operation)
    {
        _form = form;
        _objectId = objectId;
        int n = form.getAllProperties().size();
        _values = new String[n];
        _origValues = new String[n];
        _valueSet = new boolean[n];
        _virtualPointers = new XDVirtualPointer[n];
        if (values != null)
        {
            System.arraycopy(values, 0, _values, 0, n);
            System.arraycopy(values, 0, _origValues, 0, n);
        }
        _editOperation = operation;
    }

    public XDForm getXDForm()
    {
        return _form;
    }

    XDFormImp getForm()
    {
        return _form;
    }

    public XDConnection getConnection()
    {
        return _form.getConnection();
    }

    public String getObjectID()
    {
        return _objectId;
    }

    public XDObject getMetamodelXDObject() throws XDException
    {
        return _form.getConnectionImp().getMetamodelXDObject(_objectId, this);
    }

    public int getNumberOfColumns()
    {
        return _form.getXDFormProperties().length;
    }

    public XDFormProperty getXDFormProperty(int index) throws XDException
    {
        XDFormProperty[] props = _form.getXDFormProperties();
        if (index < 0 || index >= props.length)
            throw new XDException("No column " + index + " in " + _form);
        return props[index];
    }

    public String getStringValue(XDFormProperty prop) throws XDException
    {
        int i = index(prop);
        // A virtual pointer wins over the stored string once its item has an object id; before
        // that, the string stored when the pointer was set is returned.
        if (_virtualPointers[i] != null)
        {
            String id = _virtualPointers[i].getXDItem().getObjectID();
            if (id != null)
                return id;
        }
        return _values[i];
    }

    /**
     * Returns the value in the form the database stores it: booleans as 1 or 0.
     */
    public String getCanonicalStringValue(XDFormProperty prop) throws XDException
    {
        String value = getStringValue(prop);
        // Only properties of type code 'q' are converted, so a locale's true word becomes "1"; a
        // null value stays null.
        if (value == null || ((XDFormPropertyImp) prop).getTypeCode() != 'q')
            return value;
        return toBoolean(value) ? "1" : "0";
    }

    public XDValue getXDValue(XDFormProperty prop) throws XDException
    {
        String value = getStringValue(prop);
        // A 'q' value becomes a boolean XDValue by the same toBoolean rules; any other value is
        // wrapped as the string.
        if (value != null && ((XDFormPropertyImp) prop).getTypeCode() == 'q')
            return new XDValue(toBoolean(value));
        return new XDValue(value);
    }

    public XDObject getPointerValue(XDFormProperty prop) throws XDException
    {
        int i = index(prop);
        // A virtual pointer returns the pointed item itself, so the caller can read that item's id
        // once it has one.
        if (_virtualPointers[i] != null)
            return _virtualPointers[i].getXDItem();
        String value = _values[i];
        // an unset pointer gives an object without id (callers read its id)
        if (value == null)
            return new XDObjectImp(_form.getConnectionImp(), null);
        return _form.getConnectionImp().getXDObject(value);
    }

    public void setStringValue(XDFormProperty prop, String value) throws XDException
    {
        int i = index(prop);
        // Setting a plain string drops any virtual pointer, and the set flag makes the slot count
        // as modified even when the value equals the one read.
        _virtualPointers[i] = null;
        _values[i] = toCanonicalDate((XDFormPropertyImp) prop, value);
        _valueSet[i] = true;
        valueChanged();
    }

    /**
     * A date given in the date format of the connection's locale (as custom functions set the current
     * date) is kept in canonical form, an empty one as null; other values are kept as given.
     */
    private String toCanonicalDate(XDFormPropertyImp prop, String value) throws XDException
    {
        // A value already in canonical form is kept as given rather than reformatted.
        if (value == null || prop.getDisplayType() != XDDataTypeENC.DATE || DateUtils.isCurrentDateUI(value))
            return value;
        if (value.length() == 0)
            return null;
        try
        {
            DateUtils.parseCanonicalDate(value, true);
            return value;
        }
        catch (ParseException e)
        {
            // not canonical: try the locale's format
        }
        try
        {
            Date date = DateUtils.parse(value, _form.getConnectionImp().getXDLocaleInfo().getJavaDateFormat(), null);
            // A value the locale format can parse is stored in canonical form; a value neither
            // format reads is stored unchanged rather than rejected.
            return DateUtils.formatDateAsCanonical(date, prop.getTypeCode() != 'd');
        }
        catch (DateUtils.DateFormatException e)
        {
            return value;
        }
    }

    public void setXDValue(XDFormProperty prop, XDValue value) throws XDException
    {
        setStringValue(prop, value == null ? null : value.getString());
    }

    public void setPointerValue(XDFormProperty prop, XDObject object) throws XDException
    {
        // An item without an object id cannot be stored as an id string, so it is kept as a
        // virtual pointer whose id is read once that item has one; any other object is stored by
        // its id, and null clears the value.
        if (object instanceof XDItem && object.getObjectID() == null)
        {
            setVirtualPointerValue(prop, ((XDItem) object).getXDVirtualPointer());
            return;
        }
        setStringValue(prop, object == null ? null : object.getObjectID());
    }

    public void setVirtualPointerValue(XDFormProperty prop, XDVirtualPointer pointer) throws XDException
    {
        int i = index(prop);
        // The stored string is the pointed item's id at this moment, which is null for an item
        // without an id. _valueSet is left alone because isModified already counts any non-null
        // pointer.
        _values[i] = pointer == null ? null : pointer.getXDItem().getObjectID();
        _virtualPointers[i] = pointer;
        valueChanged();
    }

    public boolean isValueModified(XDFormProperty prop) throws XDException
    {
        return isModified(index(prop));
    }

    boolean isModified(int i)
    {
        // Example: a read value "5" that is set again to "5" is modified through the set flag,
        // while a value put back by fetchValues or revertAllValues is not.
        if (_virtualPointers[i] != null || _valueSet[i])
            return true;
        return _values[i] == null ? _origValues[i] != null : !_values[i].equals(_origValues[i]);
    }

    public void revertAllValues()
    {
        // Restores the read values and clears pointers and set flags, but leaves the edit
        // operation as it is; XDItemSetImp.revertRow resets it.
        System.arraycopy(_origValues, 0, _values, 0, _values.length);
        for (int i = 0; i < _virtualPointers.length; i++)
        {
            _virtualPointers[i] = null;
            _valueSet[i] = false;
        }
    }

    public void setXDObject(XDObject object) throws XDException
    {
        // Only the id changes; the values stay those of the previous object until fetchValues
        // reads them.
        _objectId = object == null ? null : object.getObjectID();
    }

    public void fetchValues() throws XDException
    {
        if (_objectId == null)
            throw new XDException("The item has no object id to fetch");
        // The values read become both the current and the read values, so no slot is modified
        // afterwards.
        String[] values = _form.getItemSet().fetchValues(_objectId);
        if (values == null)
            throw new XDException("No item with object id " + _objectId + " in " + _form.getTableName());
        System.arraycopy(values, 0, _values, 0, _values.length);
        System.arraycopy(values, 0, _origValues, 0, _values.length);
        for (int i = 0; i < _virtualPointers.length; i++)
        {
            _virtualPointers[i] = null;
            _valueSet[i] = false;
        }
    }

    public boolean isNullID()
    {
        return _objectId == null;
    }

    public XDVirtualPointer getXDVirtualPointer()
    {
        // Created once, so every caller gets the same pointer object for this item.
        if (_selfPointer == null)
            _selfPointer = new XDVirtualPointer(this);
        return _selfPointer;
    }

    public XDVirtualPointer[] getCascadeEditList()
    {
        XDVirtualPointer[] result = new XDVirtualPointer[_cascadeList.size()];
        _cascadeList.copyInto(result);
        return result;
    }

    void setCascadeEditList(Vector cascadeItems)
    {
        // The list is replaced, not extended; each element must be an XDItemImp, and its self
        // pointer is stored.
        _cascadeList.removeAllElements();
        for (int i = 0; i < cascadeItems.size(); i++)
            _cascadeList.addElement(((XDItemImp) cascadeItems.elementAt(i)).getXDVirtualPointer());
    }

    public XDEditOperationENC getEditOperation()
    {
        return _editOperation;
    }

    public void setEditOperation(XDEditOperationENC operation)
    {
        _editOperation = operation;
    }

    public boolean executeEdit() throws XDException
    {
        // The connection check comes first, so nothing runs when it throws; the item and its
        // cascade list are run together.
        _form.getConnectionImp().checkEditable();
        return XDEditRunner.runCascade(this);
    }

    public XDEditStatusENC getEditStatus()
    {
        return _editStatus;
    }

    public XDException getEditXDException()
    {
        return _editException;
    }

    public String getEditMessage()
    {
        return _editMessage;
    }

    /**
     * Records the result of an edit of the item.
     */
    void setEditResult(XDEditStatusENC status, XDException exception, String message)
    {
        _editStatus = status;
        _editException = exception;
        _editMessage = message;
    }

    /**
     * Makes the values written to the database the values read, once the
     * edit succeeded.
     */
    void editDone(String objectId) throws XDException
    {
        // A null objectId keeps the current id.
        if (objectId != null)
            _objectId = objectId;
        for (int i = 0; i < _values.length; i++)
        {
            // Virtual pointers are resolved to the ids their items now have, so the stored values
            // no longer depend on the other items.
            if (_virtualPointers[i] != null)
                _values[i] = _virtualPointers[i].getXDItem().getObjectID();
            _virtualPointers[i] = null;
        }
        System.arraycopy(_values, 0, _origValues, 0, _values.length);
        Arrays.fill(_valueSet, false);
        // The item now counts as read from the database: no slot is modified, and a later setter
        // switches it to MODIFY through valueChanged.
        _editOperation = XDEditOperationENC.NOOP;
    }

    /** Returns the value at index i (virtual pointers resolved when possible). */
    String getValue(int i) throws XDException
    {
        // A pointer whose item has no id yet gives the string stored when the pointer was set.
        if (_virtualPointers[i] != null && _virtualPointers[i].getXDItem().getObjectID() != null)
            return _virtualPointers[i].getXDItem().getObjectID();
        return _values[i];
    }

    /** Returns the virtual pointer at index i, or null. */
    XDVirtualPointer getVirtualPointer(int i)
    {
        return _virtualPointers[i];
    }

    /**
     * Takes the values of the item from a field tree: the EDIT_VALUE of the
     * field of each property (@ is null). These become the values read.
     */
    public void setFromFieldTree(LinkField baseField) throws XDException
    {
        // Both lookup structures are built once per call and searched by findField for each
        // property.
        Hashtable byAlias = new Hashtable();
        Vector fields = new Vector();
        collectFields(baseField, byAlias, fields);
        Vector props = _form.getAllProperties();
        for (int i = 0; i < props.size(); i++)
        {
            Field field = findField((XDFormPropertyImp) props.elementAt(i), byAlias, fields);
            if (field == null)
                continue;
            String value = field.getProperty("EDIT_VALUE");
            if (value != null)
            {
                // The NULL_VALUE marker stands for null; a property whose field has no EDIT_VALUE
                // keeps its current value.
                _values[i] = value.equals(XDFormPropertyImp.NULL_VALUE) ? null : value;
                _origValues[i] = _values[i];
                _virtualPointers[i] = null;
                // a value the edit sets is a modification (custom functions ask isValueModified)
                _valueSet[i] = "true".equals(field.getProperty("EDIT_VALUE_SPECIFIED"));
            }
        }
        XDFormPropertyImp idProp = null;
        try
        {
            idProp = _form.getIdProperty();
        }
        catch (XDException e)
        {
            // a form without object id property: the tree holds none either
        }
        if (idProp != null)
        {
            Field idField = findField(idProp, byAlias, fields);
            String id = idField == null ? null : idField.getProperty("EDIT_VALUE");
            // The id is taken only when the tree holds a real value, so an item keeps its id when
            // the tree's id field is empty or NULL_VALUE.
            if (id != null && !id.equals(XDFormPropertyImp.NULL_VALUE))
                _objectId = id;
        }
    }

    /**
     * Writes the values changed in the item into a field tree (EDIT_VALUE and
     * EDIT_VALUE_SPECIFIED of the field of each changed property).
     */
    public ApplyItemReturnValue applyToFieldTree(Field baseField) throws XDException
    {
        Hashtable byAlias = new Hashtable();
        Vector fields = new Vector();
        collectFields(baseField, byAlias, fields);
        boolean anyChanged = false;
        boolean anyPrimaryKeyChanged = false;
        Vector props = _form.getAllProperties();
        for (int i = 0; i < props.size(); i++)
        {
            // Only modified slots are written; a property without a matching field is skipped and
            // stays modified, so a later call can still write it.
            if (!isModified(i))
                continue;
            XDFormPropertyImp prop = (XDFormPropertyImp) props.elementAt(i);
            Field field = findField(prop, byAlias, fields);
            if (field == null)
                continue;
            String value = getValue(i);
            field.addProperty("EDIT_VALUE", value == null ? XDFormPropertyImp.NULL_VALUE : value);
            field.addProperty("EDIT_VALUE_SPECIFIED", "true");
            anyChanged = true;
            if (prop.isPrimaryKey())
                anyPrimaryKeyChanged = true;
            // The written value becomes the read value, and the flag and pointer are cleared, so a
            // second call with no setters in between writes nothing and returns false for both
            // flags. A pointer whose item has no id is written as the string stored when it was
            // set and is then dropped.
            _origValues[i] = value;
            _values[i] = value;
            _virtualPointers[i] = null;
            _valueSet[i] = false;
        }
        return new ApplyItemReturnValue(anyChanged, anyPrimaryKeyChanged);
    }

    // every field of the tree, by column alias and in order
    private static void collectFields(Field field, Hashtable byAlias, Vector fields)
    {
        // Depth first, each parent before its children, and LinkField children before
        // CompositeField subordinates; when an alias repeats, the first field met keeps it.
        fields.addElement(field);
        String alias = field.getProperty("COLUMN_ALIAS");
        if (alias != null && !byAlias.containsKey(alias))
            byAlias.put(alias, field);
        if (field instanceof LinkField)
        {
            for (Enumeration en = ((LinkField) field).getChildren(); en.hasMoreElements();)
                collectFields((Field) en.nextElement(), byAlias, fields);
        }
        if (field instanceof CompositeField)
        {
            for (Enumeration en = ((CompositeField) field).getSubordinateElems(); en.hasMoreElements();)
                collectFields((Field) en.nextElement(), byAlias, fields);
        }
    }

    // the field of prop: by column alias, else by column name and owner table
    // (properties that are not pointed primary keys only)
    private static Field findField(XDFormPropertyImp prop, Hashtable byAlias, Vector fields)
    {
        String alias = prop.getColumnAlias();
        if (alias != null && byAlias.containsKey(alias))
            return (Field) byAlias.get(alias);
        // A pointer property is found only by its alias; the name search serves the other
        // properties.
        if (prop.getPointer() != null)
            return null;
        String name = prop.getDBName();
        String owner = prop.getOwnerTable();
        for (int i = 0; name != null && i < fields.size(); i++)
        {
            Field field = (Field) fields.elementAt(i);
            // The first field in tree order wins if it has the same NAME, is not flagged IS_PPK,
            // and lies in the owner table when the property names one.
            if (name.equals(field.getProperty("NAME")) && !field.isSetTrue("IS_PPK")
                && (owner == null || owner.equals(field.getProperty("OWNER_TABLE"))))
                return field;
        }
        return null;
    }

    // a value set on an item read from the database makes it to be modified
    private void valueChanged()
    {
        // Example: a read item (id set, NOOP) becomes MODIFY, a new row keeps INSERT, and an item
        // already marked for another operation keeps it.
        if (_objectId != null && (_editOperation == null || _editOperation == XDEditOperationENC.NOOP))
            _editOperation = XDEditOperationENC.MODIFY;
    }

    private boolean toBoolean(String value) throws XDException
    {
        // The order is the database digits first, then the locale's true and false words, then
        // XDValue's own parsing for anything else.
        if (value.equals("1"))
            return true;
        if (value.equals("0"))
            return false;
        LocaleInfo locale = _form.getConnectionImp().getXDLocaleInfo();
        if (locale != null && value.equals(locale.getTrueWord()))
            return true;
        if (locale != null && value.equals(locale.getFalseWord()))
            return false;
        return new XDValue(value).getBoolean();
    }

    // the index of prop in this item; a property of another form of the
    // same class stands for the property of this form with the same column
    private int index(XDFormProperty prop) throws XDException
    {
        if (prop instanceof XDFormPropertyImp)
        {
            XDFormPropertyImp p = (XDFormPropertyImp) prop;
            // A property of this form maps by its own index. One from another form maps only when
            // findSameProperty finds a match, and any other XDFormProperty implementation is
            // rejected.
            if (p.getForm() == _form)
                return p.getIndex();
            XDFormPropertyImp own = _form.findSameProperty(p);
            if (own != null)
                return own.getIndex();
        }
        throw new XDException("Property " + prop + " is not a property of " + _form);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(_form.getTableName()).append(" item ").append(_objectId);
        Vector props = _form.getAllProperties();
        for (int i = 0; i < props.size(); i++)
            buf.append("\n  ").append(props.elementAt(i)).append(" = ").append(_values[i]);
        return buf.toString();
    }

    private XDFormImp _form;
    private String _objectId;
    /**
     * Current values, one per property in getAllProperties order; a pointer slot holds the pointed
     * object id.
     */
    private String[] _values;
    /**
     * Values last read from or written to the database or a field tree; isModified compares
     * against them and revertAllValues restores them.
     */
    private String[] _origValues;
    /**
     * True when a setter ran since the last read, which makes the slot modified even if its value
     * is unchanged.
     */
    private boolean[] _valueSet;
    /**
     * Per-slot pointers to items that may lack an object id; a non-null entry makes the slot
     * modified.
     */
    private XDVirtualPointer[] _virtualPointers;
    private XDVirtualPointer _selfPointer = null;
    /**
     * Self pointers of the items to edit along with this one, set by setCascadeEditList.
     */
    private Vector _cascadeList = new Vector();
    /**
     * Null or NOOP lets valueChanged switch it to MODIFY; editDone resets it to NOOP.
     */
    private XDEditOperationENC _editOperation;
    private XDEditStatusENC _editStatus = null;
    private XDException _editException = null;
    private String _editMessage = null;
}
