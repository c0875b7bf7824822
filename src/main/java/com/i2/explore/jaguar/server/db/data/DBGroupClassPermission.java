/*
 * Holds one group's permissions on one database class. The group id, class name and class id are
 * fixed at construction, while the insert, update, delete and owns-all-items flags are set
 * afterwards through their setters. Implementing Serializable lets instances be written with Java
 * object serialization.
 */
package com.i2.explore.jaguar.server.db.data;

import java.io.Serializable;

/** Store all class level information on one object */
public class DBGroupClassPermission implements Serializable
{

    /** 
     * Constructor
     * @param groupID
     * @param classDBName
     * @param clsId
     */
    public DBGroupClassPermission(long groupID, String classDBName, long clsId)
    {
        // The four permission flags are not set here, so each reads false until its setter is
        // called.
        _classDBName = classDBName ;
        _groupID 	 = groupID ;
        _clsId		 = clsId ;
    }

	public long
	getGroupId()
	{
		return _groupID ;
	}

	public String
	getClassDBName()
	{
		return _classDBName ;
	}

	public long
	getClassID()
	{
		return _clsId ;
	}

	public boolean
	hasInsertPermission()
	{
		return _hasInsertPermission ;
	}

	public boolean
	hasUpdatePermission()
	{
		return _hasUpdatePermission ;
	}


	public boolean
	hasDeletePermission()
	{
		return _hasDeletePermission ;
	}

	public boolean
	ownsAllItems()
	{
		return _ownsAllItems ;
	}	

	public void
	setHasInsertPermission( boolean hasInsertPermission )
	{
		_hasInsertPermission = hasInsertPermission ;
	}

	public void
	setHasUpdatePermission( boolean hasUpdatePermission )
	{
		_hasUpdatePermission = hasUpdatePermission ;
	}

	public void
	setHasDeletePermission( boolean hasDeletePermission )
	{
		_hasDeletePermission = hasDeletePermission ;
	}

	public void
	setOwnsAllItems( boolean ownsAllItems )
	{
		_ownsAllItems = ownsAllItems ;
	}

    private String	_classDBName ;
    private long	_groupID ;
    /**
     * Each flag defaults to false, meaning no permission until it is granted.
     */
    private boolean _hasInsertPermission ;
    private boolean _hasUpdatePermission ;
    private boolean _hasDeletePermission ;
    private boolean _ownsAllItems ;  
    private long	_clsId ;  
    
}
