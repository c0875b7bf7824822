package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.DacDefs;

import java.util.Vector;

public abstract class SymbolFactory {

	/**
	 * Get DateFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getDateFunc(String expression);

	/**
	 * Get TimestampFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getTimestampFunc(String expression);

	/**
	 * Get UpperFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getUpperFunc(String expression);

	/**
	 * Get LowerFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getLowerFunc(String expression);

	/**
	 * Get DateCharFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getDateCharFunc(String expression);

	/**
	 * Get TimestampCharFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getTimestampCharFunc(String expression);

	/**
	 * Get BoolDecodeFunc for different DBMS
	 * 
	 * @return String
	 */
	public abstract String getBoolDecodeFunc(String condition, String trueValue, String falseValue);

	/**
	 * Get RoundFunc
	 * 
	 * @return String
	 */
	public abstract String getRoundFunc(String expression, String scale, String delta);

	/**
	 * Get Secure Decode function. According to type of field, the implementation is different.
	 * 
	 * @return String
	 */
	public abstract String getSecureDecodeFunc(String fieldExp, char type, String accessField, Vector accessList);

	abstract String getSimpleSecureDecodeFunc(String expression);

	/**
	 * Return a symbol factory based on the database vendor.
	 * 
	 * @param dbVendor
	 *            The database vendor. Null is not allowed.
	 */
	public static SymbolFactory getFactory(String dbVendor) {
		if (dbVendor.equals(DacDefs.DB_VENDOR_DB2))
			return DB2SymbolFactory.getInstance();
		else
			return OracleSymbolFactory.getInstance();
	}

}
