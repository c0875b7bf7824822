package com.i2.explore.jaguar.server.db.data;

import com.i2.explore.jaguar.common.dbdata.DBLink;

/** 
 * Information for a particular relationship which is returned from a get item relationships query.
 * Contains the two item ids. It uses the parent class DBLink for the attributes
 * which define the relationships.
 */ 

public class DBRelatedItem extends DBLink 
{	
	public DBRelatedItem( String fromTable, String fromColumn, char deleteRule, String fromItemId, String toTable, String toItemId) 
	{
    	super(fromTable, toTable) ;   
        setFromColumn( fromColumn ) ;
        setFromItemId(fromItemId);
        setToItemId(toItemId);
        setDeleteRule(deleteRule) ;
	}	
	
	public String
	getFromItemId()
	{
		return _fromItemId ;		
	}	
	
	public String
	getToItemId()
	{
		return _toItemId ;		
	}	
	
	public void
	setFromItemId( String itemId )
	{
		_fromItemId = itemId ;		
	}	
	
	public void
	setToItemId( String itemId )
	{
		_toItemId = itemId ;		
	}	
	

	protected String _fromItemId ;
	protected String _toItemId ;
}
