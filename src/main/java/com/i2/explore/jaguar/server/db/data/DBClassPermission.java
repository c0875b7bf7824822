/*
 * Holds one user's insert, update, delete and owns-all-items flags for one database class, plus an
 * optional list of per-group permission entries for that class. The flags are false until their
 * setters are called. The per-group ownership query walks that list looking for a matching group
 * id, and falls back to true when there is no list or no match.
 */
package com.i2.explore.jaguar.server.db.data;

import java.io.Serializable;
import java.util.Vector;

/** Store all class level information on one object */
public class DBClassPermission implements Serializable
{

    /** 
     * Constructor
     * @param userName
     * @param classDBName
     */
    public DBClassPermission(String userName, String classDBName)
    {
        _classDBName = classDBName ;
        _userName = userName ;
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

	/**
	 * Returns the flag of the first list entry whose group id equals groupID. It answers true when
	 * the list is null or nothing matches, so a list holding only group 7, queried for group 3,
	 * gives true. Each entry is cast to DBGroupClassPermission, so any other element type throws
	 * ClassCastException.
	 */
	public boolean
	ownsAllItems( long groupID )
	{
		boolean retFlag = true ;
		DBGroupClassPermission grpClassPerm ;

		if( _groupClassPermissions != null )
		{			
			for( int i = 0 ; i < _groupClassPermissions.size() ; i++ )
			{
				grpClassPerm = (DBGroupClassPermission)_groupClassPermissions.elementAt(i) ;
				if( grpClassPerm.getGroupId() == groupID )
				{
					retFlag = grpClassPerm.ownsAllItems() ;
					break ;
				}
			}
		}	
		return retFlag ;	
	}

	public Vector
	getGroupLevelClassPermissions()
	{
		return _groupClassPermissions ;
	}

	/**
	 * The caller's Vector is kept by reference, not copied, so later changes the caller makes to
	 * it are seen by the group ownership lookup.
	 */
	public void
	setGroupLevelClassPermissions( Vector groupClassPermissions )
	{
		_groupClassPermissions = groupClassPermissions ;
	}

	public void
	setHasInsertPermission( boolean hasInsertPermission )
	{
		_hasInsertPermission = hasInsertPermission ;
	}

	public void
	setUpdatePermission( boolean hasUpdatePermission )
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

    /**
     * May be null. Entries are read as DBGroupClassPermission, one per group id; only the first
     * entry for a group is consulted.
     */
    private Vector 			_groupClassPermissions ;
    private String			_classDBName ;
    private String			_userName ;
    private boolean			_hasInsertPermission ;
    private boolean			_hasUpdatePermission ;
    private boolean			_hasDeletePermission ;
    private boolean			_ownsAllItems ;    
    
}
