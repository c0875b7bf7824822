package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.QueryOptions;

import java.io.Serializable;

/**
 * What a client asks of the enumerated valid values (EVV) of a property: the property, the filters
 * and sort directions of values and descriptions, the page and the locale.
 */
public class EvvQueryInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public EvvQueryInfo()
    {
    }

    /* class of the query (the class whose hierarchy holds the values) */
    public String _baseTable;

    /* class that owns the property */
    public String _columnOwnerTable;

    /* database name of the property */
    public String _columnName;

    /* case style of the property */
    public char _columnCaseStyle;

    /* true when the property's values are localized */
    public boolean _isColumnLocz;

    /* locale group of the localized values */
    public long _localeGroupId;

    /* true to fetch the descriptions with the values */
    public boolean _detail;

    /* internal name of the value asked for, or null */
    public String _internalName;

    /* column aliases of the value and the description in the result */
    public String _evvValueAlias;
    public String _evvDescAlias;

    /* search expressions on the value and on the description, or null */
    public String _valueFilterString;
    public String _descFilterString;

    /* sort directions of the value and the description */
    public String _valueSortDir;
    public String _descSortDir;

    /* query id, first row and size of the page */
    public int _queryId;
    public int _startRow;
    public int _batchSize;

    /* options of the query */
    public QueryOptions _options;
}
