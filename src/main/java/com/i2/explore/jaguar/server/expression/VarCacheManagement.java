/*
 * Holds a snapshot of one expression variable, copied from a Variable under an expression name,
 * plus the SQL, multi-value parser script and property lists that are set later through separate
 * setters. setExpVariable fills the variable-derived fields in one call. The other setters are
 * independent of it and of each other. The locale-aware getters take localized text from a
 * LocaleInfo mapping or from a table keyed by group code, and fall back to the plain value when
 * either is missing.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Hashtable;
import java.util.Vector;

public class VarCacheManagement {
	public String getExpressioneName() {
		return _expressionName;
	}
	public String getVariableName() {
		return _variableName;
	}
	public String getSourceClass() {
		return _sourceClass;
	}

	public String getSourceProp() {
		return _sourceProp;
	}
	public String getReplaceNullWith() {
		return _replaceNullWith;
	}

	public LocaleText getLoczReplaceNullWithLocaleText() {
		return _loczReplaceNullWith;
	}

	/**
	 * Returns the plain replacement text when the locale has no metamodel mapping or no localized
	 * text was copied; otherwise the mapping resolves it. localeInfo must be non-null. An
	 * XDException from the lookup is rethrown as XDExpressionException, keeping its cause and
	 * message.
	 */
	public String getLoczReplaceNullWith(LocaleInfo localeInfo) throws
			XDExpressionException {
		try {
			LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
			//
			// If we are not using a locale then the default is always returned.
			//

			if (map == null) {
				return getReplaceNullWith();
			}

			LocaleText loczLocaleText = getLoczReplaceNullWithLocaleText();

			if (loczLocaleText == null) {
				return getReplaceNullWith();
			}

			return map.getReplaceNullWith(loczLocaleText);
		} catch (XDException xe) {
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}

	public String getSourcePropLabel() {
		return _sourcePropLabel;
	}

	public LocaleText getLoczSourcePropLabelLocaleText() {
		return _loczSourcePropLabel;
	}

	/**
	 * Follows the same fallback order as getLoczReplaceNullWith, but the mapping resolves the text
	 * through getClassPropLabel.
	 */
	public String getLoczSourcePropLabel(LocaleInfo localeInfo) throws
			XDExpressionException {
		try {
			LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
			//
			// If we are not using a locale then the default is always returned.
			//

			if (map == null) {
				return getSourcePropLabel();
			}

			LocaleText loczLocaleText = getLoczSourcePropLabelLocaleText();

			if (loczLocaleText == null) {
				return getSourcePropLabel();
			}

			return map.getClassPropLabel(loczLocaleText);
		} catch (XDException xe) {
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}


	public boolean isPreEditValue() {
		return _isPreEditValue;
	}
	public Hashtable getSubordinateHash(){
		return _sourcePropHash ;
	}
	public Hashtable getSubordinateLabelHash(){
		return _sourcePropSubordLabelHash ;
	}
	public String getSubExpressionName() {
		return _subExpressionName;
	}
	public String getSubExpression() {
		return _subExpression;
	}
	public String getSubClassDBName() {
		return _subClassDBName;
	}
	public String getMultiValueParserScript() {
		return _multiValueParserScript;
	}
	public String getFinalSQL() {
		return _finalSQL;
	}

	public Hashtable getLoczFinalSQLHash() {
		return _loczFinalSqlHash;
	}

	/**
	 * Looks up the table with the upper-cased group code, so it only matches keys stored in upper
	 * case. For example, "fr" finds the entry under "FR". A missing table, a null group code or an
	 * absent entry all yield _finalSQL.
	 */
	public String getLoczFinalSql(String groupCode) {
		if (_loczFinalSqlHash == null)
			return getFinalSQL();

		//
		// Extract the sql string from the hashtable
		//

		String sql = null;

		if (groupCode != null)
			sql = (String) _loczFinalSqlHash.get(groupCode.toUpperCase());

		//
		// If the sql string does not exist then return the default sql
		//

		if (sql != null)
			return sql;
		else
			return getFinalSQL();
	}

	/**
	 * Overwrites every variable-derived field, including _isVarFromSameClass, which a later
	 * setIsVarFromSameClass call can change. _finalSQL, the localized SQL table, the parser script
	 * and the property lists are left as they were. variable must be non-null.
	 */
	public void setExpVariable(String expressionName, Variable variable) {
		_expressionName = expressionName;
		_variableName = variable.getVariableName();
		_sourceClass = variable.getSourceClass();
		_sourceProp = variable.getSourceProp();
		_replaceNullWith = variable.getReplaceNullWith();
		_loczReplaceNullWith = variable.getLoczReplaceNullWithLocaleText();
		_sourcePropLabel = variable.getSourcePropLabel();
		_loczSourcePropLabel = variable.getLoczSourcePropLabelLocaleText();
		_isPreEditValue = variable.isPreEditValue();
		_sourcePropHash = variable.getSubordinateHash();
		_sourcePropSubordLabelHash = variable.getSubordinateLabelHash();
		_subExpressionName = variable.getSubExpressionName();
		_subExpression = variable.getSubExpression();
		_subClassDBName = variable.getSubClassDBName();
		_isVarFromSameClass=variable.getIsVarFromSameClass();
	}

	public void setFinalSQL(String sql) {
		_finalSQL = sql;
	}

	public void setLoczFinalSQLHash(Hashtable loczFinalSqlHash) {
		_loczFinalSqlHash = loczFinalSqlHash;
	}

	public void setMultiValueParserScript(String parserScript) {
		_multiValueParserScript = parserScript;
	}
	
	public void setIsVarFromSameClass(boolean flag){
		_isVarFromSameClass=flag;
	}
	public boolean getIsVarFromSameClass(){
		return _isVarFromSameClass;
	}

	/**
	 * Logs only the scalar fields; labels, localized texts, hashtables and property lists are not
	 * written.
	 */
	public void print() {
		ServerLog.info(" In VarCachemgmt _expressionName ...." + _expressionName);
		ServerLog.info(" In VarCachemgmt _variableName ...." + _variableName);
		ServerLog.info(" In VarCachemgmt _sourceClass ...." + _sourceClass);
		ServerLog.info(" In VarCachemgmt _sourceProp ...." + _sourceProp);
		ServerLog.info(" In VarCachemgmt _subExpressionName...." + _subExpressionName);
		ServerLog.info(" In VarCachemgmt _subExpression...." + _subExpression);
		ServerLog.info(" In VarCachemgmt _subClassDBName...." + _subClassDBName);
		ServerLog.info(" In VarCachemgmt _multiValueParserScript" + _multiValueParserScript);
		ServerLog.info(" In VarCachemgmt _replaceNullWith...." + _replaceNullWith);
		ServerLog.info(" In VarCachemgmt _isPreEditValue...." + _isPreEditValue);
		ServerLog.info(" In VarCachemgmt _finalSQL...." + _finalSQL);

	}
	/**
	 * Keeps the caller's Vector itself rather than a copy and appends objid to it. The caller sees
	 * the added element, and either side sees later changes. A null propNames throws
	 * NullPointerException.
	 */
	public void addPropNames(Vector propNames,String objid){
		_propNames = propNames;
		_propNames.addElement(objid);
	}

	/**
	 * Keeps the array reference as given, so later changes by the caller show through
	 * getPropPresent.
	 */
	public void addPropIsPresent(boolean[] isPropPresent){
		_isPropPresent= isPropPresent;
	}
	public Vector getPropNames(){
		return _propNames;
	}
	public boolean[] getPropPresent(){
		return _isPropPresent;
	}
	/**
	 * Both stay null until addPropNames or addPropIsPresent is called, and their getters return
	 * null until then.
	 */
	private Vector _propNames = null;
	private boolean[] _isPropPresent = null;
	private boolean _isVarFromSameClass=false;
	private String _expressionName,_variableName,_sourceClass,_sourceProp,_subExpressionName,_subExpression,_subClassDBName,_replaceNullWith;
	private LocaleText _loczReplaceNullWith;
	private String _sourcePropLabel;
	private LocaleText _loczSourcePropLabel;
	private boolean _isPreEditValue;
	/**
	 * Null until setExpVariable assigns whatever the Variable returns.
	 */
	private Hashtable _sourcePropHash = null ;
	private Hashtable _sourcePropSubordLabelHash = null ;
	private String _finalSQL,_multiValueParserScript;
	/**
	 * Maps an upper-case group code to its SQL. When it is null, getLoczFinalSql always returns
	 * _finalSQL.
	 */
	private Hashtable _loczFinalSqlHash;
}
