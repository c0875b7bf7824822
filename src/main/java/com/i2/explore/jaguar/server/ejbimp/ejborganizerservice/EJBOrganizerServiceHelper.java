/*
 * Reads and writes the organizer metamodel records of a session's database: organizer items, tool
 * items, operations, exports, commands, scripts and script texts, alias variables, configurations,
 * patterns and dashboard layouts. Each reader first looks in the OrganizerCacheImp that
 * OrganizerCacheMap returns for the session's database name. On a miss it builds a Properties
 * argument set, runs a metamodel query through the session's DBBroker with a visitor that collects
 * the rows, and caches what it finds. Each commit method fills one blank row of an empty
 * detail-edit XD form, maps the integer operation to an edit operation, runs the edit and turns a
 * cancelled or failed edit into a thrown exception. It then re-reads the stored record through the
 * matching getter and stamps a status code on it; script commits also reconcile the stored script
 * text rows with a supplied list.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.AliasVariableInfo;
import com.i2.explore.jaguar.common.dbdata.CommandInfo;
import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.ExportInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.OrganizerCacheImp;
import com.i2.explore.jaguar.server.db.OrganizerCacheMap;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDInternalConnection;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.math.BigDecimal;
import java.util.Properties;
import java.util.Vector;

/**
 * Declares no instance fields. State lives in the per-database organizer cache and in the session
 * object passed to every method; getBroker and getXDInternalConnection are inherited, since this
 * class does not define them.
 */
public class EJBOrganizerServiceHelper extends EJBServiceHelperBase {

	/**
	 * Returns the root organizer item of the logged-in user. It is cached under the key built by
	 * getCachedItem, "dbname_userId", which has the same shape as the keys the id-based getters
	 * below use for their own ids.
	 */
	public OrganizerItemInfo getRootOrganizerItem(EJBSessionInfo ejbSessionInfo) throws XDException {
		long userId = ejbSessionInfo.getLoginInfo().getUserId();
		// A cache hit returns at once, so the query below runs at most until the first successful
		// save for this user and database.
		OrganizerItemInfo item = (OrganizerItemInfo) getCachedItem(ejbSessionInfo, userId);
		if (item != null) {
			return item;
		}
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("userid", userId + "");
		// The first row is taken as the root item without a size check, so an empty result makes
		// Vector.elementAt throw ArrayIndexOutOfBoundsException before anything is cached.
		Vector orgItems = runOrgItemQuery(broker, prop, 6020, 9166020);
		item = (OrganizerItemInfo) orgItems.elementAt(0);
		// The result is cached even though the query arguments carry only the user id, so later
		// calls for the same user return this instance.
		saveItem(ejbSessionInfo, userId, item);
		return item;
	}

	/**
	 * Returns the child items of an organizer folder for one client type and user, using a
	 * vector-valued cache entry. A null orgId is first resolved from type: 1 selects the fixed
	 * dashboard folder and 2 looks up the saved-query folder.
	 */
	public Vector getOrganizerItems(EJBSessionInfo ejbSessionInfo, String orgId, String clientType, int type)
			throws XDException {
		long userId = ejbSessionInfo.getLoginInfo().getUserId();
		String dbname = getDBName(ejbSessionInfo);
		OrganizerCacheImp cache = getOrgCache(dbname);
		// With a null orgId and any type other than 1 or 2, orgId stays null. The key then ends in
		// "null", and on a cache miss Properties.put throws NullPointerException for the null
		// value.
		if (orgId == null && type == 1) {
			orgId = getDashboardFolderObjectID(ejbSessionInfo);
		}
		if (orgId == null && type == 2) {
			orgId = getSaveQueryFolderObjectID(ejbSessionInfo);
		}
		// Worked example: database "SALES", client type "WEB", user 5 and folder "58002" give the
		// key "SALES_WEB_5_58002". The database name therefore appears both in the key and in the
		// choice of cache.
		String key = dbname + "_" + clientType + "_" + userId + "_" + orgId;
		Vector items = cache.getOrgItemVector(key);
		if (items != null) {
			return items;
		}
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("clienttype", clientType);
		prop.put("userid", userId + "");
		prop.put("orgid", orgId);
		// runOrgItemQuery chooses between the two query ids depending on whether the database is
		// localized. The vector is cached as returned, including an empty one.
		items = runOrgItemQuery(broker, prop, 6030, 9166030);
		cache.saveOrgItemVector(key, items);
		return items;
	}

	/**
	 * Returns one organizer item by id for the current user, or null when the query finds no row.
	 * A null result is not cached, so a missing id is queried again on every call.
	 */
	public OrganizerItemInfo getOrganizerItem(EJBSessionInfo ejbSessionInfo, long orgId) throws XDException {
		long userId = ejbSessionInfo.getLoginInfo().getUserId();
		String dbname = getDBName(ejbSessionInfo);
		// This key includes the user id ("dbname_userId_orgId"), so the same item is cached
		// separately per user. getCachedItem keys have no user id.
		String key = dbname + "_" + userId + "_" + orgId;
		OrganizerCacheImp cache = getOrgCache(dbname);
		OrganizerItemInfo item = (OrganizerItemInfo) cache.getOrgItem(key);
		if (item != null) {
			return item;
		}
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("userid", userId + "");
		prop.put("orgid", orgId + "");
		// Only the first row is used if the query returns several.
		Vector items = runOrgItemQuery(broker, prop, 6040, 9166040);
		if (items.size() > 0) {
			item = (OrganizerItemInfo) items.elementAt(0);
			cache.saveOrgItem(key, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns the tool items for a client type and user, filtered to a class and its parent
	 * classes. classFilter is a table label, and it forms part of the cache key as given.
	 */
	public Vector getToolItems(EJBSessionInfo ejbSessionInfo, String clientType, String classFilter) throws XDException {
		long userId = ejbSessionInfo.getLoginInfo().getUserId();
		String dbname = getDBName(ejbSessionInfo);
		// Worked example: "SALES", "WEB", user 5 and filter "Person" give "SALES_WEB_5_Person". A
		// null filter would give a key ending in "null".
		String key = dbname + "_" + clientType + "_" + userId + "_" + classFilter;
		OrganizerCacheImp cache = getOrgCache(dbname);
		Vector items = cache.getOrgItemVector(key);
		if (items != null) {
			return items;
		}
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("clienttype", clientType);
		prop.put("userid", userId + "");
		// Resolves the label to its table so the parent hierarchy can be looked up by table name.
		TableInfo ti = broker.getTableByLabel(classFilter);
		// Only element 0 of the returned vector is passed on, as the "arrayofclassids" argument of
		// the tool-item query.
		Vector tableIdArr = broker.getParentHierarchyForInClause(null, ti.getTableName(), true);
		prop.put("arrayofclassids", tableIdArr.elementAt(0));
		items = runOrgItemQuery(broker, prop, 6050, 9166050);
		cache.saveOrgItemVector(key, items);
		return items;
	}

	/**
	 * Returns an operation definition by id, cached under "dbname_operId" and returning null when
	 * no row matches. It uses the same localized/non-localized query switch as runOrgItemQuery,
	 * but with its own visitor type.
	 */
	public OperationInfo getOperationInfo(EJBSessionInfo ejbSessionInfo, long operId) throws XDException {
		OperationInfo item = (OperationInfo) getCachedItem(ejbSessionInfo, operId);
		if (item != null) {
			return item;
		}
		int mmq = 91633045;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("operid", operId + "");
		MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
		boolean isDbLocz = broker.isDbVersionLocz();
		OperationInfoVisitor visitor = new OperationInfoVisitor(broker, mmLocaleMap, isDbLocz);
		// On a localized database the visitor adds its locale label arguments to the Properties,
		// and the query id is switched. The returned Properties replaces the local one, so the
		// extra arguments reach runMetaModelQuery.
		if (isDbLocz) {
			mmq = 33045;
			prop = visitor.addLoczLabelArgs(prop);
		}
		// The visitor gathers the result rows while the broker runs the query; its item vector is
		// read only after this call returns.
		broker.runMetaModelQuery(mmq, prop, visitor);
		// An empty result returns null without caching, so the next call for the same id queries
		// again.
		if (visitor.getItems().size() > 0) {
			item = (OperationInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, operId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns an export definition by id. There is a single query id and no locale handling, and
	 * the visitor takes no constructor arguments.
	 */
	public ExportInfo getExportInfo(EJBSessionInfo ejbSessionInfo, long expId) throws XDException {
		ExportInfo item = (ExportInfo) getCachedItem(ejbSessionInfo, expId);
		if (item != null) {
			return item;
		}
		int mmq = 33046;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("expid", expId + "");
		// Unlike the operation and organizer visitors, this visitor is built without the broker or
		// locale map.
		ExportInfoVisitor visitor = new ExportInfoVisitor();
		broker.runMetaModelQuery(mmq, prop, visitor);
		if (visitor.getItems().size() > 0) {
			item = (ExportInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, expId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns a command (tool) definition by id. The visitor receives the database label and the
	 * user name of the session login.
	 */
	public CommandInfo getCommandInfo(EJBSessionInfo ejbSessionInfo, long cmdId) throws XDException {
		CommandInfo item = (CommandInfo) getCachedItem(ejbSessionInfo, cmdId);
		if (item != null) {
			return item;
		}
		int mmq = 33047;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("commandid", cmdId + "");
		String dblabel = ejbSessionInfo.getLoginInfo().getDBLabel();
		String username = ejbSessionInfo.getLoginInfo().getUserName();
		// The visitor is given the session's database label and user name, while the cache key
		// holds only the database name and id. The first caller's values therefore decide what
		// later callers of the same id receive.
		CommandInfoVisitor visitor = new CommandInfoVisitor(dblabel, username);
		broker.runMetaModelQuery(mmq, prop, visitor);
		if (visitor.getItems().size() > 0) {
			item = (CommandInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, cmdId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns a script header by id, cached under "dbname_scpId" and returning null when no row is
	 * found.
	 */
	public ScriptInfo getScriptInfo(EJBSessionInfo ejbSessionInfo, long scpId) throws XDException {
		ScriptInfo item = (ScriptInfo) getCachedItem(ejbSessionInfo, scpId);
		if (item != null) {
			return item;
		}
		int mmq = 33048;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("scriptid", scpId + "");
		ScriptInfoVisitor visitor = new ScriptInfoVisitor();
		broker.runMetaModelQuery(mmq, prop, visitor);
		if (visitor.getItems().size() > 0) {
			item = (ScriptInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, scpId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns the stored text rows of a script as a vector. It is cached in the vector part of the
	 * database cache under "dbname_scpId", and commitScriptInfoToDB reads its elements as
	 * ValuePair objects whose values are the text lines.
	 */
	public Vector getScriptTexts(EJBSessionInfo ejbSessionInfo, long scpId) throws XDException {
		String dbname = getDBName(ejbSessionInfo);
		// Worked example: database "SALES" and script 7 give "SALES_7", the same string
		// getCachedItem builds for id 7 but passed to getOrgItemVector rather than getOrgItem.
		String key = dbname + "_" + scpId;
		OrganizerCacheImp cache = getOrgCache(dbname);
		Vector items = cache.getOrgItemVector(key);
		if (items != null) {
			return items;
		}
		int mmq = 33049;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("scriptid", scpId + "");
		ScriptTextVisitor visitor = new ScriptTextVisitor();
		broker.runMetaModelQuery(mmq, prop, visitor);
		// The visitor's vector is returned and cached as it is, with no check for an empty result.
		items = visitor.getItems();
		cache.saveOrgItemVector(key, items);
		return items;
	}

	/**
	 * Returns an alias variable by id, cached under "dbname_aliasId" and returning null when no
	 * row is found.
	 */
	public AliasVariableInfo getAliasVariableInfo(EJBSessionInfo ejbSessionInfo, long aliasId) throws XDException {
		AliasVariableInfo item = (AliasVariableInfo) getCachedItem(ejbSessionInfo, aliasId);
		if (item != null) {
			return item;
		}
		int mmq = 33051;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("aliasid", aliasId + "");
		AliasVariableInfoVisitor visitor = new AliasVariableInfoVisitor();
		broker.runMetaModelQuery(mmq, prop, visitor);
		if (visitor.getItems().size() > 0) {
			item = (AliasVariableInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, aliasId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns the configuration with the given id as a TableView. Unlike the other getters, the
	 * result is taken from the visitor's table view rather than its item list.
	 */
	public TableView getConfigurationInfo(EJBSessionInfo ejbSessionInfo, long cnfId) throws XDException {
		TableView item = (TableView) getCachedItem(ejbSessionInfo, cnfId);
		if (item != null) {
			return item;
		}
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("cnfid", cnfId + "");
		MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
		boolean isLocz = broker.isDbVersionLocz();
		int mmqId = 0;
		ConfigInfoVisitor visitor = new ConfigInfoVisitor(broker, mmLocaleMap, isLocz);
		// Same localized/non-localized switch as getOperationInfo: the localized branch adds the
		// visitor's locale label arguments before choosing its query id.
		if (isLocz) {
			mmqId = 2093;
			prop = visitor.addLoczLabelArgs(prop);
		} else {
			mmqId = 9162093;
		}
		broker.runMetaModelQuery(mmqId, prop, visitor);
		// A null table view means nothing was built from the query. It is returned as null and not
		// cached.
		item = visitor.getTableView();
		// Only a non-null view is cached, so a missing configuration is queried again on the next
		// call.
		if (item != null) {
			saveItem(ejbSessionInfo, cnfId, item);
		}
		return item;
	}

	/**
	 * Returns the header of a search pattern by id, cached under "dbname_patternId" and returning
	 * null when no row is found.
	 */
	public PatternHeaderInfo getPatternInfo(EJBSessionInfo ejbSessionInfo, long patternId) throws XDException {
		PatternHeaderInfo item = (PatternHeaderInfo) getCachedItem(ejbSessionInfo, patternId);
		if (item != null) {
			return item;
		}
		int mmq = 33053;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("patternid", patternId + "");
		PatternHeaderInfoVisitor visitor = new PatternHeaderInfoVisitor();
		broker.runMetaModelQuery(mmq, prop, visitor);
		if (visitor.getItems().size() > 0) {
			item = (PatternHeaderInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, patternId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Returns a dashboard layout by id. commitOrganizerItemToDB does not call it, but
	 * commitDashboardLayoutInfoToDB uses it to re-read a layout after saving.
	 */
	public DashboardLayoutInfo getDashboardLayoutInfo(EJBSessionInfo ejbSessionInfo, long dashboardLayoutId)
			throws XDException {
		DashboardLayoutInfo item = (DashboardLayoutInfo) getCachedItem(ejbSessionInfo, dashboardLayoutId);
		if (item != null) {
			return item;
		}
		int mmq = 33054;
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new java.util.Properties();
		prop.put("dashboardlayoutid", dashboardLayoutId + "");
		DashboardLayoutInfoVisitor visitor = new DashboardLayoutInfoVisitor();
		broker.runMetaModelQuery(mmq, prop, visitor);
		if (visitor.getItems().size() > 0) {
			item = (DashboardLayoutInfo) visitor.getItems().elementAt(0);
			saveItem(ejbSessionInfo, dashboardLayoutId, item);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Saves an organizer item through the S_ORG_CLASS edit form. operation is 1 insert, 2 modify,
	 * 3 insert-or-modify or 4 delete; any other value leaves the row's edit operation unset.
	 * Insert, insert-or-modify and modify also write a linked S_UGO_CLASS row in the same edit. On
	 * success the stored item is returned with status 1 inserted, 2 modified or 3 deleted.
	 */
	public OrganizerItemInfo commitOrganizerItemToDB(EJBSessionInfo ejbSessionInfo, OrganizerItemInfo orgItem,
			int operation) throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_ORG_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		// Sets the form to return data and object ids from the edit; the object id is read back
		// after executeEdit to re-fetch the stored item.
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		// The empty form has no rows. This adds one blank row, and index 0 then refers to it.
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		// 2 = modify, 4 = delete: load the existing object first
		if (operation == 2 || operation == 4) {
			item.setXDObject(conn.getXDObject("" + orgItem.getId()));
			item.fetchValues();
		}
		item = composeOrganizerItemInfoXDItem(ejbSessionInfo, item, orgItem, ejbSessionInfo.getLocaleInfo());
		// The edit operation is chosen after the values are composed, so compose sees the row in
		// its loaded or blank state.
		if (operation == 1) {
			item.setEditOperation(XDEditOperationENC.INSERT);
		} else if (operation == 3) {
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		} else if (operation == 2) {
			item.setEditOperation(XDEditOperationENC.MODIFY);
		} else if (operation == 4) {
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		// The linked row is added only for writing operations. A delete runs on the organizer row
		// alone.
		if (item.getEditOperation() == XDEditOperationENC.INSERT
				|| item.getEditOperation() == XDEditOperationENC.INSERTORMODIFY
				|| item.getEditOperation() == XDEditOperationENC.MODIFY) {
			addUGOItemForCascadeEdit(ejbSessionInfo, item);
		}
		// executeEdit also runs any cascade rows attached to this item, and checkForError then
		// throws for a CANCELLED or FAILED result, including a failure of a cascaded row.
		item.executeEdit();
		checkForError(item);
		// For anything but a delete, the stored object id is parsed as a long and the item is
		// re-read through getOrganizerItem, replacing the caller's object. After a delete, the
		// caller's object is returned with status 3.
		if (item.getEditStatus() != XDEditStatusENC.DELETED) {
			long objectId = Long.parseLong(item.getObjectID());
			orgItem = getOrganizerItem(ejbSessionInfo, objectId);
		}
		// Maps the edit status to the status code the caller sees. checkForError has already
		// thrown for FAILED and CANCELLED before this point.
		if (item.getEditStatus() == XDEditStatusENC.INSERTED) {
			orgItem.setStatus(1);
		} else if (item.getEditStatus() == XDEditStatusENC.MODIFIED) {
			orgItem.setStatus(2);
		} else if (item.getEditStatus() == XDEditStatusENC.DELETED) {
			orgItem.setStatus(3);
		} else if (item.getEditStatus() == XDEditStatusENC.FAILED) {
			orgItem.setStatus(4);
		}
		return orgItem;
	}

	/**
	 * Saves a dashboard layout through the S_DSH_CLASS edit form, using the same operation codes,
	 * status codes and re-read as commitOrganizerItemToDB. The existing object is not loaded
	 * first, and no linked row is attached.
	 */
	public DashboardLayoutInfo commitDashboardLayoutInfoToDB(EJBSessionInfo ejbSessionInfo,
			DashboardLayoutInfo dashboardLayoutInfo, int operation) throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_DSH_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		// For modify and delete, the row's values come only from dashboardLayoutInfo, because no
		// stored object is bound to the row here.
		item = composeDashboardLayoutInfoXDItem(item, dashboardLayoutInfo, ejbSessionInfo.getLocaleInfo());
		if (operation == 1) {
			item.setEditOperation(XDEditOperationENC.INSERT);
		} else if (operation == 3) {
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		} else if (operation == 2) {
			item.setEditOperation(XDEditOperationENC.MODIFY);
		} else if (operation == 4) {
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		// Runs the single-row edit, and checkForError throws for a cancelled or failed result.
		item.executeEdit();
		checkForError(item);
		// Re-reading goes through getDashboardLayoutInfo, which returns the cached entry for
		// "dbname_id" when one exists.
		if (item.getEditStatus() != XDEditStatusENC.DELETED) {
			long objectId = Long.parseLong(item.getObjectID());
			dashboardLayoutInfo = getDashboardLayoutInfo(ejbSessionInfo, objectId);
		}
		if (item.getEditStatus() == XDEditStatusENC.INSERTED) {
			dashboardLayoutInfo.setStatus(1);
		} else if (item.getEditStatus() == XDEditStatusENC.MODIFIED) {
			dashboardLayoutInfo.setStatus(2);
		} else if (item.getEditStatus() == XDEditStatusENC.DELETED) {
			dashboardLayoutInfo.setStatus(3);
		} else if (item.getEditStatus() == XDEditStatusENC.FAILED) {
			dashboardLayoutInfo.setStatus(4);
		}
		return dashboardLayoutInfo;
	}

	/**
	 * Saves an operation definition through the S_OPR_CLASS edit form, using the same operation
	 * codes, status codes and re-read steps as commitDashboardLayoutInfoToDB.
	 */
	public OperationInfo commitOperationInfoToDB(EJBSessionInfo ejbSessionInfo, OperationInfo operInfo, int operation)
			throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_OPR_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		// This compose needs the session to reach the metamodel locale map for localized label and
		// description columns.
		item = composeOperationInfoXDItem(ejbSessionInfo, item, operInfo, ejbSessionInfo.getLocaleInfo());
		if (operation == 1) {
			item.setEditOperation(XDEditOperationENC.INSERT);
		} else if (operation == 3) {
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		} else if (operation == 2) {
			item.setEditOperation(XDEditOperationENC.MODIFY);
		} else if (operation == 4) {
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		item.executeEdit();
		checkForError(item);
		if (item.getEditStatus() != XDEditStatusENC.DELETED) {
			long objectId = Long.parseLong(item.getObjectID());
			operInfo = getOperationInfo(ejbSessionInfo, objectId);
		}
		if (item.getEditStatus() == XDEditStatusENC.INSERTED) {
			operInfo.setStatus(1);
		} else if (item.getEditStatus() == XDEditStatusENC.MODIFIED) {
			operInfo.setStatus(2);
		} else if (item.getEditStatus() == XDEditStatusENC.DELETED) {
			operInfo.setStatus(3);
		} else if (item.getEditStatus() == XDEditStatusENC.FAILED) {
			operInfo.setStatus(4);
		}
		return operInfo;
	}

	/**
	 * Saves an export definition through the S_EXP_CLASS edit form, following the same steps and
	 * status codes as the other commit methods.
	 */
	public ExportInfo commitExportInfoToDB(EJBSessionInfo ejbSessionInfo, ExportInfo expInfo, int operation)
			throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_EXP_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		// Fills the blank row from expInfo; boolean flags are written as the connection's
		// localized true and false words.
		item = composeExportInfoXDItem(item, expInfo, ejbSessionInfo.getLocaleInfo());
		if (operation == 1) {
			item.setEditOperation(XDEditOperationENC.INSERT);
		} else if (operation == 3) {
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		} else if (operation == 2) {
			item.setEditOperation(XDEditOperationENC.MODIFY);
		} else if (operation == 4) {
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		item.executeEdit();
		checkForError(item);
		if (item.getEditStatus() != XDEditStatusENC.DELETED) {
			long objectId = Long.parseLong(item.getObjectID());
			expInfo = getExportInfo(ejbSessionInfo, objectId);
		}
		if (item.getEditStatus() == XDEditStatusENC.INSERTED) {
			expInfo.setStatus(1);
		} else if (item.getEditStatus() == XDEditStatusENC.MODIFIED) {
			expInfo.setStatus(2);
		} else if (item.getEditStatus() == XDEditStatusENC.DELETED) {
			expInfo.setStatus(3);
		} else if (item.getEditStatus() == XDEditStatusENC.FAILED) {
			expInfo.setStatus(4);
		}
		return expInfo;
	}

	/**
	 * Saves a command definition through the edit form of the S_TOL_CLASS class, following the
	 * same steps and status codes as the other commit methods.
	 */
	public CommandInfo commitCommandInfoToDB(EJBSessionInfo ejbSessionInfo, CommandInfo cmdInfo, int operation)
			throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		// Commands are stored in the S_TOL_CLASS class; the getter for them is getCommandInfo.
		XDClass cls = conn.getXDClassByDBName("S_TOL_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		item = composeCommandInfoXDItem(item, cmdInfo, ejbSessionInfo.getLocaleInfo());
		if (operation == 1) {
			item.setEditOperation(XDEditOperationENC.INSERT);
		} else if (operation == 3) {
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		} else if (operation == 2) {
			item.setEditOperation(XDEditOperationENC.MODIFY);
		} else if (operation == 4) {
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		item.executeEdit();
		checkForError(item);
		if (item.getEditStatus() != XDEditStatusENC.DELETED) {
			long objectId = Long.parseLong(item.getObjectID());
			cmdInfo = getCommandInfo(ejbSessionInfo, objectId);
		}
		if (item.getEditStatus() == XDEditStatusENC.INSERTED) {
			cmdInfo.setStatus(1);
		} else if (item.getEditStatus() == XDEditStatusENC.MODIFIED) {
			cmdInfo.setStatus(2);
		} else if (item.getEditStatus() == XDEditStatusENC.DELETED) {
			cmdInfo.setStatus(3);
		} else if (item.getEditStatus() == XDEditStatusENC.FAILED) {
			cmdInfo.setStatus(4);
		}
		return cmdInfo;
	}

	/**
	 * Saves a script header like the other commit methods, then, when texts is non-null,
	 * reconciles the stored text rows with it. Each element of texts is a ValuePair whose name is
	 * the sequence number as a decimal string and whose value is the text line.
	 */
	public ScriptInfo commitScriptInfoToDB(EJBSessionInfo ejbSessionInfo, ScriptInfo scriptInfo, int operation,
			Vector texts) throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_SCR_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		item = composeScriptInfoXDItem(item, scriptInfo, ejbSessionInfo.getLocaleInfo());
		if (operation == 1) {
			item.setEditOperation(XDEditOperationENC.INSERT);
		} else if (operation == 3) {
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		} else if (operation == 2) {
			item.setEditOperation(XDEditOperationENC.MODIFY);
		} else if (operation == 4) {
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		item.executeEdit();
		checkForError(item);
		if (item.getEditStatus() != XDEditStatusENC.DELETED) {
			long objectId = Long.parseLong(item.getObjectID());
			scriptInfo = getScriptInfo(ejbSessionInfo, objectId);
		}
		if (item.getEditStatus() == XDEditStatusENC.INSERTED) {
			scriptInfo.setStatus(1);
		} else if (item.getEditStatus() == XDEditStatusENC.MODIFIED) {
			scriptInfo.setStatus(2);
		} else if (item.getEditStatus() == XDEditStatusENC.DELETED) {
			scriptInfo.setStatus(3);
		} else if (item.getEditStatus() == XDEditStatusENC.FAILED) {
			scriptInfo.setStatus(4);
		}
		// A null texts skips reconciliation and leaves the stored texts as they are. An empty
		// vector instead removes every stored text in the delete pass.
		if (texts == null) {
			return scriptInfo;
		}
		// insert texts that are not yet stored
		Vector v = getScriptTexts(ejbSessionInfo, scriptInfo.getId());
		// getScriptTexts may come from the cache; a null vector is treated as having no stored
		// rows.
		int size = 0;
		if (v != null) {
			size = v.size();
		}
		int n = texts.size();
		// Matching is by text value only, not by sequence. Worked example: stored (1,"a"),(2,"b")
		// and given (1,"a"),(2,"c") insert "c" with sequence 2 here, and the pass below deletes
		// "b". A line that keeps its text but changes sequence is left with its old sequence.
		for (int i = 0; i < n; i++) {
			ValuePair pair1 = (ValuePair) texts.elementAt(i);
			boolean isFound = false;
			for (int j = 0; j < size; j++) {
				ValuePair pair2 = (ValuePair) v.elementAt(j);
				// Compares the given text with each stored text. The first match ends the inner
				// loop, so duplicate stored texts count once.
				if (pair1.getValue().equals(pair2.getValue())) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				// The sequence number comes from the pair's name through Integer.valueOf, so a
				// non-numeric name throws NumberFormatException after the header has already been
				// saved.
				insertIntoScriptText(ejbSessionInfo, Integer.valueOf(pair1.getName()), scriptInfo.getId(),
						pair1.getValue());
			}
		}
		// delete stored texts that are no longer given
		v = getScriptTexts(ejbSessionInfo, scriptInfo.getId());
		// The delete pass works on the vector just re-read and the same texts list, removing each
		// stored text that no longer appears in texts.
		size = 0;
		if (v != null) {
			size = v.size();
		}
		n = texts.size();
		// Loops over the stored rows this time, and for each one checks whether any given pair
		// carries the same text.
		for (int i = 0; i < size; i++) {
			ValuePair pair1 = (ValuePair) v.elementAt(i);
			boolean isFound = false;
			for (int j = 0; j < n; j++) {
				ValuePair pair2 = (ValuePair) texts.elementAt(j);
				if (pair1.getValue().equals(pair2.getValue())) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				// deleteFromScriptText removes one row matching the script id and this text.
				deleteFromScriptText(ejbSessionInfo, scriptInfo.getId(), pair1.getValue());
			}
		}
		return scriptInfo;
	}

	// ---------------------------------------------------------------------

	private Vector runOrgItemQuery(DBBroker broker, Properties prop, int loczMmq, int legacyMmq) throws XDException {
		// Runs one organizer-item query and returns the visitor's rows. loczMmq is used when the
		// database is localized, and the visitor then adds its locale label arguments to prop;
		// otherwise legacyMmq is used with prop unchanged.
		MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
		boolean isDbLocz = broker.isDbVersionLocz();
		OrganizerItemInfoVisitor visitor = new OrganizerItemInfoVisitor(broker, mmLocaleMap, isDbLocz);
		int mmqId;
		// The localized flag chooses both the query id and whether the visitor adds its extra
		// arguments, so the two always change together.
		if (isDbLocz) {
			mmqId = loczMmq;
			prop = visitor.addLoczLabelArgs(prop);
		} else {
			mmqId = legacyMmq;
		}
		broker.runMetaModelQuery(mmqId, prop, visitor);
		// Returns the visitor's vector directly; callers cache it or take its first element.
		return visitor.getItems();
	}

	/**
	 * Turns a failed edit into an exception. It returns normally unless the edit status is
	 * CANCELLED or FAILED. For a cascade failure it throws the first non-null exception found on
	 * the cascaded rows, so the caller sees the row that actually failed; otherwise it throws the
	 * item's own edit exception.
	 */
	private void checkForError(XDItem item) throws XDException {
		// Any status other than CANCELLED or FAILED, such as INSERTED, MODIFIED or DELETED, counts
		// as success.
		if (item.getEditStatus() != XDEditStatusENC.CANCELLED && item.getEditStatus() != XDEditStatusENC.FAILED) {
			return;
		}
		// A CascadeRelatedItemFailure on the main row only says a related row failed. The loop
		// looks for that row's own exception, and if none of them carries one, the wrapper
		// exception is thrown below.
		if (item.getEditXDException() instanceof XDEditException.CascadeRelatedItemFailure) {
			XDVirtualPointer[] vps = item.getCascadeEditList();
			for (int i = 0; i < vps.length; i++) {
				XDException xde = vps[i].getXDItem().getEditXDException();
				if (xde != null) {
					throw xde;
				}
			}
		}
		// Reached for non-cascade failures and when no cascaded row holds an exception.
		throw item.getEditXDException();
	}

	/**
	 * Inserts one script text row into the S_STC_CLASS class, holding the script id, the sequence
	 * number and the text, and throws through checkForError if the insert fails.
	 */
	private void insertIntoScriptText(EJBSessionInfo ejbSessionInfo, int index, long scpId, String text)
			throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_STC_CLASS");
		XDForm form = cls.getDetailEditXDForm(true); // empty form
		form.setDataReturnMode(true);
		form.setObjectIDReturnMode(true);
		XDItemSet itemset = form.getXDItemSet();
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		// Walks the row's columns and sets only the three it recognises by database name; other
		// columns keep the blank row's values.
		for (int j = 0; j < item.getNumberOfColumns(); j++) {
			XDFormProperty prop = item.getXDFormProperty(j);
			String name = prop.getDBName();
			if (name.equals("S_STC_SCR_ID")) {
				item.setStringValue(prop, scpId + "");
			} else if (name.equals("S_STC_SEQ")) {
				item.setStringValue(prop, index + "");
			} else if (name.equals("S_STC_TEXT")) {
				item.setStringValue(prop, text);
			}
		}
		// No edit operation is set before executing; the row was added with insertRowAtBeginning.
		item.executeEdit();
		checkForError(item);
	}

	/**
	 * Deletes one stored text row of a script. The script id and text are set as values on the
	 * form properties, and executing the item set's query then returns the matching rows.
	 */
	private void deleteFromScriptText(EJBSessionInfo ejbSessionInfo, long scpId, String text) throws XDException {
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cls = conn.getXDClassByDBName("S_STC_CLASS");
		XDForm form = cls.getDetailEditXDForm(true);
		// Values set here on the form properties, rather than on an item, are what the query below
		// filters on.
		XDFormProperty[] props = form.getXDFormProperties();
		for (int j = 0; j < props.length; j++) {
			XDFormProperty col = props[j];
			String name = col.getDBName();
			if (name.equals("S_STC_SCR_ID")) {
				col.setStringValue(scpId + "");
			} else if (name.equals("S_STC_TEXT")) {
				col.setStringValue(text);
			}
		}
		// run query
		XDItemSet itemset = form.getXDItemSet();
		// Only row 0 of the result is deleted, so when several stored rows share the same script
		// id and text, each call removes one of them.
		itemset.executeQuery();
		// If the query finds no row, the outcome depends on XDItemSet.getXDItem for an empty set.
		XDItem item = itemset.getXDItem(0);
		item.setEditOperation(XDEditOperationENC.DELETE);
		item.executeEdit();
		checkForError(item);
	}

	/**
	 * Copies an OrganizerItemInfo into the organizer edit row column by column, matched by
	 * database name. Reference-id columns follow one rule: a positive id is written as a decimal
	 * string, zero clears the column to null, and a negative id leaves the column as loaded. For
	 * example, parent id 42 gives "42", 0 gives null, and -1 keeps the value fetched for a modify.
	 */
	private XDItem composeOrganizerItemInfoXDItem(EJBSessionInfo ejbSessionInfo, XDItem item, OrganizerItemInfo orgItem,
			LocaleInfo localeInfo) throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			String name = prop.getDBName();
			if (name.equals("S_ORG_LABEL")) {
				// A localized label is written per locale only when the column is composite.
				// Otherwise the single label column is used, with getLabel(localeInfo) as the
				// fallback when no plain label is set.
				if (orgItem.getLocalizedLabel() != null && prop.isComposite()) {
					prop.setRetrieveAllSubordinates(true);
					// The locale map is fetched through the application connection each time a
					// composite column is met, not through the broker used by the readers.
					MetamodelLocaleMap localeMap = getXDInternalConnection(ejbSessionInfo).getAppConnection()
							.getSystemService().getMetamodelLocaleMap();
					XDProperty[] subProps = prop.getSubordinateXDProperties();
					for (int k = 0; k < subProps.length; k++) {
						XDFormProperty subProp = (XDFormProperty) subProps[k];
						XDLocaleGroup localeGroup = subProp.getXDLocaleGroup();
						// Each subordinate column belongs to a locale group. Its object id, parsed
						// as a long, is mapped to a position in the localized text, and only
						// non-null texts are written, so missing locales keep their current
						// values.
						int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL,
								Long.parseLong(localeGroup.getObjectID()));
						String label = orgItem.getLocalizedLabel().getTextByLocalePos(localeGroupPos);
						if (label != null) {
							item.setStringValue(subProp, label);
						}
					}
				} else {
					// The plain label is preferred. When it is null, the label for the session
					// locale is written instead.
					if (orgItem.getOrgLabel() != null) {
						item.setStringValue(prop, orgItem.getOrgLabel());
					} else {
						item.setStringValue(prop, orgItem.getLabel(localeInfo));
					}
				}
			}
			else if (name.equals("S_ORG_ITEM_NAME")) {
				// A null name falls back to the plain label, so an item created with only a label
				// still gets a name.
				String orgName = orgItem.getName();
				if (orgName == null) {
					orgName = orgItem.getOrgLabel();
				}
				item.setStringValue(prop, orgName);
			}
			else if (name.equals("S_ORG_ITEM_TYPE")) {
				item.setStringValue(prop, orgItem.getType());
			}
			else if (name.equals("S_ORG_ITEM_SUB_TYPE")) {
				item.setStringValue(prop, orgItem.getSubtype());
			}
			else if (name.equals("S_ORG_DISPLAY_ORDER")) {
				item.setStringValue(prop, orgItem.getDisplayOrder() + "");
			}
			else if (name.equals("S_ORG_LEVEL")) {
				item.setStringValue(prop, orgItem.getLevel() + "");
			}
			else if (name.equals("S_ORG_DESCRIPTION")) {
				if (orgItem.getLocalizedDesc() != null && prop.isComposite()) {
					prop.setRetrieveAllSubordinates(true);
					MetamodelLocaleMap localeMap = getXDInternalConnection(ejbSessionInfo).getAppConnection()
							.getSystemService().getMetamodelLocaleMap();
					XDProperty[] subProps = prop.getSubordinateXDProperties();
					for (int k = 0; k < subProps.length; k++) {
						XDFormProperty subProp = (XDFormProperty) subProps[k];
						XDLocaleGroup localeGroup = subProp.getXDLocaleGroup();
						int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC,
								Long.parseLong(localeGroup.getObjectID()));
						String desc = orgItem.getLocalizedDesc().getTextByLocalePos(localeGroupPos);
						if (desc != null) {
							item.setStringValue(subProp, desc);
						}
					}
				} else {
					item.setStringValue(prop, orgItem.getDescription());
				}
			}
			else if (name.equals("S_ORG_TAG")) {
				item.setStringValue(prop, orgItem.getTag());
			}
			else if (name.equals("S_ORG_DOUBLE_CLICK")) {
				item.setStringValue(prop, orgItem.getAction());
			}
			else if (name.equals("S_ORG_URL")) {
				item.setStringValue(prop, orgItem.getUrl());
			}
			else if (name.equals("S_ORG_BIG_ICON")) {
				item.setStringValue(prop, orgItem.getBigIcon());
			}
			else if (name.equals("S_ORG_ITEM_MARKER")) {
				item.setStringValue(prop, orgItem.getClientType());
			}
			else if (name.equals("S_ORG_SMALL_ICON")) {
				item.setStringValue(prop, orgItem.getSmallIcon());
			}
			else if (name.equals("S_ORG_PREF_VIEW")) {
				item.setStringValue(prop, orgItem.getPreferredOrganizerView());
			}
			else if (name.equals("S_ORG_SEP_FOLLOW")) {
				// Nullable booleans are written as the connection's localized true or false word,
				// and null clears the column. The same three-way rule is used for every Boolean
				// column in the compose methods.
				if (orgItem.isSeparatorFollowing() != null) {
					if (orgItem.isSeparatorFollowing()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_REUSE_WINDOWS")) {
				if (orgItem.isReuseWindows() != null) {
					if (orgItem.isReuseWindows()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_PARENT_ID")) {
				// The parent id follows the positive/zero/negative rule described for this method.
				if (orgItem.getParentID() > 0) {
					item.setStringValue(prop, orgItem.getParentID() + "");
				}
				if (orgItem.getParentID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_OPR_INFO_ID")) {
				if (orgItem.getOperationInfoID() > 0) {
					item.setStringValue(prop, orgItem.getOperationInfoID() + "");
				}
				if (orgItem.getOperationInfoID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_CLASS_ID")) {
				if (orgItem.getClassReferenceID() > 0) {
					item.setStringValue(prop, orgItem.getClassReferenceID() + "");
				}
				if (orgItem.getClassReferenceID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_FILTER_CLS_ID")) {
				if (orgItem.getClassFilterID() > 0) {
					item.setStringValue(prop, orgItem.getClassFilterID() + "");
				}
				if (orgItem.getClassFilterID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_FILTER_SOL_ID")) {
				if (orgItem.getSolutionFilterID() > 0) {
					item.setStringValue(prop, orgItem.getSolutionFilterID() + "");
				}
				if (orgItem.getSolutionFilterID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_EXP_ITEM_ID")) {
				if (orgItem.getGenericItemReferenceID() > 0) {
					item.setStringValue(prop, orgItem.getGenericItemReferenceID() + "");
				}
				if (orgItem.getGenericItemReferenceID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_PREF_GRF_ID")) {
				if (orgItem.getPreferredAttachmentID() > 0) {
					item.setStringValue(prop, orgItem.getPreferredAttachmentID() + "");
				}
				if (orgItem.getPreferredAttachmentID() == 0) {
					item.setStringValue(prop, null);
				}
			}

			else if (name.equals("S_ORG_SHORTCUT_ID")) {
				if (orgItem.getShortcutOrganizerItemID() > 0) {
					item.setStringValue(prop, orgItem.getShortcutOrganizerItemID() + "");
				}
				if (orgItem.getShortcutOrganizerItemID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_USER_ID")) {
				if (orgItem.getUserID() > 0) {
					item.setStringValue(prop, orgItem.getUserID() + "");
				}
				if (orgItem.getUserID() == 0) {
					item.setStringValue(prop, null);
				}
			}

			else if (name.equals("S_ORG_USER_GRP_ID")) {
				if (orgItem.getUserGroupID() > 0) {
					item.setStringValue(prop, orgItem.getUserGroupID() + "");
				}
				if (orgItem.getUserGroupID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_ORG_LYOUT_INFO_ID")) {
				// The layout reference is cleared when there is no layout or its id is not
				// positive. Unlike the other reference columns, a negative id is cleared here as
				// well.
				DashboardLayoutInfo info = orgItem.getDashboardLayoutInfo();
				if (info != null) {
					if (info.getId() > 0) {
						item.setStringValue(prop, info.getId() + "");
					} else {
						item.setStringValue(prop, null);
					}
				} else {
					item.setStringValue(prop, null);
				}
			} else if (name.equals("S_ORG_SCR_ID")) {
				if (orgItem.getScriptInfoID() > 0) {
					item.setStringValue(prop, orgItem.getScriptInfoID() + "");
				}
				if (orgItem.getScriptInfoID() == 0) {
					item.setStringValue(prop, null);
				}
			}
		}
		return item;
	}

	/**
	 * Copies a DashboardLayoutInfo into the layout edit row by database column name. String fields
	 * are written as they are, numeric fields go through Long or BigDecimal to text, and the
	 * show-description flag uses the localized true/false words. localeInfo is not read.
	 */
	private XDItem composeDashboardLayoutInfoXDItem(XDItem item, DashboardLayoutInfo info, LocaleInfo localeInfo)
			throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			String name = prop.getDBName();
			if (name.equals("S_DSH_LAYOUT_NAME")) {
				item.setStringValue(prop, info.getName());
			} else if (name.equals("S_DSH_BUTTON_TYPE")) {
				item.setStringValue(prop, info.getButtonShape());
			} else if (name.equals("S_DSH_BUTTON_SIZE")) {
				item.setStringValue(prop, info.getCharWidth());
			} else if (name.equals("S_DSH_LAYOUT_ORDER")) {
				item.setStringValue(prop, info.getLayoutDirection());
			} else if (name.equals("S_DSH_WRAP_NUMBER")) {
				// The wrap number is wrapped in a Long only to obtain its decimal text.
				Long wn = new Long(info.getWrapNumber());
				item.setStringValue(prop, wn.toString());
			} else if (name.equals("S_DSH_HOR_SPACING")) {
				item.setStringValue(prop, new BigDecimal(info.getHorizontalSpacing()).toString());
			} else if (name.equals("S_DSH_VERT_SPACE")) {
				item.setStringValue(prop, new BigDecimal(info.getVerticalSpacing()).toString());
			} else if (name.equals("S_DSH_SHOW_DESC")) {
				// A null flag clears the column instead of writing the false word.
				if (info.isShowDescription() != null) {
					if (info.isShowDescription()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
		}
		return item;
	}

	/**
	 * Copies an OperationInfo into the operation edit row by database column name. Labels and
	 * descriptions follow the same localized and plain handling as the organizer compose, and
	 * reference ids follow the positive-write, zero-clear, negative-untouched rule.
	 */
	private XDItem composeOperationInfoXDItem(EJBSessionInfo ejbSessionInfo, XDItem item, OperationInfo operInfo,
			LocaleInfo localeInfo) throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			String name = prop.getDBName();
			if (name.equals("S_OPR_LABEL")) {
				// Locale texts use the OPERATION_LABEL column type when mapping locale groups to
				// positions.
				if (operInfo.getLoczLabel() != null && prop.isComposite()) {
					prop.setRetrieveAllSubordinates(true);
					MetamodelLocaleMap localeMap = getXDInternalConnection(ejbSessionInfo).getAppConnection()
							.getSystemService().getMetamodelLocaleMap();
					XDProperty[] subProps = prop.getSubordinateXDProperties();
					for (int k = 0; k < subProps.length; k++) {
						XDFormProperty subProp = (XDFormProperty) subProps[k];
						XDLocaleGroup localeGroup = subProp.getXDLocaleGroup();
						int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.OPERATION_LABEL,
								Long.parseLong(localeGroup.getObjectID()));
						String label = operInfo.getLoczLabel().getTextByLocalePos(localeGroupPos);
						if (label != null) {
							item.setStringValue(subProp, label);
						}
					}
				} else {
					if (operInfo.getOperLabel() != null) {
						item.setStringValue(prop, operInfo.getOperLabel());
					} else {
						item.setStringValue(prop, operInfo.getLabel(localeInfo));
					}
				}
			}
			else if (name.equals("S_OPR_NAME")) {
				// A null name falls back to the plain operation label.
				String oprName = operInfo.getName();
				if (oprName == null) {
					oprName = operInfo.getOperLabel();
				}
				item.setStringValue(prop, oprName);
			}
			else if (name.equals("S_OPR_DESCRIPTION")) {
				if (operInfo.getLoczDescr() != null && prop.isComposite()) {
					prop.setRetrieveAllSubordinates(true);
					MetamodelLocaleMap localeMap = getXDInternalConnection(ejbSessionInfo).getAppConnection()
							.getSystemService().getMetamodelLocaleMap();
					XDProperty[] subProps = prop.getSubordinateXDProperties();
					for (int k = 0; k < subProps.length; k++) {
						XDFormProperty subProp = (XDFormProperty) subProps[k];
						XDLocaleGroup localeGroup = subProp.getXDLocaleGroup();
						int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.OPERATION_DESCR,
								Long.parseLong(localeGroup.getObjectID()));
						String desc = operInfo.getLoczDescr().getTextByLocalePos(localeGroupPos);
						if (desc != null) {
							item.setStringValue(subProp, desc);
						}
					}
				} else {
					item.setStringValue(prop, operInfo.getDescription());
				}
			}
			else if (name.equals("S_OPR_TYPE")) {
				item.setStringValue(prop, operInfo.getType());
			}
			else if (name.equals("S_OPR_ENABLE_CONFIRM")) {
				// Same nullable-boolean rule as the other flags: true word, false word, or null.
				if (operInfo.isEnableConfig() != null) {
					if (operInfo.isEnableConfig()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_NAMED_SEARCH")) {
				item.setStringValue(prop, operInfo.getNamedSearchConfig());
			}
			else if (name.equals("S_OPR_NAMED_PATTERN")) {
				item.setStringValue(prop, operInfo.getNamedSearchPattern());
			}
			else if (name.equals("S_OPR_NAMED_EDIT")) {
				item.setStringValue(prop, operInfo.getNamedEditConfig());
			}
			else if (name.equals("S_OPR_CONFIG_PROMPT")) {
				if (operInfo.isPromptForValues() != null) {
					if (operInfo.isPromptForValues()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_CLEAR_SEARCH")) {
				if (operInfo.isClearSearchValues() != null) {
					if (operInfo.isClearSearchValues()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_CLASSES_CLASS_ID")) {
				// Each reference id below uses the positive/zero rule, so a negative id leaves the
				// column as it was in the blank row.
				if (operInfo.getConfigClassID() > 0) {
					item.setStringValue(prop, operInfo.getConfigClassID() + "");
				}
				if (operInfo.getConfigClassID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_SR_CONFIG")) {
				if (operInfo.getSearchResultConfigID() > 0) {
					item.setStringValue(prop, operInfo.getSearchResultConfigID() + "");
				}
				if (operInfo.getSearchResultConfigID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_SEARCH_PAT_ID")) {
				if (operInfo.getSearchPatternID() > 0) {
					item.setStringValue(prop, operInfo.getSearchPatternID() + "");
				}
				if (operInfo.getSearchPatternID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_EDIT_CONFIG_ID")) {
				if (operInfo.getEditConfigID() > 0) {
					item.setStringValue(prop, operInfo.getEditConfigID() + "");
				}
				if (operInfo.getEditConfigID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_PROP_CONFIG_ID")) {
				if (operInfo.getPropertyConfigID() > 0) {
					item.setStringValue(prop, operInfo.getPropertyConfigID() + "");
				}
				if (operInfo.getPropertyConfigID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_EXP_INFO_ID")) {
				if (operInfo.getExportID() > 0) {
					item.setStringValue(prop, operInfo.getExportID() + "");
				}
				if (operInfo.getExportID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_WIN_TOOL_INFO_ID")) {
				if (operInfo.getWindowsToolCommandID() > 0) {
					item.setStringValue(prop, operInfo.getWindowsToolCommandID() + "");
				}
				if (operInfo.getWindowsToolCommandID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_UNIX_TOOL_INFO_ID")) {
				if (operInfo.getUnixToolCommandID() > 0) {
					item.setStringValue(prop, operInfo.getUnixToolCommandID() + "");
				}
				if (operInfo.getUnixToolCommandID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_LIST_CNF_ID")) {
				if (operInfo.getListViewerConfigID() > 0) {
					item.setStringValue(prop, operInfo.getListViewerConfigID() + "");
				}
				if (operInfo.getListViewerConfigID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_OPR_NAMED_LIST_VIEWER")) {
				item.setStringValue(prop, operInfo.getNamedListViewerConfig());
			}
		}
		return item;
	}

	/**
	 * Copies an ExportInfo into the export edit row. Text fields are passed through unchanged,
	 * including nulls. Each Boolean flag is written as the localized true or false word, or null
	 * when unset. localeInfo is not read.
	 */
	private XDItem composeExportInfoXDItem(XDItem item, ExportInfo expInfo, LocaleInfo localeInfo) throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			String name = prop.getDBName();
			if (name.equals("S_EXP_EXPORT_NAME")) {
				item.setStringValue(prop, expInfo.getName());
			}
			else if (name.equals("S_EXP_DESCRIPTION")) {
				item.setStringValue(prop, expInfo.getDescription());
			}
			else if (name.equals("S_EXP_OUTPUT_MODE")) {
				item.setStringValue(prop, expInfo.getOutputMode());
			}
			else if (name.equals("S_EXP_FORMAT")) {
				item.setStringValue(prop, expInfo.getFormat());
			}
			else if (name.equals("S_EXP_HEADER")) {
				item.setStringValue(prop, expInfo.getHeader());
			}
			else if (name.equals("S_EXP_FIELD_DELIMITER")) {
				item.setStringValue(prop, expInfo.getFieldDelimiter());
			}
			else if (name.equals("S_EXP_FIELD_DELIM_CHAR")) {
				item.setStringValue(prop, expInfo.getFieldDelimiterCharacter());
			}
			else if (name.equals("S_EXP_RECORD_DELIMITER")) {
				item.setStringValue(prop, expInfo.getRecordDelimiter());
			}
			else if (name.equals("S_EXP_NULL_VALUE_REP")) {
				item.setStringValue(prop, expInfo.getNullValueRepresentation());
			}
			else if (name.equals("S_EXP_RESULT_ORDER_DEPEND")) {
				// Every flag column from here on uses the same null, true, false mapping.
				if (expInfo.isResultColumnOrderDependent() != null) {
					if (expInfo.isResultColumnOrderDependent()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_EXP_OBJ_ID")) {
				if (expInfo.isExportObjectID() != null) {
					if (expInfo.isExportObjectID()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_EXP_GEN_RES_FILE")) {
				if (expInfo.isGenerateResultFile() != null) {
					if (expInfo.isGenerateResultFile()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_EXP_GEN_SER_FILE")) {
				if (expInfo.isGenerateSearchFile() != null) {
					if (expInfo.isGenerateSearchFile()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_EXP_GEN_ENV_FILE")) {
				if (expInfo.isGenerateEnvironmentFile() != null) {
					if (expInfo.isGenerateEnvironmentFile()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			} else if (name.equals("S_EXP_REMOVE_TRAIL_BLANKS")) {
				if (expInfo.isRemoveTrailingBlanks() != null) {
					if (expInfo.isRemoveTrailingBlanks()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			} else if (name.equals("S_EXP_REMOVE_LEAD_BLANKS")) {
				if (expInfo.isRemoveLeadingBlanks() != null) {
					if (expInfo.isRemoveLeadingBlanks()) {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getTrueWord());
					} else {
						item.setStringValue(prop, item.getConnection().getXDLocaleInfo().getFalseWord());
					}
				} else {
					item.setStringValue(prop, null);
				}
			}
		}
		return item;
	}

	/**
	 * Copies a CommandInfo into the command edit row. The S_TOL text columns take the command's
	 * strings, and the four file and directory reference ids follow the positive-write, zero-clear
	 * rule. localeInfo is not read.
	 */
	private XDItem composeCommandInfoXDItem(XDItem item, CommandInfo cmdInfo, LocaleInfo localeInfo) throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			String name = prop.getDBName();
			if (name.equals("S_TOL_COMMAND_LABEL")) {
				item.setStringValue(prop, cmdInfo.getName());
			}
			else if (name.equals("S_TOL_DESCRIPTION")) {
				item.setStringValue(prop, cmdInfo.getDescription());
			}
			else if (name.equals("S_TOL_COMMAND_LINE")) {
				item.setStringValue(prop, cmdInfo.getCommandLine());
			}
			else if (name.equals("S_TOL_ARGUMENTS")) {
				item.setStringValue(prop, cmdInfo.getCommandArgs());
			}
			else if (name.equals("S_TOL_INITIAL_CMD_DIR")) {
				item.setStringValue(prop, cmdInfo.getInitialCommandDir());
			}
			else if (name.equals("S_TOL_ALT_EXP_DIR")) {
				item.setStringValue(prop, cmdInfo.getAlternateExportDir());
			}
			else if (name.equals("S_TOL_ALT_SER_FILE")) {
				item.setStringValue(prop, cmdInfo.getAlternateSearchFilename());
			}
			else if (name.equals("S_TOL_ALT_RES_FILE")) {
				item.setStringValue(prop, cmdInfo.getAlternateResultFilename());
			}
			else if (name.equals("S_TOL_ALT_ENV_FILE")) {
				item.setStringValue(prop, cmdInfo.getAlternateEnvironmentFilename());
			}
			else if (name.equals("S_TOL_EXP_DIR_ID")) {
				// A zero id clears the reference and a negative id leaves it untouched.
				if (cmdInfo.getExportFileDirID() > 0) {
					item.setStringValue(prop, cmdInfo.getExportFileDirID() + "");
				}
				if (cmdInfo.getExportFileDirID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_TOL_SER_FILE_ID")) {
				if (cmdInfo.getSearchFileNameID() > 0) {
					item.setStringValue(prop, cmdInfo.getSearchFileNameID() + "");
				}
				if (cmdInfo.getSearchFileNameID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_TOL_RES_FILE_ID")) {
				if (cmdInfo.getResultFileNameID() > 0) {
					item.setStringValue(prop, cmdInfo.getResultFileNameID() + "");
				}
				if (cmdInfo.getResultFileNameID() == 0) {
					item.setStringValue(prop, null);
				}
			}
			else if (name.equals("S_TOL_ENV_FILE_ID")) {
				if (cmdInfo.getEnvironmentFileNameID() > 0) {
					item.setStringValue(prop, cmdInfo.getEnvironmentFileNameID() + "");
				}
				if (cmdInfo.getEnvironmentFileNameID() == 0) {
					item.setStringValue(prop, null);
				}
			}
		}
		return item;
	}

	/**
	 * Copies a script's name, type and use location into the script edit row; the text lines are
	 * saved separately by commitScriptInfoToDB.
	 */
	private XDItem composeScriptInfoXDItem(XDItem item, ScriptInfo scriptInfo, LocaleInfo localeInfo)
			throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			String name = prop.getDBName();
			if (name.equals("S_SCR_SCRIPT_NAME")) {
				item.setStringValue(prop, scriptInfo.getScriptName());
			}
			else if (name.equals("S_SCR_SCRIPT_TYPE")) {
				item.setStringValue(prop, scriptInfo.getScriptType());
			}
			else if (name.equals("S_SCR_DEFINED_FOR")) {
				item.setStringValue(prop, scriptInfo.getUseLocation());
			}
		}
		return item;
	}

	/**
	 * Every cache key in this class starts with this name, and the same name selects which
	 * organizer cache is used.
	 */
	private String getDBName(EJBSessionInfo ejbSessionInfo) throws XDException {
		return ejbSessionInfo.getLoginInfo().getDBName();
	}

	/**
	 * Looks up the organizer cache by database name, so all calls with the same name reach
	 * whatever cache OrganizerCacheMap returns for it.
	 */
	private OrganizerCacheImp getOrgCache(String dbname) throws XDException {
		return OrganizerCacheMap.getOrganizerCache(dbname);
	}

	/**
	 * Reads an id-keyed entry. Worked example: database "SALES" and id 1201 give the key
	 * "SALES_1201". The key carries no record type, so the root item, operations, exports,
	 * commands, scripts, alias variables, configurations, patterns and layouts all use this one
	 * key shape.
	 */
	private Object getCachedItem(EJBSessionInfo ejbSessionInfo, long itemId) throws XDException {
		String dbname = getDBName(ejbSessionInfo);
		String key = dbname + "_" + itemId;
		OrganizerCacheImp cache = getOrgCache(dbname);
		return cache.getOrgItem(key);
	}

	/**
	 * Writes an entry under the same "dbname_id" key that getCachedItem reads.
	 */
	private void saveItem(EJBSessionInfo ejbSessionInfo, long itemId, Object item) throws XDException {
		String dbname = getDBName(ejbSessionInfo);
		String key = dbname + "_" + itemId;
		OrganizerCacheImp cache = getOrgCache(dbname);
		cache.saveOrgItem(key, item);
	}

	/**
	 * Returns the same string for every session; the argument is not read.
	 */
	private String getDashboardFolderObjectID(EJBSessionInfo ejbSessionInfo) throws XDException {
		// fixed object id of the dashboard folder
		return String.valueOf(58002);
	}

	/**
	 * Finds the organizer item named "Save Query Folder" by querying the default S_ORG_CLASS form
	 * with that name as criterion, and returns its object id.
	 */
	private String getSaveQueryFolderObjectID(EJBSessionInfo ejbSessionInfo) throws XDException {
		XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass orgClass = conn.getXDClassByDBName("S_ORG_CLASS");
		XDForm orgForm = orgClass.getDefaultXDForm();
		XDFormProperty orgItemName = orgForm.getXDFormPropertyByDBName("S_ORG_ITEM_NAME");
		orgItemName.setStringValue("Save Query Folder");
		XDItemSet orgItemSet = orgForm.getXDItemSet();
		// Exactly one matching row is required; zero or several matches both throw an XDException.
		int rows = orgItemSet.executeQuery();
		if (rows == 1) {
			return orgItemSet.getXDItem(0).getObjectID();
		} else {
			throw new XDException("'Save Query Folder'" + "not found");
		}
	}

	/**
	 * Attaches a user/group link row of the S_UGO_CLASS class to the organizer row, so both are
	 * written by one executeEdit. For MODIFY the existing link rows are queried and row 0 is
	 * updated; otherwise a new row is appended. The link points to the organizer item and takes
	 * its user and group ids, or the connection user when both are null.
	 */
	private void addUGOItemForCascadeEdit(EJBSessionInfo ejbsessionInfo, XDItem orgItem) throws XDException {
		XDForm orgForm = orgItem.getXDForm();
		XDClass orgCls = orgForm.getBaseXDClass();
		XDFormProperty userOrgPtrProp = orgForm.getXDFormPropertyByDBName("S_ORG_USER_ID");
		XDFormProperty grpOrgPtrProp = orgForm.getXDFormPropertyByDBName("S_ORG_USER_GRP_ID");
		// The relation path runs from the organizer class to the link class through the link's
		// S_UGO_ORG_ID pointer.
		XDRelationPath initPath = orgCls.getInitialXDRelationPath();
		XDClass ugoCls = getXDInternalConnection(ejbsessionInfo).getXDClassByDBName("S_UGO_CLASS");
		XDForm ugoForm = ugoCls.getDetailEditXDForm();
		XDFormProperty orgPtrProp = ugoForm.getXDFormPropertyByDBName("S_UGO_ORG_ID");
		XDRelationPath path = initPath.getXDRelationPathIn(orgPtrProp);
		// Reuses a DETAIL form already attached along this path, so repeated calls on the same
		// form do not add a second related form.
		XDForm relForm = orgForm.getRelatedXDForm("DETAIL", path);
		if (relForm == null) {
			relForm = orgForm.insertRelatedXDFormAt(0, ugoForm, path);
		}
		// Properties are looked up again on the related form, because the ones on ugoForm belong
		// to the template form rather than the attached copy.
		orgPtrProp = relForm.getXDFormPropertyByDBName("S_UGO_ORG_ID");
		XDFormProperty userPtrProp = relForm.getXDFormPropertyByDBName("S_UGO_USR_ID");
		XDFormProperty grpPtrProp = relForm.getXDFormPropertyByDBName("S_UGO_PMG_ID");
		// For a modify, cascade result mode ties the related form to this organizer row, so the
		// query below returns only its existing link rows.
		if (orgItem.getEditOperation() == XDEditOperationENC.MODIFY) {
			XDObject[] arr = new XDObject[1];
			arr[0] = orgItem;
			relForm.setCascadeResultMode(arr, orgForm);
		}
		// An insert or insert-or-modify appends a blank link row instead of querying.
		XDItemSet relItemSet = relForm.getXDItemSet();
		if (orgItem.getEditOperation() == XDEditOperationENC.MODIFY) {
			relItemSet.executeQuery();
		}
		else {
			relItemSet.insertRowAtEnd();
		}
		// Row 0 is the first queried link row or the row just appended. For a modify with several
		// link rows, only the first is changed.
		XDItem relItem = relItemSet.getXDItem(0);
		relItem.setVirtualPointerValue(orgPtrProp, orgItem.getXDVirtualPointer());
		// User and group ids are copied only when set on the organizer row, so a null leaves the
		// link row's current value.
		if (orgItem.getStringValue(userOrgPtrProp) != null) {
			relItem.setStringValue(userPtrProp, orgItem.getStringValue(userOrgPtrProp));
		}

		if (orgItem.getStringValue(grpOrgPtrProp) != null) {
			relItem.setStringValue(grpPtrProp, orgItem.getStringValue(grpOrgPtrProp));
		}

		// neither user nor group given: assign the item to the current user
		if ((orgItem.getStringValue(userOrgPtrProp)) == null && orgItem.getStringValue(grpOrgPtrProp) == null) {
			relItem.setStringValue(userPtrProp, orgItem.getConnection().getXDUser().getObjectID());
		}
		// The link row repeats the organizer row's edit operation, so a modify of the organizer
		// modifies its link.
		relItem.setEditOperation(orgItem.getEditOperation());
	}

	/**
	 * Marks every existing S_UGO_CLASS link row of an organizer row for deletion. The related form
	 * is found or attached as in addUGOItemForCascadeEdit, and the link rows are queried through
	 * cascade result mode.
	 */
	private void deleteUGOItemForCascadeEdit(EJBSessionInfo ejbSessionInfo, XDItem orgItem) throws XDException {
		XDForm orgForm = orgItem.getXDForm();
		XDClass orgCls = orgForm.getBaseXDClass();
		orgForm.getXDFormPropertyByDBName("S_ORG_USER_ID");
		orgForm.getXDFormPropertyByDBName("S_ORG_USER_GRP_ID");
		XDRelationPath initPath = orgCls.getInitialXDRelationPath();
		XDClass ugoCls = getXDInternalConnection(ejbSessionInfo).getXDClassByDBName("S_UGO_CLASS");
		XDForm ugoForm = ugoCls.getDetailEditXDForm();
		XDFormProperty orgPtrProp = ugoForm.getXDFormPropertyByDBName("S_UGO_ORG_ID");
		XDRelationPath path = initPath.getXDRelationPathIn(orgPtrProp);
		XDForm relForm = orgForm.getRelatedXDForm("DETAIL", path);
		if (relForm == null) {
			relForm = orgForm.insertRelatedXDFormAt(0, ugoForm, path);
		}
		orgPtrProp = relForm.getXDFormPropertyByDBName("S_UGO_ORG_ID");
		relForm.getXDFormPropertyByDBName("S_UGO_USR_ID");
		relForm.getXDFormPropertyByDBName("S_UGO_PMG_ID");
		XDObject[] arr = new XDObject[1];
		arr[0] = orgItem;
		// Cascade result mode limits the query to links of this organizer row.
		relForm.setCascadeResultMode(arr, orgForm);
		XDItemSet relItemSet = relForm.getXDItemSet();
		relItemSet.executeQuery();
		// Each queried link row keeps its pointer to the organizer item and is set to DELETE, to
		// be carried out by the organizer row's edit.
		for (int i = 0; i < relItemSet.getNumberOfRows(); i++) {
			XDItem relItem = relItemSet.getXDItem(i);
			XDVirtualPointer vp = orgItem.getXDVirtualPointer();
			relItem.setVirtualPointerValue(orgPtrProp, vp);
			relItem.setEditOperation(XDEditOperationENC.DELETE);
		}
	}

	/**
	 * Writes each column as "dbName=value" followed by a tab to standard output, with no newline
	 * at the end.
	 */
	private void printItem(XDItem item) throws XDException {
		for (int i = 0; i < item.getNumberOfColumns(); i++) {
			XDFormProperty prop = item.getXDFormProperty(i);
			System.out.print(prop.getDBName() + "=" + item.getStringValue(prop) + "\t");
		}
	}

}
