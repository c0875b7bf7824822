package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A pointer between two classes seen from one of them: the class owning the pointer property
 * (from), the class pointed to (to), the pointer property and its delete rule. A backward link is
 * followed from the pointed class to the owning one.
 */
public class DBLink
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param fromTable class owning the pointer property
     * @param toTable class pointed to
     */
    public DBLink(String fromTable, String toTable)
    {
        _fromTable = fromTable;
        _toTable = toTable;
    }

    public String getFromTable()
    {
        return _fromTable;
    }

    public String getToTable()
    {
        return _toTable;
    }

    /**
     * @return the id of the pointer class property
     */
    public long getId()
    {
        return _id;
    }

    public void setId(long id)
    {
        _id = id;
    }

    /**
     * @return the database name of the pointer property
     */
    public String getFromColumn()
    {
        return _fromColumn;
    }

    public void setFromColumn(String fromColumn)
    {
        _fromColumn = fromColumn;
    }

    /**
     * @return the (not localized) label of the pointer property
     */
    public String getFromColumnLabel()
    {
        return _fromColumnLabel;
    }

    public void setFromColumnLabel(String fromColumnLabel)
    {
        _fromColumnLabel = fromColumnLabel;
    }

    /**
     * @return the localized labels of the pointer property
     */
    public LocaleText getLoczFromColumnLabel()
    {
        return _loczFromColumnLabel;
    }

    public void setLoczFromColumnLabel(LocaleText loczFromColumnLabel)
    {
        _loczFromColumnLabel = loczFromColumnLabel;
    }

    public String getFromLabel()
    {
        return _fromLabel;
    }

    public void setFromLabel(String fromLabel)
    {
        _fromLabel = fromLabel;
    }

    public String getToLabel()
    {
        return _toLabel;
    }

    public void setToLabel(String toLabel)
    {
        _toLabel = toLabel;
    }

    /**
     * @return the family (table group) of the owning class, or null
     */
    public String getFromTableGroup()
    {
        return _fromTableGroup;
    }

    /**
     * @param family the family of the owning class; kept as its string form
     */
    public void setFromTableGroup(Object family)
    {
        _fromTableGroup = family == null ? null : family.toString();
    }

    /**
     * @return the family (table group) of the pointed class, or null
     */
    public String getToTableGroup()
    {
        return _toTableGroup;
    }

    public void setToTableGroup(Object family)
    {
        _toTableGroup = family == null ? null : family.toString();
    }

    /**
     * @return true for a link followed from the pointed class to the owning class
     */
    public boolean getIsBackward()
    {
        return _isBackward;
    }

    public void setIsBackward(boolean isBackward)
    {
        _isBackward = isBackward;
    }

    /**
     * @return what deleting a pointed item does to the owning items: 'D' delete them (cascade),
     *         'R' refuse (restrict), 'U' unset the pointer; ' ' when not known
     */
    public char getDeleteRule()
    {
        return _deleteRule;
    }

    public void setDeleteRule(char deleteRule)
    {
        _deleteRule = deleteRule;
    }

    public String toString()
    {
        return _fromTable + "." + _fromColumn + (_isBackward ? " <- " : " -> ") + _toTable
            + " (id " + _id + ", delete rule " + _deleteRule + ")";
    }

    private String _fromTable;
    private String _toTable;
    private long _id;
    private String _fromColumn;
    private String _fromColumnLabel;
    private LocaleText _loczFromColumnLabel;
    private String _fromLabel;
    private String _toLabel;
    private String _fromTableGroup;
    private String _toTableGroup;
    private boolean _isBackward;
    private char _deleteRule = ' ';
}
