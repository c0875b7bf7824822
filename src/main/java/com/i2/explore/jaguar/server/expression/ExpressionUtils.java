/*
 * Evaluates computed expressions while items are edited. It finds fields in a field table by name
 * or label and turns edit or query values into value and type pairs. It also builds per-locale SQL
 * text, runs scripts through a script engine connection with variables bound by name, and rewrites
 * literals in WHERE clauses. Finally it builds an XML alert document and publishes it through a
 * driver loaded by reflection. The broker, connection wrapper and script engine are fixed at
 * construction, while _operation, _isInteractiveMode and the last property-value map change per
 * evaluation. setOperation and the executePythonScript overloads set the mode that getInitXML and
 * evaluatePDG read later, so they must run first, and initializeExpressionUtils resets that state.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.cfuncs.XDCFConnectionImp;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.util.TableNotFoundException;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.xdapiimp.XDFormImp;
import com.i2.explore.jaguar.xdapiimp.XDItemImp;
import com.i2.explore.jaguar.xdapiimp.XDItemSetImp;
import com.i2.explore.pyexecapi.InterpreterUtil;
import com.i2.explore.pyexecapi.PyExecEngineConnection;
import com.i2.explore.pyexecapi.PyExecEngineException;
import com.i2.explore.pyexecapi.PyExecManager;
import com.i2.explore.pyexecapi.VariableValue;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds one session's expression context. The broker, app connection wrapper and script engine
 * connection are created once, in the constructor, and reused by every method that needs them.
 */
public class ExpressionUtils
{
	/**
	 * The broker and app connection are obtained before the script engine. A failure there is
	 * rethrown with its original message. Any failure while creating the engine connection is
	 * logged with its stack trace and then wrapped in XDExpressionException.
	 */
	public ExpressionUtils(EJBSessionInfo session, SqlUtils sqlUtils) throws XDExpressionException
	{
		_session = session;
		_sqlUtils = sqlUtils;
		try
		{
			_broker = AppServerHook.getBroker(_session);
			AppConnection conn = AppServerHook.getAppConnection(_session);
			_cfconn = new XDCFConnectionImp(conn);
		}
		catch(XDException e)
		{
			throw new XDExpressionException(e, e.getMessage());
		}
		try
		{
			_pyExecEngine = PyExecManager.createPyExecEngineConnection();
		}
		catch(PyExecEngineException e)
		{
			ServerLog.dumpStackTrace(e);
			throw new XDExpressionException(e);
		}
		catch(Exception e)
		{
			ServerLog.dumpStackTrace(e);
			throw new XDExpressionException(e);
		}
	}

	/**
	 * Clears the per-evaluation state (property-value map, operation name, interactive flag) and
	 * the SqlUtils state, so a reused instance carries nothing over from an earlier edit.
	 */
	public void initializeExpressionUtils()
	{
		_propDBNameValuePair = null;
		_operation = "NoOperation";
		_isInteractiveMode = false;
		_sqlUtils.initializeSqlUtils();
	}

	/**
	 * Returns the first field whose NAME equals the variable's localized source property and whose
	 * localized label equals its localized subordinate label, or null if none matches. IS_PPK
	 * fields are skipped. So are fields whose OWNER_TABLE names a class other than the variable's
	 * source class; fields with no OWNER_TABLE are still considered.
	 */
	public Field getValueFromScreenObj(Hashtable newTable, Variable variable) throws XDExpressionException
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: getValueFromScreenObj");
		String loczSourceProp = variable.getLoczSourceProp(_session.getLocaleInfo(), _broker);
		String loczSourcePropSubordLabel = variable.getLoczSourcePropSubordLabel(_session.getLocaleInfo(), _broker);
		String sourceOwnerClass = variable.getSourceClass();
		Enumeration en = newTable.elements();
		while (en.hasMoreElements()) {
			Field field = (Field)en.nextElement();
			if (field.isSetTrue("IS_PPK")) continue;
			String fieldOwnerClass = field.getProperty("OWNER_TABLE");
			if ((fieldOwnerClass != null) && (!(fieldOwnerClass.equals(sourceOwnerClass)))) continue;
			String label;
			try
			{
				label = field.getLabel(_session.getLocaleInfo());
			}
			catch(XDException e)
			{
				throw new XDExpressionException(e);
			}
			String name = field.getProperty("NAME");
			// Three system columns carry no label of their own, so fixed labels are supplied for
			// them before the comparison below.
			if (label == null) {
				if (name.equals("OBJ_ID")) label = "Object ID";
				else if (name.equals("OBJ_TYPE")) label = "Object Type";
				else if (name.equals("CLASS_ID")) label = "Lowest Class ID";
			}
			// Both tests are exact, case-sensitive string matches.
			if ((name.equals(loczSourceProp)) && (label.equals(loczSourcePropSubordLabel))) return field;
		}
		return null;
	}

	/**
	 * Returns the first field whose NAME equals sourceProp, with no PPK or owner filtering.
	 * Hashtable enumeration order is not defined, so if two fields share a name, which one is
	 * returned is not defined either.
	 */
	public Field getValueFromScreenObj(Hashtable newTable, String sourceProp)
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: getValueFromScreenObj");
		Enumeration en = newTable.elements();
		while (en.hasMoreElements()) {
			Field field = (Field)en.nextElement();
			String name = field.getProperty("NAME");
			if (name.equals(sourceProp)) return field;
		}
		return null;
	}

	/**
	 * Returns a two-element vector of value and one-character type code. The value comes from
	 * EXP_PRE_EDIT_VALUE or EDIT_VALUE depending on isPreEditValue. For example, a field with TYPE
	 * "q" and EDIT_VALUE "YES" gives ["1", "q"], and a field with no TYPE and EDIT_VALUE "abc"
	 * gives ["abc", "c"].
	 */
	public Vector getValues(Field field, String replaceValue, boolean isPreEditValue)
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: getValues");
		// Type code used when the field has no TYPE property.
		char temp = 'c';
		Vector vec = new Vector();
		String tmp = field.getProperty("TYPE");
		String value = null;
		if (isPreEditValue)
			value = field.getProperty("EXP_PRE_EDIT_VALUE");
		else {
			value = field.getProperty("EDIT_VALUE");
		}
		if (tmp != null) temp = tmp.charAt(0);
		// A missing value and the "@" marker are both treated as absent and replaced by the
		// caller's substitute.
		if ((value == null) || (value.compareTo("@") == 0)) value = replaceValue;
		Character ctype = new Character(temp);
		// For type 'q', "YES" becomes "1" and "NO" becomes "0"; any other value is cut to its
		// first character, so "7x" becomes "7".
		if (temp == 'q') {
			char tempInt;
			if (value.compareTo("YES") == 0) {
				tempInt = '1';
			} else if (value.compareTo("NO") == 0) {
				tempInt = '0';
			} else {
				tempInt = value.charAt(0);
			}
			Character cc1 = new Character(tempInt);
			vec.addElement(cc1.toString());
		} else {
			vec.addElement(value);
		}
		vec.addElement(ctype.toString());
	    return vec;
	}

	/**
	 * Reads column 0 of every row. The result is [vector of values, type code], or just
	 * [replaceValue] when there are no rows. The type code comes from column 0's metadata, so it
	 * is the same for every row. Example: rows "YES" and "abc" with type 'q' give [["1", "a"],
	 * "q"].
	 */
	public Vector getValuesFromQR(QueryResult qrFinal, String replaceValue)
	{
		Vector retVector = new Vector();
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: getValuesFromQR");
		if (qrFinal.rowsize() > 0) {
			Character ctype = null;
			Vector vec = new Vector();
			for (int i = 0; i < qrFinal.rowsize(); ++i) {
				String value = qrFinal.getResult(i, 0);
				char temp = qrFinal.getBasicColumnInfo(0).getType();
				// Null and "@" are replaced before the 'q' conversion, so replaceValue itself is
				// converted when the type is 'q'.
				if ((value == null) || (value.compareTo("@") == 0)) value = replaceValue;
				ctype = new Character(temp);
				if (temp == 'q') {
					char tempInt;
					if (value.compareTo("YES") == 0) {
						tempInt = '1';
					} else if (value.compareTo("NO") == 0) {
						tempInt = '0';
					} else {
						tempInt = value.charAt(0);
					}
					Character cc1 = new Character(tempInt);
					vec.addElement(cc1.toString());
				} else {
					vec.addElement(value);
				}
			}
			retVector.addElement(vec);
		    retVector.addElement(ctype.toString());
		}
		else
			retVector.addElement(replaceValue);
		return retVector;
	}

	/**
	 * Writes value into EDIT_VALUE of the first non-PPK field whose localized label equals
	 * targetProp. When targetClass is non-null, the label of the field's owner class must also
	 * equal it. EDIT_VALUE_SPECIFIED is then set to "true". Returns true only when a field matched
	 * and has a VALID_VALUE_TYPE; it returns false both for a plain match and for no match.
	 */
	public boolean setPropValue(LocaleInfo localeInfo, Hashtable newTable, String targetProp, String targetClass, String value) throws XDExpressionException
	{
		try
		{
			if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: setPropValue");
			boolean isValidValue = false;
			Enumeration en = newTable.elements();
			while (en.hasMoreElements()) {
				Field field = (Field)en.nextElement();
				if (field.isSetTrue("IS_PPK")) {
					continue;
				}
				String label = field.getLabel(localeInfo);
				String type = field.getProperty("TYPE");
				String ownerClass = field.getProperty("OWNER_TABLE");
				String validValueType = field.getProperty("VALID_VALUE_TYPE");
				if ((label != null) && (label.equals(targetProp))) {
					// The owner table lookup happens only for fields whose label already matches,
					// so unmatched fields cost no broker call.
					TableInfo ownerClsTInfo = _broker.getTableByName(ownerClass);
					String ownerClsLabel = ownerClsTInfo.getLabel();
					if ((targetClass != null) && (!(targetClass.equals(ownerClsLabel)))) {
						continue;
					}
					if (validValueType != null) {
						isValidValue = true;
					}
					// getCharType maps "q", "s" and "y" to 'i' but maps "i" to 'l', so the
					// rounding below applies only to the first group.
					char charType = getCharType(type);
					if ((charType == 'i') && (value.indexOf(".") > 0)) {
						// A decimal string is rounded to a whole number: "3.6" gives "4" and "2.5"
						// gives "3". The test is indexOf(".") > 0, so a value starting with "." is
						// stored unchanged.
						value = new StringBuffer().append((int)Math.round(new BigDecimal(value).doubleValue())).append("").toString();
					}
					field.addProperty("EDIT_VALUE", value);
					field.addProperty("EDIT_VALUE_SPECIFIED", "true");
					return isValidValue;
				}
			}

			return isValidValue;
		} catch (XDException e) {
			throw new XDExpressionException(e);
		}
	}

	/**
	 * Builds a map from an upper-case locale key to SQL. With no source property, or no
	 * subordinate map, there is a single entry keyed by the locale group code (when the database
	 * is localized and the cache knows the group) or else by the language code. Otherwise each
	 * subordinate entry gets a copy of finalSql with the source property name swapped for that
	 * locale's column. Example: "SELECT NAME FROM T" with {FR: NAME_FR} gives {FR: "SELECT NAME_FR
	 * FROM T"}.
	 */
	public Hashtable getLoczFinalSqlHash(String finalSql, Variable variable) throws XDExpressionException
	{
		Hashtable loczFinalSqlHash = new Hashtable();
		String localeCode = null;
		String compPropDBName = variable.getSourceProp();

		if (compPropDBName == null) {
			localeCode = _session.getLocaleInfo().getLangCode().toUpperCase();
			String groupCode = null;
			try {
				if (_broker.isDbVersionLocz()) {
					long groupId = _session.getLocaleInfo().getLocaleGroupId();
					groupCode = _broker.getCache().getLocGroupCode(groupId);
					if (groupCode != null)
						groupCode = groupCode.toUpperCase();
				}
			} catch (XDException e) {
				e.printStackTrace();
				throw new XDExpressionException(e);
			}
			// Falls back to the session language code when no group code is available.
			if (groupCode == null) groupCode = localeCode;
			loczFinalSqlHash.put(groupCode, finalSql);
			return loczFinalSqlHash;
		}
		int compLength = compPropDBName.length();
		Hashtable subordinatePropDBName = variable.getSubordinateHash();
		if (subordinatePropDBName == null) {
			localeCode = _session.getLocaleInfo().getLangCode().toUpperCase();
			String groupCode = null;
			try {
				if (_broker.isDbVersionLocz()) {
					long groupId = _session.getLocaleInfo().getLocaleGroupId();
					groupCode = _broker.getCache().getLocGroupCode(groupId);
					if (groupCode != null)
						groupCode = groupCode.toUpperCase();
				}
			} catch (XDException e) {
				e.printStackTrace();
				throw new XDExpressionException(e);
			}
			if (groupCode == null) groupCode = localeCode;
			loczFinalSqlHash.put(groupCode, finalSql);
			return loczFinalSqlHash;
		}
		variable.getLoczReplaceNullWith(_session.getLocaleInfo());

		// Splits the SQL around the first occurrence of the source property name, so only that
		// occurrence is replaced. The name must occur in finalSql, because substring fails on a -1
		// index.
		String part1LoczSql = finalSql.substring(0, finalSql.indexOf(compPropDBName));
		String part2LoczSql = finalSql.substring(finalSql.indexOf(compPropDBName));
		String part3LoczSql = part2LoczSql.substring(compLength);
		Enumeration keys = subordinatePropDBName.keys();
		while (keys.hasMoreElements()) {
			localeCode = (String)keys.nextElement();
			String propName = (String)subordinatePropDBName.get(localeCode.toUpperCase());
			String loczFinalSql = new StringBuffer().append(part1LoczSql).append(propName).append(part3LoczSql).toString();
			loczFinalSqlHash.put(localeCode, loczFinalSql);
		}
		return loczFinalSqlHash;
	}

	/**
	 * Returns finalSql with the source property swapped for the column that the current locale
	 * group maps to in the subordinate map. The text is returned unchanged when there is no
	 * subordinate map, the database is not localized, the cache has no group code, or the map has
	 * no entry for the group. Unlike getLoczFinalSqlHash, it never falls back to the language
	 * code.
	 */
	public String getLoczFinalSql(String finalSql, Variable variable) throws XDExpressionException
	{
		Hashtable subordinatePropDBName = variable.getSubordinateHash();
		if (subordinatePropDBName == null)
			return finalSql;
		String groupCode = null;
		try {
			if (_broker.isDbVersionLocz()) {
				long groupId = _session.getLocaleInfo().getLocaleGroupId();
				groupCode = _broker.getCache().getLocGroupCode(groupId);
				if (groupCode != null)
					groupCode = groupCode.toUpperCase();
			}
		} catch (XDException e) {
			e.printStackTrace();
			throw new XDExpressionException(e);
		}
		String propName = null;
		if (groupCode != null)
			propName = (String)subordinatePropDBName.get(groupCode.toUpperCase());
		if (propName == null)
			return finalSql;
		String compPropDBName = variable.getSourceProp();
		int compLength = compPropDBName.length();
		// As in getLoczFinalSqlHash, only the first occurrence of the source property name is
		// replaced.
		String part1LocaleSql = finalSql.substring(0, finalSql.indexOf(compPropDBName));
		String part2LocaleSql = finalSql.substring(finalSql.indexOf(compPropDBName));
		String part3LocaleSql = part2LocaleSql.substring(compLength);
		String loczFinalSql = new StringBuffer().append(part1LocaleSql).append(propName).append(part3LocaleSql).toString();
		return loczFinalSql;
	}

	public String changeReplaceValue(String finalSql, Variable variable) throws XDExpressionException {
		String loczReplaceNullValue = variable.getLoczReplaceNullWith(_session.getLocaleInfo());
		String checkForVal = new StringBuffer().append("'").append(loczReplaceNullValue).append("'").toString();
		String replacer = "'@REPLACE@'";
		finalSql = StringUtils.replaceSubstring(finalSql, checkForVal, replacer);
		return finalSql;
	}

	/**
	 * Binds all input values as one array named argValue, typed by dataType, and evaluates the
	 * parser script. With a script it returns [result value, result type]. Without a script it
	 * returns [the single input, dataType] when there is one input, and an empty vector when there
	 * are several. With no input at all it returns [replaceNullWith].
	 */
	public Vector executeMultiValue(Vector multiValueParserInput, String multiValueParserScript, String dataType, String replaceNullWith, String expressionName, String variableName)
		throws XDExpressionException
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: executeMultiValue" + multiValueParserScript);
		Hashtable nameValuePair = new Hashtable();
		VariableValue variableValue = null;
		VariableValue returnValue = null;
		int tt = 0;
		Vector vecValues = new Vector();

		if (multiValueParserInput.size() > 0) {
			double[] valDoubleInput = new double[multiValueParserInput.size()];
			// One input equal to the replace-null value means the value was absent, so the script
			// receives an empty array rather than the placeholder.
			if ((multiValueParserInput.size() == 1) && (((String)multiValueParserInput.elementAt(0)).equals(replaceNullWith))) {
				String[] arr = new String[0];
				variableValue = new VariableValue(arr, 'A');
				nameValuePair.put("argValue", variableValue);
			}
			else if ((dataType.equals("d")) || (dataType.equals("m")) || (dataType.equals("t"))) {
				String[] valStringDate = new String[multiValueParserInput.size()];
				for (tt = 0; tt < multiValueParserInput.size(); ++tt) {
					if (multiValueParserInput.elementAt(tt) == null)
						valStringDate[tt] = null;
					else {
						valStringDate[tt] = ((String)multiValueParserInput.elementAt(tt));
					}
				}
				variableValue = new VariableValue(valStringDate, 'D');
				nameValuePair.put("argValue", variableValue);
			}
			else if ((dataType.equals("i")) || (dataType.equals("q")) || (dataType.equals("g")) || (dataType.equals("s")) || (dataType.equals("y"))) {
				int[] valIntInput = new int[multiValueParserInput.size()];
				for (tt = 0; tt < multiValueParserInput.size(); ++tt) {
					String elementVal = (String)multiValueParserInput.elementAt(tt);
					if (elementVal == null) {
						valIntInput[tt] = 0;
					} else if (elementVal.indexOf(".") > 0) {
						valIntInput[tt] = (int)Math.round(new BigDecimal(elementVal).doubleValue());
					} else {
						valIntInput[tt] = Integer.parseInt(elementVal);
					}
				}
				variableValue = new VariableValue(valIntInput, 'A');
				nameValuePair.put("argValue", variableValue);
			}
			else if (dataType.compareTo("c") != 0) {
				for (tt = 0; tt < multiValueParserInput.size(); ++tt) {
					if (multiValueParserInput.elementAt(tt) == null)
						valDoubleInput[tt] = 0.0D;
					else {
						valDoubleInput[tt] = new BigDecimal((String)multiValueParserInput.elementAt(tt)).doubleValue();
					}
				}
				variableValue = new VariableValue(valDoubleInput, 'A');
				nameValuePair.put("argValue", variableValue);
			}
			else {
				variableValue = new VariableValue(multiValueParserInput, 'A');
				nameValuePair.put("argValue", variableValue);
			}

			if (multiValueParserScript != null) {
				// System date bindings are added to the same map before evaluation, so the script
				// can read them next to argValue.
				InterpreterUtil.applySysDate(nameValuePair);
				try {
					returnValue = _pyExecEngine.evaluate(nameValuePair, multiValueParserScript);
				}
				catch (PyExecEngineException pye) {
					// Engine errors are rethrown as a syntax error whose message starts with the
					// expression name and marks the multi-value parser script.
					throw new XDExpressionException.PythonScriptSyntaxError(new StringBuffer().append(expressionName).append("   Multi-Value Parser Script: ").append(pye.toString()).toString());
				}
				String finalRetValue = returnValue.getValue();
				char retDataType = returnValue.getType();
				vecValues.addElement(finalRetValue);
				vecValues.addElement(new StringBuffer().append(retDataType).append("").toString());
			}
			else if (multiValueParserInput.size() == 1) {
				vecValues.addElement(multiValueParserInput.elementAt(0));
				vecValues.addElement(dataType);
			}

			multiValueParserScript = null;
			valDoubleInput = null;
		} else {
			vecValues.addElement(replaceNullWith);
		}
		multiValueParserInput = null;
		return vecValues;
	}

	/**
	 * Guesses a type code for an untyped value by trying parsers in order: a date yields "d", an
	 * int "i", any BigDecimal-parsable number "n", and anything else "c". A null value yields
	 * null. Because the date parse is tried first, any text that InterpreterUtil accepts as a date
	 * is classed "d" even if it is numeric. Example: "3.5" fails the date and int parses and
	 * yields "n".
	 */
	private String getDataType(String val) {
		if (val == null) return null;
		try {
			InterpreterUtil.getDateAsLong(val);
			return "d";
		}
		catch (ParseException pe) {
			try {
				Integer.parseInt(val);
				return "i";
			}
			catch (NumberFormatException n) {
				try {
					new BigDecimal(val).doubleValue();
					return "n";
				}
				catch (NumberFormatException e) {
				}
			}
		}
		return "c";
	}

	/**
	 * Each element of vecVarValues is a Vector [value, Variable] or [value, type, Variable]. Each
	 * value is bound under its variable's name with engine type 'i', 'n', 'd' or 'c'. A null or
	 * "null" value is replaced by the variable's localized replace-null text, and a missing type
	 * is inferred by getDataType. Returns [result value, result type code].
	 */
	public Vector executePythonScript(String expressionName, String expression, Vector vecVarValues, String sysClass, String sysobjid)
		throws XDExpressionException
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: executePythonScript " + expression);
		Variable variables = null;
		String varDataType = null;
		Hashtable nameValuePair = new Hashtable();
		VariableValue variableValue = null;
		VariableValue returnValue = null;
		Hashtable propValuePair = new Hashtable();
		for (int varNo = 0; varNo < vecVarValues.size(); ++varNo)
		{
			varDataType = null;
			Vector vecValues = (Vector)vecVarValues.elementAt(varNo);
			String val = (String)vecValues.elementAt(0);
			// Three elements means an explicit type code sits between the value and the Variable.
			if (vecValues.size() > 2) {
				varDataType = (String)vecValues.elementAt(1);
				variables = (Variable)vecValues.elementAt(2);
			}
			else {
				variables = (Variable)vecValues.elementAt(1);
			}
			if ((val == null) || (val.equals("null"))) {
				val = variables.getLoczReplaceNullWith(_session.getLocaleInfo());
			}
			if ((varDataType == null) || (varDataType.equals(""))) {
				varDataType = getDataType(val);
			}
			// Still null after replacement means the variable has no replace-null text, so an
			// empty character value is bound.
			if (val == null) {
				variableValue = new VariableValue("", 'c');
				nameValuePair.put(variables.getVariableName(), variableValue);
			} else if (varDataType == null) {
				variableValue = new VariableValue(val, 'c');
				nameValuePair.put(variables.getVariableName(), variableValue);
			} else if ((varDataType.equals("i")) || (varDataType.equals("q")) || (varDataType.equals("g")) || (varDataType.equals("s")) || (varDataType.equals("y"))) {
				variableValue = new VariableValue(val, 'i');
				nameValuePair.put(variables.getVariableName(), variableValue);
			} else if ((varDataType.equals("n")) || (varDataType.equals("e")) || (varDataType.equals("f")) || (varDataType.equals("r"))) {
				variableValue = new VariableValue(val, 'n');
				nameValuePair.put(variables.getVariableName(), variableValue);
			} else if ((varDataType.equals("d")) || (varDataType.equals("m")) || (varDataType.equals("t"))) {
				variableValue = new VariableValue(val, 'd');
				nameValuePair.put(variables.getVariableName(), variableValue);
			} else {
				variableValue = new VariableValue(val, 'c');
				nameValuePair.put(variables.getVariableName(), variableValue);
			}

			// Variables with no localized source property are bound for the script but left out of
			// the property-value map.
			if (variables.getLoczSourceProp(_session.getLocaleInfo(), _broker) == null) continue;
			String propDBName = variables.getLoczSourceProp(_session.getLocaleInfo(), _broker);
			// The "_OLD" suffix keeps a pre-edit value apart from the current value of the same
			// property; NAME becomes NAME_OLD.
			if (variables.isPreEditValue())
				propDBName = new StringBuffer().append(propDBName).append("_OLD").toString();
			if (val == null)
				propValuePair.put(propDBName, "");
			else
				propValuePair.put(propDBName, val);
		}

		// The map replaces whatever the previous evaluation stored, and getPropDBNameValuePair
		// returns it.
		setPropDBNameValuePair(propValuePair);
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: ExecutePythonScript .. Applying the System variables ...");

		// The flag is set before the system variables are applied and stays set afterwards, so
		// later getInitXML and evaluatePDG calls report interactive mode.
		this._isInteractiveMode = true;
		// System variables give the script the class, object id, mode label and current operation
		// name.
		InterpreterUtil.applySysVariables(nameValuePair, sysClass, sysobjid, "Interactive", this._operation);
		try {
			returnValue = _pyExecEngine.evaluate(nameValuePair, expression);
		}
		catch (PyExecEngineException pye) {
			throw new XDExpressionException.PythonScriptSyntaxError(new StringBuffer().append(expressionName).append("    ").append(pye.toString()).toString());
		}
		String finalRetValue = returnValue.getValue();
		char dataType = returnValue.getType();
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," Out of ExecutePython Script ..." + finalRetValue);
		Vector retVector = new Vector();
		retVector.addElement(finalRetValue);
		retVector.addElement(new StringBuffer().append(dataType).append("").toString());
		return retVector;
	}

	/**
	 * Same as the overload below with no precomputed values, so every variable is read from the
	 * query row.
	 */
	public Vector executePythonScript(String expressionName, String expression, Variable[] variables, QueryResult qr, int rowNo, String sysClass, String sysobjId)
		throws XDExpressionException
	{
		Hashtable ht = new Hashtable();
		ht = null;
		return executePythonScript(expressionName, expression, variables, qr, rowNo, sysClass, sysobjId, ht);
	}

	/**
	 * Binds variable i to column i of row rowNo. When expComputedValues has an entry for the
	 * variable's source property, that entry is used instead. The engine type always comes from
	 * the column metadata, including for overridden values, and null values are bound as they are.
	 * Marks the evaluation non-interactive and returns [result value, result type code].
	 */
	public Vector executePythonScript(String expressionName, String expression, Variable[] variables, QueryResult qr, int rowNo, String sysClass, String sysobjid, Hashtable expComputedValues)
		throws XDExpressionException
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: executePythonScript " + expression);
		String varDataType = null;
		Hashtable nameValuePair = new Hashtable();
		VariableValue variableValue = null;
		VariableValue returnValue = null;
		Hashtable propValuePair = new Hashtable();
		for (int varNo = 0; varNo < variables.length; ++varNo)
		{
			String sourceProp = null;
			String val = null;
			if (expComputedValues != null) {
				sourceProp = variables[varNo].getSourceProp();
				// Precomputed values are matched on the unlocalized source property name.
				if ((sourceProp != null) && (expComputedValues.containsKey(sourceProp))) {
					val = (String)expComputedValues.get(sourceProp);
				}
			}
			// A precomputed null counts as absent, so the query value is used.
			if (val == null) {
				val = qr.getResult(rowNo, varNo);
			}
			char type = 'c';
			type = qr.getBasicColumnInfo(varNo).getType();
			if ((type == 'i') || (type == 'q') || (type == 'g') || (type == 's') || (type == 'y'))
			{
				variableValue = new VariableValue(val, 'i');
				nameValuePair.put(variables[varNo].getVariableName(), variableValue);
			} else if ((type == 'n') || (type == 'e') || (type == 'f') || (type == 'r')) {
				variableValue = new VariableValue(val, 'n');
				nameValuePair.put(variables[varNo].getVariableName(), variableValue);
			} else if ((type == 'd') || (type == 'm') || (type == 't')) {
				variableValue = new VariableValue(val, 'd');
				nameValuePair.put(variables[varNo].getVariableName(), variableValue);
			} else {
				variableValue = new VariableValue(val, 'c');
				nameValuePair.put(variables[varNo].getVariableName(), variableValue);
			}

			if (variables[varNo].getLoczSourceProp(_session.getLocaleInfo(), _broker) == null) continue;
			String propDBName = variables[varNo].getLoczSourceProp(_session.getLocaleInfo(), _broker);
			if (variables[varNo].isPreEditValue())
				propDBName = new StringBuffer().append(propDBName).append("_OLD").toString();
			propValuePair.put(propDBName, val);
		}
		setPropDBNameValuePair(propValuePair);
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: ExecutePythonScript .. Applying the System variables ...");
		// Cleared before the system variables are applied, so the script and later XML see
		// Non-Interactive.
		this._isInteractiveMode = false;
		InterpreterUtil.applySysVariables(nameValuePair, sysClass, sysobjid, "Non-Interactive", this._operation);
		try {
			returnValue = _pyExecEngine.evaluate(nameValuePair, expression);
		}
		catch (PyExecEngineException pye) {
			throw new XDExpressionException.PythonScriptSyntaxError(new StringBuffer().append(expressionName).append("    ").append(pye.toString()).toString());
		}
		String finalRetValue = returnValue.getValue();
		char dataType = returnValue.getType();
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," Out of ExecutePython Script ..." + finalRetValue);
		Vector retVector = new Vector();
		retVector.addElement(finalRetValue);
		retVector.addElement(new StringBuffer().append(dataType).append("").toString());
	    return retVector;
	}

	/**
	 * Replaces the first integer literal that follows " =" after " WHERE " with objid. str must
	 * contain " WHERE " and at least one "= <integer>" comparison. Example: "SELECT A FROM T WHERE
	 * N = x AND ID = 42 ORDER" with objid 99 becomes "SELECT A FROM T WHERE N = x AND ID = 99
	 * ORDER".
	 */
	public String replaceValueInTheString(String str, String objid)
	{
		String resString = null;

		int end = 0;
		int start = 0;
		int where = str.indexOf(" WHERE ");
		// The text before " WHERE " gets one trailing space back, since the trimmed remainder
		// starts at "WHERE".
		String selectClass = new StringBuffer().append(str.substring(0, where)).append(" ").toString();
		String localString = str.substring(where).trim();
		String localString1 = localString;
		boolean found = false;
		while (!(found)) {
			try {
				// Each pass skips past one " =" and tests the token after it. start accumulates
				// the offset of that token within localString across passes.
				int objIndex = localString1.indexOf(" =");
				int endObjIndex = objIndex + 2;
				String StrBeforeObj = localString1.substring(0, endObjIndex + 1);
				String StrAfterObj = localString1.substring(endObjIndex + 1);
				// 32 is the space character; a token ends at the next space.
				int posEndOfObjId = StrAfterObj.indexOf(32);
				// A token with no following space runs to the end of the text.
				if (posEndOfObjId < 0) {
					posEndOfObjId = localString1.length() - StrBeforeObj.length();
				}
				String objIdStr = StrAfterObj.substring(0, posEndOfObjId);
				start = start + endObjIndex + 1;
				localString1 = StrAfterObj;

				// Parsed only as a test: a NumberFormatException means the token was not numeric,
				// and the scan moves on to the next " =".
				Long.parseLong(objIdStr);
				found = true; continue;
			}
			catch (NumberFormatException e) {
				found = false;
			}
		}
		// Moves start back to the space before the literal, so substring(0, start + 1) keeps
		// everything up to and including "= ".
		--start;

		resString = localString.substring(0, start + 1);
		String afterObjId = localString.substring(start + 1);
		end = afterObjId.indexOf(32);
		if (end < 0) {
			end = localString.length() - resString.length();
		}

		String remaining = afterObjId.substring(end);

		resString = new StringBuffer().append(selectClass).append(resString).append(objid).append(remaining).toString();

		return resString;
	}

	/**
	 * Rewrites key comparisons in the WHERE clause, one per true flag in isPropPresent. Each
	 * rewrite handles whichever comes first in the remaining text: the next "= <integer>" or the
	 * next "IS NULL". Text already handled moves into resString and the scan continues on the
	 * rest. When isPropPresent is null or all false, the objid-only overload is used instead.
	 */
	public String replaceValueInTheString(String str, Vector pkName, Vector pkValue, boolean[] isPropPresent, String objid)
	{
	
		int selectIndex = str.indexOf(" WHERE ");
		String selectString = new StringBuffer().append(str.substring(0, selectIndex)).append(" ").toString();
		String localString = str.substring(selectIndex).trim();
		String resString = null;
		int end = 0;
		int start = 0;
		int endNull = 0;
		int startNull = 0;
		boolean anyPropPresent = false;

		if (isPropPresent == null)
		{
			resString = replaceValueInTheString(str, objid);
			return resString;
		}

		// Index i selects both the flag and pkValue, so the order of present flags must match the
		// order of the comparisons in the WHERE text.
		for (int i = 0; i < isPropPresent.length; ++i)
		{
			if (!(isPropPresent[i])) {
				continue;
			}

			anyPropPresent = true;
			// The IS NULL position is searched again in the remaining text for each key.
			startNull = localString.indexOf("IS NULL");
			start = 0;

			String localString1 = localString;
			boolean found = false;
			while (!(found)) {
				try {
					int objIndex = localString1.indexOf(" =");
					int endObjIndex = objIndex + 2;
					String StrBeforeObj = localString1.substring(0, endObjIndex + 1);
					String StrAfterObj = localString1.substring(endObjIndex + 1);
					int posEndOfObjId = StrAfterObj.indexOf(32);
					if (posEndOfObjId < 0) {
						posEndOfObjId = localString1.length() - StrBeforeObj.length();
					}
					String objIdStr = StrAfterObj.substring(0, posEndOfObjId);
					start = start + endObjIndex + 1;
					localString1 = StrAfterObj;

					Long.parseLong(objIdStr);
					found = true;
					--start;
				}
				catch (NumberFormatException e) {
					found = false;
				}
				catch (StringIndexOutOfBoundsException e1) {
					start = -1;
					found = true;
				}
			}

			// The remaining text has neither a numeric comparison nor IS NULL, so this key changes
			// nothing.
			if ((start == -1) && (startNull == -1))
				continue;
			// The numeric comparison comes first, or there is no IS NULL.
			if (((start < startNull) || (startNull == -1)) && (start != -1)) {
				// A null value, "\0" or "@" means the key has no value; any other value replaces
				// the literal.
				if ((pkValue.elementAt(i) != null) && (pkValue.elementAt(i).toString().compareTo("\0") != 0) && (pkValue.elementAt(i).toString().compareTo("@") != 0)) {
					if (resString == null)
						resString = new StringBuffer().append(localString.substring(0, start + 1)).append(pkValue.elementAt(i)).toString();
					else {
						resString = new StringBuffer().append(resString).append(localString.substring(0, start + 1)).append(pkValue.elementAt(i)).toString();
					}
					String afterObjId = localString.substring(start + 1);
					end = afterObjId.indexOf(32);
					if (end < 0) {
						// With no following space the literal runs to the end. The decrement and
						// the +1 below then leave remaining empty.
						end = afterObjId.length();
					}
					--end;

					String remaining = afterObjId.substring(end + 1);
					localString = remaining;
				}
				else {
					if (resString == null)
						resString = new StringBuffer().append(localString.substring(0, start - 2)).append(" IS NULL").toString();
					else {
						resString = new StringBuffer().append(resString).append(localString.substring(0, start - 2)).append(" IS NULL").toString();
					}
					String afterObjId = localString.substring(start + 1);
					end = afterObjId.indexOf(32);
					if (end < 0) {
						end = afterObjId.length();
					}
					--end;

					String remaining = afterObjId.substring(end + 1);
					localString = remaining;
				}
			}
			else if ((pkValue.elementAt(i) != null) && (pkValue.elementAt(i).toString().compareTo("\0") != 0) && (pkValue.elementAt(i).toString().compareTo("@") != 0)) {
				if (resString == null)
					resString = new StringBuffer().append(localString.substring(0, startNull)).append(" = ").append(pkValue.elementAt(i)).toString();
				else
					resString = new StringBuffer().append(resString).append(localString.substring(0, startNull)).append(" = ").append(pkValue.elementAt(i)).toString();
				// 7 is the length of "IS NULL", so the rest of the text starts right after it.
				localString = localString.substring(startNull + 7);
			}
			else {
				// IS NULL comes first and the key has no value, so the text up to and including IS
				// NULL is kept.
				if (resString == null)
					resString = localString.substring(0, startNull + 7);
				else {
					resString = new StringBuffer().append(resString).append(localString.substring(0, startNull + 7)).toString();
				}
				localString = localString.substring(startNull + 7);
			}

		}

		if (!(anyPropPresent)) {
			resString = replaceValueInTheString(str, objid);
			return resString;
		}
		// Whatever text is left after the last rewritten comparison is appended unchanged.
		if (resString == null)
			resString = localString;
		else {
			resString = new StringBuffer().append(resString).append(localString).toString();
		}
		resString = new StringBuffer().append(selectString).append(resString).toString();

		return resString;
	}

	/**
	 * Builds an Alert document: the header from getInitXML, then one Property element per non-PPK
	 * field in compositeTable. Plain fields give one self-closing element with name, changedvalue,
	 * oldvalue and a getCharType code. Link fields give an open element whose children are nested
	 * by recurseLinks. Missing new or old values are written as "@".
	 */
	public String constructXML(Hashtable compositeTable, String objId, String exprName, String classDBName) {
		StringBuffer xml = new StringBuffer();

		xml.append("<Alert>");
		xml.append(StringUtils.NEWLINE);

		xml.append(getInitXML(objId,exprName,classDBName));

		xml.append("\t");
		xml.append("<Properties>");
		xml.append(StringUtils.NEWLINE);

		Enumeration en = compositeTable.elements();
		while (en.hasMoreElements()) {
			Field field = (Field)en.nextElement();

			String name = field.getProperty("NAME");
			String newValue = field.getProperty("EDIT_VALUE");
			String oldValue = field.getProperty("EXP_PRE_EDIT_VALUE");
			String type = field.getProperty("TYPE");

			char charType = getCharType(type);

			if (newValue == null) {
				newValue = "@";
			}
			if (oldValue == null) {
				oldValue = "@";
			}
			if (field.isSetTrue("IS_PPK")) {
				continue;
			}
			if (field.isLink()) {
				String tab = "\t\t";
				xml.append(recurseLinks(tab, (LinkField)field));

			}
			else {
				xml.append("\t\t");
				xml.append('<');
				xml.append("Property");
				xml.append(' ');
				xml.append("name=");
				xml.append(StringUtils.singleQuote(name));
				xml.append(' ');
				xml.append("changedvalue=");
				xml.append(StringUtils.singleQuote(newValue));
				xml.append(' ');
				xml.append("oldvalue=");
				xml.append(StringUtils.singleQuote(oldValue));
				xml.append(' ');
				xml.append("type=");
				xml.append(StringUtils.singleQuote(new StringBuffer().append(charType).append("").toString()));
				xml.append("/>");
				xml.append(StringUtils.NEWLINE);
			}
		}
		xml.append("\t");
		xml.append("</Properties>");
		xml.append(StringUtils.NEWLINE);
		xml.append("</Alert>");
		xml.append(StringUtils.NEWLINE);

		return xml.toString();
	}

	/**
	 * Writes the link's opening element, then each child one tab deeper, recursing into child
	 * links, and finally the closing tag at the link's own depth. With tab "\t\t", children are
	 * indented "\t\t\t" and the close tag "\t\t".
	 */
	private String recurseLinks(String tab, LinkField linkField)
	{
		StringBuffer xml = new StringBuffer();
		xml.append(getLinkXML(tab, linkField));

		tab = new StringBuffer().append(tab).append("\t").toString();
		Enumeration en = linkField.getChildren();
		while (en.hasMoreElements()) {
			Field childField = (Field)en.nextElement();

			if (childField.isLink()) {
				xml.append(recurseLinks(tab, (LinkField)childField));

			}
			else
			{
				xml.append(getLinkXML(tab, childField));
			}
		}

		// Drops the extra tab so the closing tag lines up with its opening element.
		tab = tab.substring(1);
		xml.append(tab);
		xml.append("</Property>");
		xml.append(StringUtils.NEWLINE);

		return xml.toString();
	}

	/**
	 * Writes one Property element with the same attributes as constructXML uses. A link field also
	 * gets pointedClass from LINKED_TABLE and ends with ">", so recurseLinks must close it; other
	 * fields self-close.
	 */
	private String getLinkXML(String tab, Field field)
	{
		StringBuffer xml = new StringBuffer();

		String pointedClass = field.getProperty("LINKED_TABLE");

		String parName = field.getProperty("NAME");
		String parNewValue = field.getProperty("EDIT_VALUE");
		String parOldValue = field.getProperty("EXP_PRE_EDIT_VALUE");
		String parType = field.getProperty("TYPE");
		char parCharType = getCharType(parType);

		if (parNewValue == null) {
			parNewValue = "@";
		}
		if (parOldValue == null) {
			parOldValue = "@";
		}
		xml.append(tab);
		xml.append('<');
		xml.append("Property");
		xml.append(' ');
		xml.append("name=");
		xml.append(StringUtils.singleQuote(parName));
		xml.append(' ');
		xml.append("changedvalue=");
		xml.append(StringUtils.singleQuote(parNewValue));
		xml.append(' ');
		xml.append("oldvalue=");
		xml.append(StringUtils.singleQuote(parOldValue));
		xml.append(' ');
		xml.append("type=");
		xml.append(StringUtils.singleQuote(new StringBuffer().append(parCharType).append("").toString()));
		if (field.isLink()) {
			xml.append(' ');
			xml.append("pointedClass=");
			xml.append(StringUtils.singleQuote(pointedClass));
			xml.append(">");
		}
		else {
			xml.append("/>");
		}
		xml.append(StringUtils.NEWLINE);

		return xml.toString();
	}

	/**
	 * Builds the header elements from the login, session and current state. Every value is
	 * appended as it is, with no quoting. InteractiveMode comes out as "true" or "false" and
	 * reflects the last setOperation or executePythonScript call.
	 */
	private String getInitXML(String objId,String exprName, String classDBName) {
		String userName = _session.getLoginInfo().getUserName();
		String encPassword = _session.getLoginInfo().getUserInfo().getPassword();
		String dbLabel = _session.getDBLabel();
		String serverUrl = "null://null:0";
		String timeStamp = DateUtils.getCurrentDateAsCanonical(true);
		String editOperation = this._operation;
		boolean isInteractive = this._isInteractiveMode;
		int transactionId = _session.getTransactionId();
		long sessionId = _session.getSessionId();
		StringBuffer xml = new StringBuffer();

		xml.append("\t");
		xml.append('<');
		xml.append("Name");
		xml.append('>');
		xml.append(exprName);
		xml.append('<');
		xml.append('/');
		xml.append("Name");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("UserName");
		xml.append('>');
		xml.append(userName);
		xml.append('<');
		xml.append('/');
		xml.append("UserName");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("EncryptedPassword");
		xml.append('>');
		xml.append(encPassword);
		xml.append('<');
		xml.append('/');
		xml.append("EncryptedPassword");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("DBLabel");
		xml.append('>');
		xml.append(dbLabel);
		xml.append('<');
		xml.append('/');
		xml.append("DBLabel");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("ServerURL");
		xml.append('>');
		xml.append(serverUrl);
		xml.append('<');
		xml.append('/');
		xml.append("ServerURL");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("ClassDBName");
		xml.append('>');
		xml.append(classDBName);
		xml.append('<');
		xml.append('/');
		xml.append("ClassDBName");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("ItemID");
		xml.append('>');
		xml.append(objId);
		xml.append('<');
		xml.append('/');
		xml.append("ItemID");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("TimeStamp");
		xml.append('>');
		xml.append(timeStamp);
		xml.append('<');
		xml.append('/');
		xml.append("TimeStamp");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("EditOperation");
		xml.append('>');
		xml.append(editOperation);
		xml.append('<');
		xml.append('/');
		xml.append("EditOperation");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("InteractiveMode");
		xml.append('>');
		xml.append(isInteractive);
		xml.append('<');
		xml.append('/');
		xml.append("InteractiveMode");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("TransactionId");
		xml.append('>');
		xml.append(transactionId);
		xml.append('<');
		xml.append('/');
		xml.append("TransactionId");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		xml.append("\t");
		xml.append('<');
		xml.append("SessionId");
		xml.append('>');
		xml.append(sessionId);
		xml.append('<');
		xml.append('/');
		xml.append("SessionId");
		xml.append(">");
		xml.append(StringUtils.NEWLINE);

		return xml.toString();
	}

	/**
	 * Maps a column type to the code written to the alert XML: "i" and "g" give 'l'; "q", "s" and
	 * "y" give 'i'; "n", "e", "f" and "r" give 'n'; "d", "m" and "t" give 'd'; anything else, or
	 * null, gives 'c'. This differs from the script binding, where "i" counts as an integer type.
	 */
	private char getCharType(String type) {
		char charType = 'c';

		if (type == null)
			charType = 'c';
		else if ((type.equals("i")) || (type.equals("g")))
			charType = 'l';
		else if ((type.equals("q")) || (type.equals("s")) || (type.equals("y")))
			charType = 'i';
		else if ((type.equals("n")) || (type.equals("e")) || (type.equals("f")) || (type.equals("r")))
			charType = 'n';
		else if ((type.equals("d")) || (type.equals("m")) || (type.equals("t"))) {
			charType = 'd';
		}
		return charType;
	}

	/**
	 * Publishes xml through a driver class loaded by name (a default class when driverName is
	 * null) and built with its no-argument constructor. It asks the driver isSynchronous, gets a
	 * connection from createAXEngineConnection, and calls publishXML: with two arguments (xml and
	 * the connection wrapper) when synchronous, with one otherwise. If no publishXML overload has
	 * the needed argument count, nothing is sent and no error is raised.
	 */
	public void sendXMLtoAlert(String xml, String driverName) throws XDExpressionException
	{
		if (driverName == null) {
			driverName = "com.i2.explore.jaguar.axapiimp.AXDriverImp";
		}
		try
		{
			boolean isSynchronous;
			if (ServerLog._show._edit) ServerLog.info(_session.getSessionId(),new StringBuffer().append("ExpressionUtils :: Pub Driver: ").append(driverName).toString());

			Class driverClass = Class.forName(driverName);
			Object driverObj = driverClass.newInstance();
			Method[] driverMethods = driverObj.getClass().getMethods();
			Method methodOfInterest = null;
			// Takes the first public method named isSynchronous and invokes it with no arguments.
			for (int i = 0; i < driverMethods.length; ++i) {
				if (driverMethods[i].getName().equals("isSynchronous")) {
					methodOfInterest = driverMethods[i];
					break;
				}
			}

			Object[] driverParamObjarr = new Object[0];
			Object returnObj = methodOfInterest.invoke(driverObj, driverParamObjarr);
			// Any result other than a Boolean counts as asynchronous.
			isSynchronous = false;
			if (returnObj instanceof Boolean) {
				Boolean val = (Boolean)returnObj;
				isSynchronous = val.booleanValue();
			}

			methodOfInterest = null;
			// Stops at the first no-argument createAXEngineConnection; if there is none, the last
			// overload found is invoked with no arguments.
			for (int i = 0; i < driverMethods.length; ++i) {
				if (driverMethods[i].getName().equals("createAXEngineConnection")) {
					methodOfInterest = driverMethods[i];
					Class[] params = methodOfInterest.getParameterTypes();
					if (params.length == 0) {
						break;
					}
				}
			}
			Object[] driverConnParams = new Object[0];
			Object axConnObj = methodOfInterest.invoke(driverObj, driverConnParams);

			Method[] axConnMethods = axConnObj.getClass().getMethods();
			Method method = null;
			for (int i = 0; i < axConnMethods.length; ++i) {
				if (axConnMethods[i].getName().equals("publishXML")) {
					method = axConnMethods[i];
					Class[] params = method.getParameterTypes();
					Object[] obj;
					if (isSynchronous) {
						if (params.length == 2) {
							if (ServerLog._show._edit) ServerLog.info(_session.getSessionId(),"ExpressionUtils :: Sending XML Synchronously..");
							obj = new Object[] { xml, this._cfconn };
							method.invoke(axConnObj, obj);
							return;
						}
					}
					else if (params.length == 1) {
						if (ServerLog._show._edit) ServerLog.info(_session.getSessionId(),"ExpressionUtils :: Sending XML Asynchronously..");
						obj = new Object[] { xml };
						method.invoke(axConnObj, obj);
						return;
					}
				}
			}
		} catch (InvocationTargetException e) {
			// Errors thrown inside driver methods are unwrapped, so the wrapped exception is the
			// driver's own.
			ServerLog.errorLog(e.getTargetException().toString());
			throw new XDExpressionException(e.getTargetException());
		} catch (IllegalAccessException e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		} catch (InstantiationException e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		} catch (ClassNotFoundException cfe) {
			ServerLog.errorLog(cfe.getMessage());
			throw new XDExpressionException(cfe, new StringBuffer().append("Class: ").append(driverName).append(" Not Found").toString());
		} catch (Exception e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		}
	}

	/**
	 * Runs evaluatePDG on one PdgExec instance kept in the connection registry under "PDG". It is
	 * created and stored on first use and reused afterwards. The call receives the connection
	 * wrapper, both items, the expression names and the current interactive flag.
	 */
	public void evaluatePDG(XDItem origItem, XDItem newItem, String[] expressionName)
		throws XDExpressionException
	{
		try
		{
			Object obj = _cfconn.getRegistry().getEntry("PDG");
			if (obj == null) {
				Class cls = Class.forName("com.i2.explore.jaguar.pdg.PdgExec");
				obj = cls.newInstance();
				_cfconn.getRegistry().setEntry("PDG", obj);
			}

			Method[] methods = obj.getClass().getMethods();
			Method method = null;
			for (int i = 0; i < methods.length; ++i) {
				if (methods[i].getName().equals("evaluatePDG")) {
					method = methods[i];
					break;
				}
			}
			// The interactive flag is whatever setOperation or the last executePythonScript left,
			// so callers set it before this call.
			Object[] objarr = { this._cfconn, origItem, newItem, expressionName, new Boolean(this._isInteractiveMode) };
			method.invoke(obj, objarr);
			return;
		}
		catch (InvocationTargetException e) {
			ServerLog.errorLog(e.getTargetException().toString());
			throw new XDExpressionException(e.getTargetException());
		} catch (IllegalAccessException e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		} catch (InstantiationException e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		} catch (ClassNotFoundException e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		} catch (XDException e) {
			ServerLog.errorLog(e.toString());
			throw new XDExpressionException(e);
		}
	}

	/**
	 * Operation codes 1, 2, 4 and 5 map to Insert, Modify, Delete and Move; any other code,
	 * including 3, gives NoOperation. Example: setOperation(2, true) makes the next alert header
	 * say Modify and true.
	 */
	public void setOperation(int operation, boolean isInteractive) {
		if (operation == 1) {
			this._operation = "Insert";
		}
		else if (operation == 2) {
			this._operation = "Modify";
		}
		else if (operation == 4) {
			this._operation = "Delete";
		}
		else if (operation == 5) {
			this._operation = "Move";
		}
		else {
			this._operation = "NoOperation";
		}
		this._isInteractiveMode = isInteractive;
	}

	/**
	 * Builds a two-row edit item set: row 0 is filled from origField and row 1 from baseField. The
	 * form is made from a deep clone of baseField with edit values stripped, so the template
	 * carries no values and baseField is left unchanged. Hidden properties are exposed, and
	 * recursion through main-form keys is limited to 10.
	 */
	protected XDItemSetImp generateTwoXDItems(LinkField origField, LinkField baseField)
		throws XDExpressionException
	{
		XDItemSetImp itemSet = null;
		try
		{
			LinkField thisField = (LinkField)baseField.deepClone();
			HashVisitor clearVisitor = new HashVisitor(thisField);
			thisField.accept(clearVisitor);
			Hashtable clearTable = clearVisitor.getResultHashTable();
			Enumeration en = clearTable.elements();
			while (en.hasMoreElements()) {
				Field field = (Field)en.nextElement();
				String value = field.getProperty("EDIT_VALUE");
				// Only fields that have an edit value need clearing.
				if (value == null)
					continue;
				field.removeProperty("EDIT_VALUE");
				field.removeProperty("EDIT_VALUE_SPECIFIED");
			}

			FormOptions fo = new FormOptions();
			fo._exposeHiddenProperties = true;
			fo._maxNumberOfMainFormRecursivePKs = 10;
			XDFormImp form = new XDFormImp(_cfconn, thisField, XDFormTypeENC.EDIT, fo);
			itemSet = (XDItemSetImp)form.getXDItemSet();
			itemSet.insertRow(0);
			itemSet.insertRow(1);
			XDItemImp oldItem = (XDItemImp)itemSet.getXDItem(0);
			XDItemImp newItem = (XDItemImp)itemSet.getXDItem(1);

			// The set is fixed after both rows exist and before they are filled from the field
			// trees.
			itemSet.setFixed();
			oldItem.setFromFieldTree(origField);
			newItem.setFromFieldTree(baseField);

			return itemSet;
		} catch (XDException e) {
			throw new XDExpressionException(e, "Unable to process Field tree:");
		}
	}

	/**
	 * Single-row form of generateTwoXDItems: the clone is cleared in the same way, one row is
	 * inserted, and it is filled from baseField.
	 */
	protected XDItemImp generateOneXDItem(LinkField baseField) throws XDExpressionException
	{
		XDItemImp item = null;
		try {
			LinkField thisField = (LinkField)baseField.deepClone();
			HashVisitor clearVisitor = new HashVisitor(thisField);
			thisField.accept(clearVisitor);
			Hashtable clearTable = clearVisitor.getResultHashTable();
			Enumeration en = clearTable.elements();
			while (en.hasMoreElements()) {
				Field field = (Field)en.nextElement();
				String value = field.getProperty("EDIT_VALUE");
				if (value == null)
					continue;
				field.removeProperty("EDIT_VALUE");
				field.removeProperty("EDIT_VALUE_SPECIFIED");
			}

			FormOptions fo = new FormOptions();
			fo._exposeHiddenProperties = true;
			fo._maxNumberOfMainFormRecursivePKs = 10;
			XDFormImp form = new XDFormImp(_cfconn, thisField, XDFormTypeENC.EDIT, fo);
			XDItemSetImp itemSet = (XDItemSetImp)form.getXDItemSet();
			itemSet.insertRow(0);
			item = (XDItemImp)itemSet.getXDItem(0);

			itemSet.setFixed();
			item.setFromFieldTree(baseField);

			return item;
		}
		catch (XDException e) {
			throw new XDExpressionException(e, "Unable to process Field tree:");
		}
	}

	/**
	 * Returns the map stored by the last executePythonScript call. It maps localized property
	 * names, with "_OLD" for pre-edit values, to bound values, and is null after
	 * initializeExpressionUtils or before any script run.
	 */
	public Hashtable getPropDBNameValuePair() {
		return this._propDBNameValuePair;
	}

	private void setPropDBNameValuePair(Hashtable propDBNameValuePair) {
		this._propDBNameValuePair = propDBNameValuePair;
	}

	/**
	 * Looks up a table by database name through the class browser service and throws
	 * TableNotFoundException instead of returning null.
	 */
	public static TableInfo getKnownTableByDbName(AppConnection conn, String dbName)
		throws XDException
	{
		TableInfo table = conn.getClassBrowserService().getTableParentsByName(dbName);
		if (table == null) {
			throw new TableNotFoundException(dbName);
		}
		return table;
	}

	/**
	 * Formats the current local time as "[MM/DD/YYYY HH:MM:SS] ", with a trailing space. The
	 * Calendar fields are 2 month (zero-based, hence +1), 5 day of month, 1 year, 11 hour of day,
	 * 12 minute and 13 second.
	 */
	public String composeTimestamp()
	{
		if (ServerLog._show._edit) ServerLog.info(_session.getSessionId()," ExpressionUtils :: composeTimestamp");
		StringBuffer strbuf = new StringBuffer("");
		Calendar cal = Calendar.getInstance();
		strbuf.append('[');
		strbuf.append(toTwoDigits(cal.get(2) + 1));
		strbuf.append('/');
		strbuf.append(toTwoDigits(cal.get(5)));
		strbuf.append('/');
		strbuf.append(cal.get(1));
		strbuf.append(' ');

		strbuf.append(toTwoDigits(cal.get(11)));
		strbuf.append(':');
		strbuf.append(toTwoDigits(cal.get(12)));
		strbuf.append(':');
		strbuf.append(toTwoDigits(cal.get(13)));
		strbuf.append("] ");
		return strbuf.toString();
	}

	/**
	 * Pads one-digit values with a leading zero: 7 gives "07", 12 gives "12".
	 */
	private static String toTwoDigits(int x) {
		return new StringBuffer().append((x < 10) ? "0" : "").append(x).toString();
	}

	private PyExecEngineConnection _pyExecEngine = null;
	private EJBSessionInfo _session = null;
	private SqlUtils _sqlUtils = null;
	/**
	 * Property-to-value map from the last script run; read through getPropDBNameValuePair.
	 */
	private Hashtable _propDBNameValuePair = null;
	/**
	 * Operation name written to the alert header and passed to the script system variables; set by
	 * setOperation.
	 */
	private String _operation = "NoOperation";
	private static final String INTERACTIVE = "Interactive";
	private static final String NON_INTERACTIVE = "Non-Interactive";
	/**
	 * True after setOperation(…, true) or the vector form of executePythonScript, false after the
	 * row form; read by getInitXML and evaluatePDG.
	 */
	private boolean _isInteractiveMode = false;
	/**
	 * Same text as the quoted placeholder that changeReplaceValue writes into SQL.
	 */
	public static final String _REPLACE = "@REPLACE@";
	/**
	 * Wraps the session's app connection; passed to forms, the PDG registry and synchronous
	 * publishing.
	 */
	private XDCFConnectionImp _cfconn = null;
	private DBBroker _broker = null;
}
