/*
 * Holds one expression variable's metadata: its name, source class and property, the value used in
 * place of null, a property label, an optional subexpression and per-locale-group alternatives for
 * the property and its label. Fields are filled from positional arguments, from query result rows,
 * or through setters after the no-argument constructor. Localized values come as a run of columns:
 * the whole run becomes a LocaleText and its last entry becomes the plain string. The localized
 * getters try a metamodel map or a locale group code first and fall back to the plain fields when
 * either gives no result.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Hashtable;

public class Variable 
{
	/**
	 * Stores every argument as given; the two hashtables are read later by the getters with an
	 * upper-cased locale group code, so their keys must already be upper case to match.
	 */
	public  Variable(String variableName,String sourceClass,String sourceProp,String subExpressionName,String subExpression,String subClassDBName,String replaceNullWith,LocaleText  loczReplaceNullWith, String sourcePropLabel,LocaleText loczSourcePropLabel,Hashtable sourcePropSubordHash,Hashtable sourcePropSubordLabelHash ,boolean isPreEditValue,boolean isVarFromSameClass )
	{
		_variableName 		  = variableName;
		_sourceClass		  = sourceClass;
		_sourceProp		      = sourceProp;
		_subExpressionName    = subExpressionName;
		_subExpression	      = subExpression;
		_subClassDBName       = subClassDBName;
		_replaceNullWith	  = replaceNullWith;
		_loczReplaceNullWith  = loczReplaceNullWith;
		_sourcePropLabel	  = sourcePropLabel;
		_loczSourcePropLabel  = loczSourcePropLabel;
		_sourcePropHash		  = sourcePropSubordHash;	
		_sourcePropSubordLabelHash = sourcePropSubordLabelHash;
		_isPreEditValue		  = isPreEditValue;
		_isVarFromSameClass   = isVarFromSameClass ;
	}
	/**
	 * Leaves every object field null, so callers must use the setters before the getters or print
	 * are useful.
	 */
	public Variable()
	{
	}
	/**
	 * Reads name from row varNo of qrSingle and the null-replacement settings from row 0 of
	 * qrSourceProp, which must be non-null; qrSource, qrSubordinate and qrSubExpProp are optional,
	 * and qrSubordinate is only read when qrSource is present.
	 */
	public Variable(QueryResult qrSingle, int varNo, QueryResult qrSource, QueryResult qrSourceProp,
			QueryResult qrSubExpProp, QueryResult qrSubordinate )
	{	
		LocaleText          loczSource;
		LocaleText          loczReplaceNullWith;
		String sourcePropLabel[];
		String replaceNullWith[];
		_variableName = qrSingle.getResult(varNo, 0); 

		// Only the exact string "1" marks a pre-edit value; null or any other text gives false.
		if(YES.equals(qrSourceProp.getResult(0, 1)))
			_isPreEditValue = true;
		else
			_isPreEditValue = false;
		
		// the last column of the class property row is not part of the localized values
		replaceNullWith = new String[qrSourceProp.columnsize() - 3];
		// Copies columns 2 through columnsize-2; with 7 columns that is columns 2 to 5 into an
		// array of 4, and column 5 becomes the plain value below, so at least 4 columns are needed
		// for a last element to exist.
		for (int i = 2,j = 0; i < qrSourceProp.columnsize() - 1; i++,j++)
		{
			replaceNullWith[j] = qrSourceProp.getResult(0, i);
		}	
		loczReplaceNullWith = new LocaleText(replaceNullWith);
		setLoczReplaceNullWithLocaleText(loczReplaceNullWith);
		_replaceNullWith = replaceNullWith[replaceNullWith.length - 1];

		if (qrSource != null)
		{
			_sourceProp = qrSource.getResult(0, 0);
			_sourceClass = qrSource.getResult(0, 1);	
			// Column 0 is the property, column 1 the class, column 2 is skipped and columns 3 to
			// the end are labels; with 6 columns, columns 3, 4 and 5 fill the array and column 5
			// gives the plain label.
			sourcePropLabel = new String[qrSource.columnsize() - 3];
			for(int i = 3,j = 0;i < qrSource.columnsize();i++,j++)
				sourcePropLabel[j] = qrSource.getResult(0,i);
					
			loczSource = new LocaleText(sourcePropLabel);
			setLoczSourcePropLabelLocaleText(loczSource);
			_sourcePropLabel = sourcePropLabel[sourcePropLabel.length - 1];
			if (qrSubordinate != null)
			{
				_sourcePropHash = new Hashtable();
				_sourcePropSubordLabelHash = new Hashtable();
				// Each row maps its column 1 key to the property name in column 0 and the label in
				// column 2; a repeated key keeps the values of its last row.
				for(int i = 0; i < qrSubordinate.rowsize(); i++)
				{
					_sourcePropHash.put(qrSubordinate.getResult(i, 1) , qrSubordinate.getResult(i, 0));
					_sourcePropSubordLabelHash.put(qrSubordinate.getResult(i, 1),qrSubordinate.getResult(i,2));
				}
			}
		}
		if(qrSubExpProp != null)
		{
			_subExpressionName = qrSubExpProp.getResult(0,0);
			_subExpression     = qrSubExpProp.getResult(0,1);
			_subClassDBName    = qrSubExpProp.getResult(0,2);
		}
	}
	/**
	 * Refills the same fields from the same columns as the query constructor, but never touches
	 * the subexpression fields, and when qrSource is null the earlier source, label and
	 * subordinate values stay in place.
	 */
	public void addVariable(QueryResult qrSingle, int varNo, QueryResult qrSource, QueryResult qrSourceProp,QueryResult qrSubordinate)
	{
		LocaleText          loczSource;
		LocaleText          loczReplaceNullWith;
		String sourcePropLabel[];
		String replaceNullWith[];
		_variableName = qrSingle.getResult(varNo, 0); 

		if(YES.equals(qrSourceProp.getResult(0, 1)))
			_isPreEditValue = true;
		else
			_isPreEditValue = false;
		
		replaceNullWith = new String[qrSourceProp.columnsize() - 3];
		for (int i = 2,j = 0; i < qrSourceProp.columnsize() - 1; i++,j++)
		{
			replaceNullWith[j] = qrSourceProp.getResult(0, i);
		}	
		loczReplaceNullWith = new LocaleText(replaceNullWith);
		setLoczReplaceNullWithLocaleText(loczReplaceNullWith);
		_replaceNullWith = replaceNullWith[replaceNullWith.length - 1];

		if (qrSource != null)
		{
			_sourceProp = qrSource.getResult(0, 0);
			_sourceClass = qrSource.getResult(0, 1);	
			sourcePropLabel = new String[qrSource.columnsize() - 3];
			for(int i = 3,j = 0;i < qrSource.columnsize();i++,j++)
				sourcePropLabel[j] = qrSource.getResult(0,i);
					
			loczSource = new LocaleText(sourcePropLabel);
			setLoczSourcePropLabelLocaleText(loczSource);
			_sourcePropLabel = sourcePropLabel[sourcePropLabel.length - 1];
			if (qrSubordinate != null)
			{
				_sourcePropHash = new Hashtable();
				_sourcePropSubordLabelHash = new Hashtable();
				for(int i = 0; i < qrSubordinate.rowsize(); i++)
				{
					_sourcePropHash.put(qrSubordinate.getResult(i, 1) , qrSubordinate.getResult(i, 0));
					_sourcePropSubordLabelHash.put(qrSubordinate.getResult(i, 1),qrSubordinate.getResult(i,2));
				}
			}
		}
	}
	public String getVariableName()
	{
		return _variableName;
	}
	public String getSourceProp()
	{
		return _sourceProp;
	}
	public String getSourceClass()
	{
		return _sourceClass;
	}
	public String getReplaceNullWith()
	{
		return _replaceNullWith;
	}
	public LocaleText getLoczReplaceNullWithLocaleText()
	{
		return _loczReplaceNullWith;
	}
	/**
	 * Returns the metamodel's replacement for this LocaleText when the locale has a mapping and
	 * finds one; otherwise the plain value, and any XDException is rethrown as an
	 * XDExpressionException.
	 */
	public String getLoczReplaceNullWith(LocaleInfo localeInfo) throws XDExpressionException
	{
		LocaleText loczLocaleText;
		String     replaceNullWith;
		LocaleInfo.MetamodelMap mmp;
		
		try
		{
			mmp = localeInfo.getMetamodelMapping();
			if (mmp == null)
				return getReplaceNullWith();
			loczLocaleText = getLoczReplaceNullWithLocaleText();
			if (loczLocaleText == null)
				return getReplaceNullWith();
			replaceNullWith = mmp.getReplaceNullWith(loczLocaleText);
			if(replaceNullWith != null)
				return replaceNullWith;

			return getReplaceNullWith();
		}
		catch(XDException xe)
		{
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}
	public String getSourcePropLabel()
	{
		return _sourcePropLabel;
	}
	public LocaleText getLoczSourcePropLabelLocaleText()
	{
		return _loczSourcePropLabel;
	}
	/**
	 * Same fallback chain as the null-replacement lookup, but asks the metamodel for a class
	 * property label.
	 */
	public String getLoczSourcePropLabel(LocaleInfo localeInfo) throws XDExpressionException
	{
		LocaleText loczLocaleText;
		String     label;
		LocaleInfo.MetamodelMap mmp;

		try
		{
			mmp = localeInfo.getMetamodelMapping();
			if (mmp == null)
				return getSourcePropLabel();
			loczLocaleText = getLoczSourcePropLabelLocaleText();
			if (loczLocaleText == null)
				return getSourcePropLabel();
			label = mmp.getClassPropLabel(loczLocaleText);
			if(label != null)
				return label;

			return getSourcePropLabel();
		}
		catch(XDException xe)
		{
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}
	public boolean isPreEditValue()
	{
		return _isPreEditValue;
	}
	public Hashtable getSubordinateHash()
	{
		return _sourcePropHash;
	}
	public Hashtable getSubordinateLabelHash()
	{
		return _sourcePropSubordLabelHash;	
	}
	/**
	 * The group code is only looked up when the broker reports a localized database, and that
	 * lookup runs before the hashtable check, so its failure is thrown even when there is no
	 * subordinate table.
	 */
	public String getLoczSourceProp(LocaleInfo localeInfo,DBBroker broker) throws XDExpressionException
	{
		long groupId;
		String propName = null;
		String groupCode = null;
		try
		{
			if(broker.isDbVersionLocz())
			{
				groupId = localeInfo.getLocaleGroupId();
				groupCode  = broker.getCache().getLocGroupCode(groupId);
			}
		}
		catch(XDException e1)
		{
			e1.printStackTrace();
			throw new XDExpressionException(e1);
		}
		if(_sourcePropHash == null)
			return getSourceProp();
		
		// Upper-casing the code lets, say, group code "fr" find a row stored as "FR"; a missing
		// code or key falls back to the plain source property.
		if(groupCode != null) 
			propName = (String)_sourcePropHash.get(groupCode.toUpperCase());
		if (propName != null)
			return propName;	

		return getSourceProp();	
	}
	/**
	 * Unlike the property lookup, every fallback here goes through the metamodel-based label
	 * lookup rather than straight to the plain label.
	 */
	public String getLoczSourcePropSubordLabel(LocaleInfo localeInfo,DBBroker broker) throws XDExpressionException
	{
		long groupId;
		String subordPropLabel = null;
		String groupCode = null;
		try
		{
			if(broker.isDbVersionLocz())
			{
				groupId = localeInfo.getLocaleGroupId();
				groupCode  = broker.getCache().getLocGroupCode(groupId);
			}
		}
		catch(XDException e1)
		{
			e1.printStackTrace();
			throw new XDExpressionException(e1);
		}

		if(_sourcePropSubordLabelHash == null)
			return getLoczSourcePropLabel(localeInfo);

		if(groupCode != null) 
			subordPropLabel = (String)_sourcePropSubordLabelHash.get(groupCode.toUpperCase());
		if(subordPropLabel != null)	
			return subordPropLabel;

		return getLoczSourcePropLabel(localeInfo);
	}
	public String getSubExpressionName() 
	{
		return _subExpressionName;
	}
	public String getSubExpression()
	{
		return _subExpression;
	}
	public String getSubClassDBName() 
	{
		return _subClassDBName;
	}
	public void setVariableName(String value)
	{
		_variableName = value;
	}
	public void setSourceProp(String value)
	{
		_sourceProp = value;
	}
	public void setReplaceNullWith(String value)
	{
		_replaceNullWith = value;
	}
	public void setLoczReplaceNullWithLocaleText(LocaleText loczReplaceNullWith)
	{
		_loczReplaceNullWith = loczReplaceNullWith;
	}
	public void setSourcePropLabel(String value)
	{
		  _sourcePropLabel = value;
	}
	public void setLoczSourcePropLabelLocaleText(LocaleText loczSourcePropLabel)
	{
		_loczSourcePropLabel = loczSourcePropLabel;
	}
	public void setIsPreEditValue(boolean isPreEditValue)
	{
		 _isPreEditValue = isPreEditValue;
	}
	public void setSubExpressionName(String value)
	{
		_subExpressionName = value;
	}
	public void setSubExpression(String value)
	{
		_subExpression = value;
	}
	public void setSubClassDBName(String value)
	{
		_subClassDBName = value;
	}
	public void setIsVarFromSameClass(boolean flag)
	{
		_isVarFromSameClass  = flag;
	}
	public boolean getIsVarFromSameClass()
	{
		return _isVarFromSameClass ;
	}
	/**
	 * Calls toString on both LocaleText fields, so it throws NullPointerException when they were
	 * never set, as after the no-argument constructor.
	 */
	public void print()
	{
		ServerLog.info( " In variable _variableName...."+_variableName);
		ServerLog.info( " In variable _replaceNullWith...."+_replaceNullWith);
		ServerLog.info( " In variable _loczReplaceNullWith...."+_loczReplaceNullWith.toString());
		ServerLog.info( " In variable _sourcePropLabel...."+_sourcePropLabel);
		ServerLog.info( " In variable _loczSourcePropLabel...."+_loczSourcePropLabel.toString());
		ServerLog.info( " In variable _sourcePropHash...."+_sourcePropHash);
		ServerLog.info( " In variable _sourcePropSubordLabelHash...."+_sourcePropSubordLabelHash);
		ServerLog.info( " In variable _sourceProp...."+_sourceProp);
		ServerLog.info( " In variable _sourceClass...."+_sourceClass);
		ServerLog.info( " In variable _subExpressionName"+_subExpressionName);
		ServerLog.info( " In variable _subExpression...."+_subExpression);
		ServerLog.info( " In variable _subClassDBName...."+_subClassDBName);
	}
	/**
	 * Not read from any query result; only the positional constructor and setIsVarFromSameClass
	 * change it.
	 */
	private boolean _isVarFromSameClass = false;
	private String    _sourceProp;
	private String    _sourceClass;
	private String    _replaceNullWith;
	private LocaleText _loczReplaceNullWith;
	private String    _sourcePropLabel;
	private LocaleText _loczSourcePropLabel;
	private boolean   _isPreEditValue = false;
	/**
	 * Both tables share the same keys, locale group codes taken from column 1 of the subordinate
	 * query.
	 */
	private Hashtable _sourcePropHash = null;
	private Hashtable _sourcePropSubordLabelHash = null;
	public  String    _subExpressionName;
	public  String    _subExpression;
	public  String    _subClassDBName;
	private String    _variableName;
	/**
	 * Compared with column 1 of the source property row to decide the pre-edit flag.
	 */
	private String YES = "1";
	private String NO = "0";
}
