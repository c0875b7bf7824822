package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.xdapiimp.XDFormImp;
import com.i2.explore.jaguar.xdapiimp.XDItemImp;
import com.i2.explore.jaguar.xdapiimp.XDItemSetImp;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDInternalConnection;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDUserDefinedServerFunction;
import com.i2.explore.xdcfapi.XDCFBase;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFEdit;
import com.i2.explore.xdcfapi.XDCFEditMetamodel;
import com.i2.explore.xdcfapi.XDCFMetamodel;
import com.i2.explore.xdcfapi.XDCFNotImplementedException;
import com.i2.explore.xdcfapi.XDCFQuery;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * The CFManager is a class that other classes in the proxy layer can use to
 * invoke or manage server-side custom functions. Most of the nitty-gritty
 * logic is contained in this class, all though it may call some helper
 * methods in other classes (like CFList). When using the custom function
 * facility, the proxy class will want to create a instance on the basis of
 * sessions so it can correctly handle the activation and de-activation of
 * sessions.
 */


public class CFManager
{

	/**
	 * Change flags reported back from a hook. Both start false, and merging two values ORs them.
	 */
	public static class ReturnValue
	{
	    public boolean didAnyPropertyValuesChange()
        {
            return _didAnyPropertyValuesChange ;
        }

        public boolean didAnyPrimaryKeyPropertyValuesChange()
        {
            return _didAnyPrimaryKeyPropertyValuesChange ;
        }

        public void setDidAnyPropertyValuesChange(boolean flag)
        {
            _didAnyPropertyValuesChange = flag ;
        }

        public void setDidAnyPrimaryKeyPropertyValuesChange(boolean flag)
        {
            _didAnyPrimaryKeyPropertyValuesChange = flag ;
        }

        private boolean _didAnyPropertyValuesChange = false ;
        private boolean _didAnyPrimaryKeyPropertyValuesChange = false ;
	}

	/**
	 * Resolved lazily through loadClassByName.
	 */
	static Class	cfManagerClass;
	static Class	xdItemClass;

	private static CFClassLoader	managerClassLoader = null;

	static CFClassLoader getClassLoader()
	{
		CFClassLoader	retLoader = null;

		// cfManagerClass is resolved lazily. It then serves as the lock for the shared loader and
		// for clearPerSessionCustomFunctionCaches.
		if( cfManagerClass == null )
			cfManagerClass = loadClassByName( "com.i2.explore.jaguar.server.cfuncs.CFManager" );
		synchronized( cfManagerClass )
		{
			// The loader is created once, with CFManager's own loader as its parent, and is shared
			// by every session.
			if( managerClassLoader == null )
			{
				if( cfManagerClass == null )
					cfManagerClass = loadClassByName( "com.i2.explore.jaguar.server.cfuncs.CFManager" );
				managerClassLoader = new CFClassLoader( cfManagerClass.getClassLoader() );
			}
			retLoader = managerClassLoader;
		}
		return retLoader;
	}

	public static void replaceClassLoader()
	{
		if( cfManagerClass == null )
			cfManagerClass = loadClassByName( "com.i2.explore.jaguar.server.cfuncs.CFManager" );
		synchronized( cfManagerClass )
		{
			if( cfManagerClass == null )
				cfManagerClass = loadClassByName( "com.i2.explore.jaguar.server.cfuncs.CFManager" );
			// Replaces the shared loader unconditionally. Classes already loaded through the old
			// loader stay with it, and later loads go through the new one.
			managerClassLoader = new CFClassLoader( cfManagerClass.getClassLoader() );
		}
	}

	public static void clearPerSessionCustomFunctionCaches() throws XDException
	{
		if( cfManagerClass == null )
			cfManagerClass = loadClassByName( "com.i2.explore.jaguar.server.cfuncs.CFManager" );
		synchronized( cfManagerClass )
		{
		    // Only flags each registered manager; no cache is cleared here. Clearing is left to
		    // code that checks isPendingCacheClear.
		    Vector CFManagers = AppServerHook.getCFManagers() ;
		    Enumeration en = CFManagers.elements() ;
		    while( en.hasMoreElements() )
		    {
		        CFManager cfmanager = (CFManager )en.nextElement() ;
				cfmanager.setPendingCacheClear() ;
		    }
		}
	}

    private EJBSessionInfo		_session = null;
    private XDCFConnectionImp	_cfconn = null;
    /**
     * Passed to every sequencer and to getCFInstance when they are requested, so a change affects
     * only later lookups.
     */
    private boolean				_enabled	= true;
    private Hashtable 			_modifiedTables = null;
    private Hashtable			_editCache	= null;
    private Hashtable			_queryCache	= null;
    private Hashtable			_sessionCache	= null;
    private Hashtable			_attachmentCache = null;
    private Hashtable			_uomCache = null;
	private boolean				_pendingCacheClear = false ;

	/**
	 * Operation codes for hasCustomFunctions, compared with equals.
	 */
	private static final String	CF_TYPE_INSERT = "Insert" ;
	private static final String CF_TYPE_MODIFY = "Modify" ;
	private static final String CF_TYPE_DELETE = "Delete" ;

	private PythonInterpreter	_pyInterp	= null;
	private boolean				_pyInitialized	= false;

	/**
	 * Executed once per interpreter before any script, making XDCFDefaultEdit available to
	 * scripts.
	 */
	private static final String _pyStartup	=
			"import sys\n" +
			"sys.add_package('com.i2.explore.xdcfapi')\n" +
			"from com.i2.explore.xdcfapi import XDCFDefaultEdit" ;


    /**
     * Constructor - the bare essentials are created. The session info is set with
     * a later call to setSessionInfo, the XDCFConnection is created then.
     */

    public CFManager()
    {
        _session = null;
        _cfconn = null;
        _enabled = true;
        // Only the modified-table set is created here. The other caches are created on first use,
        // and _cfconn waits for setSessionInfo.
        _modifiedTables = new Hashtable() ;
        _editCache = null;
        _queryCache = null;
        _sessionCache = null;
        _attachmentCache = null;
        _uomCache = null;
    }

    /**
     * Set the EJBSessionInfo for the session to be managed.
     *
     * @param session - The EJBSessionInfo for a new session being managed.
     * @param conn - The database connection for the session.
     *
     * @exception XDException - Thrown if something catastrophic like the
     *						creation of a XDConnection object fails.
     */

    public void setSessionInfo( EJBSessionInfo session,
    							AppConnection conn )
    	throws XDException
    {
        _session = session;
		// The connection is created only on the first call. Later calls keep it and only replace
		// its session members, while metamodel caching is switched off on every call.
		if( _cfconn == null )
			_cfconn = new XDCFConnectionImp( conn );
		_cfconn.setMetamodelCaching( false );
		_cfconn.setSessionMembers( _session, conn );
    }

    /**
     * Enable the executions of custom functions. This method would be called
     * to reverse the effect of a disableCustomFunctions() call.
     */

    public void enableCustomFunctions()
    {
        _enabled = true ;
    }

    /**
     * Disable the executions of custom functions.
     */

    public void disableCustomFunctions()
    {
        _enabled = false ;
    }

    /**
     * Get the XDCFConnection reference.
     * @return The XDCFConnection reference if successfully created on the
     *		   last setSessionInfo call.
     */

    public XDCFConnection getXDCFConnection()
    {
        return _cfconn ;
    }

    /**
     * Clean up the session - this method is called when the session ends. At this
     * point, the XDCFConnection reference, if any, is passed along to execute the
     * cleanupConnection method.
     *
     * @exception XDException Thrown if an error occurs while cleaning up the
     *						session.
     */

    public void cleanUp() throws XDException
    {
		if( _cfconn != null )
		{
			_cfconn.cleanupConnection() ;
			// After this, the hook methods must not be called again until setSessionInfo creates a
			// new connection, since they all use _cfconn.
			_cfconn = null ;
		}
    }

    /**
     * Clears all caches in the CFManager object that are local to the current
     * session, including the Python interpreter.
     */

    public void clearCustomFunctionCFListCaches()
    {
		// Dropping the interpreter also resets _pyInitialized, so the next script reruns the
		// startup lines. _modifiedTables is kept.
		_editCache	= null;
		_queryCache	= null;
		_sessionCache	= null;
		_attachmentCache = null;
		_uomCache = null;
		_pyInterp	= null;
		_pyInitialized	= false;
    }

    /**
     * Set the pending cache clear flag. clearPerSessionCustomFunctionCaches sets
     * this flag on every registered CFManager.
     */

    public void setPendingCacheClear()
    {
        _pendingCacheClear = true ;
    }

    /**
     * Tests the pending cache clear flag.
     */

    public boolean isPendingCacheClear()
    {
        return _pendingCacheClear ;
    }

    /**
     * Clear the pending cache clear flag. Called when the pending cache
     * information has been addressed.
     */

    public void clearPendingCacheClear()
    {
        _pendingCacheClear = false ;
    }

    /**
     * Clears the data model information for the entity groups 8 through 11
     * ("Custom" entity groups). This is needed when a custom function is added,
     * deleted, or recompiled, so that the knowledge about that custom function
     * in the data model gets cleared.
     *
     * @exception XDException Thrown if the data model cache cannot be cleared.
     */

    public void clearCustomFunctionMetamodelCache() throws XDException
    {
        DBBroker	broker	= null;

        try
        {
            broker = getBroker() ;
            EntityGroupList egl = broker.getEntityGroups() ;

            // Clear any "Custom" entity groups
            int gIdx = 0 ;
            // Groups 8 to 11 inclusive; groups that are missing are skipped.
            for( gIdx = 8; gIdx < 12; ++gIdx )
            {
                EntityGroup group = egl.getGroup( gIdx ) ;
                if( group != null )
                   group.clearData() ;
            }
        }
        catch( DataLoadException dle )
        {
        	throw new XDException( dle, "Problem clearing data model cache" );
        }
    }

    /**
     * This method is called prior to an insertion of a row in the database.
     * The table passed in is generally the parent table (the table of the
     * item passed in having the same name as a currently open query).
     *
     * @param tableName - The name of the table that the insert is being
     *		  applied to.
     * @param baseField - The base of the field tree reflecting the item
     *		  being inserted. This form wraps the hierarchical tree of items
     *		  to be inserted under the parent. The root of the tree is of the
     *		  form requested by the initial query.
     *
     * @return If field properties are modified, a ReturnValue is returned
     *		   indicating what type of changes have been made; null if no
     *         custom function ran.
     *
     * @exception XDException - Thrown if an error occurs running any of the
     *						custom functions.
     */

    public ReturnValue beforeInsert( String 	tableName,
    					  			 Field		baseField )
    	throws XDException
    {
        String	myName = "beforeInsert" ;

        // This check only decides whether the entry line is logged; the functions below run
        // whatever it returns.
        if( hasInsertCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        // The snapshot must be taken before any flag below is changed. The finally block then puts
        // back the session's active flag and every connection setting, even when a custom function
        // throws. If the constructor itself throws, nothing has been changed yet.
        ConnectionState		oldState = new ConnectionState();
        try
        {
	        // The internal-operation flag is read from the session before the session is marked
	        // active. It is therefore true only when this hook is entered while another custom
	        // function is already running. Swapping these two lines would mark every call as
	        // internal.
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName,
	                                                               null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();

			ReturnValue		retval =
							executeInsertCF( CFEntries, baseField, myName );
			return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called by another method's flow when a batch of rows is
     * going to be inserted in the database. This gives custom functions the
     * opportunity to make any alterations to the data prior to the insertion
     * of data to the database,
     *
     * @param tableName - The name of the table that the inserts are being
     *		  applied to.
     * @param baseField - The base of the field tree reflecting the items
     *		  being inserted. This form wraps the hierarchical tree of items
     *		  to be inserted under the parent. The root of the tree is of the
     *		  form requested by the initial query.
     *
     * @return If field properties are modified, a ReturnValue is returned
     *		   indicating what type of changes or property modifications have
     *         been made.
     *
     * @exception XDException - Thrown if there is an error running any of the
     *						custom functions related to the insert.
     */

    public ReturnValue beforeDBInsert( String tableName, Field baseField )
    	throws XDException
    {
        String	myName = "beforeDBInsert" ;

        if( hasInsertCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName, null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeInsertCF( CFEntries, baseField, myName );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called by another method's flow when a batch of rows were
     * just inserted in the database. This gives custom functions the opportunity
     * to perform other operations after the data has been inserted.
     *
     * @param tableName - The name of the table that the inserts are being
     *		  applied to.
     * @param baseField - The base of the field tree reflecting the items
     *		  being inserted. This form wraps the hierarchical tree of items
     *		  to be inserted under the parent. The root of the tree is of the
     *		  form requested by the initial query.
     *
     * @return If field properties are modified, a ReturnValue is returned
     *		   indicating what type of changes or property modifications have
     *         been made.
     *
     * @exception XDException - Thrown if there is an error running any of the
     *						custom functions related to the insert.
     */

    public ReturnValue afterDBInsert( String tableName, Field baseField )
    	throws XDException
    {
        String	myName = "afterDBInsert" ;

        if( hasInsertCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName, null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeInsertCF( CFEntries, baseField, myName );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just prior to the modification of a field in the
     * item tree.
     *
     * @param tableName - The name of the table that the modification is being
     *		  applied to.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     *
     * @return If field properties are modified, a ReturnValue is returned
     *            indicating what type of changes or property modifications have
     *            been made.
     *
     * @exception XDException Thrown if an exception occurs trying to execute
     *						one of the custom functions.
     */

    public ReturnValue beforeModify( String	tableName,
                                     Field	origField,
                                     Field	baseField )
        throws XDException
    {
        String	myName = "beforeModify" ;

        if( hasModifyCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName, null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        // forMove is false, so both states share one item set built from the form of
	        // baseField.
	        ReturnValue	retval =
	        			executeModifyCF( CFEntries, origField, baseField,
	        							 myName, false );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called by another method's flow just prior to the
     * modification of a field in the item tree.
     *
     * @param tableName - The name of the table that the modification is being
     *		  applied to.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @return A ReturnValue is returned indicating what type of changes or property
     *		   modifications have been made.
     *
     * @exception XDException - Thrown if any of the custom functions throw toss
     *						an exception.
     */

    public ReturnValue beforeDBModify( String 	tableName,
    								   Field	origField,
    								   Field	baseField )
    	throws XDException
    {
        String	myName = "beforeDBModify" ;

        if( hasModifyCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName, null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeModifyCF( CFEntries, origField, baseField,
	        							 myName, false );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called by another method's flow just after the modification
     * of a field in the item tree.
     *
     * @param tableName - The name of the table that the modification is being
     *		  applied to.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @return A ReturnValue is returned indicating what type of changes or property
     *		   modifications have been made.
     *
     * @exception XDException - Thrown if any of the custom functions throw toss
     *						an exception.
     */

    public ReturnValue afterDBModify( String 	tableName,
    								  Field		origField,
    								  Field		baseField )
    	throws XDException
    {
        String	myName = "afterDBModify" ;

        if( hasModifyCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName, null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeModifyCF( CFEntries, origField, baseField,
	        							 myName, false );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just prior to the deletion of a row in the database.
     * This gives custom functions the opportunity to perform additional
     * operations prior to the data's deletion.
     *
     * @param tableName - The name of the table that the delete is being
     *		  applied to.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @return If field properties are modified, a ReturnValue is returned
     *		   indicating what type of changes or property modifications have
     *         been made.
     *
     * @exception XDException - Thrown if there is an error running any of the
     *						custom functions related to the delete.
     */

    public ReturnValue beforeDelete( String	tableName,
                                     Field	origField,
                                     Field	baseField )
        throws XDException
    {
        String	myName = "beforeDelete" ;

        if( hasDeleteCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName,
	                                                               null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeDeleteCF( CFEntries, origField, baseField,
	        							 myName );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just prior to the deletion of a row in the database.
     * This is the "DB" version of the beforeDelete method.
     *
     * @param tableName - The name of the table that the delete is being
     *		  applied to.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @return If field properties are modified, a ReturnValue is returned
     *		   indicating what type of changes or property modifications have
     *         been made.
     *
     * @exception XDException - Thrown if there is an error running any of the
     *						custom functions related to the delete.
     */

    public ReturnValue beforeDBDelete( String	tableName,
    								   Field	origField,
    								   Field	baseField )
    	throws XDException
    {
        String	myName = "beforeDBDelete" ;

        if( hasDeleteCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName,
	                                                               null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeDeleteCF( CFEntries, origField, baseField,
	        							 myName );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just after the deletion of a row in the database.
     *
     * @param tableName - The name of the table that the delete is being
     *		  applied to.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @return If field properties are modified, a ReturnValue is returned
     *		   indicating what type of changes or property modifications have
     *         been made.
     *
     * @exception XDException - Thrown if there is an error running any of the
     *						custom functions related to the delete.
     */

    public ReturnValue afterDBDelete( String	tableName,
    								  Field		origField,
    								  Field		baseField )
    	throws XDException
    {
        String	myName = "afterDBDelete" ;

        if( hasDeleteCustomFunctions( tableName ) )
			LogProxyEntry( myName );

        ConnectionState		oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

	        CFExecuteSequencer	sequencer = generateEditSequencer( tableName,
	                                                               null );
	        Enumeration CFEntries = sequencer.getHierarchicalList();
	        ReturnValue	retval =
	        			executeDeleteCF( CFEntries, origField, baseField,
	        							 myName );
	        return retval;
	    }
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just prior to a move operation. The delete custom
     * functions of the source, the insert custom functions of the destination
     * and, if needed, the modify custom functions of the common parent are run.
     *
     * @param srcName - The name of the table that the new item is being
     *		  moved from - where the item was deleted from.
     * @param destName - The name of the table that the new item is being
     *		  moved to - where the item is now being inserted.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @param insertField - The base of the tree of fields read from the database
     *						after the item has been relocated. This tree
     *						is the same shape as baseField, except basic
     *						field values are not set the same as the baseField.
     * @param commonParentName - The name of the parent table if the move is
     *							 being done from one row to another within the
     *							 same table.
     * @return A ReturnValue indicating the changes made in the field tree for
     *		   the new item.
     */

    public ReturnValue beforeMove( String srcName, String destName,
    					    	   Field origField, Field baseField,
    						   	   Field insertField, String commonParentName )
    	throws XDException
    {
        String mama = "beforeMove" ;
        ConnectionState	oldState = new ConnectionState() ;
        try
        {
			_cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );
			// Marks the connection as part of a move for every function run below. The snapshot
			// taken above restores the previous value.
			_cfconn.setIsMove( true );

	        // The delete and insert lists stop below commonParentName, so the shared parent and
	        // its ancestors get no delete or insert call. When commonParentName is null, the walk
	        // goes all the way to the root.
	        CFExecuteSequencer	sequencerDelete =
	                        	generateEditSequencer( srcName,
	                                                   commonParentName );
	        CFExecuteSequencer sequencerInsert =
	                        	generateEditSequencer( destName,
	                                                   commonParentName );
	        // These two lists walk the full hierarchy of each table. They are only scanned for the
	        // common parent and are never run directly.
	        CFExecuteSequencer sequencerModify1 = generateEditSequencer( srcName, null );
	        CFExecuteSequencer sequencerModify2 = generateEditSequencer( destName, null );

	        if(   hasDeleteCustomFunctions( srcName )
			   || hasInsertCustomFunctions( destName )
			   || hasModifyCustomFunctions( srcName )
			   || hasModifyCustomFunctions( destName ) )
			    LogProxyEntry( mama ) ;

			Enumeration CFDeleteEntries = sequencerDelete.getHierarchicalList();
			Enumeration CFInsertEntries = sequencerInsert.getHierarchicalList();
			Enumeration	CFModifyEntries =
					getModifyCFListForMove( sequencerModify1.getHierarchicalList(),
											sequencerModify2.getHierarchicalList(),
											commonParentName );
			ReturnValue		retval = null ;

			// Delete functions run first and write their changes into baseField, but their
			// ReturnValue is dropped. Only the insert results and the common-parent modify results
			// reach the caller.
			executeDeleteCF( CFDeleteEntries, origField, baseField, "beforeDelete" );

			// The event names passed here must match the strings tested in executeInsertCF
			// exactly. Any other name leaves every function disabled, with no error.
			retval = executeInsertCF( CFInsertEntries, insertField, "beforeInsert" );

			if( CFModifyEntries.hasMoreElements() )
			{
				// forMove is true because origField and insertField come from different tables.
				// generateTwoXDItems would build both items from the form of insertField alone.
				ReturnValue		curval =
						executeModifyCF( CFModifyEntries, origField, insertField,
										"beforeModify", true );
				retval = mergeReturnValues( curval, retval ) ;
			}
			return retval ;
		}
		finally
		{
			oldState.reset();
		}
    }

    /**
     * This method is called prior to the completion of a move operation in
     * the database.
     *
     * @param srcName - The name of the table that the new item is being
     *		  moved from - where the item was deleted from.
     * @param destName - The name of the table that the new item is being
     *		  moved to - where the item is now being inserted.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @param insertField - The base of the tree of fields read from the database
     *						after the item has been relocated. This tree
     *						is the same shape as baseField, except basic
     *						field values are not set the same as the baseField.
     * @param commonParentName - The name of the parent table if the move is
     *							 being done from one row to another within the
     *							 same table.
     * @return A ReturnValue indicating the changes made in the field tree for
     *		   the new item.
     */

    public ReturnValue beforeDBMove( String srcName, String destName,
    								 Field origField, Field baseField,
    								 Field insertField, String commonParentName )
    	throws XDException
    {
        String mama = "beforeDBMove" ;
        ConnectionState	oldState = new ConnectionState() ;
        try
        {
			_cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );
			_cfconn.setIsMove( true );

	        CFExecuteSequencer	sequencerDelete =
	                        	generateEditSequencer( srcName,
	                                                   commonParentName );
	        CFExecuteSequencer sequencerInsert =
	                        	generateEditSequencer( destName,
	                                                   commonParentName );
	        CFExecuteSequencer sequencerModify1 = generateEditSequencer( srcName, null );
	        CFExecuteSequencer sequencerModify2 = generateEditSequencer( destName, null );

	        if(   hasDeleteCustomFunctions( srcName )
			   || hasInsertCustomFunctions( destName )
			   || hasModifyCustomFunctions( srcName )
			   || hasModifyCustomFunctions( destName ) )
			    LogProxyEntry( mama ) ;

			Enumeration CFDeleteEntries = sequencerDelete.getHierarchicalList();
			Enumeration CFInsertEntries = sequencerInsert.getHierarchicalList();
			Enumeration	CFModifyEntries =
					getModifyCFListForMove( sequencerModify1.getHierarchicalList(),
											sequencerModify2.getHierarchicalList(),
											commonParentName );
			ReturnValue		retval = null ;

			executeDeleteCF( CFDeleteEntries, origField, baseField, "beforeDBDelete" );

			retval = executeInsertCF( CFInsertEntries, insertField, "beforeDBInsert" );

			if( CFModifyEntries.hasMoreElements() )
			{
				ReturnValue		curval =
						executeModifyCF( CFModifyEntries, origField, insertField,
										"beforeDBModify", true );
				retval = mergeReturnValues( curval, retval ) ;
			}
			return retval ;
		}
		finally
		{
			oldState.reset();
		}
    }

    /**
     * This method is called after the completion of a move operation in
     * the database.
     *
     * @param srcName - The name of the table that the new item is being
     *		  moved from - where the item was deleted from.
     * @param destName - The name of the table that the new item is being
     *		  moved to - where the item is now being inserted.
     * @param origField - The base of the tree of fields set when the item was
     *					  initially read from the database, before the modification.
     * @param baseField - The base of the tree of fields with the values of the
     *					  current state of the item: alterations that the user has
     *					  made. This tree also has the user-specified properties,
     *					  such as maxLength.
     * @param insertField - The base of the tree of fields read from the database
     *						after the item has been relocated. This tree
     *						is the same shape as baseField, except basic
     *						field values are not set the same as the baseField.
     * @param commonParentName - The name of the parent table if the move is
     *							 being done from one row to another within the
     *							 same table.
     * @return A ReturnValue indicating the changes made by the insert custom
     *		   functions in the field tree for the new item.
     */

    public ReturnValue afterDBMove( String srcName, String destName,
    								Field origField, Field baseField,
    								Field insertField, String commonParentName )
    	throws XDException
    {
        String mama = "afterDBMove" ;
        ConnectionState	oldState = new ConnectionState() ;
        try
        {
			_cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );
			_cfconn.setIsMove( true );

	        CFExecuteSequencer	sequencerDelete =
	                        	generateEditSequencer( srcName,
	                                                   commonParentName );
	        CFExecuteSequencer sequencerInsert =
	                        	generateEditSequencer( destName,
	                                                   commonParentName );
	        CFExecuteSequencer sequencerModify1 = generateEditSequencer( srcName, null );
	        CFExecuteSequencer sequencerModify2 = generateEditSequencer( destName, null );

	        if(   hasDeleteCustomFunctions( srcName )
			   || hasInsertCustomFunctions( destName )
			   || hasModifyCustomFunctions( srcName )
			   || hasModifyCustomFunctions( destName ) )
			    LogProxyEntry( mama ) ;

			Enumeration CFDeleteEntries = sequencerDelete.getHierarchicalList();
			Enumeration CFInsertEntries = sequencerInsert.getHierarchicalList();
			Enumeration	CFModifyEntries =
					getModifyCFListForMove( sequencerModify1.getHierarchicalList(),
											sequencerModify2.getHierarchicalList(),
											commonParentName );
			ReturnValue		retval = null ;

			executeDeleteCF( CFDeleteEntries, origField, baseField, "afterDBDelete" );

			retval = executeInsertCF( CFInsertEntries, insertField, "afterDBInsert" );

			if( CFModifyEntries.hasMoreElements() )
			{
				// Changes from the after-move modify functions are applied to insertField but are
				// not merged into the returned value.
				executeModifyCF( CFModifyEntries, origField, insertField,
								"afterDBModify", true );
			}
			return retval ;
		}
		finally
		{
			oldState.reset();
		}
    }

    /**
     * This method is called just before the commit of completed database
     * operations.
     *
     * @exception XDException Thrown if an exception occurs during the execution
     *						of a custom function.
     */

    public void beforeDBCommit()
        throws XDException
    {
        String	myName = "beforeDBCommit" ;
        ConnectionState oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

		    // Covers every table recorded through recordModifiedTable since the set was last
		    // cleared; this method doesn't clear it. Hashtable order is unspecified, so no order
		    // between tables should be relied on here.
		    CFExecuteSequencer sequencer = generateEditSequencer( _modifiedTables );
		    Enumeration CFEntries = sequencer.getNonHierarchicalList();

			boolean		writeCfManagerLog = false;
			while( CFEntries.hasMoreElements() )
			{
				CFEntry entry = (CFEntry )CFEntries.nextElement() ;
				XDCFEdit cf = getEditCF( entry ) ;
	    		// A Java function without an instance is skipped. A script entry always has a null
	    		// cf and goes on to runJPScript.
	    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
					continue;

				XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
				boolean doit = thisMM.isBeforeDBCommitEnabled() ;
				int		funcType = thisMM.getCustomFunctionType() ;
				int		langType = thisMM.getCustomFunctionLanguage() ;

				// The entry line is written once, at the first enabled function. When none is
				// enabled, only the per-function disabled lines appear.
				if( doit && !writeCfManagerLog )
				{
					LogProxyEntry( myName );
					writeCfManagerLog	= true;
				}
	    		logEntry( doit, thisMM, myName );

				if( doit )
				{
		    		_cfconn.setCFMetamodel( thisMM );
					_cfconn.setXDClass( entry.getXDClass() );
					// Function type 1 marks the function as a system custom function on the
					// connection.
					_cfconn.setSystemCF( funcType == 1 );
					try
					{
						// Language 1 is a Java custom function, anything else a Python script
						if( langType == 1 )
						{
							if( thisMM.isDebug() )
								cf.setDebugState( true );
							cf.beforeDBCommit( _cfconn );
						}
						else
							runJPScript( thisMM, myName, 0, null );
					}
					catch( XDCFNotImplementedException e )
					{
						logNotImplemented( thisMM, e.getMessage() );
					}
				}
			}
		}
	    finally
    	{
        	oldState.reset();
    	}
    }

    /**
     * This method is called just after the commit of completed database
     * operations.
     *
     * @exception XDException Thrown if an exception occurs during the execution
     *						of a custom function.
     */

    public void afterDBCommit()
        throws XDException
    {
        String	myName = "afterDBCommit" ;
        ConnectionState oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

		    CFExecuteSequencer sequencer = generateEditSequencer( _modifiedTables );
		    Enumeration CFEntries = sequencer.getNonHierarchicalList();

			boolean		writeCfManagerLog = false;
			while( CFEntries.hasMoreElements() )
			{
				CFEntry entry = (CFEntry )CFEntries.nextElement() ;
				XDCFEdit cf = getEditCF( entry ) ;
	    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
					continue;

				XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
				boolean doit = thisMM.isAfterDBCommitEnabled() ;
				int		funcType = thisMM.getCustomFunctionType() ;
				int		langType = thisMM.getCustomFunctionLanguage() ;

				if( doit && !writeCfManagerLog )
				{
					LogProxyEntry( myName );
					writeCfManagerLog	= true;
				}
	    		logEntry( doit, thisMM, myName );

				if( doit )
				{
		    		_cfconn.setCFMetamodel( thisMM );
					_cfconn.setXDClass( entry.getXDClass() );
					_cfconn.setSystemCF( funcType == 1 );
					try
					{
						if( langType == 1 )
						{
							if( thisMM.isDebug() )
								cf.setDebugState( true );
							cf.afterDBCommit( _cfconn );
						}
						else
							runJPScript( thisMM, myName, 0, null );
					}
					catch( XDCFNotImplementedException e )
					{
						logNotImplemented( thisMM, e.getMessage() );
					}
				}
			}
		}
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just before a rollback of database operations.
     *
     * @exception XDException Thrown if an exception occurs during the execution
     *						of a custom function.
     */

    public void beforeDBRollBack()
        throws XDException
    {
        String	myName = "beforeDBRollBack" ;
        ConnectionState oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

		    CFExecuteSequencer sequencer = generateEditSequencer( _modifiedTables );
		    Enumeration CFEntries = sequencer.getNonHierarchicalList();

			boolean		writeCfManagerLog = false;
			while( CFEntries.hasMoreElements() )
			{
				CFEntry entry = (CFEntry )CFEntries.nextElement() ;
				XDCFEdit cf = getEditCF( entry ) ;
	    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
					continue;

				XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
				boolean doit = thisMM.isBeforeDBRollbackEnabled() ;
				int		funcType = thisMM.getCustomFunctionType() ;
				int		langType = thisMM.getCustomFunctionLanguage() ;

				if( doit && !writeCfManagerLog )
				{
					LogProxyEntry( myName );
					writeCfManagerLog	= true;
				}
	    		logEntry( doit, thisMM, myName );

				if( doit )
				{
		    		_cfconn.setCFMetamodel( thisMM );
					_cfconn.setXDClass( entry.getXDClass() );
					_cfconn.setSystemCF( funcType == 1 );
					try
					{
						if( langType == 1 )
						{
							if( thisMM.isDebug() )
								cf.setDebugState( true );
							cf.beforeDBRollback( _cfconn );
						}
						else
							runJPScript( thisMM, myName, 0, null );
					}
					catch( XDCFNotImplementedException e )
					{
						logNotImplemented( thisMM, e.getMessage() );
					}
				}
			}
		}
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method is called just after a rollback of database operations.
     *
     * @exception XDException Thrown if an exception occurs during the execution
     *						of a custom function.
     */

    public void afterDBRollBack()
        throws XDException
    {
        String	myName = "afterDBRollBack" ;
        ConnectionState oldState = new ConnectionState();
        try
        {
	        _cfconn.setInternalOperation( _session.isCFActive() );
			_session.setCFActive( true );

		    CFExecuteSequencer sequencer = generateEditSequencer( _modifiedTables );
		    Enumeration CFEntries = sequencer.getNonHierarchicalList();

			boolean		writeCfManagerLog = false;
			while( CFEntries.hasMoreElements() )
			{
				CFEntry entry = (CFEntry )CFEntries.nextElement() ;
				XDCFEdit cf = getEditCF( entry ) ;
	    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
					continue;

				XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
				boolean doit = thisMM.isAfterDBRollbackEnabled() ;
				int		funcType = thisMM.getCustomFunctionType() ;
				int		langType = thisMM.getCustomFunctionLanguage() ;

				if( doit && !writeCfManagerLog )
				{
					LogProxyEntry( myName );
					writeCfManagerLog	= true;
				}
	    		logEntry( doit, thisMM, myName );

				if( doit )
				{
		    		_cfconn.setCFMetamodel( thisMM );
					_cfconn.setXDClass( entry.getXDClass() );
					_cfconn.setSystemCF( funcType == 1 );
					try
					{
						if( langType == 1 )
						{
							if( thisMM.isDebug() )
								cf.setDebugState( true );
							cf.afterDBRollback( _cfconn );
						}
						else
							runJPScript( thisMM, myName, 0, null );
					}
					catch( XDCFNotImplementedException e )
					{
						logNotImplemented( thisMM, e.getMessage() );
					}
				}
			}
		}
	    finally
	    {
	        oldState.reset();
	    }
    }

    /**
     * This method determines whether a delete custom function exists for
     * the specified table name.
     *
     * @param tableName The name of the table to search.
     * @return True if a delete custom function exists, false if not found.
     *
     * @exception XDException	Thrown if some problem occurs looking for the
     *						custom function (or recursive search of ancestors).
     */

    public boolean hasDeleteCustomFunctions( String tableName )
		throws XDException
    {
        return hasCustomFunctions( tableName, CF_TYPE_DELETE ) ;
    }

    /**
     * This method determines whether an insert custom function exists for
     * the specified table name.
     *
     * @param tableName The name of the table to search.
     * @return True if an insert custom function exists, false if not found.
     *
     * @exception XDException	Thrown if some problem occurs looking for the
     *						custom function (or recursive search of ancestors).
     */

    public boolean hasInsertCustomFunctions( String tableName )
		throws XDException
    {
        return hasCustomFunctions( tableName, CF_TYPE_INSERT ) ;
    }

    /**
     * This method determines whether a modify custom function exists for
     * the specified table name.
     *
     * @param tableName The name of the table to search.
     * @return True if a modify custom function exists, false if not found.
     *
     * @exception XDException	Thrown if some problem occurs looking for the
     *						custom function (or recursive search of ancestors).
     */

    public boolean hasModifyCustomFunctions( String tableName )
		throws XDException
    {
	    return hasCustomFunctions( tableName, CF_TYPE_MODIFY ) ;
    }

    /**
     * Determine if an enabled custom function exists for a modify, insert or
     * delete operation code.
     *
     * @param tableName	The name of the table to search.
     * @param operation A String containing the type of operation code to test for.
     * @return True if a custom function is found, false if not found.
     *
     * @exception XDException This exception is thrown if there are problems loading
     *						the custom functions.
     */

    private boolean hasCustomFunctions( String tableName, String operation )
		throws XDException
    {
		// True when any function on the table or on one of its ancestors enables any of the three
		// phases of the operation. The loop doesn't stop at the first hit, so getEditCF still
		// throws for a later entry that isn't an XDCFEdit. An operation string other than the
		// three constants yields false.
		boolean		retFlag = false ;

        CFExecuteSequencer	sequencer = generateEditSequencer( tableName ,
                                                               null );

        Enumeration CFEntries = sequencer.getHierarchicalList();
		while( CFEntries.hasMoreElements() )
		{
			CFEntry entry = (CFEntry )CFEntries.nextElement() ;
			XDCFEdit cf = getEditCF( entry ) ;
    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
				continue;
			else
			{
				XDCFEditMetamodel	thisMM =
						(XDCFEditMetamodel )entry.getCFMetamodel();
			    boolean doit = false ;
			    if( operation.equals( CF_TYPE_INSERT ) )
			    	doit = thisMM.isBeforeInsertEnabled() ||
			    		   thisMM.isBeforeDBInsertEnabled() ||
			    		   thisMM.isAfterDBInsertEnabled() ;
			    else if( operation.equals( CF_TYPE_DELETE ) )
			    	doit = thisMM.isBeforeDeleteEnabled() ||
			    		   thisMM.isBeforeDBDeleteEnabled() ||
			    		   thisMM.isAfterDBDeleteEnabled() ;
				else if( operation.equals( CF_TYPE_MODIFY ) )
			    	doit = thisMM.isBeforeModifyEnabled() ||
			    		   thisMM.isBeforeDBModifyEnabled() ||
			    		   thisMM.isAfterDBModifyEnabled() ;
				retFlag = doit || retFlag ;
			}
		}
		return retFlag ;
    }

    /**
     * Record the specified table and all of its ancestor tables as modified
     * in the current transaction.
     *
     * @param tableName The table name that has been modified.
     *
     * @exception XDException Thrown if an error occurs getting the table hierarchy from the broker.
     */

    public void recordModifiedTable( String	tableName )
    	throws XDException
    {
        // Stores table labels, not table names, each keyed by itself. Recording the same table or
        // a shared ancestor twice keeps one entry. Example: recording C under B under A stores the
        // labels of C, B and A.
        Vector			ancestorList = getAncestralTableList( tableName, null ) ;
        Enumeration		ancestors = ancestorList.elements() ;
        while( ancestors.hasMoreElements() )
        {
        	String	tableLabel = (String )ancestors.nextElement() ;
			_modifiedTables.put( tableLabel, tableLabel ) ;
        }
    }

    /**
     * Clear the list of modified tables kept in a Hashtable for the session.
     */

    public void clearModifiedTableList()
    {
		// Only the contents are cleared. Unlike the lazy caches, this Hashtable lives as long as
		// the manager and is never replaced.
		_modifiedTables.clear() ;
    }

    /**
     * Hook for query valid values. Only toggles the custom function active
     * flag of the session.
     *
     * @param baseField The base field of the form or form node for which Query Custom
     *					function valid values are being requested.
     *
     * @exception XDException Declared for valid value determination errors.
     */

    public void getQueryValidValues( Field baseField )
		throws XDException
    {
        // Only raises the session's active flag for the duration, and the finally block restores
        // the previous value even on error.
        boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;


        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

    /**
     * Hook for edit valid values. Only toggles the custom function active
     * flag of the session.
     *
     * @param baseField The base field of the form or form node for which
     *					Edit Custom function valid values are being requested.
     *
     * @exception XDException Declared for valid value determination errors.
     */

    public void getEditValidValues( Field baseField )
		throws XDException
    {
        boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;


        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

    /**
     * Hook called as the session is being established.
     */

    public void onConnect()
    {
		boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;
        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

    /**
     * Hook called as the session is being terminated.
     */

    public void onDisconnect()
    {
		boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;
        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

    /**
     * Hook for the check-in of an attachment.
     */

    public void onCheckin()
    {
        boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;
        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

    /**
     * Hook for the check-out of an attachment.
     */

    public void onCheckout()
    {
		boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;
        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

    /**
     * Hook for unit of measure conversions.
     */

    public void convert()
    {
		boolean isCFActive = _session.isCFActive() ;
        try
        {
            _session.setCFActive( true ) ;


        }
        finally
        {
            _session.setCFActive( isCFActive ) ;
        }
    }

//********************************************************************************************
//		Private helper methods to handle overall behavioral flows
//********************************************************************************************

    /**
     * This helper method is used to generate single table edit sequencers, using
     * a parentName, if available.
     *
     * @param tableName - The table or class name to base the sequencer on.
     * @param parentName - The parent (if any) of the table name.
     *
     * @return A CFExecuteSequencer to use to determine what CustomFunctions to
     *		   run, in what order.
     *
     * @exception XDException	This exception is thrown if some kind of problem
     *						occurs in the database broker operations or creating
     *						the individual entry lists for each table.
     */

    private CFExecuteSequencer generateEditSequencer(
        String tableName, String parentName) throws XDException
    {
        // Ancestor labels, starting with the table itself and stopping below parentName when one
        // is given.
        Vector ancestors =
            getAncestralTableList( tableName, parentName );

        Vector allEntries = getEditCFLists( ancestors.elements() ) ;
        return new CFExecuteSequencer( allEntries, _enabled );
    }

    /**
     * This helper method is used to generate multiple table edit sequencers. This
     * method is generally used to generate a sequencer for all modified tables.
     *
     * @param tables - The Hashtable containing the tables/classes used to generate
     *		  the sequencer.
     * @return A new CFExecuteSequencer object.
     */

    private CFExecuteSequencer generateEditSequencer( Hashtable tables )
        throws XDException
    {
        // The values of the table are labels stored by recordModifiedTable, matching the keys of
        // the edit cache.
        Vector allEntries = getEditCFLists(tables.elements());
        return( new CFExecuteSequencer( allEntries, _enabled ) );
    }

    /**
     * This method creates an XDItem object based upon the single field tree
     * provided.
     *
     * @param baseField - The base of the field tree to set up the item from.
     *
     * @return A new XDItem object created from the field tree.
     *
     * @exception XDException Thrown if errors occur while creating or setting up
     *						the XDItem object.
     */

    private XDItemImp generateOneXDItem( LinkField baseField )
        throws XDException
    {
        XDItemImp    item = null;
        try
        {
            // The clone is stripped of EDIT_VALUE so the form is built from the plain field
            // structure. The caller's baseField is left untouched and is what fills the item
            // afterwards.
            LinkField	thisField = (LinkField )baseField.deepClone();
			HashVisitor clearVisitor = new HashVisitor( thisField );
			thisField.accept( clearVisitor );

			Hashtable clearTable = clearVisitor.getResultHashTable();
			Enumeration en = clearTable.elements();
			while( en.hasMoreElements() )
            {
                Field field = (Field )en.nextElement();
                String value = field.getProperty( "EDIT_VALUE" );
                // EDIT_VALUE_SPECIFIED is removed only together with EDIT_VALUE. A field that
                // carries only the flag keeps it.
                if( value != null )
                {
                    field.removeProperty( "EDIT_VALUE" );
                    field.removeProperty( "EDIT_VALUE_SPECIFIED" );
                }
            }

            FormOptions		fo = new FormOptions() ;
            fo._exposeHiddenProperties = true ;
            fo._maxNumberOfMainFormRecursivePKs = 10 ;
            XDFormImp		form = new XDFormImp( _cfconn, thisField,
     								   			  XDFormTypeENC.EDIT, fo );
            XDItemSetImp itemSet = (XDItemSetImp )form.getXDItemSet();

            // Exactly one row is inserted before the set is fixed. The item is then filled from
            // the unstripped baseField, edit values included.
            itemSet.insertRow( 0 );
            item = (XDItemImp )itemSet.getXDItem( 0 );
            itemSet.setFixed();

            item.setFromFieldTree( baseField );
        }
        catch( XDException e )
        {
        	// Wraps the failure with a prefix and keeps the original exception as the cause.
        	throw new XDException( e, "Unable to process Field tree:" );
        }
        return item;
    }

    /**
     * This method is used to create a XDItemSet object of two XDItem objects.
     * The first item has the item state prior to a before event (original state
     * in the database); the second item has the state with any user changes.
     *
     * @param origField - The base of the field tree being used to generate
     *					  the first XDItem.
     * @param baseField - The base of the field tree being used to generate
     *					  the second XDItem.
     *
     * @return A new XDItemSet containing two XDItem objects.
     *
     * @exception XDException Thrown if problems occur related to the setting
     *						up of the various XD* classes.
     */

    private XDItemSetImp generateTwoXDItems( LinkField origField, LinkField baseField )
        throws XDException
    {
        XDItemSetImp itemSet = null;
        try
        {
            // The form is built only from a stripped clone of baseField, so origField must have
            // the same tree shape to fill row 0.
            LinkField	thisField = (LinkField )baseField.deepClone();
			HashVisitor	clearVisitor = new HashVisitor( thisField );
			thisField.accept( clearVisitor );

			Hashtable clearTable = clearVisitor.getResultHashTable();
			Enumeration en = clearTable.elements();
			while( en.hasMoreElements() )
            {
                Field field = (Field )en.nextElement();
                String value = field.getProperty( "EDIT_VALUE" );
                if( value != null )
                {
                    field.removeProperty( "EDIT_VALUE" );
                    field.removeProperty( "EDIT_VALUE_SPECIFIED" );
                }
            }

            FormOptions		fo = new FormOptions() ;
            fo._exposeHiddenProperties = true ;
            fo._maxNumberOfMainFormRecursivePKs = 10 ;
            XDFormImp		form = new XDFormImp( _cfconn, thisField,
     								   			  XDFormTypeENC.EDIT, fo );
            itemSet = (XDItemSetImp )form.getXDItemSet();

            // Row 0 holds the original state and row 1 the user's state. Callers read the items by
            // these indexes and apply only row 1 back.
            itemSet.insertRow( 0 );
            itemSet.insertRow( 1 );
            XDItemImp oldItem = (XDItemImp )itemSet.getXDItem( 0 );
            XDItemImp newItem = (XDItemImp )itemSet.getXDItem( 1 );
            itemSet.setFixed();

            oldItem.setFromFieldTree ( origField );
            newItem.setFromFieldTree ( baseField );
        }
        catch( XDException e )
        {
        	throw new XDException( e, "Unable to process Field tree:" );
        }
        return itemSet;
    }

    /**
     * This method is used to get the item's state (with changes, if any) from an
     * XDItem and apply that state to the tree of Field objects.
     *
     * @param item - An XDItem from which the new state will be retrieved.
     * @param baseField - The field tree to update, based on the contents of
     *					  the XDItem.
     *
     * @exception XDException Thrown if any problems occur related to the setting
     *						of the new state in the field tree.
     */

    private ReturnValue applyXDItem( XDItemImp item, Field baseField )
        throws XDException
    {
        ReturnValue		valToReturn = new ReturnValue() ;

        // Writes the item's values into baseField in place. Only the two change flags are carried
        // into a fresh ReturnValue.
        XDItemImp.ApplyItemReturnValue retVal = item.applyToFieldTree(baseField);
        valToReturn.setDidAnyPropertyValuesChange(
            retVal.didAnyPropertyValuesChange() ) ;
        valToReturn.setDidAnyPrimaryKeyPropertyValuesChange(
            retVal.didAnyPrimaryKeyPropertyValuesChange() ) ;
        return valToReturn ;
    }

    /**
     * Get the list of ancestral tables of the specified table. These table names will
     * be used to gather a list of custom functions that apply to an operation performed
     * on a table. The returned names are the table labels. The walk up the hierarchy
     * stops before the table named parentName, if given.
     *
     * @param tableName	The table name for which we're looking for ancestor tables.
     * @param parentName The table name at which to stop, or null.
     * @return A Vector containing the table labels.
     *
     * @exception XDException Thrown if an error occurs getting the table hierarchy from the broker.
     */

    private Vector getAncestralTableList( String tableName,
    									  String parentName )
        throws XDException
    {
        DBBroker 	thisBroker = null;
        TableInfo	ancestors = null;
        try
        {
        	thisBroker = getBroker() ;
            ancestors = thisBroker.getCache().getTableInfo( tableName );
        }
        catch( XDInternalException e )
        {
            throw new XDException( e,
                "Unable to process table ancestors:" );
        }

        // The list starts with the table itself and climbs through getParent. The stop test
        // compares table names, while labels are what gets stored. Example: with C under B under A
        // and parentName B, the result is [label of C]; with parentName null it holds the labels
        // of C, B and A. A parentName that never matches walks to the root, and a null TableInfo
        // gives an empty list.
        Vector retval = new Vector();
        while( ancestors != null )
        {
        	String	tableLabel = ancestors.getLabel() ;
			String	name = ancestors.getTableName() ;
			if( parentName != null && name != null && name.equals( parentName ) )
				break;

            retval.addElement( tableLabel );
			ancestors = ancestors.getParent();
		}
        return retval;
    }

    /**
     * Creates and returns a set of CFLists for a group of tables that are contained
     * in the specified enumeration. The list of tables should be generated by the
     * caller of this method via a call to getAncestralTableList.
     *
     * @param tables An Enumeration containing table names.
     *
     * @return A Vector containing CFList objects for the set of ancestor tables.
     *
     * @exception XDException Thrown if an error occurs getting the CFList objects.
     */

    private Vector getEditCFLists( Enumeration tables )
        throws XDException
    {
        // The returned CFLists follow the order of the enumeration, and an empty enumeration gives
        // an empty Vector. Each label's list is built once and cached until
        // clearCustomFunctionCFListCaches drops the cache.
        Vector retval = new Vector();
        if( _editCache == null )
            _editCache = new Hashtable() ;

        while( tables.hasMoreElements() )
        {
        	String	tableLabel = (String )tables.nextElement() ;
        	CFList	entries = (CFList )_editCache.get( tableLabel );
        	if( entries == null )
        	{
        		DBBroker	broker = null ;
        		try
        		{
        			broker = getBroker() ;
        		}
        		catch( XDInternalException e )
        		{
        			throw new XDException( e, "Failure getting DBBroker" );
        		}
        		try
        		{
					XDCFMetamodel[] metamodels =
							broker.getEditCustomFuncsForClass( tableLabel ) ;
					// Sorted before the CFList is built, because the sequencer relies on type and
					// execution order.
					sortMetamodels( metamodels );
					entries = new CFList( _cfconn.getXDClassByName( tableLabel ),
										  metamodels, broker ) ;
					_editCache.put( tableLabel, entries ) ;
        		}
        		catch( DataLoadException e )
        		{
        			throw new XDException( e, "Caught DataLoadException:" );
        		}
        	}
			retval.addElement( entries );
        }
    	return retval;
    }

    /**
     * This method is used to sort all of the CustomFunctions for a particular
     * class by function type and execution order. The sequencer assumes that
     * the functions are sorted by this method when it is generated.
     *
     * @param metamodels - The metamodels to be sorted in place.
     *
     * @exception XDException Thrown if the metamodel values cannot be read.
     */

    private void sortMetamodels( XDCFMetamodel[] metamodels )
        throws XDException
    {
        // Insertion sort by function type, then by execution order. Only strictly smaller entries
        // move, so entries with equal keys keep the broker's order. Example: the (type, order)
        // pairs (2,1), (1,5), (1,3) become (1,3), (1,5), (2,1). Arrays of length 0 or 1 are left
        // as they are.
        for( int i = 1; i < metamodels.length; i++ )
        {
            // Find the place to stick this model...
            for( int j = i;
                 j > 0 &&
                 ( metamodels[j].getCustomFunctionType() <
                   metamodels[j-1].getCustomFunctionType() ||
                   ( metamodels[j].getCustomFunctionType() ==
                     metamodels[j-1].getCustomFunctionType() &&
                     metamodels[j].getExecutionOrder() <
                     metamodels[j-1].getExecutionOrder() ) );
                 j-- )
            {
                // Swap the values
                XDCFMetamodel tmp = metamodels[j];
                metamodels[j] = metamodels[j-1];
                metamodels[j-1] = tmp;
            }
        }
        return;
    }

    /**
     * This method retrieves a XDCFEdit object from the current CFEntry object.
     *
     * @param _entry - The CFEntry that we are getting the XDCFEdit object for.
     *
     * @return A XDCFEdit object for the single CFEntry, or null if it is
     *		   disabled or not a Java custom function.
     *
     * @exception XDException Thrown if the XDCFEdit object cannot be generated
     *				for the current CFEntry.
     */

    private XDCFEdit getEditCF( CFEntry _entry ) throws XDException
    {
    	XDCFEdit retval = null;
    	// Only language 1 entries get an instance, and script entries always return null here.
    	// That is why callers also test the language before skipping on null.
    	if( _entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
    	{
	        XDCFBase baseCF = _entry.getCFInstance( _enabled );
			if( baseCF == null )
				return null ;
	        // An instance of the wrong interface is an error rather than a skip. One such function
	        // stops the whole hook.
	        if( baseCF instanceof XDCFEdit )
	            retval = (XDCFEdit )baseCF;
	        else
	        {
	        	String cfName = _entry.getCFMetamodel().getName();
	            throw new XDException( "Custom function " + cfName
					+ " doesn't implement XDCFEdit" );
	        }
        }
        return retval;
    }

    /**
     * This method retrieves a XDCFQuery object from the current CFEntry object.
     *
     * @param _entry - The CFEntry that we are getting the XDCFQuery object for.
     *
     * @return A XDCFQuery object for the single CFEntry, or null if it is
     *		   disabled or not a Java custom function.
     *
     * @exception XDException Thrown if the XDCFQuery object cannot be generated
     *				for the current CFEntry.
     */

    private XDCFQuery getQueryCF( CFEntry _entry ) throws XDException
    {
    	XDCFQuery retval = null;
    	if( _entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
    	{
	        XDCFBase baseCF = _entry.getCFInstance( _enabled );
			if( baseCF == null )
				return null ;
	        if( baseCF instanceof XDCFQuery )
	            retval = (XDCFQuery )baseCF;
	        else
	        {
	        	String cfName = _entry.getCFMetamodel().getName();
	            throw new XDException( "Custom function " + cfName
					+ " doesn't implement XDCFQuery" );
	        }
        }
        return retval;
    }

    /**
     * This helper method is called to logically merge the return values from two separately
     * performed custom function operations. The ReturnValue class has boolean flags that
     * indicate whether the custom functions changed property values. The merge sets a flag
     * if either of the input flags is set.
     *
     * @param curReturnValue A ReturnValue object that reflects the current operation's result.
     * @param oldReturnValue A ReturnValue object that reflects the previous operation's result.
     * @return If one of the incoming return value objects is null, this method simply returns
     *		   the other incoming object.  Otherwise, the property and primary key flags are
     *		   set logically Or'd together between the two input objects.
     */

    private ReturnValue mergeReturnValues( ReturnValue curReturnValue, ReturnValue oldReturnValue )
    	throws XDException
    {
    	// Either argument may be null, and two nulls give null. Otherwise curReturnValue is
    	// changed in place and returned, so the older object must not be read again as a separate
    	// result. Example: cur (false, true) and old (true, false) give (true, true).
    	if( oldReturnValue == null )
    		return curReturnValue ;
    	if( curReturnValue == null )
    		return oldReturnValue ;
    	boolean	curPropValChanged = curReturnValue.didAnyPropertyValuesChange() ;
    	boolean oldPropValChanged = oldReturnValue.didAnyPropertyValuesChange() ;
    	boolean curPKValChanged = curReturnValue.didAnyPrimaryKeyPropertyValuesChange() ;
    	boolean oldPKValChanged = oldReturnValue.didAnyPrimaryKeyPropertyValuesChange() ;
    	boolean mergedPropValChanged = curPropValChanged || oldPropValChanged ;
    	boolean mergedPKValChanged = curPKValChanged || oldPKValChanged ;
    	curReturnValue.setDidAnyPropertyValuesChange( mergedPropValChanged ) ;
    	curReturnValue.setDidAnyPrimaryKeyPropertyValuesChange( mergedPKValChanged ) ;
    	return curReturnValue ;
    }

    /**
     * Runs the enabled insert event (named by myName) of every entry and applies
     * the resulting item back to baseField.
     */

    private ReturnValue executeInsertCF(
    				Enumeration CFInsertEntries,
                    Field baseField, String myName )
    	throws XDException
    {

		// Stays null until an enabled function runs, which is how callers tell that nothing ran.
		ReturnValue		retval = null ;
		while( CFInsertEntries.hasMoreElements() )
        {
			CFEntry entry = (CFEntry )CFInsertEntries.nextElement() ;
			XDCFEdit cf = getEditCF( entry ) ;
    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
				continue;

			XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
			boolean doit = false ;
			// myName selects both the enabled flag and the Java method to call. A name other than
			// the three listed leaves doit false for every entry.
			if( myName.equals( "beforeInsert" ) )
				doit = thisMM.isBeforeInsertEnabled() ;
			else if( myName.equals( "beforeDBInsert" ) )
				doit = thisMM.isBeforeDBInsertEnabled() ;
			else if( myName.equals( "afterDBInsert" ) )
				doit = thisMM.isAfterDBInsertEnabled() ;

			int		funcType = thisMM.getCustomFunctionType() ;
			int		langType = thisMM.getCustomFunctionLanguage() ;

    		logEntry( doit, thisMM, myName ) ;
			if( doit )
			{
	    		_cfconn.setCFMetamodel( thisMM ) ;
				_cfconn.setXDClass( entry.getXDClass() ) ;
				_cfconn.setSystemCF( funcType == 1 ) ;
				// A fresh item is built from baseField for each function, and baseField is updated
				// after each one. Every function therefore sees the changes made by the functions
				// before it.
				XDItemImp	item = generateOneXDItem( (LinkField )baseField );
				try
				{
					if( langType == 1 )
					{
						if( thisMM.isDebug() )
							cf.setDebugState( true );

						if( myName.equals( "beforeInsert" ) )
							cf.beforeInsert( _cfconn, item ) ;
                        else if( myName.equals( "beforeDBInsert" ) )
							cf.beforeDBInsert( _cfconn, item ) ;
                        else if( myName.equals( "afterDBInsert" ) )
							cf.afterDBInsert( _cfconn, item ) ;
					}
					else
					{
						// The script sees the item as cfNewItem, and changes it makes to that
						// object are applied back below.
						XDItem[] items = { item } ;
						runJPScript( thisMM, myName, 1, items );
					}
					// Applied only when the function returns normally. A not-implemented event
					// applies nothing.
					ReturnValue curretval = applyXDItem( item, baseField );
					retval = mergeReturnValues( curretval, retval ) ;
				}
				catch( XDCFNotImplementedException e )
				{
					logNotImplemented( thisMM, e.getMessage() );
				}
			}
		}
		return retval;
	}

    /**
     * Runs the enabled modify event (named by myName) of every entry and applies
     * the resulting new item back to baseField.
     */

    private ReturnValue executeModifyCF(
    	Enumeration	CFModifyEntries, Field origField, Field baseField,
    	String myName, boolean forMove )
    	throws XDException
    {
		ReturnValue		retval = null ;
		while( CFModifyEntries.hasMoreElements() )
        {
			CFEntry entry = (CFEntry )CFModifyEntries.nextElement() ;
			XDCFEdit cf = getEditCF( entry ) ;
    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
				continue;

			XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
			boolean doit = false ;
			if( myName.equals( "beforeModify" ) )
				doit = thisMM.isBeforeModifyEnabled() ;
			else if( myName.equals( "beforeDBModify" ) )
				doit = thisMM.isBeforeDBModifyEnabled() ;
			else if( myName.equals( "afterDBModify" ) )
				doit = thisMM.isAfterDBModifyEnabled() ;

			int		funcType = thisMM.getCustomFunctionType() ;
			int		langType = thisMM.getCustomFunctionLanguage() ;

    		logEntry( doit, thisMM, myName );
			if( doit )
			{
	    		_cfconn.setCFMetamodel( thisMM ) ;
				_cfconn.setXDClass( entry.getXDClass() ) ;
				_cfconn.setSystemCF( funcType == 1 ) ;
				XDItem			item1 = null ;
				XDItem			item2 = null ;
				// For a move the two trees belong to different tables, so each gets its own
				// single-row form. Otherwise both rows share the form of baseField.
				if( forMove )
				{
					item1 = generateOneXDItem( (LinkField )origField );
					item2 = generateOneXDItem( (LinkField )baseField );
		        }
		        else
		        {
					XDItemSetImp itemSet = generateTwoXDItems( (LinkField )origField, (LinkField )baseField );
					item1 = itemSet.getXDItem( 0 );
					item2 = itemSet.getXDItem( 1 );
        		}
				try
				{
					if( langType == 1 )
					{
						if( thisMM.isDebug() )
							cf.setDebugState( true );

						if( myName.equals( "beforeModify" ) )
							cf.beforeModify( _cfconn, item1, item2 ) ;
                        else if( myName.equals( "beforeDBModify" ) )
							cf.beforeDBModify( _cfconn, item1, item2 ) ;
                        else if( myName.equals( "afterDBModify" ) )
							cf.afterDBModify( _cfconn, item1, item2 ) ;
					}
					else
					{
						XDItem[] items = { item1, item2 } ;
						runJPScript( thisMM, myName, 2, items );
					}
					// Only the new item is applied back; changes a function makes to item1 are
					// dropped.
					ReturnValue curretval = applyXDItem ( (XDItemImp )item2, baseField );
					retval = mergeReturnValues( curretval, retval ) ;
				}
				catch ( XDCFNotImplementedException e )
				{
					logNotImplemented( thisMM, e.getMessage() );
				}
			}
		}
		return retval;
	}

    /**
     * Runs the enabled delete event (named by myName) of every entry and applies
     * the resulting second item back to baseField.
     */

    private ReturnValue executeDeleteCF(
    					Enumeration CFDeleteEntries,
                   		Field origField, Field baseField, String myName )
    	throws XDException
    {
		ReturnValue		retval = null ;
		while( CFDeleteEntries.hasMoreElements() )
        {
			CFEntry entry = (CFEntry )CFDeleteEntries.nextElement() ;
			XDCFEdit cf = getEditCF( entry ) ;
    		if( cf == null && entry.getCFMetamodel().getCustomFunctionLanguage() == 1 )
				continue;

			XDCFEditMetamodel	thisMM = (XDCFEditMetamodel )entry.getCFMetamodel();
			boolean doit = false ;
			if( myName.equals( "beforeDelete" ) )
				doit = thisMM.isBeforeDeleteEnabled() ;
			else if( myName.equals( "beforeDBDelete" ) )
				doit = thisMM.isBeforeDBDeleteEnabled() ;
			else if( myName.equals( "afterDBDelete" ) )
				doit = thisMM.isAfterDBDeleteEnabled() ;

			int		funcType = thisMM.getCustomFunctionType() ;
			int		langType = thisMM.getCustomFunctionLanguage() ;

    		logEntry( doit, thisMM, myName );
			if( doit )
			{
	    		_cfconn.setCFMetamodel( thisMM ) ;
				_cfconn.setXDClass( entry.getXDClass() ) ;
				_cfconn.setSystemCF( funcType == 1 ) ;
				// Delete functions also receive both states, and changes to the second item are
				// written back into baseField.
				XDItemSetImp itemSet = generateTwoXDItems( (LinkField )origField, (LinkField )baseField );
				try
				{
					if( langType == 1 )
					{
						if( thisMM.isDebug() )
							cf.setDebugState( true );

						if( myName.equals( "beforeDelete" ) )
							cf.beforeDelete( _cfconn, itemSet.getXDItem( 0 ), itemSet.getXDItem( 1 ) ) ;
                        else if( myName.equals( "beforeDBDelete" ) )
							cf.beforeDBDelete( _cfconn, itemSet.getXDItem( 0 ), itemSet.getXDItem( 1 ) ) ;
                        else if( myName.equals( "afterDBDelete" ) )
							cf.afterDBDelete( _cfconn, itemSet.getXDItem( 0 ), itemSet.getXDItem( 1 ) ) ;
					}
					else
					{
						XDItem[] items = { itemSet.getXDItem( 0 ), itemSet.getXDItem( 1 ) } ;
						runJPScript( thisMM, myName, 2, items );
					}
					ReturnValue curretval = applyXDItem( (XDItemImp )itemSet.getXDItem( 1 ),
														baseField );
					retval = mergeReturnValues( curretval, retval ) ;
				}
				catch( XDCFNotImplementedException e )
				{
					logNotImplemented( thisMM, e.getMessage() );
				}
			}
		}
		return retval;
	}

    /**
     * Returns the modify custom functions of the common parent table if either
     * list contains an entry for that table; otherwise an empty enumeration.
     */

    private Enumeration getModifyCFListForMove(
    		Enumeration insertList,
    		Enumeration deleteList,
            String commonParentTableName )
            throws XDException
    {
		// Each flag drops to false when its list holds an entry whose DB name equals
		// commonParentTableName. Both lists are scanned the same way, so their order doesn't
		// matter. A null commonParentTableName matches nothing and gives an empty enumeration.
		boolean isChildOfCommonParent1 = true ;
		boolean isChildOfCommonParent2 = true ;

		while( insertList.hasMoreElements() )
        {
			CFEntry thisList = (CFEntry )insertList.nextElement() ;
			String	tableName = thisList.getXDClass().getDBName() ;
			if( tableName.equals( commonParentTableName ) )
				isChildOfCommonParent1 = false ;
		}

		while( deleteList.hasMoreElements() )
        {
			CFEntry thisList = (CFEntry )deleteList.nextElement() ;
			String	tableName = thisList.getXDClass().getDBName() ;
			if( tableName.equals( commonParentTableName ) )
				isChildOfCommonParent2 = false ;
		}

		if( isChildOfCommonParent1 && isChildOfCommonParent2 )
		{
			Vector nullVector = new Vector();
            return nullVector.elements();
        }
        else
        {
			// Runs the modify functions of the common parent and its ancestors once for the move.
			CFExecuteSequencer	sequencerModify =
                    			generateEditSequencer( commonParentTableName, null );
            return sequencerModify.getHierarchicalList();
        }
    }

    /**
     * This helper method is called to execute a Python script for the JPython
     * custom function language.
     *
     * @param thisMM The metamodel containing the information for the
     *		  current Python script.
     * @param method The name of the method being invoked.
     * @param itemCount This is either 0 for no XDItem objects, 1 for a single XDItem
     *		  object, or 2 for two XDItem objects.
     * @param items An XDItem array containing the XDItem objects that are passed into
     *		  the Python method.
     *
     * @exception XDException	Thrown if problems exist when reading script files or
     *						if the Python layer throws an exception that isn't caught.
     */

	private void runJPScript( 	XDCFEditMetamodel thisMM, String method,
    							int itemCount, XDItem[] items )
    	throws XDException
    {
    	try
    	{
    		String	baseDir =
    			 	AppServerHook.getServerConfig().getConfig( "SERVER_ROOT" );
    		String	customizePart =
    				AppServerHook.getServerConfig()
    					.getConfig( "CUSTOM_FUNCTION_CUSTOMIZE_PATH" );
    		// Both the script files and the module path come from SERVER_ROOT and
    		// CUSTOM_FUNCTION_CUSTOMIZE_PATH joined by a slash.
    		String	customizeDir	= baseDir + "/" + customizePart;

	    	// One interpreter per manager, created on first use and kept until
	    	// clearCustomFunctionCFListCaches. The startup lines and the sys.path entry run only
	    	// once per interpreter.
	    	if( _pyInterp == null )
	    		_pyInterp = _cfconn.getPythonInterpreter();
			if( !_pyInitialized )
    		{
	    		_pyInterp.exec( _pyStartup );
    			_pyInterp.exec( "sys.path.append( '" + customizeDir + "' )" );
    			_pyInitialized = true;
    		}
    		if( ServerLog._show._cfs )
        		ServerLog.info( _session.getSessionId(),
        				   " Running JPython script:" +
        				   ( thisMM.isFile() ? thisMM.getScriptFileName() :
        				   					   thisMM.getScriptName()) );
        	if( thisMM.isFile() )
        	{
        		String fileName = customizeDir + "/" + thisMM.getScriptFileName();
        		if( ServerLog._show._cfs )
        			ServerLog.info( _session.getSessionId(),
        					"  From file: " + fileName );
        		// The script is executed on every call, redefining its class in the shared
        		// interpreter before that class is instantiated.
        		_pyInterp.execfile( fileName );
        	}
        	else
        	{
				DBBroker	broker = null ;
				ScriptInfo	script	= null;
				try
				{
					broker = getBroker();
				}
				catch( XDInternalException e )
				{
					throw new XDException( e, "Error getting DBBroker:" );
				}
				try
				{
					script = broker.getScriptInfo( thisMM.getScriptName() );
				}
				catch( DataLoadException e )
				{
					throw new XDException( e, "Caught DataLoadException:" );
				}
		    	String program	= script.getScriptText();
		    	_pyInterp.exec( program );
			}

			// These globals stay in the interpreter between calls. With one item, a cfOrigItem
			// left from an earlier call is still defined.
			_pyInterp.set( "cfConnArg", _cfconn );
        	if( itemCount == 1 )
        		_pyInterp.set( "cfNewItem", items[0] );
        	if( itemCount == 2 )
        	{
        		_pyInterp.set( "cfOrigItem", items[0] );
        		_pyInterp.set( "cfNewItem", items[1] );
        	}

        	// The metamodel name must be a class defined by the script. Example: name Foo, method
        	// beforeInsert and one item run cfObj = Foo() and then
        	// cfObj.beforeInsert(cfConnArg,cfNewItem).
        	String execit = "cfObj = " + thisMM.getName() + "()";
        	_pyInterp.exec( execit );
        	if( thisMM.isDebug() )
        		_pyInterp.exec( "cfObj.setDebugState( 1 )" );

			// A count other than 0, 1 or 2 leaves execit as the constructor line, so no event
			// method is called.
			if( itemCount == 0 )
				execit = "cfObj." + method + "(cfConnArg)";
        	if( itemCount == 1 )
        		execit = "cfObj." + method + "(cfConnArg,cfNewItem)";
			if( itemCount == 2 )
				execit = "cfObj." + method + "(cfConnArg,cfOrigItem,cfNewItem)";
        	if( ServerLog._show._cfs )
        		ServerLog.info( _session.getSessionId(),
        					    " Running - " + execit );
			_pyInterp.exec( execit );

        	// cfNewItem is read back as an XDItem into the caller's array. xdItemClass is resolved
        	// on first use.
        	if( itemCount == 1 )
        		items[0] = (XDItem )_pyInterp.get( "cfNewItem", xdItemClass == null ? ( xdItemClass = loadClassByName( "com.i2.explore.xdapi.XDItem" )) : xdItemClass );
        	if( itemCount == 2 )
        		items[1] = (XDItem )_pyInterp.get( "cfNewItem", xdItemClass == null ? ( xdItemClass = loadClassByName( "com.i2.explore.xdapi.XDItem" )) : xdItemClass );
    	}
    	catch( PyException p )
    	{
    		// Only the text of the Python error is carried; the PyException is not attached as the
    		// cause.
    		throw new XDException( "Python Message : " + p.toString() );
    	}
    }

    private void LogProxyEntry( String myName )
    {
    	if( ServerLog._show._cfs )
    		ServerLog.info( _session.getSessionId(), " Enter CFManager." + myName );
    }

   /**
    * Logged when custom function logging is on or the function itself is in debug mode. Disabled
    * functions are reported too.
    */
   private void logEntry( boolean doit, XDCFMetamodel mm, String myName )
    {
    	if( ServerLog._show._cfs || mm.isDebug() )
    	{
    		String	cfName = mm.getName() + "." + myName;
    		if( doit )
    			ServerLog.info( _session.getSessionId(), " Enter Custom Function " + cfName );
    		else
    			ServerLog.info( _session.getSessionId(), " Custom Function " + cfName + " is disabled" );
		}
    }

    private void logNotImplemented( XDCFMetamodel mm, String message )
    {
    	// Shown under the same conditions as logEntry, so a debug-mode function reports
    	// unimplemented events even with logging off.
    	if( ServerLog._show._cfs || mm.isDebug() )
    		ServerLog.info( _session.getSessionId(), "  Warning: " + mm.getName() + " " + message );
    }

/**
 * Retrieve the DBBroker for the current session.
 *
 * @return  The DBBroker object associated with the connection for this proxy.
 *
 * @exception XDException Thrown if a the broker cannot be found or something
 *						bad happens in the setting up of the DBBroker reference.
 */

    private DBBroker getBroker() throws XDException
    {
        return( AppServerHook.getBroker( _session ) );
    }

//********************************************************************************************
//		Methods in support of invoking user-defined server-side custom functions
//********************************************************************************************

    public Object invokeServerMethod( XDInternalConnection intConn,
    								  String className,
                                      Object [] args )
        throws XDException
    {
		if( ServerLog._show._cfs )
		{
			ServerLog.info( "Enter invokeServerMethod ---" );
			ServerLog.info( "  " + className + ".execute()" );
		}
 		// The class is loaded through the shared CFClassLoader. After replaceClassLoader, the next
 		// call loads it through the new loader.
 		CFClassLoader	myClassLoader = getClassLoader();

        Class thisClass = null;
		try
		{
	        thisClass = myClassLoader.loadClass( className );
		}
		catch( Exception e )
		{
			// Any loading failure is reduced to the class name; the cause is neither logged nor
			// chained.
			ServerLog.errorLog( "Exception loading class in invokeServerMethod:" + className );
			throw new XDException( "Problem loading User Defined Server Function class: " + className );
		}

        XDUserDefinedServerFunction thisInstance = null;
        try
        {
           // A new instance is created for every call, so instance fields don't carry between
           // invocations.
           thisInstance = (XDUserDefinedServerFunction )thisClass.newInstance();
        }
        catch( InstantiationException ie )
        {
            throw new XDException( ie,
                "Can't instantiate class: " + className );
        }
        catch( IllegalAccessException iae )
        {
            throw new XDException( iae,
                "Constructor not accessible in class: " + className );
        }
        catch( ClassCastException cce )
        {
            throw new XDException( cce,
                className + " doesn't implement XDUserDefinedServerFunction" );
        }

        Object retval = null;
        retval = thisInstance.execute(intConn, args);

        Serializable realRetval = null;
        try
        {
            // A null result passes the cast and is returned as null. A result that isn't
            // Serializable fails here, after execute has already run.
            realRetval = (Serializable)retval;
        }
        catch( ClassCastException cce )
        {
            throw new XDException(
                "Can't serialize return value: " + className + ".execute()" );
        }
        return realRetval;
    }

	static Class loadClassByName( String className )
	{
		try
		{
			// A missing class is turned into an error, so callers need no checked exception
			// handling.
			return( Class.forName( className ) );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
	 * Snapshot of the session and connection state, restored by reset().
	 */

	class ConnectionState
	{
		/**
		 * Reads both _session and _cfconn, so it can only be built after setSessionInfo and before
		 * cleanUp.
		 */
		ConnectionState()
			throws XDException
		{
			_isCFActive = _session.isCFActive() ;
			_isInternalOp = _cfconn.isInternalOperation() ;
			_thisMM = _cfconn.getCFMetamodel() ;
			_thisClass = _cfconn.getXDClass() ;
			_isSystemCF = _cfconn.isSystemCF() ;
			_isMove = _cfconn.isMove() ;
		}

		void reset()
			throws XDException
		{
				// Puts back every value the constructor read, including a null metamodel or class.
				_session.setCFActive( _isCFActive );
				_cfconn.setInternalOperation( _isInternalOp );
				_cfconn.setCFMetamodel( _thisMM );
				_cfconn.setXDClass( _thisClass );
				_cfconn.setSystemCF( _isSystemCF );
				_cfconn.setIsMove( _isMove );
		}

		boolean		_isCFActive		= false;
		boolean		_isInternalOp	= false;
		XDCFMetamodel _thisMM		= null;
		XDClass		_thisClass		= null;
		boolean		_isSystemCF		= false;
		boolean		_isMove			= false;
	}
}
