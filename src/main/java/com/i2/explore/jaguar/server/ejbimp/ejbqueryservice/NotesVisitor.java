package com.i2.explore.jaguar.server.ejbimp.ejbqueryservice;

import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.util.DateUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/*
	This is the visitor that is associated with all the queries to get all the
	notes
	
	@see			QueryRequestControllerBean	
*/
class NotesVisitor implements ResultSetVisitor {
	
	/*
		Constructor for this class
	*/
	public NotesVisitor() {
	}
	
	/*
		accept the result set values and process the same so that it is stored
		in the Vector of NotesInfo
	*/	
	public void acceptRow(ResultSet rsltSet) 
			throws SQLException {
  			
  		NotesInfo notesInfo = null;
		
		notesInfo = new NotesInfo();
		
		notesInfo.setTypeId(rsltSet.getLong(1));
		notesInfo.setType(rsltSet.getString(2));
		notesInfo.setId(rsltSet.getLong(3));
		notesInfo.setSynopsis(rsltSet.getString(4));
		notesInfo.setIsPrivate(rsltSet.getBoolean(5));
		notesInfo.setIsUrgent(rsltSet.getBoolean(6));
		
		// get the date as a canonical string
		Date dateVal = rsltSet.getTimestamp(7);
		if (dateVal != null) {
			String canonStr = DateUtils.formatDateAsCanonical(dateVal, true);
			notesInfo.setTimeStamp(canonStr);
		}

		notesInfo.setText(rsltSet.getString(8));
		notesInfo.setLocaleName(rsltSet.getString(9));
		notesInfo.setOwnerId(rsltSet.getLong(10));
		notesInfo.setOwnerName(rsltSet.getString(11));
		
		_notesInfos.addElement(notesInfo);							
	}
	
	/*
		Returns the vector of Notes information
	*/
	public Vector getNotesInfos() {
		return _notesInfos;
	} 
	
	private Vector _notesInfos = new Vector();
}
