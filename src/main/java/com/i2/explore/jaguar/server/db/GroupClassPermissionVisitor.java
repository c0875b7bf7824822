package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.server.db.data.DBGroupClassPermission;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

// CLASS DESCRIPTION
// This class is used to gather class permissions into DBGroupClassPermission instances.
//
// PUBLIC METHODS
// Enumeration getClassPermissionGroups();
//
class GroupClassPermissionVisitor implements ResultSetVisitor
{
	public GroupClassPermissionVisitor(DBBroker broker)
	{ _broker = broker; }

	public void acceptRow(ResultSet rs) throws SQLException,  DBException
	{
		try
		{
			long groupid = rs.getLong(1);
			long classid = rs.getLong(2);
			TableInfo classInfo = _broker.getTableById(classid); //get the corresponding classInfo obj
			String className = classInfo.getTableName(); //get the table name from the class id
			DBGroupClassPermission grpClassPerm = new DBGroupClassPermission(groupid, className, classid);
			
			String val = rs.getString(3);
			boolean hasInsertPerm = !val.equals("0");
			
			val = rs.getString(4);
			boolean hasUpdatePerm = !val.equals("0");
			
			val = rs.getString(5);
			boolean hasDeletePerm = !val.equals("0");
			
			val = rs.getString(6);
			boolean ownsAllItems = !val.equals("0");
			
			grpClassPerm.setHasInsertPermission(hasInsertPerm);
			grpClassPerm.setHasUpdatePermission(hasUpdatePerm);
			grpClassPerm.setHasDeletePermission(hasDeletePerm);
			grpClassPerm.setOwnsAllItems(ownsAllItems);
			
			if (ServerLog._show._db) ServerLog.info("Permissions for GroupId:" + grpClassPerm.getGroupId() + " (on Class: "
				+ grpClassPerm.getClassDBName() + ") - " + "Insert=" + grpClassPerm.hasInsertPermission() + "; " + "Update="
				+ grpClassPerm.hasUpdatePermission() + "; " + "Delete=" + grpClassPerm.hasDeletePermission() + "; " 
				+ "Owns All Items=" + grpClassPerm.ownsAllItems());
			
			//now, if there is already an entry in the hashtable for that group then store this new one
			//ONLY if this entry is for a class that is lower on the class hierarchy (ie: a sub-class)
			DBGroupClassPermission previousEntry = (DBGroupClassPermission)_ht.get(groupid + "");
			
			if(previousEntry == null)
			{ _ht.put(groupid + "", grpClassPerm); }
			else
			{
				//determine the class on which the previous entry was applied
				long previousEntryClassId = previousEntry.getClassID();
				
				//is this new perm for a lower level class in the class hierarchy?
				if(classInfo.isParent(previousEntryClassId))
				{ _ht.put(groupid + "", grpClassPerm); }
			}
		}
		catch(DataLoadException e)
		{ throw new DBException(e); }
	}

	public Enumeration getClassPermissionGroups() { return _ht.elements(); }
	
	private Hashtable _ht = new Hashtable();
	private DBBroker _broker;
}
