/*
 * A table reference with an optional alias and a size that defaults to 0. removeOuterJoin reads
 * its alias to decide whether the table stays.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

public class TableName extends SQLElement
{

	/**
	 *  constructor
	 */

	public TableName(String name) {
		_name = name;
		_alias = null;
		_size = 0;
	}

	public TableName(String name, String alias) {
		_name = name;
		_alias = alias;
		_size = 0;
	}

	public TableName(String name, String alias, int size) {
		_name = name;
		_alias = alias;
		_size = size;
	}

	/**
	 * Renders "NAME ALIAS" separated by one space, or the name alone when there is no alias.
	 */
	public String toString() {
		if (_alias == null) {
			return _name;		
		}
		else {
			return _name + " " + _alias;
		}
	}

	public void accept(ElementVisitor visitor)
	throws SQLBuilderException
	{
		visitor.visitTableName(this);
	}

	public String getName() {
		return _name;
	}

	public String getAlias() {
		return _alias;
	}

	public int getSize() {
		return _size;
	}

	public void setAlias(String alias) {
		_alias = alias;
	}

	private String _name;
	private String _alias;
	private int	_size;
}
