/*
 * Collects aggregate-function SQL elements for the aggregate fields it is shown while a field tree
 * is walked. For each field with type code 3 and the IS_AGGREGATE property set, it builds a column
 * expression from the parent's TABLE_ALIAS and the field's NAME, and adds one AggregateFunc per
 * entry of AspectAggregateFuncs.AGR_FUNCS, each labelled with the field's COLUMN_ALIAS. The
 * results pile up in one list that callers read after the walk.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.defs.AspectAggregateFuncs;
import com.i2.explore.jaguar.server.sqltree.AggregateFunc;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.SQLElement;

import java.util.Vector;

public class AggregateVisitor extends FieldVisitorWithoutLocale{
	public AggregateVisitor(LoginInfo logininfo,
		boolean isDistinct, boolean replaceNullsWithZeros){
		_isDistinct = isDistinct;
		_replaceNullsWithZeros = replaceNullsWithZeros;
		// NVL stays the null-replacing function unless the vendor is DB2, which gets COALESCE.
		if(logininfo.getDBVendor().equals(DacDefs.DB_VENDOR_DB2))
			_nullFunction = "COALESCE";
	}

	public boolean visitField(Field field)
		throws FieldException, DataLoadException{
		// Other fields are skipped, but returning true lets the walk go on.
		if(field.getFieldType() != 3)
			return true;
		if(!field.isSetTrue("IS_AGGREGATE"))
			return true;
		String tableAlias = field.getParent().getProperty("TABLE_ALIAS");
		String fieldName = field.getProperty("NAME");
		String fieldAlias = field.getProperty("COLUMN_ALIAS");
		generateResultCols(tableAlias, fieldName, fieldAlias);
		return true;
	}

	private void generateResultCols(String tableAlias,
		String fieldName, String fieldAlias){
		// With alias T0, name PRICE and both flags set, the expression becomes "DISTINCT
		// NVL(T0.PRICE,0)"; DISTINCT is added last so it stays outside the null function.
		String resCol = tableAlias + "." + fieldName;
		if(_replaceNullsWithZeros)
			resCol = "" + _nullFunction + "(" + resCol + ",0)";
		if(_isDistinct)
			resCol = "DISTINCT " + resCol;

		// The same expression and column alias are used for every function in the table.
		for(int i=0;i<AspectAggregateFuncs.AGR_FUNCS.length;i++){
			SQLElement sumField =
				new AggregateFunc(
					new FieldName(resCol),
					AspectAggregateFuncs.AGR_FUNCS[i], fieldAlias);
			_aggregateFields.add(sumField);
		}
	}


	public boolean visitLink(LinkField link)
		throws FieldException, DataLoadException{
		return true;
	}

	public int visitComposite(CompositeField composite) {
		return 3;
	}

	/**
	 * Returns the live list, which keeps growing if the visitor walks more fields.
	 */
	public Vector getAggregateFields() {
		return _aggregateFields;
	}
	private boolean _isDistinct = false;
    private boolean _replaceNullsWithZeros = false;
	private String _nullFunction = "NVL";
	private Vector _aggregateFields = new Vector();
}
