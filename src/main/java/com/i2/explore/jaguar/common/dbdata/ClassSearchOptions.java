package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * What a search of the class hierarchy looks for and how it orders what it finds: a filter pattern
 * matched against the class labels, database names and/or alias names, a sort key, and the class to
 * start below. In the filter, '*' or '%' stand for any characters and '?' or '_' for one; the case
 * does not matter.
 */
public class ClassSearchOptions
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Filter on the (localized) class label */
    public static final int FILTER_BY_LABEL = 1;

    /** Filter on the database name of the class */
    public static final int FILTER_BY_DB_NAME = 2;

    /** Filter on the alias names of the class */
    public static final int FILTER_BY_ALIAS = 4;

    /** Keep the order of the hierarchy */
    public static final int SORT_BY_NONE = 0;

    /** Sort on the (localized) class label */
    public static final int SORT_BY_LABEL = 1;

    /** Sort on the database name */
    public static final int SORT_BY_DB_NAME = 2;

    /** Sort on the alias name */
    public static final int SORT_BY_ALIAS = 3;

    /**
     * @param filter the pattern; null or empty finds all classes
     * @param filterBy what the pattern is matched against: a sum of the FILTER_BY_ values
     * @param sortBy one of the SORT_BY_ values
     * @param startingClassLabel label of the class whose subtree is searched; null for the whole hierarchy
     */
    public ClassSearchOptions(String filter, int filterBy, int sortBy, String startingClassLabel)
    {
        _filter = filter;
        _filterBy = filterBy;
        _sortBy = sortBy;
        _startingClassLabel = startingClassLabel;
    }

    public String getFilter()
    {
        return _filter;
    }

    /**
     * @return true when the pattern is matched against what <code>filterBy</code> (a FILTER_BY_ value) names
     */
    public boolean isFilterBy(int filterBy)
    {
        return (_filterBy & filterBy) != 0;
    }

    public int getSortBy()
    {
        return _sortBy;
    }

    public String getStartingClassLabel()
    {
        return _startingClassLabel;
    }

    /**
     * @return true when the class matches the filter
     */
    public boolean isMatch(TableInfo table, LocaleInfo localeInfo)
        throws XDException
    {
        if (_filter == null || _filter.length() == 0 || _filterBy == 0)
            return true;
        Pattern pattern = getPattern();
        if (isFilterBy(FILTER_BY_LABEL) && matches(pattern, getLabel(table, localeInfo)))
            return true;
        if (isFilterBy(FILTER_BY_DB_NAME) && matches(pattern, table.getTableName()))
            return true;
        if (isFilterBy(FILTER_BY_ALIAS) && matches(pattern, table.getAliasName()))
            return true;
        return false;
    }

    /**
     * @return the text the class is sorted by; never null
     */
    public String getLabelForSort(TableInfo table, LocaleInfo localeInfo)
        throws XDException
    {
        String text;
        switch (_sortBy)
        {
            case SORT_BY_DB_NAME:
                text = table.getTableName();
                break;
            case SORT_BY_ALIAS:
                text = table.getAliasName();
                break;
            default:
                text = getLabel(table, localeInfo);
                break;
        }
        return text == null ? "" : text;
    }

    private static String getLabel(TableInfo table, LocaleInfo localeInfo)
        throws XDException
    {
        String label = localeInfo == null ? null : table.getLoczDisplayLabel(localeInfo);
        return label != null ? label : table.getLabel();
    }

    private static boolean matches(Pattern pattern, String text)
    {
        return text != null && pattern.matcher(text).matches();
    }

    private Pattern getPattern()
    {
        if (_pattern == null)
        {
            StringBuffer regex = new StringBuffer();
            for (int i = 0; i < _filter.length(); i++)
            {
                char c = _filter.charAt(i);
                if (c == '*' || c == '%')
                    regex.append(".*");
                else if (c == '?' || c == '_')
                    regex.append('.');
                else
                    regex.append(Pattern.quote(String.valueOf(c)));
            }
            _pattern = Pattern.compile(regex.toString(),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
        }
        return _pattern;
    }

    private String _filter;
    private int _filterBy;
    private int _sortBy;
    private String _startingClassLabel;
    private transient Pattern _pattern;
}
