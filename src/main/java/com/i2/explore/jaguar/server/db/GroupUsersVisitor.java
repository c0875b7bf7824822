package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

class GroupUsersVisitor implements ResultSetVisitor
{
	public void acceptRow(ResultSet rs) throws SQLException,  DBException
	{
		String userId = rs.getString(1);
		String groupId = rs.getString(2);
		
		//first get any other users that have been encountered for this grp
		Vector userIds = (Vector)_groupsAndUsersHt.get(groupId + "");
		
		//if there is no entry in the hashtable for this group then...
		if (userIds == null)
		{ userIds = new Vector(); _groupsAndUsersHt.put(groupId, userIds); } 
		
		userIds.addElement(userId);
	}

	public Hashtable getOtherUsers() { return _groupsAndUsersHt;}

	private Hashtable _groupsAndUsersHt = new Hashtable();
}
