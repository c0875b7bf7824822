package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.LoczHelperForVisitor;
import com.i2.explore.jaguar.server.db.VisitorWithLoczHelper;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*
	This is the visitor that is associated with all the queries to get all the
	Organizer items at a give organizer node level

	@see		OrganizerItemInfo
*/
class OrganizerItemInfoVisitor extends VisitorWithLoczHelper {
	private static final MetamodelColumnInfo.Type[] ORG_MM_COLUMNS = {
			MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL,
			MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC
	};

	/*
		Constructor for this class
	 */
	public OrganizerItemInfoVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isDbLocz) throws XDException {
		super(mmLocaleMap, isDbLocz, ORG_MM_COLUMNS, createSetters());
		_orgItemSetter = (OrgLabelSetter) getSetter(0);
		_orgDescSetter = (OrgDescSetter) getSetter(1);
	}

	private static LoczHelperForVisitor.SetLoczOrLegacy[] createSetters() {
		LoczHelperForVisitor.SetLoczOrLegacy[] setters = new LoczHelperForVisitor.SetLoczOrLegacy[2];
		setters[0] = new OrgLabelSetter();
		setters[1] = new OrgDescSetter();
		return setters;
	}


	/*
		accept the result set values and process the same so that it is stored
		in the Vector of OrganizerItemInfo
	*/
	public void acceptRow(ResultSet rsltSet)
			throws SQLException, DBException {

		OrganizerItemInfo organizerItem = null;
		String value = "";

		// get the organizer item id
		long orgId = rsltSet.getLong("ORGID");
		organizerItem = new OrganizerItemInfo(orgId);

		// extract the data from the resultset
		setOrganizerItemData(rsltSet, organizerItem);

		//  get the name
		value = rsltSet.getString("ORG_ITEM_NAME");
		organizerItem.setName(value);

		//  get the item type
		value = rsltSet.getString("ORG_ITEM_TYPE");
		organizerItem.setType(value);

		//  get the item subtype
		value = rsltSet.getString("ORG_ITEM_SUBTYPE");
		organizerItem.setSubtype(value);

		//  get the display order
		int dispOrder = rsltSet.getInt("ORG_DISPLAY_ORDER");
		if (!rsltSet.wasNull()) {
			organizerItem.setDisplayOrder(dispOrder);
		}

		//  get the level
		int level = rsltSet.getInt("ORG_LEVEL");
		if (!rsltSet.wasNull()) {
			organizerItem.setLevel(level);
		}

		//  get the tag
		value = rsltSet.getString("ORG_TAG");
		if (value != null)
			organizerItem.setTag(value);

		//  get the double-click action
		value = rsltSet.getString("ORG_DB_CLICK");
		organizerItem.setAction(value);

		//  get the URL
		value = rsltSet.getString("ORG_URL");
		organizerItem.setUrl(value);

		//  get the big icon
		value = rsltSet.getString("ORG_BIG_ICON");
		organizerItem.setBigIcon(value);

		//  get the client type
		value = rsltSet.getString("ORG_ITEM_MARKER");
		organizerItem.setClientType(value);

		//  get the small icon
		value = rsltSet.getString("ORG_SMALL_ICON");
		organizerItem.setSmallIcon(value);

		//  get the preferred organizer view
		value = rsltSet.getString("ORG_REF_VIEW");
		organizerItem.setPreferredOrganizerView(value);


		//  get the separator following boolean value
		value = rsltSet.getString("ORG_SEP_FOLLOW");
		if (value != null) {
			organizerItem.setSeparatorFollowing(new Boolean(rsltSet.getBoolean("ORG_SEP_FOLLOW")));
		}


		//  get the reuse window boolean value
		value = rsltSet.getString("ORG_REUSE_WIN");
		if (value != null) {
			organizerItem.setReuseWindows(new Boolean(rsltSet.getBoolean("ORG_REUSE_WIN")));
		}


		//  get the parent id
		long parentId = rsltSet.getLong("ORG_PARENT_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setParentID(parentId);
		}

		//  get the operation info id
		long opInfoId = rsltSet.getLong("ORG_OPR_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setOperationInfoID(opInfoId);
		}


		//  get the class reference id
		long clsId = rsltSet.getLong("ORG_CLS_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setClassReferenceID(clsId);
		}


		//  get the class filter id
		long filterClsId = rsltSet.getLong("ORG_FILTER_CLS_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setClassFilterID(filterClsId);
		}


		//  get the solution filter id
		long solnFilterId = rsltSet.getLong("ORG_FILTER_SOL_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setSolutionFilterID(solnFilterId);
		}


		//  get the item reference id
		long itemRefId = rsltSet.getLong("ORG_EXP_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setGenericItemReferenceID(itemRefId);
		}


		//  get the attachment id
		long attachId = rsltSet.getLong("ORG_ATT_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setPreferredAttachmentID(attachId);
		}


		//  get the shortcut id
		long shortcutId = rsltSet.getLong("ORG_SHORTCUT_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setShortcutOrganizerItemID(shortcutId);
		}


		//  get the user id
		long userId = rsltSet.getLong("ORG_USER_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setUserID(userId);
		}


		//  get the group id
		long groupId = rsltSet.getLong("ORG_GRP_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setUserGroupID(groupId);
		}


		//  get the dashboard layout id
		long layoutId = rsltSet.getLong("ORG_LAYOUT_ID");
		if (!rsltSet.wasNull()) {
			DashboardLayoutInfo dlInfo = new DashboardLayoutInfo(layoutId);

			//  get the dashboard name
			value = rsltSet.getString("DL_NAME");
			dlInfo.setName(value);

			//  get the button type
			value = rsltSet.getString("DL_BUTTON_TYPE");
			dlInfo.setButtonShape(value);

			//  get the button shape
			value = rsltSet.getString("DL_BUTTON_SHAPE");
			dlInfo.setCharWidth(value);

			//  get the layout direction
			value = rsltSet.getString("DL_ORDER");
			dlInfo.setLayoutDirection(value);

			//  get the wrap number
			long wrapNumber = rsltSet.getLong("DL_WRAP_NUMBER");
			if (!rsltSet.wasNull()) {
				dlInfo.setWrapNumber(wrapNumber);
			}

			//  get the horizontal spacing
			double horizSpacing = rsltSet.getDouble("DL_HORZ_SPACING");
			if (!rsltSet.wasNull()) {
				dlInfo.setHorizontalSpacing(horizSpacing);
			}

			//  get the vertical spacing
			double vertSpacing = rsltSet.getDouble("DL_VERT_SPACING");
			if (!rsltSet.wasNull()) {
				dlInfo.setVerticalSpacing(vertSpacing);
			}

			//  get the show description boolean value
			value = rsltSet.getString("DL_SHOW_DESC");
			if (value != null) {
				dlInfo.setShowDescription(new Boolean(rsltSet.getBoolean("DL_SHOW_DESC")));
			}

			organizerItem.setDashboardLayoutInfo(dlInfo);
		}

		//  get the script id
		long scriptId = rsltSet.getLong("ORG_SCR_ID");
		if (!rsltSet.wasNull()) {
			organizerItem.setScriptInfoID(scriptId);
		}

		_itemVector.addElement(organizerItem);

	}// acceptRow

	/*
		Returns the organizer item information
	*/
	public Vector getItems() throws DBException {
		return _itemVector;
	}

	/*
		The method extracts the data from the ResultSet that is passed in and
		inserts the data into the passed in OrganizerItemInfo
	*/
	private void setOrganizerItemData(ResultSet rsltSet, OrganizerItemInfo organizerItem)
			throws SQLException, DBException {

		_orgItemSetter._orgItem = organizerItem;
		_orgDescSetter._orgItem = organizerItem;
		callSetters(rsltSet);
	}

	static class OrgLabelSetter implements LoczHelperForVisitor.SetLoczOrLegacy {
		OrganizerItemInfo _orgItem = null;

		@Override
		public void setLocz(LocaleText localeText) {
			_orgItem.setLocalizedLabel(localeText);
		}

		@Override
		public void setLegacy(String legacy) {
			//do nothing
		}
	}

	static class OrgDescSetter implements LoczHelperForVisitor.SetLoczOrLegacy {
		OrganizerItemInfo _orgItem = null;
		@Override
		public void setLocz(LocaleText localeText) {
			_orgItem.setLocalizedDesc(localeText);
		}

		@Override
		public void setLegacy(String legacy) {
			_orgItem.setDescription(legacy);
		}
	}

	private OrgLabelSetter _orgItemSetter = null;
	private OrgDescSetter _orgDescSetter = null;
	private Vector _itemVector = new Vector();
}
