/*
 * Models one expression: its text, type, evaluation mode and owning class, plus the destination
 * class and property that receive its result, with optional per-locale-group destination names and
 * labels. Instances are built from row i of an expression query result, optionally with
 * destination-property and subordinate query results, or rebuilt from an ExprCacheManagement
 * snapshot. Label lookups go through LocaleInfo's metamodel map. The two subordinate lookups first
 * ask DBBroker for the locale group code when the database is localized, then fall back to the
 * default destination values.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Hashtable;
import java.util.Vector;

public class Expression
{
	/**
	 * name of the expression
	 */
	private String _expressionName;

	/**
	 * type of the expression
	 */
	private String _expressionType;

	/**
	 * DB name of the class the expression belongs to
	 */
	private String _classDBName;

	/**
	 * Evaluation mode, Off Line or On Line
	 */
	private String _evaluationMode;

	/**
	 * Destination property into which the resultant value is put
	 */
	private String _destProp;
	
	/**
	 * Localized destination property
	 */
	private LocaleText _loczDestProp;
	
	/**
	 * Taken from the third-from-last column of the destination property row, or copied from the
	 * cache snapshot; it is the fallback returned by getLoczDestSubordProp.
	 */
	private String _destPropDBName;

	/**
	 * Destination class into which the resultant value is put
	 */
	private String _destClass;

	/**
	 * Expression String to evaluate
	 */
	private String _expression;
	
	/**
	 * Holds the Vector passed to the query-based constructors by reference; the other two
	 * constructors leave it null.
	 */
	private Vector _sourceProp;
	
	/**
	 * Column 7 of the expression row counts as item level only when it equals this string; any
	 * other value, null included, gives false.
	 */
	private String YES = "1";
	
	private String NO = "0";

	
	/**
	 * Both keyed by locale group code: _destPropHash holds the destination
	 * property DB name, _destPropSubordLabelHash the destination property label.
	 */
	private Hashtable _destPropHash = null;
	
	private Hashtable _destPropSubordLabelHash = null;
	
	private String _expressionObjId = null;
	
	private String _associateClass = null;
	
	private boolean _isItemLevel = false;
	
	private String _pubDriver;

	/**
	 * Leaves every field at its default, so all getters return null or false unless
	 * setLoczDestPropLocaleText is called.
	 */
	public Expression()
	{

	}

	/**
	 * Reads row i of qrExpr by fixed column position: 0 name, 1 class DB name, 2 expression text,
	 * 3 type, 4 evaluation mode, 5 associate class, 6 object id, 7 item-level flag, 8 pub driver.
	 * Destination fields and both hashes stay null.
	 */
	public Expression(QueryResult qrExpr, int i, Vector srcProp)
	{
		_expressionName = qrExpr.getResult(i, 0);
		_expression = qrExpr.getResult(i, 2);
		_expressionType = qrExpr.getResult(i, 3);
		_evaluationMode = qrExpr.getResult(i, 4);
		_sourceProp = srcProp;
		_classDBName = qrExpr.getResult(i, 1);
		_associateClass = qrExpr.getResult(i, 5);
		_expressionObjId = qrExpr.getResult(i, 6);
		if(YES.equals(qrExpr.getResult(i, 7)))
			_isItemLevel = true;
		else
			_isItemLevel = false;
		_pubDriver = qrExpr.getResult(i, 8);
		
	}

	/**
	 * Uses the same row layout as the three-argument constructor, plus destination data from row 0
	 * of qrDestProp; qrDestProp must not be null, while qrSubordDestProp may be.
	 */
	public Expression(QueryResult qrExpr, int i, Vector srcProp, 
			QueryResult qrDestProp,
			QueryResult qrSubordDestProp)
	{
		_expressionName = qrExpr.getResult(i, 0);
		_expression = qrExpr.getResult(i, 2);
		_expressionType = qrExpr.getResult(i, 3);
		_evaluationMode = qrExpr.getResult(i, 4);
		_sourceProp = srcProp;
		_classDBName = qrExpr.getResult(i, 1);
		_associateClass = qrExpr.getResult(i, 5);
		_expressionObjId = qrExpr.getResult(i, 6);
		if(YES.equals(qrExpr.getResult(i, 7)))
			_isItemLevel = true;
		else
			_isItemLevel = false;
		_pubDriver = qrExpr.getResult(i, 8);
		
		
		// The last four columns are left out of the localized names, so qrDestProp needs at least
		// five columns: with exactly four the array is empty and names[names.length - 1] fails,
		// and with fewer the array size is negative. Example with seven columns: names takes
		// columns 0 to 2, the destination property is column 2, the class is column 3, the DB name
		// is column 4, and columns 5 and 6 are not read.
		String[] names = new String[qrDestProp.columnsize() - 4];

		for (int j = 0; j < qrDestProp.columnsize() - 4; j++)
			names[j] = qrDestProp.getResult(0, j);

		//Localized destination property from all but the last four columns
		LocaleText lt = new LocaleText(names);
		setLoczDestPropLocaleText(lt);
		
		// The last localized name doubles as the plain destination property.
		_destProp = names[names.length - 1];
		
		_destClass = qrDestProp.getResult(0, qrDestProp.columnsize() - 4);
		
		_destPropDBName = qrDestProp.getResult(0, qrDestProp.columnsize() - 3);
		
		
		// Each subordinate row maps column 1 to column 0 in _destPropHash and to column 2 in the
		// label hash, and a repeated column-1 key keeps the later row. Hashtable rejects null keys
		// and values, so a null in any of these three columns throws NullPointerException. Lookups
		// upper-case the locale group code, so only upper-case keys can ever match.
		if(qrSubordDestProp != null)
		{
			_destPropHash = new Hashtable();
		
			_destPropSubordLabelHash = new Hashtable();
		
			for(int si = 0; si < qrSubordDestProp.rowsize(); si++)
			{
				_destPropHash.put(qrSubordDestProp.getResult(si, 1), qrSubordDestProp.getResult(si, 0));
				_destPropSubordLabelHash.put(qrSubordDestProp.getResult(si, 1), qrSubordDestProp.getResult(si, 2));
			}
		}
	}

	/**
	 * Reverses ExprCacheManagement's Expression constructor. The snapshot holds no source
	 * properties, so _sourceProp stays null here, and the hashes and locale text are shared with
	 * the snapshot, not copied.
	 */
	public Expression(ExprCacheManagement exprMgmt)
	{
		_expressionName = exprMgmt.getExpressionName();
		_expression = exprMgmt.getExpression();
		_expressionType = exprMgmt.getExpressionType();
		_evaluationMode = exprMgmt.getEvaluationMode();
		_classDBName = exprMgmt.getAssociatedClass();
		_destPropDBName = exprMgmt.getTargetPropDBName();
		_destProp = exprMgmt.getTargetProp();
		_destClass = exprMgmt.getTargetClass();
		_loczDestProp = exprMgmt.getLoczTargetPropLocaleText();
		_associateClass = exprMgmt.getAssociateClass();
		_expressionObjId = exprMgmt.getExpressionObjId();
		_destPropHash = exprMgmt.getDestPropSubordinateHash();
		_destPropSubordLabelHash = exprMgmt.getDestPropSubordinateLabelHash();
		_isItemLevel = exprMgmt.isItemLevel();
		_pubDriver = exprMgmt.getPubDriver();
	}

	public Expression getExpression()
	{
		// Returns this same instance, not a copy.
		return this;
	}

	public String getExprName()
	{
		return _expressionName;
	}

	public String getClassDBName()
	{
		return _classDBName;
	}

	public String getExpr()
	{
		return _expression;
	}

	public String getExprType()
	{
		return _expressionType;
	}

	public String getEvaluationMode()
	{
		return _evaluationMode;
	}

	public String getDestPropDBName()
	{
		return _destPropDBName;
	}
	
	public String getDestProp()
	{
		return _destProp;
	}
	
	public LocaleText getLoczDestPropLocaleText()
	{
		return _loczDestProp;
	}
	
	/**
	 * Returns the map's label for the localized text, or the plain destination property when the
	 * locale has no map, no localized text was set, or the map gives null. An XDException is
	 * wrapped with its message.
	 */
	public String getLoczDestProp(LocaleInfo locInfo)
	throws XDExpressionException
	{
		try
		{
			LocaleInfo.MetamodelMap map = locInfo.getMetamodelMapping();
		
			if(map == null)
				return getDestProp();
		
			LocaleText lczt = getLoczDestPropLocaleText();
		
			if(lczt == null)
				return getDestProp();
			else
			{
				String lbl = map.getClassPropLabel(lczt);
			
				if(lbl != null)
					return lbl;
				else
					return getDestProp();
			}
		}
		catch(XDException xe)
		{
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}

	public String getDestClass()
	{
		return _destClass;
	}

	public Hashtable getDestPropSubordinateHash()
	{
		return _destPropHash;
	}
	
	public Hashtable getDestPropSubordinateLabelHash()
	{
		return _destPropSubordLabelHash;
	}
	
	/**
	 * Destination property DB name for the locale group, falling back to
	 * the default destination property DB name.
	 */
	public String getLoczDestSubordProp(LocaleInfo localeInfo, DBBroker broker)
	throws XDExpressionException
	{
		String subordClassProp = null;
		
		String locGroupCode = null;
		
		// The group code is looked up only when the broker reports a localized database; otherwise
		// it stays null and the default DB name is returned. The lookup runs before the hash
		// check, so a failing lookup throws even when no subordinate hash exists.
		try
		{
			if(broker.isDbVersionLocz())
			{
				long locGroupID = localeInfo.getLocaleGroupId();
	
				locGroupCode = broker.getCache().getLocGroupCode(locGroupID);
			}
		}
		catch(XDException e)
		{
			e.printStackTrace();
			throw new XDExpressionException(e);
		}
		
		if(_destPropHash == null)
			return getDestPropDBName();
		
		// Example: a group code of "en" is looked up as "EN"; if that key is absent, the default
		// destination DB name is returned.
		if(locGroupCode != null)
			subordClassProp = (String) _destPropHash.get(locGroupCode.toUpperCase());
		
		if(subordClassProp != null)
			return subordClassProp;
		
		return this.getDestPropDBName();
	}
	

	
	/**
	 * Destination property label for the locale group, falling back to
	 * the localized destination property.
	 */
	public String getLoczDestPropSubordLabel(LocaleInfo localeInfo, DBBroker broker)
	throws XDExpressionException
	{
		String subordClassPropLabel = null;
		
		String locGroupCode = null;
		
		try
		{
			// Follows the same locale group lookup and ordering as getLoczDestSubordProp.
			if(broker.isDbVersionLocz())
			{
				long locGroupID = localeInfo.getLocaleGroupId();
	
				locGroupCode = broker.getCache().getLocGroupCode(locGroupID);
			}
		}
		catch(XDException e)
		{
			e.printStackTrace();
			throw new XDExpressionException(e);
		}
		
		// Both fallbacks go through getLoczDestProp, which can itself throw XDExpressionException.
		// A missing hash or key ends at the localized destination property rather than the DB
		// name.
		if(_destPropSubordLabelHash == null)
			return getLoczDestProp(localeInfo);
		
		if(locGroupCode != null)
			subordClassPropLabel = (String) _destPropSubordLabelHash.get(locGroupCode.toUpperCase());
		
		if(subordClassPropLabel != null)
			return subordClassPropLabel;
		
		return this.getLoczDestProp(localeInfo);
	}
	
	public String getExpressionObjId()
	{
		return _expressionObjId;
	}
	
	public String getAssociateClass()
	{
		return _associateClass;
	}
	
	public boolean isItemLevel()
	{
		return _isItemLevel;
	}
	
	public String getPubDriver()
	{
		return _pubDriver;
	}
	
	/**
	 * Returns the held Vector itself, and null for instances built without source properties.
	 */
	public Vector getSourceProps()
	{
		return this._sourceProp;
	}
	
	/**
	 * This is the one setter; the five-argument constructor uses it to store the localized
	 * destination names.
	 */
	public void setLoczDestPropLocaleText(LocaleText localeText)
	{
		this._loczDestProp = localeText;
	}
}
