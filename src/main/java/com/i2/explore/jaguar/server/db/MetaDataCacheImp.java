package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.ExcludeClassDef;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitycache.ExcludeClassCache;
import com.i2.explore.jaguar.common.entitycache.FormulaDataCache;
import com.i2.explore.jaguar.common.entitycache.GroupToClassPermissionCache;
import com.i2.explore.jaguar.common.entitycache.LocaleGroupCodeCache;
import com.i2.explore.jaguar.common.entitycache.LocaleGroupIdCache;
import com.i2.explore.jaguar.common.entitycache.MetamodelColumnInfoCache;
import com.i2.explore.jaguar.common.entitycache.PatternVariableCache;
import com.i2.explore.jaguar.common.entitycache.ReadPermissionCache;
import com.i2.explore.jaguar.common.entitycache.TableInfoCache;
import com.i2.explore.jaguar.common.entitycache.TableInfoLabelCache;
import com.i2.explore.jaguar.common.entitycache.TableInfoNameCache;
import com.i2.explore.jaguar.common.entitycache.UomCache;
import com.i2.explore.jaguar.common.entitycache.UomConvCache;
import com.i2.explore.jaguar.common.entitycache.UserGroupManageInfoCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupSetupException;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.jaguar.common.tool.Timer;
import com.i2.explore.jaguar.server.db.entity.ClassCustomFuncCache;
import com.i2.explore.jaguar.server.db.entity.CustomFuncCache;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * MetaDataCacheImp is a container for all the persistent system information,
 * such as class and attribute definitions.
 */
public class MetaDataCacheImp implements MetaDataCacheBusiness {

	/**
	 * Constructor, has an dedicated DBBroker passed in as parameter
	 */
	public MetaDataCacheImp(DBBroker dedicatedBroker) throws XDException
	{
		_broker = dedicatedBroker;
		// set cache to broker
		_broker.setCache(this);
		// initialize all the cache
		fillCache();
	}
	
	public void touch()
	{
	}
	
	/**
	 * @exception XDException
	 *              If the cache should not be loaded for some reason.
	 */
	private void fillCache() throws XDException 
	{
		_metaModelQuery = new MetaModelQuery(_broker.getMetaModelQueries(),
				_broker.getConfig());

		initEntityGroups(_broker);
	}

	private void initEntityGroups(DBBroker broker) throws XDException 
	{
		_metaDataCacheID = new Random().nextInt();
		Timer timer = new Timer(PrettyPrint.getShortClassName(this)
				+ ".initEntityGroups()");
		_entityGroupList = broker.createEntityGroupList(_metaModelQuery);

		createEntityCaches(broker, _entityGroupList);

		// build the list of excluded classes for each user
		setExcludeClasses();
		
		// set class level edit permissions
		setClassLevelEditPermissions();

		// load the constants from the database.
		loadDBConstants();
		timer.report();
	}

	private void createEntityCaches(DBBroker broker,
			EntityGroupList entityGroupList)
			throws DBException
	{
		Timer timer = new Timer(PrettyPrint.getShortClassName(this) + ".createEntityCaches()");
		TableInfoCache tableInfoCache = new TableInfoCache(this,
				_entityGroupList);
		entityGroupList.getTableInfoGroup().registerFinder(tableInfoCache);

		TableInfoNameCache tableInfoNameCache = new TableInfoNameCache(this,
				_entityGroupList);
		entityGroupList.getTableInfoGroup().registerFinder(tableInfoNameCache);

		TableInfoLabelCache tableInfoLabelCache = new TableInfoLabelCache(this,
				_entityGroupList);
		entityGroupList.getTableInfoGroup().registerFinder(tableInfoLabelCache);

		PatternVariableCache patternVariableCache = new PatternVariableCache(
				this, _entityGroupList);
		entityGroupList.getPatternVarGroup().registerFinder(patternVariableCache);		
		
		ExcludeClassCache excludeClassCache = new ExcludeClassCache(this,
				_entityGroupList);
		entityGroupList.getExcludeClassGroup().registerFinder(excludeClassCache);

		UomCache uomCache = new UomCache(this, _entityGroupList);
		entityGroupList.getUomInfoGroup().registerFinder(uomCache);
		
		FormulaDataCache formulaDataCache = new FormulaDataCache(this, _entityGroupList);
		entityGroupList.getFormulaDataGroup().registerFinder(formulaDataCache);

		UomConvCache uomConvCache = new UomConvCache(this, _entityGroupList);
		entityGroupList.getUomConvGroup().registerFinder(uomConvCache);

		ReadPermissionCache readPermissionCache = new ReadPermissionCache(
				this, _entityGroupList);
		entityGroupList.getReadPermissionInfo().registerFinder(readPermissionCache);

		GroupToClassPermissionCache gcpCache = new GroupToClassPermissionCache(
				this, _entityGroupList);
		entityGroupList.getGroupToClassPermissionInfo().registerFinder(gcpCache);

		UserGroupManageInfoCache ptpCache = new UserGroupManageInfoCache(this,
				_entityGroupList);
		entityGroupList.getUserGroupManageInfo().registerFinder(ptpCache);

		LocaleGroupIdCache locGroupIdCache = new LocaleGroupIdCache(this,
				_entityGroupList);
		entityGroupList.getLocaleGroupGroup().registerFinder(locGroupIdCache);

		LocaleGroupCodeCache locGroupCodeCache = new LocaleGroupCodeCache(this,
				_entityGroupList);
		entityGroupList.getLocaleGroupGroup().registerFinder(locGroupCodeCache);
		
		MetamodelColumnInfoCache mmColInfoCache = new MetamodelColumnInfoCache(this,
				_entityGroupList);
		entityGroupList.getMetamodelColInfoGroup().registerFinder(mmColInfoCache);

		// custom function caches, keyed by their entity group index
		CustomFuncCache attachCfCache = new CustomFuncCache(this,
				_entityGroupList, 8);
		_entityGroupList.getAttachCfGroup().registerFinder(attachCfCache);

		CustomFuncCache sessionCfCache = new CustomFuncCache(this,
				_entityGroupList, 11);
		_entityGroupList.getSessionCfGroup().registerFinder(sessionCfCache);

		CustomFuncCache uomCfCache = new CustomFuncCache(this,
				_entityGroupList, 12);
		_entityGroupList.getUomCfGroup().registerFinder(uomCfCache);

		ClassCustomFuncCache editCfCache = new ClassCustomFuncCache(this,
				_entityGroupList, 9);
		_entityGroupList.getEditCfGroup().registerFinder(editCfCache);

		ClassCustomFuncCache queryCfCache = new ClassCustomFuncCache(this,
				_entityGroupList, 10);
		_entityGroupList.getQueryCfGroup().registerFinder(queryCfCache);
		timer.report();
	}

	/**
	 * Marks the users of excluded user groups, and of groups without class
	 * level read permission, as excluded on the affected classes.
	 */
	private void setExcludeClasses() throws XDException
	{
		// get mapping of all usergroups to users
		Map userToUserGroupTable = _broker.getUserToUserGroupMapping();

		EntitySearch search = new EntitySearch(0, new Integer(0));
		
		Vector excludeVec = _entityGroupList.getExcludeClassGroup()
				.findCollection(search);

		if (excludeVec != null) 
		{
			for (int j = 0; j < excludeVec.size(); j++) 
			{
				ExcludeClassDef cls = (ExcludeClassDef) excludeVec
						.elementAt(j);
				long excludedGrpId = cls.getUserGrpId();
				long clsId = cls.getClassId();
				
				if (userToUserGroupTable.containsKey(String.valueOf(excludedGrpId) + ""))
				{
					Vector userIds = (Vector)userToUserGroupTable.get(String.valueOf(excludedGrpId) + "");
					TableInfo ti = getTableById(clsId);
					
					for (int i = 0; ti != null && i < userIds.size(); i ++)
					{
						ti.addExcludedUser((String) userIds.elementAt(i));
					}
				}				
			}
		}
		
		// CLASS LEVEL READ PERMISSIONS
		// get all the classes/user records which are marked "no"
		// for class level read permission
		Map noReadPermClasses = _broker.getClassesWithoutReadPerm();
		Iterator keys = noReadPermClasses.keySet().iterator();
		String grpId;
		while (keys.hasNext())
		{
			grpId = (String) keys.next();
			// get the associated vector of classes
			Vector clsIdVec = (Vector)noReadPermClasses.get(grpId);
			for (int i=0; i < clsIdVec.size(); i++)
			{
				TableInfo ti = getTableById(Long.parseLong((String) clsIdVec.elementAt(i)));
				// skip classes whose read ownership type is 'X'
				if (ti != null && ti.getItemReadOwnershipType() != 'X')
				{
					if (userToUserGroupTable.containsKey(grpId))
					{
						Vector userIds = (Vector)userToUserGroupTable.get(grpId);
						
						for (int j = 0; j < userIds.size(); j ++)
						{
							ti.addExcludedUser((String) userIds.elementAt(j));
						}
					}
				}				
			}
		}
	}

	/**
	 * Build up the connections between the TableInfo class and the 
	 * Class level edit permissions (both UCP and GCP), this is used to 
	 * expedite the query of user's edit permission within a specific class
	 */
	private void setClassLevelEditPermissions() throws XDException
	{
		// perform investigation of GCP first
		Map gcpEditPerms = _broker.getGCPEditPermissions();
		Iterator keys = gcpEditPerms.keySet().iterator();
		String clsId;
		HashMap groupTable;
		// get each class id from the key set
		while (keys.hasNext()) {
			// get the class object by these ids
			clsId = (String) keys.next();
			// get each associated map
			groupTable = (HashMap) gcpEditPerms.get(clsId);
			TableInfo ti = getTableById(Long.parseLong(clsId));
			if (ti != null) {
				ti.setGCPEditPerm(groupTable);
			}
		}
		
		Map ucpEditPerms = _broker.getUCPEditPermissions();
		keys = ucpEditPerms.keySet().iterator();
		HashMap usrTable;
		// get each class id from the key set
		while (keys.hasNext()) {
			// get the class object by these ids
			clsId = (String) keys.next();
			// get each associated map
			usrTable = (HashMap) ucpEditPerms.get(clsId);
			TableInfo ti = getTableById(Long.parseLong(clsId));
			if (ti != null) {
				ti.setUCPEditPerm(usrTable);
			}
		}
	}
	
	/**
	 * This one really returns a random Integer, which helps us peg the DBView used for querying to the 
	 * corresponding MetaDataCacheImp, because a new one will be created in the case of reloading user
	 * settings.
	 */
	public int getMetaDataCacheID()
	{
		return _metaDataCacheID;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("\n  _broker = " + _broker);
		buf.append("\n  _metaModelQuery = " + _metaModelQuery);
		buf.append("\n  _entityGroupList = " + _entityGroupList);
		buf.append("\n}");
		return buf.toString();
	}

	public SqlExecutor getSqlExecutor() throws DBException
	{
		return _broker;
	}

	/**
	 * Returns the tableInfo object associated with the <code>name</code>
	 * specified
	 * 
	 * @param name
	 *            the name of the table
	 * 
	 * @return The associated <code>TableInfo</code> object, or <code>null</code>
	 *         if it can't be found
	 */
	public TableInfo getTableInfo(String name) throws DataLoadException
	{
		TableInfo tInfo = getEntityGroups().getTableInfoByName(name);
		if (tInfo != null)
			tInfo.setAssociatedMetaDataCacheID(_metaDataCacheID);
		
		return tInfo;
	}

	/**
	 * Returns the TableInfo object with the given label.
	 * 
	 * @param label
	 *            The label of the table
	 * @return The associated <code>TableInfo</code> object, or <code>null</code>
	 *         if it can't be found
	 */
	public TableInfo getTableInfoByLabel(String label, 
			LocaleInfo localeInfo) throws DataLoadException
	{
		EntitySearch search = new EntitySearch(2, label);
		EntitySearch.RelatedInfo searchInfo = new EntitySearch.RelatedInfo(localeInfo);
		
		TableInfo tInfo = (TableInfo) getEntityGroups().getTableInfoGroup().findEntity(search, searchInfo);
		if (tInfo != null)
			tInfo.setAssociatedMetaDataCacheID(_metaDataCacheID);

		return tInfo;
	}

	/**
	 * Returns the TableInfo object associated with a given class ID
	 * 
	 * @param classId
	 *            long class id for which we are trying to find the TableInfo
	 *            object
	 * @return the associated <code>TableInfo</code> object, or <code>null</code>
	 *         if it can't be found
	 */
	public TableInfo getTableById(long classId) throws DataLoadException
	{
		EntitySearch search = new EntitySearch(0, new Long(
				classId));
		TableInfo tInfo = (TableInfo) getEntityGroups().getTableInfoGroup()
				.findEntity(search);
		if (tInfo != null)
			tInfo.setAssociatedMetaDataCacheID(_metaDataCacheID);
		
		return tInfo;
	}

	/**
	 * Returns the Vector of TableInfo objects held by the table tree.
	 * 
	 * @return get vector of tableInfo objects
	 */
	public Vector getTableTree() throws DataLoadException
	{
		Vector vec = (Vector)getEntityGroups().getTableTree().getData();
		for (int i = 0; i < vec.size(); i ++)
		{
			TableInfo tInfo = (TableInfo)vec.elementAt(i);
			if (tInfo != null)
				tInfo.setAssociatedMetaDataCacheID(_metaDataCacheID);
		}
		return vec;
	}

	/**
	 * sets the table tree
	 * 
	 * @param tableTree
	 */
	public void setTableTree(Vector tableTree) throws DataLoadException
	{
		try
		{
			getEntityGroups().getTableTree().setData(tableTree);
		}
		catch (EntityGroupSetupException e)
		{
			throw new DBException(e);
		}
	}

	/**
	 * Returns false if any of the given groups is among the read permission
	 * records of the class, true otherwise.
	 * 
	 * @param groupIds
	 *            the groups the user is a member of
	 * @param clpId
	 *            the current class id
	 * @return true/false based on whether one of the user's groups is listed
	 */
	public boolean hasReadPermission(Vector groupIds, long clpId)
			throws DataLoadException
	{
		EntitySearch search = new EntitySearch(1, new Long(
				clpId));
		Vector gv = getEntityGroups().getReadPermissionInfo()
				.findCollection(search);

		// if no group_perm_read records are found for the class, then immediately return value of true
		// no need to loop through any collections below
		if (gv == null)
		{
			return true;
		}
		
		Enumeration en = groupIds.elements();
		while (en.hasMoreElements())
		{
			long group = ((Long) en.nextElement()).longValue();
			Enumeration en1 = gv.elements();
			while (en1.hasMoreElements())
			{
				long compGroup = ((Long) en1.nextElement()).longValue();
				if (group == compGroup)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the MetamodelLocaleMap for the broker under use, null if such a
	 * map doesn't exist.
	 */
	public MetamodelLocaleMap getMetamodelLocaleMap() throws DataLoadException
	{
		return (MetamodelLocaleMap) getEntityGroups()
				.getMetamodelLocaleMapAdjunct().getData();
	}

	public MetaModelQuery getMetaModelQuery() throws DBException
	{
		if (_metaModelQuery != null)
		{
			return _metaModelQuery;
		}
		throw new DBException("_metaModelQuery is not available");
	}

	public void setMetaModelQuery(MetaModelQuery queries)
	{
		_metaModelQuery = queries;
	}

	public EntityGroupList getEntityGroups() throws DataLoadException
	{
		if (_entityGroupList != null)
		{
			return _entityGroupList;
		}
		throw new DBException("Entity groups not available");
	}

	/**
	 * refreshes the uom cache.
	 * <p>
	 * The uom definitions, the formula data and the uom conversions are
	 * cleared together under the same lock so they stay consistent.
	 */
	public void refreshUOMCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getUomInfoGroup()
					.clearData();
			getEntityGroups().getFormulaDataGroup()
					.clearData();
			getEntityGroups().getUomConvGroup().clearData();
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed UOM Cache");
		}
	}

	public void refreshTableInfoCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getTableInfoGroup().clearData();
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed TableInfo (Class) Cache");
		}
	}

	public void refreshLocaleGroupCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getLocaleGroupGroup().clearData();
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed Locale Group Cache");
		}
	}

	public void refreshExcludeClassCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getExcludeClassGroup().clearData();
			// the old marks go first, else a user no longer excluded stays so
			Enumeration tables = getEntityGroups().getTableInfoGroup().getAllEntities();
			while (tables.hasMoreElements())
				((TableInfo) tables.nextElement()).clearExcludedUsers();
			setExcludeClasses();
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed Exclude Class Cache");
		}
	}

	public void refreshReadPermissionInfoCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getReadPermissionInfo().clearData();
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed Read Permission Info Cache");
		}
	}

	public void refreshGroupToClassPermissionCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getGroupToClassPermissionInfo().clearData();
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed Group To Class Permission Info Cache");
		}
	}

	public void refreshUserGroupManageInfoCache() throws XDException
	{
		synchronized (this)
		{
			getEntityGroups().getUserGroupManageInfo().clearData();
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed User Group Manage Info Cache");
		}
	}
	
	public void refreshCustomFunctionCache() throws XDException
	{
		synchronized (this)
		{
			EntityGroupList egl = getEntityGroups();
			// custom function groups occupy indexes 8 to 12
			for (int gIdx = 8; gIdx <= 12; gIdx++) {
		     EntityGroup group = egl.getGroup(gIdx);
	   		 if (group != null) group.clearData();
		   }
			 
			 if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed Custom Function Cache");
		}		
	}
	
	/**
	 * Force a complete reload of all entity caches.
	 */
	public void refreshCache() throws XDException
	{
		// lock on the table info group while reloading
		synchronized (getEntityGroups().getTableInfoGroup().getLock())
		{
			getEntityGroups().clearAll();
			initEntityGroups(_broker);
			
			if (ServerLog._show._db)
				ServerLog.info("*****************Refreshed Metadata Cache");
		}
	}

	/**
	 * Returns the locale group, given the Lgr ID.
	 * 
	 * @param lgrId
	 *            The Locale Group Id.
	 * @return The associated LocaleGroup instance, or null if it can't be found.
	 */
	public LocaleGroup getLocaleGroup(long lgrId) throws DataLoadException
	{
		EntitySearch search = new EntitySearch(0, new Long(lgrId));
		LocaleGroup locGroup = (LocaleGroup) getEntityGroups().getLocaleGroupGroup().
			findEntity(search);
		return locGroup;
	}

	/**
	 * Returns the locale group code, given the Lgr ID.
	 * 
	 * @param lgrId
	 *            The Locale Group Id.
	 * @return The locale group code, or null if it can't be found.
	 */
	public String getLocGroupCode(long lgrId) throws DataLoadException
	{
		LocaleGroup locGroup = getLocaleGroup(lgrId);
		if (locGroup == null)
		{
			return null;
		}
		return locGroup.getCode();
	}

	/**
	 * Returns the constant value for the given key.
	 * 
	 * @param constantName
	 *            the name of the constant
	 * @return The associated value or null if it can't be determined.
	 */
	public String getDBConstantValue(String constantName) throws DBException
	{
		if (_dbConstants == null)
		{
			loadDBConstants();
		}
		return (String) _dbConstants.get(constantName);
	}

	/**
	 * Loads the database constants through the PasswordManager.
	 */
	public void loadDBConstants() throws DBException
	{
		PasswordManager pwdm = new PasswordManager();
		_dbConstants = pwdm.loadDBConstants(_broker);
	}

	/**
	 * Returns the DBBroker associated with this MetaDataCacheImp
	 */
	public DBBroker getMetaDataCacheBroker()
	{
		return _broker;
	}

	private DBBroker _broker = null;

	private MetaModelQuery _metaModelQuery = null;

	private EntityGroupList _entityGroupList = null;

	private Map _dbConstants = null;
	
	private int _metaDataCacheID = 0;
}
