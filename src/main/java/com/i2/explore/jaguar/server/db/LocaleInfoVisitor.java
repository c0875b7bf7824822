/*
 * Turns one locale row of a result set into a LocaleInfo, which getLocaleInfo then returns. Number
 * formatting codes are normalized. The Java locale and short name come either from extra columns
 * of the row, when the database is localized, or from a language map file loaded once on first
 * need. An XDException raised while building the LocaleInfo is logged and rethrown as DBException.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.LocaleConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;

public class LocaleInfoVisitor implements ResultSetVisitor {
	
    /**
     * Pairs the Java locale with its short name so one lookup can return both.
     */
    static class JavaLocaleInfo {
        Locale _javaLocale;
        String _shortName;
    }
    

	public LocaleInfoVisitor( String langMapPathInfo, MetamodelLocaleMap mmMap, boolean isLocz)
	{
		_langMapPathInfo = langMapPathInfo;
		_mmMap = mmMap;
		_isLocz = isLocz;
	}

	public void acceptRow(ResultSet rs) throws SQLException, DBException
	{
		long   localeId           = rs.getLong( "S_LOC_ID");        
		String oracleLangCode     = rs.getString("S_LOC_LANGUAGE_CODE");
		String dateFormat         = rs.getString("S_LOC_DATE_FORMAT"); 
		String timeFormat         = rs.getString("S_LOC_TIME_FORMAT");
		String trueWord           = rs.getString("S_LOC_TRUE_WORD");      
		String falseWord          = rs.getString("S_LOC_FALSE_WORD");      
		String digitSepInDb       = rs.getString("S_LOC_DIGIT_SEPARATOR");
		String digitSeparatorStr;

		// Only a three-character wrapped form is unwrapped, e.g. "<.>" yields "."; any other
		// stored value falls back to a comma.
		if (digitSepInDb.indexOf("<") == 0 && digitSepInDb.indexOf(">") == 2  )
		{  
			digitSeparatorStr = digitSepInDb.substring(1, 2); 
		}
		else
		{  
			digitSeparatorStr = ",";
		}

		String radixInDb  = rs.getString( "S_LOC_RADIX_POINT");
		String radixPointStr;
		
		// Code "C" means a comma radix; every other code gives a period.
		if(radixInDb.equals("C")) {
			radixPointStr = ","; 
		}
		else {
			radixPointStr = "."; 
		}

		try
		{
			LocaleGroup locGrp;
			
			// Locale groups and the S_JLC columns are read only for a localized database;
			// otherwise the group stays null.
			if(_isLocz)
			{
				long   locGrpId  = rs.getLong("S_LOC_LGR_ID");
				locGrp = _mmMap.getLocaleGroup(locGrpId);
			}
			else
			{
				locGrp = null;
			}

			long   timeZoneID        = rs.getLong(  "S_LOC_TIMEZONE_ID");

			JavaLocaleInfo relatedJavaInfo = getRelatedJavaInfo(rs, oracleLangCode);

			// Each call overwrites the previous result, so after several rows only the last one is
			// kept.
			_localeInfo = new LocaleInfo(localeId,
										oracleLangCode,
										dateFormat,
										timeFormat,
										trueWord,
										falseWord,
										digitSeparatorStr,
										radixPointStr,
										locGrp,
										timeZoneID,
										relatedJavaInfo._javaLocale, 
										relatedJavaInfo._shortName,
										_mmMap);

        }
        catch(XDException e)
        {
            if (ServerLog._show._error)
			{
                ServerLog.errorLog("Error creating LocaleInfo:");
                ServerLog.dumpStackTrace(e);
            }
			throw new DBException(e);
		}
	}
	
	
	/**
	 * Null until acceptRow has succeeded at least once.
	 */
	public LocaleInfo getLocaleInfo()
	{
		return _localeInfo;
	}
	
	
	private JavaLocaleInfo getRelatedJavaInfo(ResultSet rs, String oracleLangCode)
		throws SQLException, XDException
	{
		if (_isLocz)
		{
			return getRelatedJavaInfoFromDb(rs);
		}
		else
		{
			return getRelatedJavaInfoFromMap(oracleLangCode);
		}
	}


	private JavaLocaleInfo getRelatedJavaInfoFromDb(ResultSet rs)
		throws SQLException
	{
		JavaLocaleInfo javaLocaleInfo = new JavaLocaleInfo();
		String lang = rs.getString("S_JLC_LANG");
		String country = rs.getString("S_JLC_COUNTRY");
		String variant = rs.getString("S_JLC_VARIANT");
		
		// A null variant selects the two-argument constructor, e.g. lang "fr" and country "CA"
		// give fr_CA.
		if (variant == null)
		{
			javaLocaleInfo._javaLocale = new Locale(lang, country);
		}
		else
		{
			javaLocaleInfo._javaLocale = new Locale(lang, country, variant);
		}
		
		javaLocaleInfo._shortName = rs.getString("S_JLC_SHORT_NAME");
		return javaLocaleInfo;
	}


	private JavaLocaleInfo getRelatedJavaInfoFromMap(String oracleLangCode)
		throws XDException
	{
		initializeLocaleConfig(_langMapPathInfo);
		JavaLocaleInfo javaLocaleInfo = new JavaLocaleInfo();
		// Without a map path no config is ever loaded, so every row falls back to the "us" short
		// name and Locale.US.
		if (_localeConfig == null)
		{
			javaLocaleInfo._shortName = "us";
			javaLocaleInfo._javaLocale = Locale.US;
		}
		else
		{
			Hashtable langMap        = _localeConfig.getLanguageMap();
			// Map keys are looked up in upper case; an unmapped code also falls back to "us"
			// before the locale is resolved from the config.
			javaLocaleInfo._shortName = (String) langMap.get(oracleLangCode.toUpperCase());
			if(javaLocaleInfo._shortName == null)
			{
				javaLocaleInfo._shortName = "us";
			}
			javaLocaleInfo._javaLocale = _localeConfig.getLocaleForLangCode(javaLocaleInfo._shortName);
		}
		return javaLocaleInfo;
	}


	private void initializeLocaleConfig(String langMapPath)
		throws ConfigException
	{
		// Loaded at most once per visitor; later rows reuse the same config.
		if (_localeConfig == null && _langMapPathInfo != null)
		{
			_localeConfig = new LocaleConfig(_langMapPathInfo);
			if(ServerLog._show._db)
			{
			ServerLog.info("LocaleConfig created from file" + _langMapPathInfo);
			}
		}
	}
	

	private MetamodelLocaleMap _mmMap;
	private   LocaleInfo       _localeInfo;
	private   LocaleConfig     _localeConfig = null;
	private   String           _langMapPathInfo;
	private boolean _isLocz;
}
