package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Where the localized metamodel columns of a database are: for each column type, the physical columns
 * that hold its text (the composite column with the default text first, then one column per locale
 * group, by locale group id). The position of a column in that list is the position of its text in a
 * <code>LocaleText</code>.
 * <p>
 * Built from the locale groups and the metamodel column infos of the database
 * (<code>addLocaleGroup</code>, <code>addMetamodelColumnInfo</code>, then <code>init</code>). A map of a
 * database without localization has no columns: no type is localized.
 * <p>
 * The types of a special column group (an array of types) are read through the same select-list
 * position, e.g. the labels of properties and of pointer properties; their columns must belong to the
 * same locale groups in the same order.
 */
public class MetamodelLocaleMap
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param isLocalized true if the database has localized metamodel columns
     * @param specialColumnGroups the groups of types (<code>MetamodelColumnInfo.Type[]</code>) read
     *        through the same columns
     */
    public MetamodelLocaleMap(boolean isLocalized, Vector specialColumnGroups)
    {
        _isLocalized = isLocalized;
        _specialColumnGroups = (specialColumnGroups == null) ? new Vector() : specialColumnGroups;
        _isLoaded = !isLocalized;
    }

    /**
     * Adds (or replaces, by id) a locale group of the database.
     */
    public synchronized void addLocaleGroup(LocaleGroup localeGroup)
    {
        _localeGroups.put(new Long(localeGroup.getId()), localeGroup);
    }

    /**
     * Adds (or replaces, by type and column name) a column of the database. Columns of an unknown type
     * are ignored.
     */
    public synchronized void addMetamodelColumnInfo(MetamodelColumnInfo colInfo)
    {
        if (colInfo.getType() == null || colInfo.getColumnName() == null)
            return;
        _columnInfos.put(colInfo.getType() + "." + colInfo.getColumnName(), colInfo);
    }

    /**
     * Orders the columns added so far by type and checks the column groups; the map is loaded
     * afterwards. May be called again after more columns are added.
     */
    public synchronized void init()
    {
        Hashtable columnsByType = new Hashtable();
        for (Enumeration en = _columnInfos.elements(); en.hasMoreElements();)
        {
            MetamodelColumnInfo colInfo = (MetamodelColumnInfo)en.nextElement();
            Vector columns = (Vector)columnsByType.get(colInfo.getType());
            if (columns == null)
            {
                columns = new Vector();
                columnsByType.put(colInfo.getType(), columns);
            }
            insertInOrder(columns, colInfo);
        }

        Hashtable arrays = new Hashtable();
        for (Enumeration en = columnsByType.keys(); en.hasMoreElements();)
        {
            MetamodelColumnInfo.Type type = (MetamodelColumnInfo.Type)en.nextElement();
            Vector columns = (Vector)columnsByType.get(type);
            MetamodelColumnInfo[] array = new MetamodelColumnInfo[columns.size()];
            columns.copyInto(array);
            arrays.put(type, array);
        }
        _columnsByType = arrays;
        checkColumnGroups();
        _isLoaded = true;
    }

    /**
     * @return true once the map holds what the database has (at once for a database without
     *         localization)
     */
    public boolean isLoaded()
    {
        return _isLoaded;
    }

    /**
     * @return true if the database holds the text of <code>type</code> per locale group
     */
    public boolean isLocalized(MetamodelColumnInfo.Type type)
        throws XDException, DBException
    {
        return _isLocalized && getColumns(type) != null;
    }

    /**
     * @return the names of the columns of <code>type</code>, in locale text order
     * @throws XDException if the type is not localized
     */
    public String[] getColumnNameArray(MetamodelColumnInfo.Type type)
        throws XDException
    {
        MetamodelColumnInfo[] columns = getLocalizedColumns(type);
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
            names[i] = columns[i].getColumnName();
        return names;
    }

    /**
     * @return the number of columns of <code>type</code>; 0 if it is not localized
     */
    public int getColumnCount(MetamodelColumnInfo.Type type)
    {
        MetamodelColumnInfo[] columns = getColumns(type);
        return (columns == null) ? 0 : columns.length;
    }

    /**
     * @return one select-list alias per column of <code>type</code>: <code>prefix</code> followed by the
     *         position of the column
     * @throws XDException if the type is not localized
     */
    public String[] createLoczAliases(MetamodelColumnInfo.Type type, String prefix)
        throws XDException
    {
        MetamodelColumnInfo[] columns = getLocalizedColumns(type);
        String[] aliases = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
            aliases[i] = prefix + i;
        return aliases;
    }

    /**
     * @return the position of the composite (default) column of <code>type</code>, the first column if
     *         none is marked composite; -1 if the type is not localized
     */
    public int getCompositeIndex(MetamodelColumnInfo.Type type)
    {
        MetamodelColumnInfo[] columns = getColumns(type);
        if (columns == null)
            return -1;
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].isComposite())
                return i;
        }
        return 0;
    }

    /**
     * @return the position of the column of <code>type</code> that holds the text of locale group
     *         <code>localeGroupId</code>; -1 if there is none
     */
    public int getLocaleTextIndex(MetamodelColumnInfo.Type type, long localeGroupId)
        throws DBException, XDException
    {
        MetamodelColumnInfo[] columns = getColumns(type);
        if (columns == null)
            return -1;
        for (int i = 0; i < columns.length; i++)
        {
            if (!columns[i].isComposite() && columns[i].getLocaleGroupId() == localeGroupId)
                return i;
        }
        return -1;
    }

    /**
     * @return the position of the column of <code>type</code> for <code>localeGroup</code>; -1 if there
     *         is none
     */
    public int getLocaleTextIndex(MetamodelColumnInfo.Type type, LocaleGroup localeGroup)
        throws DBException, XDException
    {
        if (localeGroup == null)
            return -1;
        return getLocaleTextIndex(type, localeGroup.getId());
    }

    /**
     * @return the position of the column of <code>type</code> for the locale group of
     *         <code>localeInfo</code>; -1 if there is none
     */
    public int getLocaleTextIndex(MetamodelColumnInfo.Type type, LocaleInfo localeInfo)
        throws DBException, XDException
    {
        if (localeInfo == null)
            return -1;
        return getLocaleTextIndex(type, localeInfo.getLocaleGroupId());
    }

    /**
     * @return the locale group with id <code>localeGroupId</code>; null if there is none
     */
    public LocaleGroup getLocaleGroup(long localeGroupId)
    {
        return (LocaleGroup)_localeGroups.get(new Long(localeGroupId));
    }

    public String toString()
    {
        return "MetamodelLocaleMap: localized = " + _isLocalized + ", loaded = " + _isLoaded
            + ", locale groups = " + _localeGroups.size() + ", columns = " + _columnInfos.size();
    }

    private MetamodelColumnInfo[] getColumns(MetamodelColumnInfo.Type type)
    {
        if (!_isLocalized || type == null)
            return null;
        return (MetamodelColumnInfo[])_columnsByType.get(type);
    }

    private MetamodelColumnInfo[] getLocalizedColumns(MetamodelColumnInfo.Type type)
        throws XDException
    {
        MetamodelColumnInfo[] columns = getColumns(type);
        if (columns == null)
            throw new XDException("Metamodel column type " + type + " is not localized");
        return columns;
    }

    /**
     * Composite column first, then by locale group id, then by column name.
     */
    private static void insertInOrder(Vector columns, MetamodelColumnInfo colInfo)
    {
        int pos = 0;
        while (pos < columns.size() && comesBefore((MetamodelColumnInfo)columns.elementAt(pos), colInfo))
            pos++;
        columns.insertElementAt(colInfo, pos);
    }

    private static boolean comesBefore(MetamodelColumnInfo lhs, MetamodelColumnInfo rhs)
    {
        if (lhs.isComposite() != rhs.isComposite())
            return lhs.isComposite();
        if (lhs.getLocaleGroupId() != rhs.getLocaleGroupId())
            return lhs.getLocaleGroupId() < rhs.getLocaleGroupId();
        return lhs.getColumnName().compareTo(rhs.getColumnName()) <= 0;
    }

    /**
     * Reports the types of a column group whose columns do not match those of the first localized
     * type of the group.
     */
    private void checkColumnGroups()
    {
        for (int g = 0; g < _specialColumnGroups.size(); g++)
        {
            MetamodelColumnInfo.Type[] group = (MetamodelColumnInfo.Type[])_specialColumnGroups.elementAt(g);
            MetamodelColumnInfo[] reference = null;
            for (int t = 0; t < group.length; t++)
            {
                MetamodelColumnInfo[] columns = getColumns(group[t]);
                if (columns == null)
                    continue;
                if (reference == null)
                    reference = columns;
                else if (!sameLocales(reference, columns) && ServerLog._show._error)
                    ServerLog.errorLog("Localized columns of " + group[t] + " do not match those of "
                        + reference[0].getType());
            }
        }
    }

    private static boolean sameLocales(MetamodelColumnInfo[] lhs, MetamodelColumnInfo[] rhs)
    {
        if (lhs.length != rhs.length)
            return false;
        for (int i = 0; i < lhs.length; i++)
        {
            if (lhs[i].isComposite() != rhs[i].isComposite()
                || lhs[i].getLocaleGroupId() != rhs[i].getLocaleGroupId())
                return false;
        }
        return true;
    }

    private boolean _isLocalized;
    private boolean _isLoaded;
    private Vector _specialColumnGroups;
    private Hashtable _localeGroups = new Hashtable();
    private Hashtable _columnInfos = new Hashtable();
    private Hashtable _columnsByType = new Hashtable();
}
