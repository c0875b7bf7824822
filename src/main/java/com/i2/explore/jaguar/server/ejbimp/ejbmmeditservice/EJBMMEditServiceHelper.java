/*
 * Carries out edits on meta-model records for a session: notes, graphics attachments and their
 * object or class links, attachment and configuration preference records, configurations, saved
 * user queries and search patterns. Most single-record edits ask the session's EditService for the
 * DETAIL edit view of a system class, keep only the needed columns through a match helper that
 * also stores their aliases in instance fields, and fill a one-row EditData keyed by those
 * aliases. They run it with permission checking off and compare the returned row status with the
 * expected one. Other methods work directly on XD forms: they set query values on form properties,
 * run executeQuery on the item set, mark rows for insert, modify or delete, and call executeEdit.
 * Search patterns are written as one header row plus linked value rows in a single compound edit.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice;

import com.i2.explore.jaguar.common.config.EnvConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.AliasVariableInfo;
import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.GraphicsCommand;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.SearchPatternValue;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserQueryHolder;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.jaguar.common.lep.LEPDefs;
import com.i2.explore.jaguar.common.lep.LEPLexToken;
import com.i2.explore.jaguar.common.lep.LEPLexTokenIterator;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.server.configpersist.ConfigEditor;
import com.i2.explore.jaguar.server.configpersist.ConfigEditorImp;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.MetaDataCacheBusiness;
import com.i2.explore.jaguar.server.db.OrganizerCacheImp;
import com.i2.explore.jaguar.server.db.OrganizerCacheMap;
import com.i2.explore.jaguar.server.db.defs.AspectMmq;
import com.i2.explore.jaguar.server.db.util.ClassHierTooDeepException;
import com.i2.explore.jaguar.server.db.util.DetailCfgErrorException;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.jaguar.server.ejbimp.AttachmentVisitor;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigHeader;
import com.i2.explore.jaguar.server.fieldtreeprocessor.FieldTreeWalker;
import com.i2.explore.util.ErrorInfo;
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
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDNoteDeletePermissionDeniedException;
import com.i2.explore.xdapi.XDNoteInsertPermissionDeniedException;
import com.i2.explore.xdapi.XDNoteUpdatePermissionDeniedException;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Session-scoped brokers and connections come from the inherited getBroker, getConnection and
 * getXDInternalConnection calls, each passed the caller's EJBSessionInfo. The only per-instance
 * state is the set of alias fields below, which are rewritten on every note, link or graphics
 * edit.
 */
public class EJBMMEditServiceHelper extends EJBServiceHelperBase implements AspectMmq {

	/*  =================================================================
	 * Notes (S_TXD) Methods
	 * =================================================================
	 */

	private static final String NOTES_CLASS = "S_TXD_CLASS";
	/**
	 * System class DB names whose DETAIL edit views, or whose class ids looked up through the
	 * broker, drive the single-row edits below.
	 */
	private static final String GRAPHICS_CLASS = "S_GPH_CLASS";
	// the object links ...
	private static final String GCL_CLASS = "S_GCL_CLASS";
	private static final String GOL_CLASS = "S_GOL_CLASS";

	/**
	 * Column DB names compared with ColumnInfo.getColumnName in matchNoteAliases; the matching
	 * column's alias, not this name, is then used to set values on the EditData.
	 */
	private static final String NOTETYPE_ID = "S_TXD_ITY_ID";
	private static final String NOTEOBJECT_ID = "S_TXD_ENTITY_ID";

	private static final String NOTESYNOPSIS = "S_TXD_NAME";
	private static final String NOTETEXT = "S_TXD_TEXT";

	/**
	 * Graphics columns: the check-in/check-out status written by updateCICOState and the owner
	 * pointer written by the private attach and detach methods.
	 */
	private static final String ATTACHCICO = "S_GPH_CICO_STATUS";
	private static final String ATTACHOWNEROBJECT = "S_GPH_OWNER_OBJ_PTR";

	/**
	 * Columns of the object-link class, matched in matchGolAliases and filled by
	 * attachSharedItemAttachment with the item id and the graphics object id.
	 */
	private static final String GOLOBJID = "S_GOL_OBJ_ID";
	private static final String GOLGPHOBJID = "S_GOL_GPH_OBJ_ID";

	/**
	 * Columns of the class-link class, matched in matchGclAliases and filled by
	 * attachClassAttachment with the class id and the graphics object id.
	 */
	private static final String GCLCLSID = "S_GCL_OBJ_CLS_ID";
	private static final String GCLGPHOBJID = "S_GCL_GPH_OBJ_ID";

	/**
	 * The only column deleteItem sends; its single value is the object id to delete.
	 */
	private static final String OBJECT_ID = "OBJ_ID";

	/**
	 * Search pattern header columns looked up by DB name on the header form in
	 * setPatternHeaderValues; the owner column is not set there.
	 */
	private static final String STH_CNF_ID = "S_STH_CNF_ID";
	private static final String STH_TEMPLATE_NAME = "S_STH_TEMPLATE_NAME";
	private static final String STH_OWNER_ID = "S_STH_OWNER_ID";
	private static final String STH_IS_PRIVATE = "S_STH_IS_PRIVATE";

	private String ECD_GPH_CMD_FZ = "$#$FZ";
	/**
	 * Values written into the check-in/check-out column by checkinAttachment, checkoutAttachment
	 * and unlockAttachment through updateCICOState.
	 */
	private String ECD_GPH_CMD_CI = "$#$CI";
	private String ECD_GPH_CMD_CO = "$#$CO";
	private String ECD_GPH_CMD_UC = "$#$UC";

	/**
	 * Log tag passed to ServerLog.info by every search pattern method when edit logging is
	 * switched on.
	 */
	private static final String SAVE_SEARCH_PATTERN_TAG = "SaveSearchPattern";

	// alias variables retrieved from the meta-model
	// notes class...
	protected String _alias_NOTETYPE_ID = null;
	/**
	 * Set as a side effect of matchNoteAliases and read immediately afterwards by createNewNote
	 * and modifyNote, so a match call must always come before these aliases are used as EditData
	 * keys.
	 */
	protected String _alias_NOTESYNOPSIS = null;
	protected String _alias_NOTETEXT = null;
	protected String _alias_NOTEOBJECT_ID = null;

	// graphics classes...
	protected String _alias_ATTACHCICO = null;
	/**
	 * Set by matchGraphicsCicoAlias and matchGraphicsOwnerObjectPointer respectively;
	 * updateCICOState and the private attach and detach methods read them right after the matching
	 * call.
	 */
	protected String _alias_ATTACHOWNEROBJECT = null;

	// gol alias
	protected String _alias_GOLOBJID = null;
	/**
	 * Set by matchGolAliases just before attachSharedItemAttachment fills the new link row.
	 */
	protected String _alias_GOLGPHOBJID = null;

	// gcl alias
	protected String _alias_GCLCLSID = null;
	/**
	 * Set by matchGclAliases just before attachClassAttachment fills the new class link row.
	 */
	protected String _alias_GCLGPHOBJID = null;

	/*  
	 * ---------------------------------------------------------------------
	 * Create a note
	 * ---------------------------------------------------------------------
	 */
	public NotesInfo createNewNote(EJBSessionInfo ejbSessionInfo,
			long objectId, String label, String text, long newType)
					throws XDException
					{


		// The broker is fetched before the permission check so it can also be reused later to look
		// up the note class id.
		DBBroker broker = getBroker(ejbSessionInfo);
		// Super users skip the check; everyone else needs INSERT permission on the bottom table of
		// the object that will own the note. Object id 0 is passed, whereas update and delete pass
		// the owner's object id.
		if (!ejbSessionInfo.getLoginInfo().getUserInfo().isSuperUser())
		{
			String noteOwnerTable = broker.getBottomTable(objectId);
			try
			{
				broker.checkPermissions("INSERT", ejbSessionInfo.getLoginInfo().getUserName(), noteOwnerTable, 0L);
			}
			catch (DataLoadException ex)
			{
				// Only a denied permission is turned into the note-specific exception carrying the
				// table and user name; any other DataLoadException is rethrown unchanged.
				if (ex instanceof PermissionDeniedException)
				{
					throw new XDNoteInsertPermissionDeniedException(noteOwnerTable, ejbSessionInfo.getLoginInfo().getUserName());
				}
				else
				{
					throw ex;
				}
			}
		}


		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(NOTES_CLASS, "DETAIL");
		// Narrows the view to the four note columns and records their aliases; a DETAIL view that
		// lacks any of them raises DetailCfgErrorException before anything is written.
		Vector cInfoVec = matchNoteAliases(ejbSessionInfo.getLocaleInfo(), editViewInfo);

		// make up the editdata object (1 = insert)
		EditData editData = new EditData(cInfoVec, 1, 1, true);
		// Numeric values are stored as decimal strings keyed by alias, e.g. newType 5 and objectId
		// 1234 become "5" and "1234" on row 0.
		editData.setValue(0, _alias_NOTETYPE_ID, Long.toString(newType) );
		editData.setValue(0, _alias_NOTESYNOPSIS, label );
		editData.setValue(0, _alias_NOTETEXT, text );
		editData.setValue(0, _alias_NOTEOBJECT_ID, Long.toString(objectId));
	
		// edit
		EditOptions options = new EditOptions();
		// With continue-on-error, failures are read back from the returned row's status and
		// ErrorInfo by checkForError. Permission checking is off because non-super users were
		// already checked above.
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		// need to determine the classId.
		TableInfo noteTable = broker.getTableByName(NOTES_CLASS);
		// An insert needs the target class id, which is looked up by table name and written as a
		// string on row 0.
		editData.setClassId(0, Long.toString(noteTable.getId()));

		EditService es = connection.getEditService();
		// The returned EditData carries the per-row status that checkForError compares with 1, the
		// insert status.
		EditData retd = es.executeEdit(editData, options);	

		// check error
		checkForError(retd, 1);

		// new object
		long newObjid = Long.parseLong(editData.getObjectId(0)); 

		// query service
		QueryService qs = connection.getQueryService();
		// The note is read back through the query service, so the caller gets the stored record
		// rather than the submitted values.
		NotesInfo retval = qs.getNoteInfo(newObjid);
		return retval;

					}

	/*  
	 * ---------------------------------------------------------------------
	 * Modify a note - only modifies the items flagged as supplied
	 * ---------------------------------------------------------------------
	 */
	public NotesInfo modifyNote(EJBSessionInfo ejbSessionInfo, long objid,
			boolean haveLabel, String label, 
			boolean haveText, String text,
			boolean haveType, long type,
			long ownerObjectId, String noteOwnerClass ) throws XDException
			{


		// Same permission pattern as createNewNote, but against the owning object: the caller's
		// owner class is used when non-null, otherwise it is resolved from ownerObjectId, and
		// UPDATE is checked for that object.
		if (!ejbSessionInfo.getLoginInfo().getUserInfo().isSuperUser())
		{
			DBBroker broker = getBroker(ejbSessionInfo);
			String ownerClass = noteOwnerClass;
			if (ownerClass == null)
			{
				ownerClass = broker.getBottomTable(ownerObjectId);
			}
			try
			{
				broker.checkPermissions("UPDATE", ejbSessionInfo.getLoginInfo().getUserName(), ownerClass, ownerObjectId);
			}
			catch (DataLoadException ex)
			{
				if (ex instanceof PermissionDeniedException)
				{
					throw new XDNoteUpdatePermissionDeniedException(ownerClass, ejbSessionInfo.getLoginInfo().getUserName(), ownerObjectId+"");
				}
				else
				{
					throw ex;
				}
			}
		}

		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(NOTES_CLASS, "DETAIL");
		Vector cInfoVec = matchNoteAliases(ejbSessionInfo.getLocaleInfo(), editViewInfo);


		// make up the editdata object (2 = modify)
		EditData editData = new EditData(cInfoVec, 1, 2, true);
		// A modify row is addressed by the note's object id instead of a class id.
		editData.setObjectId(0, Long.toString(objid));
		if (haveLabel)
			editData.setValue(0, _alias_NOTESYNOPSIS, label );
		if (haveText)
			editData.setValue(0, _alias_NOTETEXT, text );
		if (haveType)
			editData.setValue(0, _alias_NOTETYPE_ID, Long.toString(type) );


		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);	

		// check error
		checkForError(retd, 2);

		// query service
		QueryService qs = connection.getQueryService();
		// Returns the note as re-read after the edit, reflecting any fields not supplied by the
		// caller.
		NotesInfo retval = qs.getNoteInfo(objid);
		return retval;
			}


	/*  
	 * ---------------------------------------------------------------------
	 * Delete a note
	 * ---------------------------------------------------------------------
	 */
	public void deleteNote(EJBSessionInfo ejbSessionInfo, long objectId,
			long ownerObjectId, String noteOwnerClass) throws XDException 
	{
		// Checks DELETE permission on the owner object exactly as modifyNote checks UPDATE;
		// deleteItem itself performs no permission check, so this block is the only guard for
		// non-super users.
		if (!ejbSessionInfo.getLoginInfo().getUserInfo().isSuperUser())
		{
			DBBroker broker = getBroker(ejbSessionInfo);
			String ownerClass = noteOwnerClass;
			if (ownerClass == null)
			{
				ownerClass = broker.getBottomTable(ownerObjectId);
			}
			try
			{
				broker.checkPermissions("DELETE", ejbSessionInfo.getLoginInfo().getUserName(), ownerClass, ownerObjectId);
			}
			catch (DataLoadException ex)
			{
				if (ex instanceof PermissionDeniedException)
				{
					throw new XDNoteDeletePermissionDeniedException(ownerClass, ejbSessionInfo.getLoginInfo().getUserName(), ownerObjectId+"");
				}
				else
				{
					throw ex;
				}
			}
		}

		deleteItem(ejbSessionInfo, objectId);
	}


	/*  
	 * =================================================================
	 * Attachment Methods 
	 * =================================================================
	 */
	public Vector getItemAttachments(EJBSessionInfo ejbSessionInfo, long objId, boolean returnClassLevel) throws XDException
	{

		// get the important information.
		LoginInfo lInfo = ejbSessionInfo.getLoginInfo();
		// Group id stays 0 when the user has no active group; it is passed to the query as the
		// user group id.
		UserGroupInfo activeGroup = lInfo.getUserActiveGroup();
		long groupId = 0;
		if (activeGroup != null)
		{
			groupId = activeGroup.getGroupId();
		}

		// get the classlist
		DBBroker broker = getBroker(ejbSessionInfo);
		String bottomTable = broker.getBottomTable(objId);

		String classList = "";
		// For class-level results, the bottom table's parent hierarchy must fit in one in-clause
		// string; more than one element raises ClassHierTooDeepException. Otherwise the class list
		// is the string "0".
		if (returnClassLevel)
		{
			Vector tableIdArr = broker.getParentHierarchyForInClause(null, bottomTable, true);
			if (tableIdArr.size() > 1)
			{
				throw new ClassHierTooDeepException();
			}
			classList = (String) tableIdArr.elementAt(0);
		}
		else
		{
			classList = Integer.toString(0);
		}
		// Parameters consumed by meta-model query 400, all passed as strings, e.g. objId 77 and
		// groupId 0 become "77" and "0".
		Properties prop = new Properties();
		prop.put("arrayofclassids", classList);
		prop.put("objectid", objId + "");
		prop.put("usergroupid", groupId + "");

		AttachmentVisitor atv = new AttachmentVisitor();
		// The environment configuration file is re-read from its own path before each attachment
		// query runs.
		EnvConfig config = EnvConfig.getEnvConfig();
		config.readConfigFile(config.getFilePath());
		// AttachmentVisitor receives each result row and builds the AttachmentInfo vector that is
		// returned, empty when no rows match.
		broker.runMetaModelQuery(400, prop, atv);
		return atv.getAttachmentInfos();
	}

	/**
	 * Returns null when the database has no S_PCL_CLASS table or when query 33055 returns no rows;
	 * otherwise only the first attachment found is returned.
	 */
	public AttachmentInfo getClassPictureAttachment(EJBSessionInfo ejbSessionInfo, long classID) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);
		TableInfo thisTable = broker.getTableByName("S_PCL_CLASS");
		if (thisTable == null) return null;
		Properties prop = new Properties();
		prop.put("classid", Long.toString(classID));
		AttachmentVisitor visitor = new AttachmentVisitor();
		broker.runMetaModelQuery(33055,prop, visitor);
		if (visitor.getAttachmentInfos().size() == 0)
		{
			return null;
		}
		else
		{
			return (AttachmentInfo) visitor.getAttachmentInfos().elementAt(0);
		}
	}

	/**
	 * Unlike getItemAttachments, the class list sent to query 410 is the passed id itself, so
	 * objId serves as both the class id list and the object id.
	 */
	public Vector getClassAttachments(EJBSessionInfo ejbSessionInfo, long objId, boolean returnInherited) throws XDException
	{

		// get the important information.
		LoginInfo lInfo = ejbSessionInfo.getLoginInfo();
		UserGroupInfo activeGroup = lInfo.getUserActiveGroup();
		long groupId = 0;
		if (activeGroup != null)
		{
			groupId = activeGroup.getGroupId();
		}

		// get the classlist
		DBBroker broker = getBroker(ejbSessionInfo);
		broker.getBottomTable(objId);
		String classList = String.valueOf(objId);
	

		Properties prop = new Properties();
		prop.put("arrayofclassids", classList);
		prop.put("objectid", objId + "");
		prop.put("usergroupid", groupId + "");

		AttachmentVisitor atv = new AttachmentVisitor();
		EnvConfig config = EnvConfig.getEnvConfig();
		config.readConfigFile(config.getFilePath());
		broker.runMetaModelQuery(410, prop, atv);
		return atv.getAttachmentInfos();
	}	
	
	/**
	 * Checkout, checkin and unlock differ only in the command value updateCICOState writes to the
	 * graphics status column.
	 */
	public void checkoutAttachment(EJBSessionInfo ejbSessionInfo, long objId) throws XDException
	{
		updateCICOState(ejbSessionInfo, objId, ECD_GPH_CMD_CO);
	}

	public void checkinAttachment(EJBSessionInfo ejbSessionInfo, long objId) throws XDException
	{
		updateCICOState(ejbSessionInfo, objId, ECD_GPH_CMD_CI);
	}

	public void unlockAttachment(EJBSessionInfo ejbSessionInfo, long objId) throws XDException
	{
		updateCICOState(ejbSessionInfo, objId, ECD_GPH_CMD_UC);
	}

	/**
	 * Shares an existing graphics object with an item by inserting a new object-link row pairing
	 * objId with attObjId. The id of the new link row is returned, and no permission check is made
	 * here.
	 */
	public long attachSharedItemAttachment(EJBSessionInfo ejbSessionInfo, long objId, long attObjId) throws XDException
	{
		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(GOL_CLASS, "DETAIL");
		Vector cInfoVec = matchGolAliases(ejbSessionInfo.getLocaleInfo(), editViewInfo);

		// make up the editdata object (1 = insert)
		EditData editData = new EditData(cInfoVec, 1, 1, true);
		editData.setValue(0, _alias_GOLOBJID, Long.toString(objId) );
		editData.setValue(0, _alias_GOLGPHOBJID, Long.toString(attObjId));

		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		// need to determine the classId.
		DBBroker broker = getBroker(ejbSessionInfo);
		// The insert targets the object-link class, whose id is looked up by name as in
		// createNewNote.
		TableInfo golTable = broker.getTableByName(GOL_CLASS);
		editData.setClassId(0, Long.toString(golTable.getId()));

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);	

		// check error
		checkForError(retd, 1);

		// new object
		long newObjid = Long.parseLong(editData.getObjectId(0)); 

		return newObjid;
	}

	/**
	 * Preference records that reference the link are removed before the link itself, so none are
	 * left pointing at a deleted link row; the graphics object is deleted last and only on
	 * request.
	 */
	public void detachSharedItemAttachment(EJBSessionInfo ejbSessionInfo, long golObjId, 
			long gphObjId, boolean deleteGraphicsObj) throws XDException
	{
		// remove any user group preference records that point at this object link
		removePossibleReferenceFromUserGroupToAttachmentClass(ejbSessionInfo, "S_UGG_GOL_ID", golObjId);
		
		
		// delete the object link item
		deleteItem(ejbSessionInfo, golObjId);

		if (deleteGraphicsObj)
		{
			// delete the the object graphics item
			deleteItem(ejbSessionInfo, gphObjId);
		}
	}

	/**
	 * Queries every S_UGG row whose propName pointer equals objectID and deletes them all in one
	 * edit; when none match nothing is done. On failure, rows marked deleted are removed from the
	 * set and the first row's exception is wrapped and thrown.
	 */
	private void removePossibleReferenceFromUserGroupToAttachmentClass( EJBSessionInfo ejbSessionInfo,
			String propName, long objectID) throws XDException
			{	
			XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
			XDClass xdc = conn.getXDClassByDBName("S_UGG_CLASS");
			XDForm xdf = xdc.getDefaultXDForm();
			xdf.setPermissionCheckingMode(false);
			XDFormProperty xdfp = xdf.getXDFormPropertyByDBName(propName);
			xdfp.setStringValue(Long.toString(objectID));
			XDItemSet xdis = xdf.getXDItemSet();
			xdis.setBatchSize(-1);

			int count = xdis.executeQuery();
			if (count > 0)
			{
				xdis.setEditOperation(XDEditOperationENC.DELETE);
				boolean editok = xdis.executeEdit();
				if (!editok)
				{
					xdis.removeDeletedRows();
					XDException delException = xdis.getEditXDException(0);
					throw new XDEditException(delException, "Cannot delete attachment preference level record:");	
				}
			}		
			}
	
	/**
	 * Class-level counterpart of attachSharedItemAttachment: inserts a class-link row pairing
	 * classId with the graphics object and returns the new row's id.
	 */
	public long attachClassAttachment(EJBSessionInfo ejbSessionInfo, long classId, long attObjId) throws XDException
	{
		
		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(GCL_CLASS, "DETAIL");
		Vector cInfoVec = matchGclAliases(ejbSessionInfo.getLocaleInfo(), editViewInfo);

		// make up the editdata object (1 = insert)
		EditData editData = new EditData(cInfoVec, 1, 1, true);
		editData.setValue(0, _alias_GCLCLSID, Long.toString(classId) );
		editData.setValue(0, _alias_GCLGPHOBJID, Long.toString(attObjId));

		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		// need to determine the classId.
		DBBroker broker = getBroker(ejbSessionInfo);
		TableInfo golTable = broker.getTableByName(GCL_CLASS);
		editData.setClassId(0, Long.toString(golTable.getId()));

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);	

		// check error
		checkForError(retd, 1);

		// new object
		long newObjid = Long.parseLong(editData.getObjectId(0)); 

		return newObjid;
	}

	/**
	 * Same order as detachSharedItemAttachment: preference records, then the class link, then
	 * optionally the graphics object.
	 */
	public void detachClassAttachment(EJBSessionInfo ejbSessionInfo, long gclObjId,
			long gphObjId, boolean deleteGraphicsObj) throws XDException
			{
		
		// remove any user group preference records that point at this class link
		removePossibleReferenceFromUserGroupToAttachmentClass(ejbSessionInfo, "S_UGG_GCL_ID", gclObjId);

		deleteItem(ejbSessionInfo, gclObjId);

		if (deleteGraphicsObj)
		{
			deleteItem(ejbSessionInfo, gphObjId);
		}
	}

	/**
	 * A private attachment has no link row; the graphics object's owner pointer is modified to
	 * point at objId, and the edit must report status 2.
	 */
	public void attachPrivateItemAttachment(EJBSessionInfo ejbSessionInfo, long objId, long attObjId) throws XDException
	{

		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(GRAPHICS_CLASS, "DETAIL");
		Vector cInfoVec = matchGraphicsOwnerObjectPointer(ejbSessionInfo.getLocaleInfo(), editViewInfo);

		// make up the editdata object (2 = modify)
		EditData editData = new EditData(cInfoVec, 1, 2, true);
		editData.setObjectId(0, Long.toString(attObjId) );
		editData.setValue(0, _alias_ATTACHOWNEROBJECT, Long.toString(objId));

		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);	

		// check error
		checkForError(retd, 2);

	}

	/**
	 * Either clears the owner pointer with a modify, or, when deleteGraphicsObj is set, deletes
	 * the graphics object with operation 4. The owner value is set to null in both cases, and the
	 * expected status follows the chosen operation.
	 */
	public void detachPrivateItemAttachment(EJBSessionInfo ejbSessionInfo,
			long attObjId, boolean deleteGraphicsObj) throws XDException
	{
		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(GRAPHICS_CLASS, "DETAIL");
		Vector cInfoVec = matchGraphicsOwnerObjectPointer(ejbSessionInfo.getLocaleInfo(), editViewInfo);

		// 2 = modify, 4 = delete
		int editOper = 2;
		if (deleteGraphicsObj)
		{
			editOper = 4;
		}
		// make up the editdata object
		EditData editData = new EditData(cInfoVec, 1, editOper, true);
		editData.setObjectId(0, Long.toString(attObjId) );
		editData.setValue(0, _alias_ATTACHOWNEROBJECT, null );

		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);	

		// check error (expected status: 2 = modified, 3 = deleted)
		int status = 2;
		if (deleteGraphicsObj)
		{
			status = 3;
		}
		checkForError(retd, status);

	}

	/**
	 * Finds at most one preference record for the attachment's link and user group. Level 0
	 * deletes that record or does nothing when none exists; any other level modifies it or inserts
	 * a new one, e.g. level 3 with no record inserts a row with preferredness "3".
	 */
	public void setOrClearPreferenceLevel(EJBSessionInfo ejbSessionInfo,
			AttachmentInfo attachmentInfo, int level, int groupFlag, String group) throws XDException
			{
		XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass xdc = conn.getXDClassByDBName("S_UGG_CLASS");
		XDForm xdf = xdc.getDefaultXDForm();
		xdf.setPermissionCheckingMode(false);

		String propName;

		// Class-level attachments, marked 'C', are matched through the class-link pointer; every
		// other level uses the object-link pointer.
		if(attachmentInfo.getAttachLevel() == 'C') {
			propName = "S_UGG_GCL_ID";
		}
		else {
			propName = "S_UGG_GOL_ID";
		}

		XDFormProperty xdfpGfxToObjOrCls = xdf.getXDFormPropertyByDBName(propName); 
		XDFormProperty xdfpUserGroup = xdf.getXDFormPropertyByDBName("S_UGG_PMG_ID");
		XDFormProperty xdfpUserGroupName= (XDFormProperty) xdfpUserGroup.getPointedPrimaryKeyByDBName("S_PMG_NAME");
		XDFormProperty xdfpPreferredLevel = xdf.getXDFormPropertyByDBName("S_UGG_PREFERREDNESS");

		// group flag: 0 = active group, 2 = the given group, otherwise all groups ("@@")
		String userGroup;
		// Flag 0 reads the active group's name, which assumes the session has an active group.
		if(groupFlag == 0) {
			userGroup = ejbSessionInfo.getLoginInfo().getUserActiveGroup().getName();
		}
		else if (groupFlag == 2){
			userGroup = group;
		}
		else {
			userGroup = "@@";
		}
		// The group name and link id are query conditions here; the same values are written again
		// on an inserted row.
		xdfpUserGroupName.setStringValue(userGroup);
		long objectID = attachmentInfo.getGclOrGolId();
		xdfpGfxToObjOrCls.setStringValue(Long.toString(objectID));

		XDItemSet xdis = xdf.getXDItemSet();

		int count = xdis.executeQuery();
		// More than one match means the group and link pair is not unique, so the method refuses
		// to choose one.
		if (count > 1)
		{
			throw new XDException("Too many records found in User Group to Attachment");
		}
		if (count == 1)
		{

			// we have found a record to delete or modify
			if(level == 0)
			{
				xdis.setEditOperation(XDEditOperationENC.DELETE);
			}
			else
			{
				xdis.setStringValue(xdfpPreferredLevel, Integer.toString(level));
				xdis.setEditOperation(XDEditOperationENC.MODIFY);
			}
		}
		else
		{
			// no record

			if(level != 0)
			{
				xdis.insertRowAtBeginning();
				xdis.setStringValue(xdfpGfxToObjOrCls, Long.toString(objectID));
				xdis.setStringValue(xdfpPreferredLevel, Integer.toString(level));
				// The "@@" value is used only as a query condition and is never written, so an
				// inserted row for all groups has no group name set.
				if(!userGroup.equals("@@"))
				{
					xdis.setStringValue(xdfpUserGroupName, userGroup);
				}
				xdis.setEditOperation(XDEditOperationENC.INSERT);
			}
			else
			{
				// Clearing a level that has no record leaves the database untouched.
				return;
			}
		}

		// now edit
		boolean editok = xdis.executeEdit();
		if (!editok)
		{
			XDException e = xdis.getEditXDException(0);
			throw new XDEditException(e, "Problem setting attachment preference level record:");	
		}

			}

	/**
	 * @param ejbSessionInfo  the connection information
	 * @return a vector of system commands - whether there for the unix and windows cases. 
	 */
	public Vector getSystemCommands(EJBSessionInfo ejbSessionInfo) throws XDException
	{
		// Runs meta-model query 420 and returns one GraphicsCommand per result row, in row order.
		DBBroker broker = getBroker(ejbSessionInfo);
		GraphicsCommandVisitor scv = new GraphicsCommandVisitor();
		broker.runMetaModelQuery(420, scv);
		return scv.getGraphicsCommands();
	}

	/**
	 * Maps each row's ten positional columns to a GraphicsCommand with optional Unix and Windows
	 * alias variables.
	 */
	static class GraphicsCommandVisitor implements ResultSetVisitor
	{

		public GraphicsCommandVisitor() 
		{
		}

		/**
		 * Columns are read by position 1 to 10, so query 420's select list must keep this order.
		 */
		public void acceptRow(ResultSet rs) throws SQLException
		{
			long cmdId = rs.getLong(CMD_ID_COL);
			String cmdName = rs.getString(CMD_NAME_COL);
			String cmdDesc = rs.getString(CMD_DESC_COL);
			String cmdType = rs.getString(CMD_TYPE_COL);

			AliasVariableInfo unixVarInfo = getVarInfo(rs, UNX_ID_COL, UNX_NAME_COL, UNX_VAL_COL);
			AliasVariableInfo winVarInfo = getVarInfo(rs, WIN_ID_COL, WIN_NAME_COL, WIN_VAL_COL);

			GraphicsCommand cmd = new GraphicsCommand(cmdId, cmdName, cmdDesc, cmdType, unixVarInfo, winVarInfo);
			_graphicsCommands.addElement(cmd);
		}

		/**
		 * An id of 0, which getLong also returns for SQL NULL, means no alias variable, and null
		 * is returned instead of an AliasVariableInfo.
		 */
		private AliasVariableInfo getVarInfo(ResultSet rs, int idCol, int nameCol, int valCol) throws SQLException
		{
			long id = rs.getLong(idCol);
			if (id == 0) return null;

			String name = rs.getString(nameCol);
			String val = rs.getString(valCol);

			return new AliasVariableInfo(id, name, val);
		}

		public Vector getGraphicsCommands()
		{
			return _graphicsCommands;
		}

		/**
		 * Grows by one command per accepted row and is handed out as is by getGraphicsCommands.
		 */
		private Vector _graphicsCommands = new Vector();

		// column numbers
		private static final int CMD_ID_COL = 1;
		private static final int CMD_NAME_COL = 2;
		private static final int CMD_DESC_COL = 3;
		private static final int CMD_TYPE_COL = 4;

		private static final int UNX_ID_COL = 5;
		private static final int UNX_NAME_COL = 6;
		private static final int UNX_VAL_COL = 7;

		private static final int WIN_ID_COL = 8;
		private static final int WIN_NAME_COL = 9;
		private static final int WIN_VAL_COL = 10;
	}


	/*  
	 * ------------------------------------------------------------------------
	 * helper method to check for error in the edit data
	 * ------------------------------------------------------------------------
	 */  
	private void checkForError(EditData editData, int expectedStatus)
	throws XDException
	{
		// Only row 0 is checked; when its status differs, the row's original exception is
		// rethrown, e.g. expected 3 after a delete but another status throws that row's error.
		if (editData.getStatus(0) != expectedStatus)
		{
			ErrorInfo info = editData.getErrorInfo(0);
			throw (XDException) info.getOriginalEx();
		}
	}

	private void checkForError(EditData editData, int numRows, int expectedStatus)
	throws XDException
	{
		// Checks rows 0 to numRows-1 in order and throws the original exception of the first row
		// whose status differs.
		for (int i = 0; i < numRows; i++)
		{
			if (editData.getStatus(i) != expectedStatus)
			{
				ErrorInfo info = editData.getErrorInfo(i);
				throw (XDException) info.getOriginalEx();
			}
		}
	}

	/*  
	 * ------------------------------------------------------------------------
	 * helper method to get noteclass edit data column aliases
	 * ------------------------------------------------------------------------
	 */  
	private Vector matchNoteAliases(LocaleInfo localeInfo, ViewInfo viewInfo) 
	throws XDException
	{
		// Scans the flattened 'R' column list and keeps the four note columns in view order,
		// recording each alias. The scan stops once four matches are counted, and fewer than four
		// raises DetailCfgErrorException.
		Vector colInfos = viewInfo.getFlattenedColumnInfos(localeInfo, 'R');
		Vector cInfoVec = new Vector();
		ColumnInfo cInfo;
		int noMatch = 0;
		for(int i = 0; i < colInfos.size(); i++)
		{
			cInfo = (ColumnInfo)colInfos.elementAt(i);

			if (cInfo.getColumnName().equals(NOTETYPE_ID))
			{
				cInfoVec.addElement(cInfo);
				_alias_NOTETYPE_ID = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(NOTEOBJECT_ID))
			{
				cInfoVec.addElement(cInfo);
				_alias_NOTEOBJECT_ID = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(NOTESYNOPSIS))
			{
				cInfoVec.addElement(cInfo);
				_alias_NOTESYNOPSIS = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(NOTETEXT))
			{
				cInfoVec.addElement(cInfo);
				_alias_NOTETEXT = cInfo.getColumnAlias();
				noMatch++;
			}

			// leave onces found
			if (noMatch == 4) break;

		}
		if (noMatch < 4)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;
		}

		return cInfoVec;

	}

	/**
	 * Gets the columns for the gol class.
	 */
	private Vector matchGolAliases(LocaleInfo localeInfo, ViewInfo viewInfo) 
	throws XDException
	{
		// Same scan as matchNoteAliases for the two object-link columns, stopping at two matches
		// and requiring both.
		Vector colInfos = viewInfo.getFlattenedColumnInfos(localeInfo, 'R');
		Vector cInfoVec = new Vector();
		ColumnInfo cInfo;
		int noMatch = 0;
		for(int i = 0; i < colInfos.size(); i++)
		{
			cInfo = (ColumnInfo)colInfos.elementAt(i);

			if (cInfo.getColumnName().equals(GOLOBJID))
			{
				cInfoVec.addElement(cInfo);
				_alias_GOLOBJID = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(GOLGPHOBJID))
			{
				cInfoVec.addElement(cInfo);
				_alias_GOLGPHOBJID = cInfo.getColumnAlias();
				noMatch++;
			}


			// leave onces found
			if (noMatch == 2) break;

		}
		if (noMatch < 2)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;
		}
		return cInfoVec;

	}

	/**
	 * Gets the columns for the gcl class.
	 */
	private Vector matchGclAliases(LocaleInfo localeInfo, ViewInfo viewInfo) 
	throws XDException
	{
		// Same scan for the two class-link columns, requiring both.
		Vector colInfos = viewInfo.getFlattenedColumnInfos(localeInfo, 'R');
		Vector cInfoVec = new Vector();
		ColumnInfo cInfo;
		int noMatch = 0;
		for(int i = 0; i < colInfos.size(); i++)
		{
			cInfo = (ColumnInfo)colInfos.elementAt(i);

			if (cInfo.getColumnName().equals(GCLCLSID))
			{
				cInfoVec.addElement(cInfo);
				_alias_GCLCLSID = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(GCLGPHOBJID))
			{
				cInfoVec.addElement(cInfo);
				_alias_GCLGPHOBJID = cInfo.getColumnAlias();
				noMatch++;
			}


			// leave onces found
			if (noMatch == 2) break;

		}
		if (noMatch < 2)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;
		}
		return cInfoVec;

	}


	/*  
	 * ------------------------------------------------------------------------
	 * helper method to get the graphics check-in/check-out status column alias
	 * ------------------------------------------------------------------------
	 */  
	private Vector matchGraphicsCicoAlias(LocaleInfo localeInfo, ViewInfo viewInfo) 
	throws XDException
	{
		// Keeps only the check-in/check-out column and records its alias; a view without it raises
		// DetailCfgErrorException.
		Vector colInfos = viewInfo.getFlattenedColumnInfos(localeInfo, 'R');
		Vector cInfoVec = new Vector();
		ColumnInfo cInfo;
		int noMatch = 0;
		for(int i = 0; i < colInfos.size(); i++)
		{
			cInfo = (ColumnInfo)colInfos.elementAt(i);

			if (cInfo.getColumnName().equals(ATTACHCICO))
			{
				cInfoVec.addElement(cInfo);
				_alias_ATTACHCICO = cInfo.getColumnAlias();
				noMatch++;
			}

			// leave onces found
			if (noMatch == 1) break;

		}
		if (noMatch < 1)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;
		}

		return cInfoVec;

	}

	/*  
	 * ------------------------------------------------------------------------
	 * helper method to get columns for the for the owner object pointer field
	 * ------------------------------------------------------------------------
	 */  
	private Vector matchGraphicsOwnerObjectPointer(LocaleInfo localeInfo, ViewInfo viewInfo) 
	throws XDException
	{
		// Keeps only the graphics owner pointer column and records its alias for the private
		// attach and detach edits.
		Vector colInfos = viewInfo.getFlattenedColumnInfos(localeInfo, 'R');
		Vector cInfoVec = new Vector();
		ColumnInfo cInfo;
		int noMatch = 0;
		for(int i = 0; i < colInfos.size(); i++)
		{
			cInfo = (ColumnInfo)colInfos.elementAt(i);

			if (cInfo.getColumnName().equals(ATTACHOWNEROBJECT))
			{
				cInfoVec.addElement(cInfo);
				_alias_ATTACHOWNEROBJECT = cInfo.getColumnAlias();
				noMatch++;
			}

			// leave onces found
			if (noMatch == 1) break;

		}
		if (noMatch < 1)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;
		}

		return cInfoVec;
	}


	/*  
	 * ------------------------------------------------------------------------
	 * need to have the ability to check for an existing search pattern.
	 * ------------------------------------------------------------------------
	 */  
	private long findPattern(EJBSessionInfo ejbSessionInfo, String patternName, long configID) throws XDException
	{
		// Looks a pattern up by name and configuration id through query 1082. It returns the id
		// from a single row, 0 when no row matches, and throws when the visitor reports more than
		// one row.
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new Properties();

		prop.put("patternname", patternName);
		prop.put("configid", configID + "");

		PatternIDVisitor pidv = new PatternIDVisitor();
		broker.runMetaModelQuery(1082, prop, pidv);
		long id = pidv.getID();
		if(id >= 0)
		{
			return id;  // unique pattern id, or 0 if none found
		}
		else
		{
			throw new XDException("Underspecified pattern");
		}
	}

	/**
	 * Counts rows and keeps the last id read: no rows gives 0, one row with id 57 gives 57, and
	 * two or more rows give -1.
	 */
	static class PatternIDVisitor implements ResultSetVisitor
	{
		private long ID = 0;
		private int rowct = 0;

		public PatternIDVisitor() {}
		public void acceptRow(ResultSet rs) throws SQLException 
		{
			rowct++;
			ID = rs.getLong(1);
		}
		public long getID()
		{
			if (rowct <= 1)
			{
				return ID;
			}
			else
			{
				return -1;
			}
		}
	};

	/**
	 * @param ejbSessionInfo
	 * @param cp
	 * @throws XDException
	 */
	public void setConfigurationPreference(EJBSessionInfo ejbSessionInfo, ConfigPreferences cp) throws XDException {
		// Resolves the S_UGC form and follows pointer chains to user name, group name,
		// configuration, class label and configuration type. Then, for each preference in cp,
		// operation type 0 clears the flag, 1 sets it, and 2 clears and then sets it; other types
		// do nothing.
		XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass xdc = conn.getXDClassByDBName("S_UGC_CLASS");
		XDForm xdf = xdc.getDefaultXDForm();
		xdf.setPermissionCheckingMode(false);

		XDFormProperty pUser = xdf.getXDFormPropertyByDBName("S_UGC_USR_ID"); 
		XDFormProperty ppkUserName= (XDFormProperty) pUser.getPointedPrimaryKeyByDBName("S_USR_NAME");
		XDFormProperty pGroup = xdf.getXDFormPropertyByDBName("S_UGC_PMG_ID");
		XDFormProperty ppkGroupName = (XDFormProperty) pGroup.getPointedPrimaryKeyByDBName("S_PMG_NAME");
		XDFormProperty ptrClassConfigurations = xdf.getXDFormPropertyByDBName("S_UGC_CNF_ID");
		XDFormProperty ptrClasses = (XDFormProperty) ptrClassConfigurations.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
		XDFormProperty pClassName = (XDFormProperty) ptrClasses.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
		XDFormProperty pConfigType = (XDFormProperty) ptrClassConfigurations.getPointedPrimaryKeyByDBName("S_CNF_TYPE");

		
		// operation type: 0 = clear, 1 = set, 2 = clear and set
		while (cp.hasMorePreferences()) {
			XDFormProperty pPreferredFlag = xdf.getXDFormPropertyByDBName(cp.getPropertyToSet());
			// A preference naming a column that is not on the form is skipped.
			if (pPreferredFlag == null) continue;
			
			if (cp.getOperationType() == 0) {
				clearPreferenceFlag(xdf, cp, ppkUserName, pClassName, pConfigType, pPreferredFlag);
			} else if (cp.getOperationType() == 1) {
				setPreferenceFlag(xdf, cp, ppkUserName, ppkGroupName, ptrClassConfigurations, pClassName, pConfigType, pPreferredFlag);
			} else if (cp.getOperationType() == 2) {
				clearPreferenceFlag(xdf, cp, ppkUserName, pClassName, pConfigType, pPreferredFlag);
				setPreferenceFlag(xdf, cp, ppkUserName, ppkGroupName, ptrClassConfigurations, pClassName, pConfigType, pPreferredFlag);
			}
		}
	}

	/**
	 * @param xdf						Form for config preferences.
	 * @param cp						Config preferences.
	 * @param ppkUserName				Primary key.
	 * @param ppkGroupName				Primary key.
	 * @param ptrClassConfigurations	Config ID.
	 * @param pClassName				Class name.
	 * @param pConfigType				Config type. 
	 * @param pPreferredFlag
	 * @throws XDException
	 */
	private void setPreferenceFlag(XDForm xdf, ConfigPreferences cp, XDFormProperty ppkUserName, XDFormProperty ppkGroupName,
			XDFormProperty ptrClassConfigurations, XDFormProperty pClassName, XDFormProperty pConfigType, XDFormProperty pPreferredFlag) throws XDException {
        // When doNotSetIfAnotherExists is set, any record for the listed users, class and type
        // that already has the flag at "1" aborts with RecordWithFlagSetExistsException before
        // anything changes.
        XDItemSet xdis = xdf.getXDItemSet();
        int count;
		if (cp.doNotSetIfAnotherExists()) {
			count = findExistingRecordsWithFlagSet(xdis, cp, ppkUserName, pClassName, pConfigType, pPreferredFlag);
			if (count > 0) {
				throw new XDEditException.RecordWithFlagSetExistsException(cp.getPropertyToSet());
			}
		}
		// Clears the conditions left by findExistingRecordsWithFlagSet, such as flag "1" and the
		// joined user names, so the per-user query below is not narrowed by them.
		xdf.clearAllValues();
		
		// Set for users.
		Vector userNames=cp.getUserNames();
		// Each user is handled as its own query and edit: one match sets the flag on it, none
		// inserts a new row for the user and configuration, and several raise an error.
		for (int i=0;i<userNames.size();i++){
			String userName=(String)userNames.elementAt(i);
			ppkUserName.setStringValue(userName);
			ptrClassConfigurations.setStringValue(cp.getConfigObjIdString());
		
		    // Run query. 
			xdis=xdf.getXDItemSet();
			// The item set is fetched again after the conditions change so the query uses the
			// current user name and configuration id.
			count = xdis.executeQuery();
			if (count == 1) {
				// We have a record for this user and config. That's what we want.
				xdis.setStringValue(0, pPreferredFlag, cp.getPropertyValue());
			} else if (count == 0) {
				// No record. Add one.
				xdis.insertRowAtBeginning();
				xdis.setStringValue(0, pPreferredFlag, cp.getPropertyValue());
				xdis.setStringValue(0, ppkUserName, userName);
				xdis.setStringValue(0, ptrClassConfigurations, cp.getConfigObjIdString());
			} else {
				// Should only be one record for each user and configuration.
				throw new XDEditException(
						"Multiple records for user "+userName+
						" configuration with object id of "+cp.getConfigObjIdString()+
						"in User/User Group to Configurations class.");
			}
		
			// Edit 
			boolean rtn = xdis.executeEdit();
			if (!rtn) {
				throw new XDEditException("Adding/Modifying record in User/User Group to Configurations class failed.");
			}
		
		}
	
		// Set for groups.
		xdf.clearAllValues();
		// The clearAllValues call just above drops the last user name condition, so group rows are
		// matched only by group name and configuration; each group then follows the same one, zero
		// or many rules as the users.
		Vector groupNames=cp.getGroupNames();
		for (int i=0;i<groupNames.size();i++){
			String grpName=(String)groupNames.elementAt(i);
			ppkGroupName.setStringValue(grpName);
			ptrClassConfigurations.setStringValue(cp.getConfigObjIdString());
		
		    // Run query. 
			xdis=xdf.getXDItemSet();
			count = xdis.executeQuery();
			if (count == 1) {
				// We have a record for this group and config. That's what we want.
				xdis.setStringValue(0, pPreferredFlag, cp.getPropertyValue());
			} else if (count == 0) {
				// No record. Add one.
				xdis.insertRowAtBeginning();
				xdis.setStringValue(0, pPreferredFlag, cp.getPropertyValue());
				xdis.setStringValue(0, ppkGroupName, grpName);
				xdis.setStringValue(0, ptrClassConfigurations, cp.getConfigObjIdString());
			} else {
				// Should only be one record for each group and configuration.
				throw new XDEditException(
						"Multiple records for group "+grpName+
						" configuration with object id of "+cp.getConfigObjIdString()+
						"in User/User Group to Configurations class.");
			}
		
			// Edit 
			boolean rtn = xdis.executeEdit();
			if (!rtn) {
				throw new XDEditException("Adding/Modifying record in User/User Group to Configurations class failed.");
			}
		
		}
	}

	/**
	 * @param xdf						Form for config preferences.
	 * @param cp						Config preferences.
	 * @param ppkUserName				Primary key.
	 * @param pClassName				Class name.
	 * @param pConfigType				Config type. 
	 * @param pPreferredFlag			Pref
	 * @throws XDException
	 */
	private void clearPreferenceFlag(XDForm xdf, ConfigPreferences cp, XDFormProperty ppkUserName, XDFormProperty pClassName, XDFormProperty pConfigType, XDFormProperty pPreferredFlag) throws XDException {
        XDItemSet xdis;
		// Finds the listed users' records for this class and type whose flag is "1", sets the flag
		// to "0" and saves; when none match, nothing is edited.
		int count = findExistingRecordsWithFlagSet(xdis = xdf.getXDItemSet(), cp, ppkUserName, pClassName, pConfigType, pPreferredFlag);
		if (count > 0) {
			xdis.setStringValue(pPreferredFlag, "0");
			boolean rtn = xdis.executeEdit();
			if (!rtn) {
				String label = pPreferredFlag.getLabel();
				throw new XDEditException("Attempt to clear flag for property "+label+" failed.");
			}
		}
	}

	
	/**
	 * @param xdis						XDItemSet obj. 
	 * @param cp						ConfigPreference.
	 * @param ppkUserName				Primary key.
	 * @param pClassName				Class name.
	 * @param pConfigType				Config type. 
	 * @param pPreferredFlag			Pref. 
	 * @return							Number of existing records that have the flag set.
	 * @throws XDException				
	 */
	private int findExistingRecordsWithFlagSet(XDItemSet xdis, ConfigPreferences cp, XDFormProperty ppkUserName, XDFormProperty pClassName, XDFormProperty pConfigType, XDFormProperty pPreferredFlag) throws XDException {
		// We look at all records with the property in question set (==1)
		// because it's possible other users are set for this. We don't
		// want to clear those values. 
		String queryCond=new String();
		// Joins the user names with "|" as one condition value, e.g. u1 and u2 give "u1|u2" and an
		// empty list gives "". The values set here stay on the form after the query.
		Vector userNames=cp.getUserNames();
		for (int i=0;i<userNames.size();i++){
			String userName=(String)userNames.elementAt(i);
			if (i<userNames.size()-1) { 
				queryCond=queryCond+userName+"|";
			} else {
				queryCond=queryCond+userName; 
			}
		}
		ppkUserName.setStringValue(queryCond);
		pClassName.setStringValue(cp.getOwnerClassName());
		pConfigType.setStringValue(cp.getConfigType());
		// Only records whose flag is already "1" are counted.
		pPreferredFlag.setStringValue("1");
		int count = xdis.executeQuery();
		return count;
	}

	/**
	 * System-defined DEFAULT and DETAIL configurations are refused before any deletion. After
	 * ConfigEditorImp deletes the configuration, the broker's field tree cache is cleared so
	 * cached trees built from it are not served later.
	 */
	public void deleteConfiguration(EJBSessionInfo ejbSessionInfo, String owningClassDBName, String configName, String configType) throws XDException {
		canModifyConfiguration(configName, owningClassDBName);
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		if(ServerLog._show._edit) ServerLog.info(ejbSessionInfo.getSessionId(), "Deleting configuration "+configName+"at class: "+owningClassDBName);
		ConfigEditor cnfEditor = new ConfigEditorImp();
		cnfEditor.deleteConfig(configName, owningClassDBName, configType, conn); 
		getBroker(ejbSessionInfo).getViewCache().clearFieldTreeCache();
	}
	
	/**
	 * The configuration name comes from the field tree's view name and the owner from its
	 * OWNER_TABLE property, guarded like deleteConfiguration. FieldTreeWalker visits the tree to
	 * build the ConfigHeader, which is stamped with the user id and the active group id, or -1
	 * without one, before ConfigEditorImp persists it.
	 */
	public void saveConfiguration(EJBSessionInfo ejbSessionInfo, LinkField fieldTree, FormOptions fo) throws XDException {
		canModifyConfiguration(fieldTree.getViewName(), fieldTree.getProperty("OWNER_TABLE"));
		DBBroker broker = getBroker(ejbSessionInfo);
		LocaleInfo localeInfo = broker.getLocaleInfo();
		long userId = ejbSessionInfo.getUserId();
		long groupId = -1;
		if (ejbSessionInfo.getLoginInfo().getUserActiveGroup()!=null) {
			groupId = ejbSessionInfo.getLoginInfo().getUserActiveGroup().getGroupId();
		}
		
		// Build the config header from the field tree. 
		FieldTreeWalker ftw = new FieldTreeWalker();
		fieldTree.accept(ftw);
		ConfigHeader cnfHeader = ftw.getConfigHeader();
		cnfHeader.setGroupId(Long.toString(groupId));
		cnfHeader.setUserId(Long.toString(userId));
		
		// Persist the configuration.
		XDBaseConnection conn = getXDInternalConnection(ejbSessionInfo);
		ConfigEditor configEditor = new ConfigEditorImp();
		configEditor.editConfig(cnfHeader, conn, localeInfo);

		// Clear the cache of field trees.
		getBroker(ejbSessionInfo).getViewCache().clearFieldTreeCache();
		return;
	}
	
	/**
	 * The match is exact and case-sensitive, so only the names DEFAULT and DETAIL raise
	 * AttemptToModifySystemDefinedFormException.
	 */
	private void canModifyConfiguration(String configName, String owningClass) throws XDException {
		if ((configName.equals("DEFAULT"))
			||(configName.equals("DETAIL"))) {
			throw new XDEditException.AttemptToModifySystemDefinedFormException(configName, null);
		}
	}

	/**
	 * Order matters: the configuration is saved first so updateConfigIdForPattern can find its
	 * form by name, then the pattern is saved. The operation is committed before the organizer
	 * item, because the item stores the operation's new id and is placed in the Save Query Folder.
	 */
	public OrganizerItemInfo saveUserQuery(EJBSessionInfo ejbSessionInfo, UserQueryHolder userQueryHolder) throws XDException {

		//Retrieve the user query data
		OrganizerItemInfo userQueryItem = null;
		userQueryHolder.getUserQueryName();
		
		if (userQueryHolder.getFieldTree() != null)
		{
			//Store the configuration
			saveConfiguration(ejbSessionInfo,userQueryHolder.getFieldTree(), null);
			
			PatternHeaderInfo pHdr = userQueryHolder.getPatternHeaderInfo();
			if (pHdr != null)
			{
				PatternInfo pInfo = userQueryHolder.getPatternInfo();
				// Must run before savePatternToDB, which checks for duplicates and stores values
				// using the configuration id and property ids this call rewrites.
				updateConfigIdForPattern(ejbSessionInfo, userQueryHolder);
				savePatternToDB(ejbSessionInfo, pHdr, pInfo);
			}

		}
		
		

		//Get a handle to the OrganizerService
		AppConnection connection = getConnection(ejbSessionInfo);
		OrganizerService svc = connection.getOrganizerService();

		//Store the Organizer Item that points to the Query Operation
		OrganizerItemInfo orgInfo = userQueryHolder.getOrganizerItemInfo();

		//Get the correct parent for the Organizer Item
		OrganizerItemInfo root = svc.getRootOrganizerItem();
		// Creates the folder under the Systems Folder when it does not exist yet.
		OrganizerItemInfo parentOrgInfo = findSaveQueryFolder(ejbSessionInfo, root);
		long parentID = parentOrgInfo.getId();
		orgInfo.setParentID(parentID);

		//Store the Operation Info for the saved query
		OperationInfo operInfo = userQueryHolder.getOperationInfo();
		// The committed OperationInfo is returned with its id, which is copied into the organizer
		// item below.
		operInfo = svc.commitOperationInfoToDB(operInfo, 1);

		long operID = operInfo.getId();
		orgInfo.setOperationInfoID(operID);

		//Store the Organizer Info
		userQueryItem = svc.commitOrganizerItemToDB(orgInfo, 1);

		return userQueryItem;
	}

	/**
	 * deleteUserQuery
	 * 
	 * The passed in userOrgItem is sufficient to identify the user query
	 * from which the name and folder can be identified.  The name of the query
	 * corresponds to the name of the fieldtree to remove.
	 * @param ejbSessionInfo
	 * @param userOrgItem
	 * @param deleteRelatedObjects  also delete the query's configuration
	 */
	public boolean deleteUserQuery(EJBSessionInfo ejbSessionInfo, OrganizerItemInfo userOrgItem, boolean deleteRelatedObjects) throws XDException 
	{
		// Returns true only when every step completes; any failure surfaces as an exception
		// instead of false.
		boolean success = false;
		
		AppConnection connection = getConnection(ejbSessionInfo);
		OrganizerService orgSvc = connection.getOrganizerService();
		ClassBrowserService clsSvc = connection.getClassBrowserService();
		OperationInfo operInfo = orgSvc.getOperationInfo(userOrgItem.getOperationInfoID());
		String formName = operInfo.getNamedSearchConfig();
		String formType = "V";
		// The form name and owning class are read before the operation is deleted, because
		// deleting the configuration afterwards needs them; the form type is always "V".
		String owningClass = clsSvc.getTableById(operInfo.getConfigClassID()).getTableName();
		
		//Delete the organizer item
		orgSvc.commitOrganizerItemToDB(userOrgItem, 4);

		//Delete the operation info object
		orgSvc.commitOperationInfoToDB(operInfo, 4);

		//Clear the organizer cache
		getBroker(ejbSessionInfo);
		OrganizerCacheImp cache = OrganizerCacheMap.getOrganizerCache(ejbSessionInfo.getDBName());
		cache.clearAllCaches();
		// The organizer cache is cleared before the optional configuration delete, so a failure
		// there still leaves the cache consistent with the removed organizer rows.
		if (deleteRelatedObjects) {
			deleteConfiguration(ejbSessionInfo, owningClass, formName, formType);
		}
		success = true;
		
		return success;
	}
	
	/**
	 * When creating a user query we have to update the config id that is associated
	 * with the search patterns.  This is because when the fieldtree is extracted 
	 * from the cache, with a valid cnf_id, it will be a different field tree
	 * than the one originally stored with the original cnf id.  Here we store the valid
	 * one.
	 * 
	 * @param ejbSessionInfo
	 * @param holder
	 * @throws XDException
	 */
	private void updateConfigIdForPattern(EJBSessionInfo ejbSessionInfo, UserQueryHolder holder) throws XDException
	{
		//retrieve config info  from user query
		LinkField field = holder.getFieldTree();
		// Looks up the saved form's helper by configuration name under the owner class, stores its
		// object id as the header's configuration id, and rebuilds the pattern value map keyed by
		// the property ids of the saved form.
		String configName = field.getViewName();
		String ownerName = field.getViewOwnerTableName();
		
		
		//get config form 
		XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass cnfClass = conn.getXDClassByDBName(ownerName);
		XDForm form = cnfClass.getXDFormByName(configName).getHelperXDForm();
		
		//update search pattern cnf_id
		holder.getPatternHeaderInfo().setConfigurationID(Long.parseLong(form.getObjectID()));
	
		//get pattern info
		PatternInfo patternInfo = holder.getPatternInfo();
		Map idToNameMap = patternInfo.getPropNameToIdMap();
		Hashtable idToPatternValue = patternInfo.getPatternValues();
		
		/*Due to the cache we must get the props that corresponds to the above ids
		 * using the names and object id in the field tree.  The search pattern calls this
		 * form.
		 */
		Hashtable newIdToValueMap = new Hashtable();
		// The search covers the form plus its related forms when it is compound, e.g. two related
		// forms make three forms to search.
		int count = 1;
		XDForm relatedForms[] = null;
		if(form.isCompound())
		{
			relatedForms =form.getRelatedXDForms();
			count = count + relatedForms.length;
		}
		
		XDForm formsToSearch[] = new XDForm[count];
		formsToSearch[0] = form;
		for(int i=1; i<count;i++)
		{
			formsToSearch[i] = relatedForms[i-1];
		}

		for(int i=0;i<count;i++)
		{
			XDForm formToSearchIn = formsToSearch[i];
			// Main forms are swapped for their helper forms before looking up properties by name.
			if (formToSearchIn.isMainXDForm())
			{
				formToSearchIn = formToSearchIn.getHelperXDForm();
			}
			Iterator idValueItr = idToPatternValue.keySet().iterator();
			while(idValueItr.hasNext())
			{
				// A value whose property name is not found in any searched form is dropped from
				// the new map.
				Long idInt = (Long) idValueItr.next();
				SearchPatternValue patternValue = patternInfo.getPatternValue(idInt);
				
				String propName = (String) idToNameMap.get(idInt);
				XDFormProperty prop = formToSearchIn.getXDFormPropertyByNameInXDForm(propName);
				
				if(prop != null)
				{
					Long newPropId = new Long(prop.getObjectIDInXDForm());
					newIdToValueMap.put(newPropId, patternValue);
				}
			}
		}
		
		//set new map
		patternInfo.setPatternValues(newIdToValueMap);
	}

	/**
	 * Find the Save Query Folder, creating it if needed
	 *
	 * @param parent
	 * @throws XDException
	 */
	private OrganizerItemInfo findSaveQueryFolder(EJBSessionInfo ejbSessionInfo, OrganizerItemInfo parent) throws XDException
	{
		// Only a Systems Folder directly under the given root is accepted, and missing it is an
		// error. The Save Query Folder is matched by exact name among its children, and a newly
		// created folder is followed by clearing the organizer cache so later reads see it.
		OrganizerItemInfo saveQueryFolderOrg = null;

		//Get folder where queries are to be saved
		OrganizerItemInfo systemFolder = findSystemsFolder(ejbSessionInfo, parent);

		if (systemFolder == null)
		{
			throw new XDException("System Folder not found");
		}

		//If query folder already exists, then retrieve and return it
		Vector children = getConnection(ejbSessionInfo).getOrganizerService().getOrganizerItems(Long.toString(systemFolder.getId()), "B", 0);
		for (int i = 0; i < children.size(); ++i)
		{
			OrganizerItemInfo child = (OrganizerItemInfo) children.elementAt(i);

			if (child.getName().equals("Save Query Folder"))
			{
				return child;
			}
		}

		//Must create the folder for saved queries
		saveQueryFolderOrg = createSaveQueryFolder(ejbSessionInfo, systemFolder);

		//Clear the organizer cache
		getBroker(ejbSessionInfo);
		OrganizerCacheImp cache = OrganizerCacheMap.getOrganizerCache(ejbSessionInfo.getDBName());
		cache.clearAllCaches();

		return saveQueryFolderOrg;
	}

	/**
	 * Find the System Folder
	 *
	 * @param ejbSessionInfo
	 * @param parent
	 * @return the systems folder, or null if not found
	 * @throws XDException
	 */
	private OrganizerItemInfo findSystemsFolder(EJBSessionInfo ejbSessionInfo, OrganizerItemInfo parent) throws XDException
	{
		// Only the direct children of parent are searched, with the first one named exactly
		// "Systems Folder" returned.
		OrganizerService svc = getConnection(ejbSessionInfo).getOrganizerService();

		Vector children = svc.getOrganizerItems(Long.toString(parent.getId()), "B", 0);
		for (int i = 0; i < children.size(); ++i)
		{
			OrganizerItemInfo child = (OrganizerItemInfo) children.elementAt(i);

			if (child.getName().equals("Systems Folder"))
			{
				return child;
			}
		}

		return null;
	}

	/**
	 * Create the query folder
	 *
	 * @param systemFolder
	 * @throws XDException
	 */
	private OrganizerItemInfo createSaveQueryFolder(EJBSessionInfo ejbSessionInfo, OrganizerItemInfo systemFolder) throws XDException
	{
		//Retrieve the all group ID from the systems folder
		long allGroupID = systemFolder.getUserGroupID();

		// The new folder gets id 0 before commit and copies the Systems Folder's user group id;
		// commitOrganizerItemToDB returns the stored item, which replaces the local one.
		OrganizerService svc = getConnection(ejbSessionInfo).getOrganizerService();

		//Store the new information
		OrganizerItemInfo saveQueryFolder = new OrganizerItemInfo(0);
		saveQueryFolder.setName("Save Query Folder");
		saveQueryFolder.setParentID(systemFolder.getId());
		saveQueryFolder.setType("Folder");
		saveQueryFolder.setClientType("B");
		saveQueryFolder.setDescription("Folder for all Save Query Items");
		saveQueryFolder.setDisplayOrder(11);
		saveQueryFolder.setLevel(3);
		saveQueryFolder.setUserGroupID(allGroupID);

		saveQueryFolder = svc.commitOrganizerItemToDB(saveQueryFolder, 3);

		return saveQueryFolder;
	}

	/**
	 * Publishing queues one insert-or-modify row per user and per group for the configuration and
	 * each related configuration, then runs one edit. Revoking queries the matching records and
	 * deletes them. In both cases the first row whose edit failed is turned into an XDException.
	 */
	public void publishRevokeConfiguration(EJBSessionInfo ejbSessionInfo, ConfigPreferences confPref, boolean publish) throws XDException
	{
		XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
		XDClass ugcClass = conn.getXDClassByDBName("S_UGC_CLASS");
		XDForm form = ugcClass.getDefaultXDForm();
		XDFormProperty userPtr = form.getXDFormPropertyByDBName("S_UGC_USR_ID");
		XDFormProperty ppkUserName = (XDFormProperty) userPtr.getPointedPrimaryKeyByDBName("S_USR_NAME");
		XDFormProperty groupPtr = form.getXDFormPropertyByDBName("S_UGC_PMG_ID");
		XDFormProperty ppkGroupName = (XDFormProperty) groupPtr.getPointedPrimaryKeyByDBName("S_PMG_NAME");
		XDFormProperty cnfPtr = form.getXDFormPropertyByDBName("S_UGC_CNF_ID");
		XDObject cnfObj = conn.getXDObject(confPref.getConfigObjIdString());
		XDItemSet itemSet = null;
		if (publish)
		{
			// insert or modify a record for every user and group, for this and all related configurations
			itemSet = form.getXDItemSet();
			Vector userNames = confPref.getUserNames();
			fillPublishingValues(userNames, cnfObj, cnfPtr, ppkUserName, confPref, itemSet);
			Vector groupNames = confPref.getGroupNames();
			// The preference iterator is reset so the group rows can read the property values
			// again after the user rows consumed them.
			confPref.resetIterator();
			fillPublishingValues(groupNames, cnfObj, cnfPtr, ppkGroupName, confPref, itemSet);
			Vector relatedCnfObjIds = confPref.getRelatedConfigIds();
			if (relatedCnfObjIds != null && relatedCnfObjIds.size() > 0)
			{
				Enumeration enumeration = relatedCnfObjIds.elements();
				while (enumeration.hasMoreElements())
				{
					XDObject relatedCnfObj = conn.getXDObject((String) enumeration.nextElement());
					// Related configurations are passed no preferences, so their rows get only the
					// user or group name and the configuration pointer.
					fillPublishingValues(userNames, relatedCnfObj, cnfPtr, ppkUserName, null, itemSet);
					fillPublishingValues(groupNames, relatedCnfObj, cnfPtr, ppkGroupName, null, itemSet);
				}
			}
			// The edit result is not checked here; failed rows are detected by the status scan at
			// the end.
			itemSet.executeEdit();
		}
		else
		{
			// query the records of the given users, unioned with those of the given groups, and delete them
			String userSearchCondition = getOrSearchCondition(confPref.getUserNames());
			String groupSearchCondition = getOrSearchCondition(confPref.getGroupNames());
			// an empty search value does not constrain: query only the names given
			if (userSearchCondition.length() == 0 && groupSearchCondition.length() == 0)
				return;
			// Users and groups are matched with OR conditions joined by "|". With both present, a
			// union form repeats the group and configuration conditions, e.g. user u1 and groups
			// g1 and g2 query u1 on the main form and "g1|g2" on the union form.
			cnfPtr.setPointerValue(cnfObj);
			if (userSearchCondition.length() == 0)
				ppkGroupName.setStringValue(groupSearchCondition);
			else
			{
				ppkUserName.setStringValue(userSearchCondition);
				if (groupSearchCondition.length() > 0)
				{
					XDForm grpForm = form.createXDFormForUnionQuery();
					XDFormProperty unionGroupPtr = grpForm.getXDFormPropertyByDBName("S_UGC_PMG_ID");
					XDFormProperty unionPpkGroupName = (XDFormProperty) unionGroupPtr.getPointedPrimaryKeyByDBName("S_PMG_NAME");
					unionPpkGroupName.setStringValue(groupSearchCondition);
					XDFormProperty unionCnfPtr = grpForm.getXDFormPropertyByDBName("S_UGC_CNF_ID");
					unionCnfPtr.setPointerValue(cnfObj);
				}
			}
			itemSet = form.getXDItemSet();
			int count = itemSet.executeQuery();
			if (count > 0)
			{
				itemSet.setEditOperation(XDEditOperationENC.DELETE);
				itemSet.executeEdit();
			}
		}

		// report the first failed row
		int count = itemSet.getNumberOfRows();
		// On the revoke path with no matches nothing was edited, so no row reports FAILED.
		for (int i = 0; i < count; i++)
		{
			if (itemSet.getEditStatus(i) == XDEditStatusENC.FAILED)
			{
				String errMsg = itemSet.getEditMessage(i);
				throw new XDException(errMsg);
			}
		}
	}

	/**
	 * Appends one insert-or-modify row per name, setting the user or group name property and the
	 * configuration pointer. When configPrefs is given, its remaining preferences are copied onto
	 * the row as column values; a null or empty name list adds nothing.
	 */
	private void fillPublishingValues(Vector usrOrGrpNames, XDObject cnfObj, XDFormProperty cnfPtr,
			XDFormProperty usrOrGrpProp, ConfigPreferences configPrefs, XDItemSet itemSet) throws XDException
	{
		if (usrOrGrpNames == null || usrOrGrpNames.size() < 1)
		{
			return;
		}
		XDForm form = itemSet.getXDForm();
		Enumeration enumeration = usrOrGrpNames.elements();
		while (enumeration.hasMoreElements())
		{
			String name = (String) enumeration.nextElement();
			int rowId = itemSet.insertRowAtEnd();
			XDItem item = itemSet.getXDItem(rowId);
			item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
			item.setStringValue(usrOrGrpProp, name);
			item.setPointerValue(cnfPtr, cnfObj);
			if (configPrefs != null)
			{
				while (configPrefs.hasMorePreferences())
				{
					String columnName = configPrefs.getPropertyToSet();
					String columnValue = configPrefs.getPropertyValue();
					XDFormProperty colProp = form.getXDFormPropertyByDBName(columnName);
					item.setStringValue(colProp, columnValue);
				}
			}
		}
	}

	// Joins the names into a "|" separated search condition.
	private String getOrSearchCondition(Vector names)
	{
		// Joins names with "|" and removes the trailing bar, e.g. a and b give "a|b"; null or
		// empty input gives "", which the callers treat as no condition.
		if (names == null || names.size() < 1)
		{
			return "";
		}
		Enumeration enumeration = names.elements();
		StringBuffer schCondition = new StringBuffer();
		while (enumeration.hasMoreElements())
		{
			String name = (String) enumeration.nextElement();
			schCondition.append(name).append('|');
		}
		schCondition.deleteCharAt(schCondition.length() - 1);
		return schCondition.toString();
	}

	/**
	 * Refuses a name and configuration id pair that already exists: a non-zero id raises
	 * PatternAlreadyExists, and findPattern itself throws on several matches. The header and value
	 * rows are then built in one cascade and committed with a single compound edit, with
	 * required-value and permission checking off on the value form.
	 */
	public void savePatternToDB(
			EJBSessionInfo ejbSessionInfo, 
			PatternHeaderInfo header,
			PatternInfo pattern) throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"savePatternToDB(): header = " + header +
					", pattern = " + pattern);

		long patternID = findPattern(ejbSessionInfo, header.getPatternName(), header.getConfigurationID());
		if (patternID != 0)
		{
			throw new XDEditException.PatternAlreadyExists();
		}

		XDInternalConnection conn = getXDInternalConnection(ejbSessionInfo);
		DBBroker broker = getBroker(ejbSessionInfo);
		PatternCascadeEdit cascadeInfo = new PatternCascadeEdit(conn);
		createPatternHeaderItem(ejbSessionInfo, cascadeInfo, header, pattern, broker.getLocaleInfo());
		createPatternValueItems(ejbSessionInfo, cascadeInfo, pattern, broker.getLocaleInfo(), broker); 

		cascadeInfo._valueEditForm.setRequiredValueCheckingMode(false);
		cascadeInfo._valueEditForm.setPermissionCheckingMode(false);

		boolean editok = cascadeInfo._valueItemSet.executeCompoundEdit();
		if (!editok)
		{
			findErrorAndThrow(cascadeInfo);
		}
	}

	/**
	 * The header always occupies row 0 of its item set, which createPatternValueItems relies on
	 * when taking the header pointer.
	 */
	private void createPatternHeaderItem(
			EJBSessionInfo ejbSessionInfo, 
			PatternCascadeEdit cascadeInfo, 
			PatternHeaderInfo header,
			PatternInfo patternInfo,
			LocaleInfo currLocaleInfo)
			throws XDException
			{
		cascadeInfo._headerItemSet.insertRowAtBeginning();
		XDItem newHeaderItem = cascadeInfo._headerItemSet.getXDItem(0);
		newHeaderItem.setEditOperation(XDEditOperationENC.INSERT);

		setPatternHeaderValues(ejbSessionInfo, newHeaderItem, header, patternInfo, currLocaleInfo);
			}

	/**
	 * Stores the configuration id, pattern name, the label for the given locale when the form has
	 * a label property of that metamodel type, and a private flag that is always false.
	 */
	private void setPatternHeaderValues(
			EJBSessionInfo ejbSessionInfo, 
			XDItem newHeaderItem, 
			PatternHeaderInfo header,
			PatternInfo patternInfo,
			LocaleInfo currLocaleInfo)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"setPatternHeaderValues() for " + StringUtils.NEWLINE +
					header);

		XDForm newHeaderForm = newHeaderItem.getXDForm();
		XDFormProperty configIdProp = newHeaderForm.getXDFormPropertyByDBName(STH_CNF_ID);
		XDFormProperty templateNameProp = newHeaderForm.getXDFormPropertyByDBName(STH_TEMPLATE_NAME);
		XDFormProperty templateLabelProp = newHeaderForm.getXDFormPropertyByMetamodelType(XDMetamodelTypeENC.SEARCH_PATTERN_LABEL);
		XDFormProperty isPrivateProp = newHeaderForm.getXDFormPropertyByDBName(STH_IS_PRIVATE);

		newHeaderItem.setXDValue(configIdProp, new XDValue(header.getConfigurationID()));
		newHeaderItem.setXDValue(templateNameProp, new XDValue(header.getPatternName()));
		String patternLabel = patternInfo.getLabel(currLocaleInfo);
		if (templateLabelProp != null)
		{
			newHeaderItem.setXDValue(templateLabelProp, new XDValue(patternLabel));
		}
		newHeaderItem.setXDValue(isPrivateProp, new XDValue(false));
			}

	private void createPatternValueItems(
			EJBSessionInfo ejbSessionInfo, 
			PatternCascadeEdit cascadeInfo,
			PatternInfo patternInfo,
			LocaleInfo currLocaleInfo,
			DBBroker broker)
			throws XDException
			{
		// Every value row points at header row 0 through a virtual pointer, so the rows can be
		// linked before the header has been stored. Rows are added at consecutive indexes in the
		// Hashtable's key order.
		XDVirtualPointer headerPtr = cascadeInfo._headerItemSet.getXDVirtualPointer(0);
		Hashtable patternHt = patternInfo.getPatternValues();
		Enumeration keys = patternHt.keys();
		int itemIndex = 0;
		while (keys.hasMoreElements())
		{
			cascadeInfo._valueItemSet.insertRow(itemIndex);
			XDItem valueItem = cascadeInfo._valueItemSet.getXDItem(itemIndex);
			Long key = (Long)keys.nextElement();
			SearchPatternValue value = (SearchPatternValue)patternHt.get(key);
			setPatternValueValues(ejbSessionInfo, cascadeInfo, patternInfo, valueItem, headerPtr, key.longValue(), value, currLocaleInfo, broker);
			itemIndex++;
		}
			}

	private void setPatternValueValues(
			EJBSessionInfo ejbSessionInfo, 
			PatternCascadeEdit cascadeInfo,
			PatternInfo patternInfo,
			XDItem valueItem, 
			XDVirtualPointer headerPtr,
			long formPropId,
			SearchPatternValue patternValue,
			LocaleInfo localeInfo,
			DBBroker broker)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"setPatternValueValues() for search pattern " + StringUtils.NEWLINE +
					patternValue);

		// Each value row holds the header pointer and the form property id as a string, e.g. 42
		// becomes "42", before its localized text is set.
		valueItem.setVirtualPointerValue(cascadeInfo._toSthPtrProp, headerPtr);
		valueItem.setStringValue(cascadeInfo._toSchPtrProp, String.valueOf(formPropId));
		boolean isEvvTranslate = isEvvTranslationRequired(ejbSessionInfo, broker, formPropId, patternValue);
		setPatternLoczValues(ejbSessionInfo, cascadeInfo, valueItem, formPropId, patternValue, broker, isEvvTranslate);
			}

	/**
	 * True only when EVV values and search pattern values are both localized, the value has locale
	 * text with exactly one position set, and the broker reports the form property as a translated
	 * EVV. For example, two positions set gives false.
	 */
	private boolean isEvvTranslationRequired(
			EJBSessionInfo ejbSessionInfo, 
			DBBroker broker,
			long formPropId,
			SearchPatternValue patternValue)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"isEvvTranslationRequired() for form property " + formPropId);

		MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();
		if (!mmMap.isLocalized(MetamodelColumnInfo.Type.EVV_VALUE))
		{
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
				"EVVs not localized, returning false.");
			return false;
		}
		if (!mmMap.isLocalized(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE))
		{
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
				"Search pattern values not localized, returning false.");
			return false;
		}

		LocaleText localeText = patternValue.getLocaleText();
		if (localeText == null)
		{
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
				"Pattern value has no locale text, returning false.");
			return false;
		}
		int setCount = 0;
		for (int locIdx = 0; locIdx < localeText.size(); locIdx++)
		{
			if (localeText.getTextByLocalePos(locIdx) != null) setCount++;
		}
		if (setCount != 1)
		{
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
				"More than one value set, returning false.");
			return false;
		}

		boolean isEvv = broker.isFormPropTranslatedEvv(formPropId);
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"isFormPropTranslatedEvv() returned " + isEvv +
					", returning " + isEvv);
		return isEvv;
			}

	private void setPatternLoczValues(
			EJBSessionInfo ejbSessionInfo, 
			PatternCascadeEdit cascadeInfo,
			XDItem valueItem,
			long formPropId,
			SearchPatternValue patternValue,
			DBBroker broker,
			boolean isEvvTranslate)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"setPatternLoczValues(), formPropId = " + formPropId +
					", isEvvTranslate = " + isEvvTranslate +
					", patternValue = " + patternValue);

		// A non-composite value property holds one string: the legacy value when there is no
		// locale text, otherwise the value for the broker's locale.
		if (!cascadeInfo._valueProp.isComposite())
		{
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
				"The search pattern value property is not a composite.");
			LocaleText patternValueLocaleText = patternValue.getLocaleText();
			if (patternValueLocaleText == null)
				valueItem.setStringValue(cascadeInfo._valueProp, patternValue.getLegacyValue());
			else
				valueItem.setStringValue(cascadeInfo._valueProp, patternValue.getValue(broker.getLocaleInfo()));
			return;
		}

		//
		// If this is a legacy value, then just store the value, and leave the
		// localization values null.
		//
		LocaleText patternValueLocaleText = patternValue.getLocaleText();
		if (patternValueLocaleText == null)
		{
			valueItem.setStringValue(cascadeInfo._valueProp, patternValue.getLegacyValue());
			return;
		}

		//
		// It this is an EVV-translatable value, interpret the locale text as
		// the canonical value, and translate.
		//
		XDFormProperty clpFormProp = null;
		String[] canonicalTokens = null;
		if (isEvvTranslate)
		{
			// The property to translate through is located by its form property id, and its tokens
			// are canonicalized from the session locale's text; when that fails, the legacy value
			// is stored so the value is not lost.
			clpFormProp = getXDFormPropertyById(ejbSessionInfo, cascadeInfo, broker, formPropId);
			canonicalTokens = getCanonicalValueForTranslate(clpFormProp, patternValueLocaleText, ejbSessionInfo, broker);
			if (canonicalTokens == null)
			{
				//
				// Store the legacy value here, in the interest of not losing data.
				//
				valueItem.setStringValue(cascadeInfo._valueProp, patternValue.getLegacyValue());
				return;
			}
		}

		//
		// Look at all the subordinates on the search pattern
		// value property.  For each locale in the locale group, see if the 
		// pattern value has an entry.  If not, translate the canonical value
		// using EVVs, if possible.  Store the pattern value entry on the
		// subordinate property for the locale.
		//
		XDProperty[] searchValueSubords = cascadeInfo._valueProp.getSubordinateXDProperties();
		MetaDataCacheBusiness mdc = broker.getCache();
		Enumeration locGroupElems = mdc.getEntityGroups().getLocaleGroupGroup().getAllEntities();
		MetamodelLocaleMap mmMap = mdc.getEntityGroups().getMetamodelLocaleMap();
		while (locGroupElems.hasMoreElements())
		{
			LocaleGroup locGroup = (LocaleGroup)locGroupElems.nextElement();
			// Each locale group is mapped to its locale text position; -1 means search pattern
			// values are not stored for that group.
			int locTextPos = mmMap.getLocaleTextIndex(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE, locGroup);
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
						"Looking at locale group " + locGroup +
						", at position " + locTextPos);
			if (locTextPos == -1) continue; // no such column, we're not localized at this locale group.
			String locTextValue = patternValueLocaleText.getTextByLocalePos(locTextPos);
			if (ServerLog._show._edit)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
						"Pattern value text for this locale group: " +
						locTextValue);
			// Text the caller left empty for a group is produced by EVV translation only when
			// isEvvTranslate holds; otherwise the group stays unset.
			if ((locTextValue == null) && isEvvTranslate)
			{
				locTextValue = translateUsingEvv(ejbSessionInfo, clpFormProp, canonicalTokens, locGroup);
				if (ServerLog._show._edit)
					ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
							"  Performed a translation to: " +
							locTextValue);
			}
			if (locTextValue != null)
			{
				XDFormProperty subordForLocGroup = getSubordinateForLocaleGroup(searchValueSubords, locGroup);
				if (ServerLog._show._edit)
					ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
							"Pattern value subordinate: " +
							(subordForLocGroup == null ? null : subordForLocGroup.getDBName()));
				// Text for a group with no matching subordinate property on the value property is
				// not stored.
				if (subordForLocGroup != null)
				{
					valueItem.setStringValue(subordForLocGroup, locTextValue);
				}
			}
		}

			}

	/**
	 * Resolves the form property from its id: the broker gives the table view, whose base table
	 * names the class and whose view name names the form. The helper form's properties are then
	 * scanned, and null is returned when none matches.
	 */
	private XDFormProperty getXDFormPropertyById(
			EJBSessionInfo ejbSessionInfo, 
			PatternCascadeEdit cascadeInfo,
			DBBroker broker,
			long formPropId)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"getXDFormPropertyById(formPropId = " + formPropId + ")");

		TableView formPropTv = broker.getTableViewForSchId(formPropId);
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"Found TableView: " + formPropTv);

		XDClass cls = cascadeInfo._conn.getXDClassByDBName(formPropTv.getBaseTableName());
		XDForm mainForm = cls.getXDFormByName(formPropTv.getViewName());
		XDForm searchForm = mainForm.getHelperXDForm();

		XDFormProperty prop = getXDFormPropertyById(searchForm, formPropId);
		if (ServerLog._show._edit)
		{
			if (prop == null)
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
				"XDFormProperty not found!");
			else
				ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
						"Found XDFormProperty: " + prop.getDBName());
		}
		return prop;
			}

	private XDFormProperty getXDFormPropertyById(XDForm form, long formPropId) throws XDException
	{
		String formPropIdStr = String.valueOf(formPropId);
		XDFormProperty[] formProps = form.getXDFormProperties();
		for (int propIdx = 0; propIdx < formProps.length; propIdx++)
		{
			XDFormProperty prop = formProps[propIdx];
			// Ids are compared as strings, so formPropId 42 matches only an object id of exactly
			// "42".
			if (prop.getObjectIDInXDForm().equals(formPropIdStr))
			{
				return prop;
			}
		}
		return null;
	}

	/**
	 * Takes the pattern text at the session locale group's position and parses it with the LEP
	 * parser, using the field type derived from the property's display type, then converts it to
	 * canonical form. Each token is mapped to its default-locale EVV, and a null from
	 * translateValue aborts the whole result with null.
	 */
	private String[] getCanonicalValueForTranslate(
			XDFormProperty clpFormProp, 
			LocaleText patternValueLocaleText, 
			EJBSessionInfo ejbSessionInfo,
			DBBroker broker)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"getCanonicalValueForTranslate(patternValueLocaleText = " +
					patternValueLocaleText +
					")");

		MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();
		long locGroupId = broker.getLocaleInfo().getLocaleGroupId();
		int locTextPos = mmMap.getLocaleTextIndex(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE, locGroupId);
		String patternValue = patternValueLocaleText.getTextByLocalePos(locTextPos);

		ExpParser parser = new ExpParser(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo());
		int lepType = LEPDefs.getFieldType(clpFormProp.getDisplayType());
		parser.init(patternValue, lepType, false, patternValue);
		parser.identifyLexicalTokens();
		parser.convertToCanonical();
		LEPLexTokenIterator iterator = parser.getTokenIterator();
		Vector valueVec = new Vector();
		while (iterator.hasNext())
		{
			LEPLexToken token = iterator.next();
			String value = token.getValue();
			String xlateValue = translateValue(ejbSessionInfo, clpFormProp, value);
			if (xlateValue == null) return null;    // couldn't translate it
			valueVec.add(xlateValue);
		}
		String[] array = new String[valueVec.size()];
		valueVec.copyInto(array);
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"Returning: " + StringUtils.arrayToString(array));
		return array;
			}

	private String translateValue(
			EJBSessionInfo ejbSessionInfo, 
			XDFormProperty clpFormProp,
			String loczEvv)
			throws XDException
			{
		// Falls back to the input when the property has no default-locale EVV for it, so unknown
		// values pass through unchanged.
		String xlatedEvv = clpFormProp.getEVVForDefaultLocale(loczEvv);
		if (xlatedEvv == null)
		{
			xlatedEvv = loczEvv;
		}
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"translateValue(" + loczEvv + ") returning " + xlatedEvv);
		return xlatedEvv;
			}

	private String translateUsingEvv(
			EJBSessionInfo ejbSessionInfo, 
			XDFormProperty clpFormProp,
			String[] canonicalTokens, 
			LocaleGroup locGroup)
			throws XDException
			{
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"translateUsingEvv(), locGroup = " +
					locGroup);

		// Translation needs the property's subordinate for the target locale group; without one
		// the group cannot be translated and null is returned.
		XDProperty[] clpSubords = clpFormProp.getSubordinateXDProperties();
		XDFormProperty clpSubordForLocGroup = getSubordinateForLocaleGroup(clpSubords, locGroup);
		if (clpSubordForLocGroup == null) return null;			// COULDN'T TRANSLATE IT

		StringBuffer buf = new StringBuffer();
		// Tokens are translated one by one and concatenated without separators; a token with no
		// current-locale EVV is kept as is.
		for (int tokIdx = 0; tokIdx < canonicalTokens.length; tokIdx++)
		{
			String token = canonicalTokens[tokIdx];
			String xlateToken = clpSubordForLocGroup.getEVVForCurrentLocale(token);
			if (xlateToken == null) xlateToken = token;
			buf.append(xlateToken);
		}
		String xlatedValue = buf.toString();
		if (ServerLog._show._edit)
			ServerLog.info(ejbSessionInfo.getSessionId(), SAVE_SEARCH_PATTERN_TAG,
					"translateUsingEvv returning " + xlatedValue);
		return xlatedValue;
			}

	private XDFormProperty getSubordinateForLocaleGroup(XDProperty[] subords, LocaleGroup locGroup) throws XDException
	{
		for (int subIdx = 0; subIdx < subords.length; subIdx++)
		{
			XDFormProperty formProp = (XDFormProperty)subords[subIdx];
			// Only subordinate properties are considered, matched by their locale group's object
			// id parsed as a long against the group's id; the first match wins.
			if (formProp.isSubordinate())
			{
				XDLocaleGroup formPropLocGroup = formProp.getXDLocaleGroup();
				long formPropLocGroupId = Long.parseLong(formPropLocGroup.getObjectID());
				if (formPropLocGroupId == locGroup.getId())
				{
					return formProp;
				}
			}
		}
		return null;
	}

	private void findErrorAndThrow(PatternCascadeEdit cascadeInfo) throws XDException
			{
		// Reports the header's error first, then the first value row with an error in row order;
		// if no row has one, a generic XDEditException is still thrown.
		XDException editException = cascadeInfo._headerItemSet.getEditXDException(0);
		if (editException != null)
		{
			throw new XDEditException(editException, "Error inserting search pattern header");
		}

		int numInsertedValues = cascadeInfo._valueItemSet.getNumberOfRows();
		for (int itemIdx = 0; itemIdx < numInsertedValues; itemIdx++)
		{
			editException = cascadeInfo._valueItemSet.getEditXDException(itemIdx);
			if (editException != null)
			{
				throw new XDEditException(editException, "Error inserting search pattern value");
			}
		}
		throw new XDEditException("executeCoumpoundEdit() returned false but no error found");
			}

	public void deletePatternFromDB(EJBSessionInfo ejbSessionInfo, PatternHeaderInfo header) throws XDException 
	{
		long patternID = header.getId();
		// A header without an id is looked up by name and configuration id, and a lookup that
		// finds nothing raises NoSuchPattern.
		if (patternID == 0)
		{
			patternID = findPattern(ejbSessionInfo, header.getPatternName(), header.getConfigurationID());
			if (patternID == 0)
			{
				throw new XDEditException.NoSuchPattern();
			}
		}
		deleteItem(ejbSessionInfo, patternID);
	}
	/*  
	 * =================================================================
	 * Generic Edit Methods 
	 * =================================================================
	 */
	private void deleteItem(EJBSessionInfo ejbSessionInfo, long objid) throws XDException
	{
		// We won't make any attempt to check that the objid corresponds to the user class,
		// that's what the table really ought to tell us.
		getBroker(ejbSessionInfo);
		// The delete row carries only the object id column and no class id, with the id in column
		// 0; the edit must report status 3 or the row's error is thrown.
		Vector cInfoVec = new Vector();
		ColumnInfo cInfo = new ColumnInfo(OBJECT_ID);
		cInfoVec.addElement(cInfo);
		// ...the editdata object (4 = delete)
		EditData editData = new EditData(cInfoVec, 1, 4,true);
		editData.setValue(0,0, Long.toString(objid) );

		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);
		EditData resultData = getConnection(ejbSessionInfo).getEditService().executeEdit(editData, options);
		// 3 = deleted
		checkForError(resultData, 3);
	}

	private void updateCICOState(EJBSessionInfo ejbSessionInfo, long objId, String newState) throws XDException
	{
		// connect
		AppConnection connection = getConnection(ejbSessionInfo);

		// get the editviewinfo of the editservice
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(GRAPHICS_CLASS, "DETAIL");
		// Narrows the graphics DETAIL view to the status column, whose alias is then used to write
		// the new state.
		Vector cInfoVec = matchGraphicsCicoAlias(ejbSessionInfo.getLocaleInfo(), editViewInfo);

		// make up the editdata object (2 = modify)
		EditData editData = new EditData(cInfoVec, 1, 2, true);
		editData.setObjectId(0, Long.toString(objId) );
		editData.setValue(0, _alias_ATTACHCICO, newState);

		// edit
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		// Valid-value checking is also turned off here, unlike the other single-row edits, so the
		// command value is written to the status column without that check.
		options.setValidValueChecking(false);
		options.setPermissionChecking(false);

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);	

		// check error
		checkForError(retd, 2);

	}

}
