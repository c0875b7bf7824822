/*
 * Restricts Oracle reads to items whose creating user belongs to one of the current login's user
 * groups, reporting security type 'U' and no from-alias. The ownership column name and the list of
 * user IDs are returned separately for the base factory to use.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Vector;

class CreateUserOracleReadSecurityFactory extends OracleReadSecurityFactory
{
	CreateUserOracleReadSecurityFactory (LoginInfo loginInfo, EntityGroupList entityGroups)
	{
		super (loginInfo, entityGroups);
	}

	public char getItemLevelReadSecurityType ()
	{
		return 'U';
	}

	public TableName getFromAlias (String aliasName, Field pseudoField) throws FieldException {
		return null;
	}

	/**
	 * Builds a parenthesised, comma-separated list of the group members' IDs, inserted unquoted,
	 * e.g. IDs 7 and 9 give "(7, 9)", and no IDs give "()".
	 */
	String getItemOwnershipPointerValue ()
	{
		StringBuffer strBuf = new StringBuffer ();
		strBuf.append ("(");
		Vector otherUsers = AppServerHook.getAllUserIDsForUserGroups (_loginInfo);
		for (int i = 0; i < otherUsers.size(); i ++)
		{
			String userId = (String) otherUsers.elementAt (i);
			// A comma goes before every ID except the first.
			if (i != 0) strBuf.append (", ");
			strBuf.append (userId);
		}
		strBuf.append (")");

		return strBuf.toString();
	}

	String getItemOwnershipPointerName ()
	{
		return "S_ROT_CREATE_USR_ID";
	}

	Vector getAccessList ()
	{
		return getUserList ();
	}
}
