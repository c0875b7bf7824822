/*
 * Reads label columns for a result-set visitor in either localized or legacy form. At construction
 * it decides, per metamodel column type, whether the column is localized and precomputes the SQL
 * aliases to read. substituteLabelArgs adds matching query arguments so the query selects those
 * aliases, and setColumns later reads them from each row and passes the values to the caller's
 * setter at the same index.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class LoczHelperForVisitor
{
	/**
	 * Receives a column's value: setLocz gets every localized label of the column, setLegacy gets
	 * the single non-localized label.
	 */
	public interface SetLoczOrLegacy
	{
		void setLocz(LocaleText localeText) throws XDException;
		void setLegacy(String label);
	}


	public LoczHelperForVisitor(MetamodelLocaleMap mmLocaleMap,
								boolean isDbLocz,
								MetamodelColumnInfo.Type[] loczCols,
								SetLoczOrLegacy[] setters) throws XDException
	{
		_mmLocaleMap = mmLocaleMap;
		_isDbLocz    = isDbLocz;

		_loczCols = loczCols;
		_setters = setters;
		
		// Must run first, since both alias arrays depend on which columns are localized.
		_isLoczArray = getIsLoczByCol(isDbLocz, mmLocaleMap, loczCols);
		_loczAliasesArray = getAliasArrays(_isLoczArray, mmLocaleMap, loczCols);
		_nonLoczAliases = getNonLoczAliases(_isLoczArray, mmLocaleMap, loczCols);
	}


	public Properties substituteLabelArgs(Properties mmArgs) throws XDException
	{
		// Works on a clone so the caller's arguments stay untouched; a non-localized database gets
		// the copy back unchanged.
		Properties fullProp = (Properties) mmArgs.clone();
		
		if (!_isDbLocz)
		{
			return fullProp;
		}
		
		for(int colIdx = 0; colIdx < _loczCols.length; ++colIdx)
		{
			MetamodelColumnInfo.Type colType = _loczCols[colIdx];
			
			// Localized columns get arguments built from their alias list, others from their
			// single legacy alias.
			if (_isLoczArray[colIdx])
			{
				AspectDbProperty.addLoczArgsForColumn(fullProp,
													  _mmLocaleMap,
													  colType,
													  _loczAliasesArray[colIdx]);
			}
			else
			{
				AspectDbProperty.addNonLoczArgsForColumn(fullProp,
														 _mmLocaleMap,
														 colType,
														 _nonLoczAliases[colIdx]);
			}
		}

		return fullProp;
	}
	
	public boolean isLocalizedDatabase() { return _isDbLocz; }
	
	
	public SetLoczOrLegacy getSetter(int setterIdx)
	{
		return _setters[setterIdx];
	}


	public void setColumns(ResultSet rs) throws SQLException, DBException
	{
		// Setters are matched to columns by index, so the setter array must be no longer than the
		// column array.
		for (int colIdx = 0; colIdx < _setters.length; ++colIdx)
		{
			setColumn(rs, _setters[colIdx], colIdx);
		}
	}


	private boolean[] getIsLoczByCol(boolean isDbLocz,
									 MetamodelLocaleMap mmLocaleMap,
									 MetamodelColumnInfo.Type[] loczCols)
		throws XDException
	{
		boolean[] isLoczArray = new boolean[loczCols.length];
		
		for(int colIdx = 0; colIdx < loczCols.length; ++colIdx)
		{
			if (isDbLocz)
			{
				// Every entry stays false for a non-localized database, whatever the metamodel
				// says.
				isLoczArray[colIdx] = mmLocaleMap.isLocalized(loczCols[colIdx]);
			}
			else
			{
				isLoczArray[colIdx] = false;
			}
		}
		
		return isLoczArray;
	}


	private String[][] getAliasArrays(boolean[] isLoczArray,
									  MetamodelLocaleMap mmLocaleMap,
									  MetamodelColumnInfo.Type[] loczCols)
	   throws XDException
	{
		String[][] aliasArrays = new String[loczCols.length][];
			
		for(int colIdx = 0; colIdx < loczCols.length; ++colIdx)
		{
			if (isLoczArray[colIdx])
			{
				String specialColCode = AspectDbProperty.getSpecialColumnCodeForType(loczCols[colIdx]);
				// Aliases are prefixed with the column type's special code and an underscore.
				aliasArrays[colIdx] =
					mmLocaleMap.createLoczAliases(loczCols[colIdx], specialColCode + "_");
			}
			else
			{
				aliasArrays[colIdx] = null;
			}
		}

		return aliasArrays;
	}


	private String[] getNonLoczAliases(boolean[] isLoczArray,
									   MetamodelLocaleMap mmLocaleMap,
									   MetamodelColumnInfo.Type[] loczCols)
		throws XDException
	{
		String[] nonLoczAliases = new String[loczCols.length];
		
		for(int colIdx = 0; colIdx < loczCols.length; ++colIdx)
		{
			if (isLoczArray[colIdx])
			{
				nonLoczAliases[colIdx] = null;
			}

			// The legacy alias is looked up for every column, and a null result means the column
			// has no legacy label.
			String nonLoczAlias = AspectDbProperty.getNonLocalizedColumnName(loczCols[colIdx]);
			if (nonLoczAlias == null)
			{
				nonLoczAliases[colIdx] = null;
			}
			else
			{
				nonLoczAliases[colIdx] = nonLoczAlias;
			}
		}

		return nonLoczAliases;
	}


	private void setColumn(ResultSet rs, SetLoczOrLegacy colSetter, int mmColIdx)
		throws SQLException, DBException
	{
		// A null setter means the caller ignores this column.
		if (colSetter == null)
		{
			return;
		}
		
		if (ServerLog._show._db)
		{
			ServerLog.info("setColumn() for #" + mmColIdx);
		}
		
		if (_isLoczArray[mmColIdx])
		{
			String[] loczAliases = _loczAliasesArray[mmColIdx];
			// Labels keep the order of the alias array when wrapped in LocaleText.
			String[] locLabels = new String[loczAliases.length];

			for (int aliasIdx = 0; aliasIdx < loczAliases.length; ++aliasIdx)
			{
				String alias = loczAliases[aliasIdx];
				locLabels[aliasIdx] = rs.getString(alias);
			}
			
			LocaleText localeText = new LocaleText(locLabels);

			if (ServerLog._show._db)
			{
				ServerLog.info("  Created LocaleText: " + localeText);
			}
			
			try
			{
				colSetter.setLocz(localeText);
			}
			catch (XDException e)
			{
				// An XDException from the setter is rethrown as DBException to fit this method's
				// declared exceptions.
				throw new DBException(e);
			}
		}
		else
		{
			String nonLoczAlias = _nonLoczAliases[mmColIdx];
			// With no legacy alias the setter is not called, so the row leaves that value unset.
			if (nonLoczAlias != null)
			{
				String label = rs.getString(nonLoczAlias);
				if (ServerLog._show._db)
				{
					ServerLog.info("  Read legacy label: " + label);
				}
			
				colSetter.setLegacy(label);
			}
		}
	}


	private boolean    _isDbLocz;
	private boolean[]  _isLoczArray;
	private MetamodelLocaleMap _mmLocaleMap;
	private MetamodelColumnInfo.Type[] _loczCols;
	private SetLoczOrLegacy[] _setters;

	private String[][] _loczAliasesArray;
	private String[]   _nonLoczAliases;
}
