package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;

import java.util.Vector;

/**
 * The UserGroupOracleReadSecurityFactory applies item level read security based on
 * the user groups of the session.
 */
class UserGroupOracleReadSecurityFactory extends OracleReadSecurityFactory {

	String getItemOwnershipPointerName() {
		return "S_SITEM_OWNER_GROUPSS";
	}

	@Override
	public char getItemLevelReadSecurityType() {
		return 'G';
	}

	/**
	 * Constructs the UserGroupOracleReadSecurityFactory
	 */
	
	UserGroupOracleReadSecurityFactory(LoginInfo loginInfo, EntityGroupList entityGroups) {
		super(loginInfo, entityGroups);
		
	}

	/**
   * Gives no table name for the alias
   * 
   * @param alias an alias
   * @param pseudoField the pseudo field
   * @return always null
   */
	
	@Override
	public TableName getFromAlias(String alias, Field pseudoField) throws FieldException {
		return null;
	}

	/**
   * Gives the list of groups to which this session has access
   * 
   * @return a Vector
   */
	
	Vector getAccessList() {
		return getUserGroupList();
	}

}
