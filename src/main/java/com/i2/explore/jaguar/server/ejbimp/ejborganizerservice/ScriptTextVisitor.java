package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.util.ValuePair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*
	This is the visitor that is associated with all the queries to get the Script text items.
	
	@see			OrganizerItemInfo
*/
class ScriptTextVisitor implements ResultSetVisitor {

	/*
		accept the result set values and process the same so that it is stored
		in the Vector of ValuePair
	*/
  public void acceptRow(ResultSet rsltSet)
  		throws SQLException, DBException {
  			
		String text = "";
		String seq = "";
		
		//  get the text
		text = rsltSet.getString(1);
		
		//  get the sequence
		seq = rsltSet.getString(2);		
		
		//	define the value pair
		if(text != null){
			item = new ValuePair(seq, text);
			_itemVector.addElement(item);
		}
	}
	
	
	/*
		Returns the script item text
	*/
	public Vector getItems(){
		return _itemVector;
	}
	
	
	private Vector _itemVector = new Vector();
	private ValuePair item = null;
}
