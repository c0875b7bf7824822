package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberSetable;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDatabaseSpecial;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database source for a <code>LocaleText</code> member, read from
 * one or more consecutive columns as described by the
 * MetamodelLocaleMap.
 */
class LocaleTextDatabaseSource
	extends EntitySourceDatabaseSpecial
{
	LocaleTextDatabaseSource( MetamodelLocaleMapAdjunct mmLocaleMap, MetamodelColumnInfo.Type mmType)
	{
		super( null, 'x', null);
		_mmLocaleMap = mmLocaleMap;
		_mmType = mmType;
	}

	public String toString()
	{
		return "LocaleTextDatabaseSource: _mmType = " + _mmType;
	}
	
 	/**
 	 * What column name should we use to retrieve the
 	 * LocaleText data? Find out by looking at the 
 	 * MetamodelLocaleMap.
 	 * @return the name of the column content to be returned
 	 */
 	@Override
 	public String getColumnAlias() throws XDException
 	{
		if ( ! _isInit) {
			initFromMap();
		}
		return _firstColumn;
	}
	
	/**
	 * Get a column processor to retrieve one or more columns
	 * from a database and map them onto a <code>LocaleText</code>
	 * object.
	 */
	@Override
	public EntityMemberSetable getColumnProcessor() throws XDException
	{
		if ( ! _isInit) {
			initFromMap();
		}
		return _localeTextSetter;
	}
	
	private void initFromMap()
		throws XDException
	{
		MetamodelLocaleMap map = (MetamodelLocaleMap)_mmLocaleMap.getData();
		_isLocalized = map.isLocalized( _mmType);
		if ( _isLocalized) {
			String[] columns = map.getColumnNameArray( _mmType);
			_firstColumn = columns[0];
			_columnCount = map.getColumnCount( _mmType);
		} else {
			_firstColumn = AspectDbProperty.getNonLocalizedColumnName( _mmType);
			_columnCount = 1;
		}
		_localeTextSetter = new LocaleTextSetter( _columnCount);
		_isInit = true;
	}

	static class LocaleTextSetter
		implements EntityMemberSetable
	{
		LocaleTextSetter( int columnCount)
		{
			_columnCount = columnCount;
		}
		
		/**
		 * Reads <code>_columnCount</code> consecutive columns,
		 * starting at <code>rsColumn</code>, into a <code>LocaleText</code>.
		 */
		@Override
		public Object readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity)
			throws SQLException, DBException
		{
			String[] array = new String[ _columnCount];
			for( int idx = 0; idx < array.length; idx++) {
				array[idx] = rs.getString( rsColumn + idx);
			}
			LocaleText localeText = new LocaleText( array);
			return localeText;
		}
		
		private int _columnCount;
	}
	private boolean _isInit = false;
	private boolean _isLocalized;
	private int _columnCount = -1;
	private String _firstColumn = null;
	private MetamodelLocaleMapAdjunct _mmLocaleMap;
	private MetamodelColumnInfo.Type _mmType;
	private EntityMemberSetable _localeTextSetter = null;
}
