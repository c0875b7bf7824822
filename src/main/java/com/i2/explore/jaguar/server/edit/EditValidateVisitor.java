/*
 * Validates edited field values while a field tree is visited, and records each problem as a
 * locale-aware ErrorInfo in a Vector held by the visitor. Subclasses call the protected checks for
 * permission, type parsing, length, enumerated, pattern or range valid values, and required
 * values. The range and pattern lookups read the broker's edit cache first, fetch from the broker
 * on a miss and then save the result. Most checks record their failures and keep going, so one
 * pass can gather every error. Callers read the result afterwards through isInError and
 * getErrorInfos.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbconst.AspectPropertyUtils;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.EvvData;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternVVInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.DBRvv;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.util.DateUtils;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Subclasses supply the visiting logic and decide which of the protected checks run for each
 * field.
 */
abstract class EditValidateVisitor extends FieldVisitorWithoutLocale
{
	protected DBBroker		_broker;
	protected Field			_baseField;
	protected String		_baseTable;
	protected LocaleInfo	_localeInfo;
	protected EditOptions		_options;
	
	/**
	 * Shared accumulator for every check in this class; the checks only append to it, so errors
	 * from all visited fields build up until it is read.
	 */
	protected	Vector			_errorInfos = new Vector();
	protected	EJBSessionInfo	_session;
	
	/**
	 * The locale info is read from the session once here and used later for labels, boolean words,
	 * localized enum text and number formatting.
	 */
	EditValidateVisitor(Field baseField, 
						String baseTable, 
						EJBSessionInfo session, 
						DBBroker broker, 
						EditOptions	options) throws XDEditException
	{
		_baseField = baseField;
		_broker = broker;
		_baseTable = baseTable;
		_localeInfo = session.getLocaleInfo();
		_options = options;
		_session = session;
	}

	/**
	 * Super users skip all checks. Otherwise the field's ID is checked against the edit cache, and
	 * a subordinate field is also checked against its composite owner's ID, so one subordinate can
	 * yield two denial errors. A failing property read becomes a PropertyException error and is
	 * not rethrown.
	 */
	protected void checkClassPropertyPermissions (Field field)
	{
		String	colAlias=null;
		String	colName=null;
		String	colID=null;
		String	value=null, colLabel=null;
		
		try
		{
			if ( _session.getLoginInfo().getUserInfo().isSuperUser() )
				return;
			
			colID = field.getProperty("ID");
			colName = field.getProperty("NAME");
			colAlias = field.getProperty("COLUMN_ALIAS");
			value = field.getProperty("EDIT_VALUE");
			colLabel = field.getLabel (_localeInfo);
			
			// The property reads above run before this return, so a read failure is still recorded
			// when this session flag is set.
			if ( _session.isCFActive())
				return;
			
			EditCacheBusiness 	editCache = _broker.getEditCache();
			boolean				hasPerm;
	
			// The numeric user id becomes a String through concatenation with an empty string.
			hasPerm = editCache.hasClassPropertyPermission (_broker, _session.getUserId()+"", colID);
	
			if (!hasPerm)
			{
				XDEditException.ClassPropertyPermissionDeniedException	ex = new 
					XDEditException.ClassPropertyPermissionDeniedException (colAlias, colLabel);
				
				ErrorInfo	errorInfo = new ErrorInfo( ex, _session.getLocale());
				
				_errorInfos.addElement (errorInfo);
			}
			
			// The locals are overwritten with the owner's values, so if a read fails from here on,
			// the error message names the composite owner.
			if ( field.isSubordinate())
			{
				Field	compositeField = field.getCompositeOwner();
				
				if ( compositeField != null )
				{
					colID = compositeField.getProperty("ID");
					colName = compositeField.getProperty("NAME");
					colAlias = compositeField.getProperty("COLUMN_ALIAS");
					value = compositeField.getProperty("EDIT_VALUE");
					colLabel = compositeField.getLabel (_localeInfo);
	
					hasPerm = editCache.hasClassPropertyPermission (_broker, _session.getUserId()+"", colID);
		
					if (!hasPerm)
					{
						XDEditException.ClassPropertyPermissionDeniedException	ex = new 
							XDEditException.ClassPropertyPermissionDeniedException (colAlias, colLabel);
					
						ErrorInfo	errorInfo = new ErrorInfo( ex, _session.getLocale());	
						_errorInfos.addElement (errorInfo);
					}					
				}				
			}
		}
		catch (XDException e)
		{
			XDEditException.PropertyException	ex = new XDEditException.PropertyException (e,
				"Received exception when checking class property permission for : " + colLabel, colAlias); 
		
			ErrorInfo	errorInfo = new ErrorInfo( ex, _session.getLocale());
			_errorInfos.addElement (errorInfo);
		}
	}
	
	/**
	 * Date types are parsed as canonical dates, with the flag passed as false for 'd' and true for
	 * 'm' and 't'. The listed numeric codes are parsed with BigDecimal. Any other type code is not
	 * checked here.
	 */
	protected void checkType (String colName, String colLabel, String colAlias, char type, String value)
	{
		try
		{
			switch (type)
			{
				case 'd':
					DateUtils.parseCanonicalDate (value, false);
					break;
	
				case 'm':
				case 't':
					DateUtils.parseCanonicalDate (value, true);
					break;
	
				case 'e':
				case 'f':
				case 'g':
				case 'i':
				case 'n':
				case 'r':
				case 's':
				case 'u':
				case 'y':
					// The double is discarded; only the parse matters. For example, "12.5" passes,
					// but "12,5" throws NumberFormatException and is recorded as a
					// NumericValueException.
					new BigDecimal (value).doubleValue();
				break;
			}
		}
		catch (ParseException e)
		{
			// The stack trace is logged only when error logging is on; the error is recorded
			// either way.
			if ( ServerLog._show._error)
			{
				ServerLog.errorLog ("Error parsing "+value);
				ServerLog.dumpStackTrace (e);
			}
			
			XDEditException.DateFormatException	ex = new XDEditException.DateFormatException (e, colAlias, value);
			
			ErrorInfo	errorInfo = new ErrorInfo( ex, _session.getLocale());
			_errorInfos.addElement (errorInfo);

		}
		catch (NumberFormatException e)
		{
			XDEditException.NumericValueException	ex = new XDEditException.NumericValueException (e.toString(), colAlias, colLabel);
			
			ErrorInfo	errorInfo = new ErrorInfo(ex,_session.getLocale() );	
			_errorInfos.addElement (errorInfo);
		}
	}

	/**
	 * Null values and a maxDataLength of zero or less skip the check. Length is counted in Java
	 * chars, so with a maximum of 10 the 11-character "abcdefghijk" is rejected with a
	 * DataTooLargeException.
	 */
	protected void checkDataLength (String colLabel, String colAlias, char colType, int maxDataLength, String value)
	{
		if (!ValueInfo.isNull( value) && maxDataLength > 0)
		{
			//Get length of value to be updated.
			int	dataLength = value.length();
	
			// Only character columns are length-checked here
			switch (colType)
			{
				case 'c':
					if (dataLength > maxDataLength)
					{
						XDEditException.DataTooLargeException	dataTooLargeException = 
							new XDEditException.DataTooLargeException (colAlias, colLabel, maxDataLength);
		
						ErrorInfo errorInfo = new ErrorInfo( dataTooLargeException, _session.getLocale());
						_errorInfos.addElement (errorInfo);
					}
					break;
			}
		}
	}
	
	/**
	 * A 'q' (boolean) value passes on "0", "1" or the locale's true or false word and returns at
	 * once. A null or other value records an error and then continues to the precision and
	 * valid-value checks below. Exceptions from the dispatched checks are turned into recorded
	 * errors.
	 */
	protected void checkValid (Field colField, String colName, String compositeColName, String colLabel, String colAlias, char colCaseStyle, 
								String colOwnerTable, char validValueType, char colType,String objId, String value)
	{
		boolean isEvvLocz = false;
		boolean match=false;
		
		// Boolean values are accepted as 0/1 or as the locale's true/false word
		if (colType == 'q')
		{
			if ((value != null) && (value.equals("0") || value.equals("1") || value.equals(_localeInfo.getTrueWord()) || value.equals(_localeInfo.getFalseWord())))
				return;

			XDEditException.BooleanValueException	ex = new XDEditException.BooleanValueException (value, colAlias, colLabel);
		
			ErrorInfo	errorInfo = new ErrorInfo(ex, _session.getLocale());
			_errorInfos.addElement (errorInfo);		
		}
		
		// STORAGE_PRECISION overrides DISPLAY_PRECISION when both are set; with display 2 and
		// storage 4 the result is 4. These parses are outside the try, so a non-numeric precision
		// propagates as NumberFormatException.
		int fractionLength = 0;
		String len = colField.getProperty ("DISPLAY_PRECISION");
		
		if (len != null)
			fractionLength = Integer.parseInt (len);

		len = colField.getProperty ("STORAGE_PRECISION");
		
		if ( len != null)
			fractionLength = Integer.parseInt (len);
		
		try
		{			
			// The localized-enum flag stays false if the cache lookup fails. That failure is
			// recorded, and validation then continues with the unlocalized values.
			try {
				if ( _broker.isDbVersionLocz() )
				{
					MetamodelLocaleMap mmMap = _broker.getCache().getMetamodelLocaleMap();
		
					if (mmMap.isLocalized (MetamodelColumnInfo.Type.EVV_VALUE))
						isEvvLocz = true;
				}
			}
			catch (DBException dbe)
			{
				XDEditException.PropertyException	dex = new XDEditException.PropertyException (dbe,
					"Received exception when checking class property valid values for : " + colLabel, colAlias);
			
				ErrorInfo	errorInfo = new ErrorInfo(dex, _session.getLocale());
				_errorInfos.addElement (errorInfo);
			}
			catch (DataLoadException dle)
			{
				XDEditException.PropertyException	lex = new XDEditException.PropertyException (dle,
					"Received exception when checking class property valid values for : " + colLabel, colAlias);
					
				ErrorInfo	errorInfo = new ErrorInfo(lex, _session.getLocale());
				_errorInfos.addElement (errorInfo);
			}				
				
			// 'E' checks against enumerated values, 'P' against regular expressions keyed by
			// objId, and 'R' against a numeric min and max. Any other code performs no valid-value
			// check.
			switch (validValueType)
			{
				case 'E':
					checkValidEnum (colField, compositeColName, colAlias, colLabel, colType, colCaseStyle, colOwnerTable, value, isEvvLocz);
					break;
					
				case 'P':
					checkValidPattern (objId, colName, colAlias, colLabel, colType, colCaseStyle, colOwnerTable, value);
					break;
					
				case 'R':
					checkValidRange (colName, colAlias, colLabel, colType, colCaseStyle, colOwnerTable, value, fractionLength);
					break;				
			}		
		}
		catch (NumberFormatException e)
		{
			XDEditException.NumericValueException	ex = new
				XDEditException.NumericValueException(e.toString (), colAlias, colLabel);
			
			ErrorInfo	errorInfo = new ErrorInfo (ex, _session.getLocale());
			_errorInfos.addElement (errorInfo);	
		}
		catch (XDException xde)
		{
			XDEditException.PropertyException	pex = new XDEditException.PropertyException (xde,
				"Received exception when checking class property valid values for : "+colLabel, colAlias);
			
			ErrorInfo	errorInfo = new ErrorInfo (pex, _session.getLocale());
			_errorInfos.addElement (errorInfo);
		}
	}
	
	/**
	 * A subordinate field is validated against its composite owner's enum list. The scan is linear
	 * and stops at the first match. A list that was never fetched causes this method to throw
	 * instead of recording an error.
	 */
	private void checkValidEnum (Field colField, String colName, String colAlias, String colLabel, char colType, char colCaseStyle, 
								String colOwnerTable, String value, boolean isEvvLocz) throws XDException
	{
		Field validValOwner = colField;
		if (colField.isSubordinate())
			validValOwner = validValOwner.getCompositeOwner();
		
		Vector validValVec = validValOwner.getEnumData();			
		
		if (validValVec == null)
		{
			throw new XDEditException ("Column " + colOwnerTable + "." + colName + " did not have valid values fetched.");
		}
		

		boolean	match=false;

		try
		{
			for (int i=0; i<validValVec.size(); i++)
			{
				EvvData evv = (EvvData) validValVec.elementAt(i);
				String	vvalue = evv.getValue();
				
				// When enum values are localized, a subordinate field reads the text at the index
				// its own locale group maps to. Other fields use the session locale's text.
				if ( isEvvLocz && (evv.getLoczEvvValueText() != null) )
				{
					if (colField.isSubordinate())
					{						
						long colLgrId = colField.getLocaleGroupId();
						LocaleGroup colLocaleGroup = _broker.getCache().getLocaleGroup(colLgrId);
						MetamodelLocaleMap mmLocaleMap = _broker.getCache().getMetamodelLocaleMap();
						int evvValIdx = mmLocaleMap.getLocaleTextIndex(MetamodelColumnInfo.Type.EVV_VALUE, colLocaleGroup);
						vvalue = evv.getLoczEvvValueText().getTextByLocalePos(evvValIdx);
					}					
					else										
						vvalue = evv.getLoczEvvValue(_localeInfo);
				}
				
				match = checkForMatch (value, vvalue, colType, colCaseStyle);
				
				if ( match )
					break;
			}
			
			if ( !match)
			{
				XDEditException.EnumValueException	ex = new XDEditException.EnumValueException (
					value, colAlias, colLabel);
				
				ErrorInfo	errorInfo = new ErrorInfo (ex, _session.getLocale());
				_errorInfos.addElement (errorInfo);			
			}
		}
		catch (DBException dbe)
		{
			XDEditException.PropertyException	dex = new XDEditException.PropertyException (dbe,
				"Received exception when checking class property valid values for : " + colLabel, colAlias);
			
			ErrorInfo	errorInfo = new ErrorInfo(dex, _session.getLocale());
			_errorInfos.addElement (errorInfo);
	     }
 	}
	
	/**
	 * Numeric types compare as double values, so "1.0" matches "1" and "1.50" matches "1.5". Every
	 * other type is compared by AspectPropertyUtils according to the column's case style.
	 */
	private boolean checkForMatch (String base, String value, char colType, char colCaseStyle)
	{
		switch (colType)
		{
			case 'e':
			case 'f':
			case 'g':
			case 'i':
			case 'n':
			case 'r':
			case 's':
			case 'u':
			case 'y':
				if ( (new BigDecimal (base)).doubleValue() == (new BigDecimal (value)).doubleValue())
					return true;
				else
					return false;
				
			default:
				return AspectPropertyUtils.compareForCaseStyle (base, value, colCaseStyle);
		}
	}
	
	/**
	 * Only the numeric type codes are range-checked. A failed range lookup is recorded and ends
	 * the check. A range with no minimum or no maximum is skipped entirely.
	 */
	private void	checkValidRange (String colName, String colAlias, String colLabel, char colType, char colCaseStyle, 
								String colOwnerTable, String value, int fractionLength) throws XDException
	{
	    boolean validate = false;			
		
		switch (colType)
		{					
			case 'e':
			case 'f':
			case 'g':
			case 'i':
			case 'n':
			case 'r':
			case 's':
			case 'u':
			case 'y':
				validate = true;
				break;
				
			default:
				validate = false;
			    break;
	    }
	  
	    if (!validate)
	    	return;
	    
	   	DBRvv	range;

	   	try
	   	{
	   		range = getCachedRangeValidValues (colName, colOwnerTable, _baseTable, colAlias);
	   	}
	   	catch (XDException e)
	   	{
	   		ErrorInfo	errorInfo = new ErrorInfo (new XDEditException.PropertyException (e, e.toString(), colAlias), _session.getLocale());
	   		_errorInfos.addElement (errorInfo);
	   		return;
	   	}
	    

	    if ((range == null) ||(range.getMinValue() == null) || (range.getMaxValue() == null))
	    	return;

	    // After the return above, both bounds are non-null here, so these defaults are always
	    // replaced by the parsed values.
	    double minValue = Double.MIN_VALUE;
	    
	    if (range.getMinValue() != null)
	    	minValue = (new BigDecimal(range.getMinValue())).doubleValue();

	    double maxValue = Double.MAX_VALUE;
	    if (range.getMaxValue() != null)
	    	maxValue = (new BigDecimal(range.getMaxValue())).doubleValue();
	    
	    double curValue = (new BigDecimal(value)).doubleValue();

	    // The formatter's fraction digits affect only the text shown in the error; the comparison
	    // uses the raw doubles. With fractionLength 2, a value of 3.14159 is reported as 3.14 in
	    // the locale's format.
	    NumberFormat nf = _localeInfo.getNumberFormat();

	    nf.setMaximumFractionDigits(fractionLength);
		
	    String minVal = nf.format(minValue);
	    String maxVal = nf.format(maxValue);
	    String curVal = nf.format(curValue);
	   	

	    // Both bounds are inclusive: with min 0 and max 10, the value 10 passes and 10.01 is
	    // rejected.
	    if ((curValue < minValue) || (curValue > maxValue))
		{
	    	XDEditException.RangeValueException ex = new XDEditException.RangeValueException (
	    		curVal, minVal + "", maxVal + "", colAlias, colLabel);

	    	ErrorInfo errorInfo = new ErrorInfo (ex, _session.getLocale());
	    	_errorInfos.addElement (errorInfo);
	    }
	}
	
	/**
	 * The value is valid if it matches any of the object's patterns. Perl5Matcher.matches requires
	 * the whole value to match, not a substring. An empty pattern list leaves valid false, so a
	 * PatternValueException is recorded.
	 */
	private void	checkValidPattern (String objId, String colName, String colAlias, String colLabel, char colType, char colCaseStyle, 
								String colOwnerTable, String value)	throws XDException
	{
		Vector	patternVVs;
		
		try
		{
			patternVVs = getCachedPatternValidValues (objId);
		}
		catch (XDException e)
		{
			ErrorInfo	errorInfo = new ErrorInfo ( new XDEditException.PropertyException (e, e.toString(), colAlias), _session.getLocale());
			_errorInfos.addElement (errorInfo);
			return;
		}
		
		Perl5Matcher	matcher = new Perl5Matcher();
		Perl5Compiler	compiler = new Perl5Compiler();
		boolean			valid = false;
		
		for (Enumeration patterns = patternVVs.elements(); patterns.hasMoreElements(); )
		{
			PatternVVInfo		patternInfo = (PatternVVInfo) patterns.nextElement();
			String				expression = patternInfo.getRegularExpression();
			Pattern				pattern = null;
			
			try
			{
				// A malformed expression records its own error and leaves pattern null, so it is
				// skipped and the loop goes on to the next pattern.
				pattern = compiler.compile (expression, 16);
			}
			catch (MalformedPatternException e)
			{
				XDEditException	ex = new XDEditException ("Invalid pattern: "+e.getMessage());
				ErrorInfo		errorInfo = new ErrorInfo (ex, _session.getLocale());				
				_errorInfos.addElement (errorInfo);				
			}
			
			// The loop does not stop at the first match, so every pattern is compiled and a
			// malformed one is reported even when an earlier pattern matched.
			if (pattern != null && matcher.matches (value, pattern))
			{
				valid = true;
			}
		}
		
		if (! valid)
		{
			XDEditException.PatternValueException	ex = new XDEditException.PatternValueException (value, colAlias, colLabel);
			ErrorInfo								errorInfo = new ErrorInfo (ex, _session.getLocale());
			_errorInfos.addElement (errorInfo);
		}
	}
	
	/**
	 * Differs from checkRequiredPointerValue only in the "Column" label used in the error message.
	 */
	protected void checkRequiredDataValue (Field field, String value, String colLabel, String colAlias) throws XDEditException
	{
		checkRequiredValue (field, value, colLabel, colAlias, false);
	}
	
	/**
	 * Differs from checkRequiredDataValue only in the "Pointer" label used in the error message.
	 */
	protected void checkRequiredPointerValue (Field field, String value, String colLabel, String colAlias) throws XDEditException
	{
		checkRequiredValue (field, value, colLabel, colAlias, true);
	}


	/**
	 * An error is raised only when required-value checking is enabled in the options, the value is
	 * null per ValueInfo, and the field's IS_REQUIRED property is set true. A required composite
	 * with no value of its own passes when the subordinate visitor reports that a subordinate has
	 * a value.
	 */
	private void checkRequiredValue (Field field, String value, String colLabel, String colAlias, boolean isPointer) throws XDEditException
	{			
			
		boolean isRequired = field.isSetTrue("IS_REQUIRED");
		
		if (_options.isRequiredValueChecking() && ValueInfo.isNull (value) && isRequired)
		{					
			boolean hasValue = false;
			
			if ( field.isComposite() )
			{
				if ( ServerLog._show._edit )
					ServerLog.info ("Composite " + colLabel + " is required but does not have a value; checking subordinates.");

				hasValue = checkSubordinatesForRequiredValue ((CompositeField) field);
			}
			
			if ( !hasValue )
			{
				String	propType = isPointer ? "Pointer" : "Column";
				
				XDEditException.RequiredValueException ex = new XDEditException.RequiredValueException (
					"Value Required For " + propType + ":" + colLabel, colLabel, colAlias);
				
				ErrorInfo errorInfo = new ErrorInfo (ex, _session.getLocale());
				_errorInfos.addElement (errorInfo);
			}				
		}
	}
	
	/**
	 * Walks the whole base field tree with a visitor built for this composite, not just the
	 * composite's own children. Unlike the other checks, a failure here is wrapped and thrown
	 * instead of recorded.
	 */
	private boolean checkSubordinatesForRequiredValue (CompositeField composite) throws XDEditException
	{
		try
		{			
			SubordinateRequiredValueVisitor subVisitor = new SubordinateRequiredValueVisitor (_localeInfo, composite);
			_baseField.accept (subVisitor);
			
			return subVisitor.subordinateHadValue();
		}
		catch (XDException e)
		{
			throw new XDEditException (e);
		}
	}
	
	public Vector getErrorInfos()
	{
		return (_errorInfos);
	}
	
	
	/**
	 * Returns true once any check has recorded an error.
	 */
	public boolean isInError()
	{
		boolean	retFlag = false;
		
		if (_errorInfos != null && _errorInfos.size() > 0)
			retFlag = true;
		
		return retFlag;
	}

    /**
     * The cache key is base table, owner table and column name; colAlias is passed only to the
     * broker fetch. On a miss, the fetched range is saved under the same three keys.
     */
    private DBRvv getCachedRangeValidValues (String colName, String colOwnerTable, String baseTable, String colAlias) 
    										throws XDException
    {
        EditCacheBusiness	editCache = _broker.getEditCache();
        DBRvv			range = (DBRvv) editCache.getRangeValidValues (baseTable, colOwnerTable, colName);
        
        if (range == null)
        {
            if (ServerLog._show._edit)
                ServerLog.info ("RVV Cache Miss for  " + baseTable + "::" + colOwnerTable + "::" + colName);
            
            range = _broker.getRangeValidValues (colName, colOwnerTable, baseTable, colAlias);
            editCache.saveRangeValidValues (baseTable, colOwnerTable, colName, range);
        }
        else
        {
            if (ServerLog._show._edit)
                ServerLog.info ("RVV Cache Hit for  " + baseTable + "::" + colOwnerTable + "::" + colName);
        }

        return range;
    }

	
	/**
	 * Pattern lists are cached per object id. A miss fetches the list from the broker and saves
	 * it, so later fields with the same id reuse it.
	 */
	private Vector getCachedPatternValidValues (String objId) throws XDException
	{
		EditCacheBusiness	editCache = _broker.getEditCache();
		Vector				patternVVs = (Vector) editCache.getPatternValidValues (objId);
		
		if (patternVVs == null)
		{
			if ( ServerLog._show._edit )
				ServerLog.info ("PatternVVInfo Cache Miss for object id " + objId);
	
			patternVVs = _broker.getPatternValidValues (objId);
			
			editCache.savePatternValidValues (objId, patternVVs);
		}
		else
		{
			if (ServerLog._show._edit)
				ServerLog.info ("PVV Cache Hit for object Id " + objId);
		}
		
		return patternVVs;
	}
}
