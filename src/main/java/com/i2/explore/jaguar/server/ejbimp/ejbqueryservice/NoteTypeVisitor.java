package com.i2.explore.jaguar.server.ejbimp.ejbqueryservice;

import com.i2.explore.jaguar.common.dbdata.NoteTypeInfo;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*
	This is the visitor that is associated with all the queries to get all the
	note types
	
	@see			QueryRequestControllerBean	
*/
class NoteTypeVisitor implements ResultSetVisitor {
	
	/*
		Constructor for this class
	*/
	public NoteTypeVisitor() {
	}
	
	/*
		accept the result set values and process the same so that it is stored
		in the Vector of NoteTypeInfo
	*/	
	public void acceptRow(ResultSet rsltSet) 
			throws SQLException {
  			
  		NoteTypeInfo noteTypeInfo = null;
		
		noteTypeInfo = new NoteTypeInfo();
		
		noteTypeInfo.setId(rsltSet.getLong(1));
		noteTypeInfo.setLabel(rsltSet.getString(2));
		noteTypeInfo.setDescription(rsltSet.getString(3));
		noteTypeInfo.setLanguageCode(rsltSet.getString(4));
				
		_noteTypeInfos.addElement(noteTypeInfo);							
	}
	
	/*
		Returns the vector of note Type information
	*/
	public Vector getNoteTypeInfos() {
		return _noteTypeInfos;
	} 
	
	private Vector _noteTypeInfos = new Vector();
}
