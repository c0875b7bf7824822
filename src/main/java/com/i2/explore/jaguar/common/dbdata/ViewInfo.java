package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A form and its columns: the field tree of the form, seen as column infos of its search
 * (<code>'S'</code>, field type 2) or result (<code>'R'</code>, field type 3) properties.
 * <p>
 * The column infos of a kind are made once, from the properties right below the base field and in the
 * classes its pointer paths reach (a pointer carries the column infos of the primary keys of the class it
 * points to). The values set on them
 * (<code>ColumnInfo.setValue</code>, <code>setColumnDisplayValue</code>,
 * <code>setPointerDisplayValue</code>) are the <code>VALUE</code> (search value) of their fields, and
 * <code>getBaseField()</code> returns the tree with those values.
 */
public class ViewInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ViewInfo(LinkField baseField)
    {
        _baseField = baseField;
    }

    /**
     * @return the field tree of the form, with the values set on its column infos
     */
    public LinkField getBaseField()
    {
        storeValues(_searchColumns);
        storeValues(_resultColumns);
        return _baseField;
    }

    /**
     * @return the class the form shows (the <code>CURRENT_TABLE</code> of the base field)
     */
    public String getTableName()
        throws XDException
    {
        String table = _baseField.getCurrentTableName();
        if (table == null)
            throw new XDException("The form has no class");
        return table;
    }

    /**
     * @param colType <code>'S'</code> search or <code>'R'</code> result
     * @return the column infos of the properties of that kind right below the base field and in the
     *         classes its pointer paths reach, in form order
     */
    public Vector getColumnInfos(LocaleInfo localeInfo, char colType)
        throws XDException
    {
        return (Vector)getColumns(localeInfo, colType)._columnInfos.clone();
    }

    /**
     * @param colType <code>'S'</code> search or <code>'R'</code> result
     * @return the column infos of the properties of that kind, each pointer followed by the column infos
     *         of the primary keys it points to (and so on)
     */
    public Vector getFlattenedColumnInfos(LocaleInfo localeInfo, char colType)
        throws XDException
    {
        return (Vector)getColumns(localeInfo, colType)._flattened.clone();
    }

    /**
     * @return the column info of kind <code>colType</code> with column alias <code>alias</code>
     *         (primary keys of pointers included); null if there is none
     */
    public ColumnInfo getColumnInfo(LocaleInfo localeInfo, char colType, String alias)
    {
        try
        {
            Columns columns = getColumns(localeInfo, colType);
            int idx = columns.indexOfAlias(alias);
            return (idx < 0) ? null : (ColumnInfo)columns._flattened.elementAt(idx);
        }
        catch (XDException e)
        {
            return null;
        }
    }

    /**
     * Sets the search value of the property of kind <code>colType</code> with column alias or name
     * <code>column</code>.
     */
    public void setColumnDisplayValue(char colType, String column, String value)
    {
        Field field = findField(column, colType);
        if (field != null)
            setValue(colType, field, value);
    }

    /**
     * Sets the display value of the pointer of kind <code>colType</code> with column alias
     * <code>alias</code>: the search value of the first primary key it points to (of the pointer
     * itself if it has none).
     */
    public void setPointerDisplayValue(char colType, String alias, String value)
    {
        Vector links = getLinkFields();
        for (int i = 0; i < links.size(); i++)
        {
            LinkField link = (LinkField)links.elementAt(i);
            if (link.getFieldType() != toFieldType(colType) || !alias.equals(link.getProperty("COLUMN_ALIAS")))
                continue;
            Field pk = null;
            for (Enumeration children = link.getChildren(); children.hasMoreElements() && pk == null;)
            {
                Field child = (Field)children.nextElement();
                if (child.isSetTrue("IS_PPK") || child.isSetTrue("IS_PRIMARY_KEY"))
                    pk = child;
            }
            setValue(colType, (pk == null) ? link : pk, value);
            return;
        }
    }

    /**
     * @return the first property of kind <code>colType</code> (in a walk of the tree) whose column alias
     *         or name is <code>column</code>; null if there is none
     */
    public Field findField(String column, char colType)
    {
        return findField(_baseField, column, toFieldType(colType));
    }

    /**
     * @return the search properties (not pointers) of the form, in a walk of the tree: those right below
     *         the base field and those below its pointers (the primary keys they point to, the
     *         properties of the classes their paths reach)
     */
    public Vector getSearchFields()
    {
        return getFields(_baseField, 2, false, new Vector());
    }

    /**
     * @return the result (edit) properties (not pointers) of the form, in a walk of the tree
     */
    public Vector getEditFields()
    {
        return getFields(_baseField, 3, false, new Vector());
    }

    /**
     * @return the pointers (search, then result) of the form, in a walk of the tree
     */
    public Vector getLinkFields()
    {
        Vector links = getFields(_baseField, 2, true, new Vector());
        getFields(_baseField, 3, true, links);
        return links;
    }

    public String toString()
    {
        return "ViewInfo:\n" + _baseField;
    }

    private static Vector getFields(LinkField link, int fieldType, boolean links, Vector fields)
    {
        for (Enumeration children = link.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field)children.nextElement();
            if (child.getFieldType() == fieldType && child.isLink() == links)
                fields.addElement(child);
            if (child.isLink())
                getFields((LinkField)child, fieldType, links, fields);
        }
        return fields;
    }

    private static Field findField(LinkField link, String column, int fieldType)
    {
        for (Enumeration children = link.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field)children.nextElement();
            if (child.getFieldType() == fieldType
                && (column.equals(child.getProperty("COLUMN_ALIAS")) || column.equals(child.getProperty("NAME"))))
                return child;
        }
        for (Enumeration children = link.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field)children.nextElement();
            if (child.isLink())
            {
                Field found = findField((LinkField)child, column, fieldType);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static int toFieldType(char colType)
    {
        return (colType == 'S' || colType == 's') ? 2 : 3;
    }

    /**
     * Sets the search value of a field, and of its column info if it has one.
     */
    private void setValue(char colType, Field field, String value)
    {
        field.addProperty("VALUE", value);
        Columns columns = (toFieldType(colType) == 2) ? _searchColumns : _resultColumns;
        if (columns != null)
        {
            int idx = columns._fields.indexOf(field);
            if (idx >= 0)
                ((ColumnInfo)columns._flattened.elementAt(idx)).setValue(value);
        }
    }

    /**
     * Copies the values of the column infos into the search values of their fields.
     */
    private static void storeValues(Columns columns)
    {
        if (columns == null)
            return;
        for (int i = 0; i < columns._fields.size(); i++)
        {
            Field field = (Field)columns._fields.elementAt(i);
            ColumnInfo colInfo = (ColumnInfo)columns._flattened.elementAt(i);
            field.addProperty("VALUE", colInfo.getValue());
        }
    }

    private Columns getColumns(LocaleInfo localeInfo, char colType)
        throws XDException
    {
        int fieldType = toFieldType(colType);
        Columns columns = (fieldType == 2) ? _searchColumns : _resultColumns;
        if (columns == null)
        {
            columns = new Columns();
            addColumns(_baseField, fieldType, localeInfo, columns);
            if (fieldType == 2)
                _searchColumns = columns;
            else
                _resultColumns = columns;
        }
        return columns;
    }

    /**
     * Adds the column infos of the properties of kind <code>fieldType</code> below <code>link</code>, and
     * those of the classes reached by the pointer paths below it (links of another kind).
     */
    private void addColumns(LinkField link, int fieldType, LocaleInfo localeInfo, Columns columns)
        throws XDException
    {
        for (Enumeration children = link.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field)children.nextElement();
            if (child.getFieldType() == fieldType)
                columns._columnInfos.addElement(makeColumnInfo(child, localeInfo, columns));
            else if (child.isLink())
                addColumns((LinkField)child, fieldType, localeInfo, columns);
        }
    }

    /**
     * Makes the column info of a field (and those of the primary keys of a pointer), adding them to
     * the flattened list in walk order.
     */
    private ColumnInfo makeColumnInfo(Field field, LocaleInfo localeInfo, Columns columns)
        throws XDException
    {
        ColumnInfo colInfo = new ColumnInfo(field.getProperty("NAME"), field.getProperty("OWNER_TABLE"));
        colInfo.setColumnAlias(field.getProperty("COLUMN_ALIAS"));
        String type = field.getProperty("TYPE");
        colInfo.setType((type == null || type.length() == 0) ? 'c' : type.charAt(0));
        colInfo.setId(parseLong(field.getProperty("ID")));
        colInfo.setLabel(field.getLabel(localeInfo));
        colInfo.setDefaultValue(field.getProperty("DEFAULT_VALUE"));
        colInfo.setDisplayControl(field.getProperty("DISPLAY_CONTROL"));
        colInfo.setDisplayOrder((int)parseLong(field.getProperty("DISPLAY_ORDER")));
        colInfo.setWidth((int)parseLong(field.getProperty("DISPLAY_WIDTH")));
        colInfo.setStorageLength((int)parseLong(field.getProperty("STORAGE_LENGTH")));
        colInfo.setHiddenStatus(field.isSetTrue("IS_HIDDEN"));
        colInfo.setPrimaryKeyStatus(field.isSetTrue("IS_PRIMARY_KEY"));
        colInfo.setSystemStatus(field.isSetTrue("IS_SYSTEM"));
        colInfo.setPointerStatus(field.isLink());
        colInfo.setValue(field.getProperty("VALUE"));
        columns._flattened.addElement(colInfo);
        columns._fields.addElement(field);

        if (field.isLink())
        {
            Vector primaryKeys = new Vector();
            for (Enumeration children = ((LinkField)field).getChildren(); children.hasMoreElements();)
            {
                Field child = (Field)children.nextElement();
                if (child.getFieldType() == field.getFieldType())
                    primaryKeys.addElement(makeColumnInfo(child, localeInfo, columns));
            }
            colInfo.setPointedPrimaryKeys(primaryKeys);
        }
        return colInfo;
    }

    private static long parseLong(String value)
    {
        if (value == null)
            return 0;
        try
        {
            return Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * The column infos of one kind: those right below the base field, and all of them in walk order
     * with the field of each.
     */
    private static class Columns
        implements Serializable
    {
        private static final long serialVersionUID = 1L;

        int indexOfAlias(String alias)
        {
            for (int i = 0; i < _flattened.size(); i++)
            {
                if (alias != null && alias.equals(((ColumnInfo)_flattened.elementAt(i)).getColumnAlias()))
                    return i;
            }
            return -1;
        }

        Vector _columnInfos = new Vector();
        Vector _flattened = new Vector();
        Vector _fields = new Vector();
    }

    private LinkField _baseField;
    private Columns _searchColumns;
    private Columns _resultColumns;
}
