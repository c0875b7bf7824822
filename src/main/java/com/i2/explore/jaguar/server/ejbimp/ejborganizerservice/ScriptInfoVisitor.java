package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*
	This is the visitor that is associated with all the queries to get the
	Script items.
	
	@see		OrganizerItemInfo
*/
class ScriptInfoVisitor implements ResultSetVisitor {

	/*
		accept the result set values and process the same so that it is stored
		in the Vector of ScriptInfo
	*/
  public void acceptRow(ResultSet rsltSet)
  		throws SQLException, DBException {
  			
		ScriptInfo scriptInfo = null;
		String value = "";
		
		//  get the item id
		value = rsltSet.getString(1);		
		scriptInfo = new ScriptInfo(Long.parseLong(value));
		
		//  get the item name
		value = rsltSet.getString(2);		
		scriptInfo.setScriptName(value);
		
		//  get the item type
		value = rsltSet.getString(3);		
		scriptInfo.setScriptType(value);
		
		//  get the item location
		value = rsltSet.getString(4);		
		scriptInfo.setUseLocation(value);
		
		_itemVector.addElement(scriptInfo);
	}
	
	
	/*
		Returns the script item information
	*/
	public Vector getItems(){
		return _itemVector;
	}
	
	
	private Vector _itemVector = new Vector();
}
