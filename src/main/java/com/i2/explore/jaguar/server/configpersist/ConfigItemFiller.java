/*
 * Builds the rows of a stored configuration through the XD API and commits them as one compound
 * edit. fillCNFValues fills the header row and returns a PointerValue to it. That pointer feeds
 * fillCICValues, fillCNRValues and fillUGCItem, and the CIC pointer in turn feeds fillRPFValues,
 * fillSCHValues, fillEFFValues and the sub-config fillCNRValues, so each child row can reference a
 * parent that has no database id yet. Items come from one lazily built ConfigItemCreator that
 * shares this object's connection and form creator. executeEdit cleans up the item sets, runs the
 * compound edit on the main config form, and deletes path-updated CIC items only after that edit
 * succeeds.
 */
package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigHeader;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigPath;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigProp;
import com.i2.explore.jaguar.server.fieldtreeprocessor.SimpleConfigPath;
import com.i2.explore.jaguar.server.fieldtreeprocessor.SubConfig;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates and fills the items of the forms that describe a configuration
 * (CNF, CIC, RPF, SCH, CNR, UGC and EFF items) from the configuration objects,
 * and persists them.
 * 
 * A form is filled by first creating a new item and then setting values in the
 * new item. Child items are linked to their parent items by setting a pointer
 * value from the child item to the parent item.
 */
public class ConfigItemFiller {

	/**
	 * Written by fillCNFValues and read by executeEdit for item-set cleanup, so it holds the
	 * compound flag of the latest header filled, or false if none was.
	 */
	private boolean _isCompound;
	/**
	 * May be null when the one-argument constructor is used; it is handed unchanged to every
	 * localized label and description getter.
	 */
	private LocaleInfo _localeInfo;
	private XDBaseConnection _conn;
	/**
	 * Built on first use by getFormCreator; the same instance then serves all fill calls and
	 * executeEdit, so the forms and their pending rows stay in one place.
	 */
	private ConfigTablesFormCreator _formCreator;
	/**
	 * Built on first use with this object's form creator, so items it hands out live in the same
	 * item sets that executeEdit commits.
	 */
	private ConfigItemCreator _itemCreator;

	/**
	 * Delegates with a null locale.
	 */
	public ConfigItemFiller(XDBaseConnection conn) {
		this(conn, null);
	}

	public ConfigItemFiller(XDBaseConnection conn, LocaleInfo localeInfo) {
		_conn = conn;
		_localeInfo = localeInfo;
	}

	public XDBaseConnection getConnection() {
		return _conn;
	}

	public LocaleInfo getLocaleInfo() {
		return _localeInfo;
	}

	/**
	 * Lazy creation means the first call fixes the form creator to the connection held at that
	 * moment; later calls return the same object.
	 */
	public ConfigTablesFormCreator getFormCreator() {
		if (_formCreator == null) {
			_formCreator = new ConfigTablesFormCreator(getConnection());
		}
		return _formCreator;
	}

	/**
	 * A null id returns null without a lookup, so optional pointer columns receive a null pointer.
	 */
	private XDObject convertToXDObject(String objId) throws XDException {
		if (objId == null) {
			return null;
		}
		return XDAPIUtils.getXDObjectFromObjId(objId, getConnection());
	}

	/**
	 * Fills the header row for the given header and returns a pointer to it, either its real id or
	 * a virtual pointer when the row is new. The compound flag is cached here for executeEdit
	 * before any column is set.
	 */
	PointerValue fillCNFValues(ConfigHeader cnfHeader) throws XDException {
		_isCompound = cnfHeader.isCompound();
		XDItem cnfItem = getItemCreator().getCNFItem(cnfHeader);
		XDForm cnfForm = cnfItem.getXDForm();
		TableView cnfInfo = cnfHeader.getConfigInfo();
		String formName = cnfInfo.getViewName(); // Form Name
		String formType = cnfInfo.getViewType(); // Form Type
		String ownerClassName = cnfInfo.getOwnerTableName(); // Form Owner
		String baseClass = cnfInfo.getBaseTableName(); // Form Base Table
		String description = cnfHeader.getLocalizedDescription(getLocaleInfo()); // Form
																					// description
		String formLabel = cnfHeader.getLocalizedLabel(getLocaleInfo()); // Form
																			// Label
		boolean isCompound = cnfInfo.isCompound();
		boolean isPrivate = cnfInfo.isPrivate();

		cnfItem.setStringValue(cnfForm.getXDFormPropertyByDBName("S_CNF_NAME"), cnfInfo.getViewName());
		XDClass ptdToClass = XDAPIUtils.getClassByDBName(baseClass, getConnection());
		cnfItem.setPointerValue(cnfForm.getXDFormPropertyByDBName("S_CNF_CLS_ID"), ptdToClass);
		cnfItem.setXDValue(cnfForm.getXDFormPropertyByDBName("S_CNF_TYPE"), new XDValue(formType));
		cnfItem.setXDValue(cnfForm.getXDFormPropertyByDBName("S_CNF_IS_MULTICLASS"),
				new XDValue(isCompound));
		cnfItem.setXDValue(cnfForm.getXDFormPropertyByDBName("S_CNF_IS_PRIVATE"),
				new XDValue(isPrivate));
		// The label column is found by metamodel type rather than by DB name, and is set only when
		// the form has it and a localized label exists.
		XDFormProperty formLabelProp = cnfForm.getXDFormPropertyByMetamodelType(XDMetamodelTypeENC.FORM_LABEL);
		if (formLabelProp != null && formLabel != null) {
			cnfItem.setXDValue(formLabelProp, new XDValue(formLabel));
		}
		return getPointerValue(cnfItem);

	}

	/**
	 * Convenience form for a single class: wraps the name and window type in a SimpleConfigPath
	 * and fills one CIC row through the list overload.
	 */
	PointerValue fillCICValues(String className, char type, PointerValue cnfPtr) throws XDException {
		List configPaths = new LinkedList();
		ConfigPath simplePath = new SimpleConfigPath(className, type);
		configPaths.add(simplePath);
		return fillCICValues(configPaths, cnfPtr);
	}

	/**
	 * Appends one new CIC row per path, each linked to cnfPtr, and returns a pointer to the last
	 * row only. With three paths, three rows are added and the third row's virtual pointer is
	 * returned. An empty list adds no rows and returns a PointerValue wrapping null.
	 */
	PointerValue fillCICValues(List configPaths, PointerValue cnfPtr) throws XDException {
		XDVirtualPointer cicVp = null;
		XDItemSet cicItems = getItemCreator().getCICItemSet();
		XDForm cicForm = cicItems.getXDForm();
		Iterator pathItr = configPaths.iterator();
		XDItem cicItem = null;
		while (pathItr.hasNext()) {
			ConfigPath cnfPath = (ConfigPath) pathItr.next();
			// A fresh row is appended on each pass, so every path gets its own row even when two
			// paths name the same class.
			cicItem = cicItems.getXDItem(cicItems.insertRowAtEnd());
			String className = cnfPath.getClassName();
			String includedClassName = cnfPath.getIncludedByBaseClassName();
			String pointedToClassName = cnfPath.getPointedToBaseClassName();
			String includedByPtr = cnfPath.getPathId();
			// The stored direction is the inverse of isForward: a forward path writes false.
			boolean dir = !cnfPath.isForward();
			int pathNum = cnfPath.getPath();
			int pathSeq = cnfPath.getSequence();
			// Turns the char type into a one-character string, so 'S' becomes "S".
			String type = new StringBuffer().append(cnfPath.getType()).append("").toString();

			XDClass mainClass = XDAPIUtils.getClassByDBName(className, getConnection());
			cicItem.setPointerValue(cicForm.getXDFormPropertyByDBName("S_CIC_CLS_ID"), mainClass);

			// The included-by class, pointed-to class and path pointer columns are each set only
			// when the path supplies a value.
			if (includedClassName != null) {
				XDClass includedClass = XDAPIUtils.getClassByDBName(includedClassName, getConnection());
				cicItem.setPointerValue(cicForm.getXDFormPropertyByDBName("S_CIC_INCLUDED_BY_BASE_CLS_ID"),
						includedClass);
			}
			if (pointedToClassName != null) {
				XDClass pointedToClass = XDAPIUtils.getClassByDBName(pointedToClassName, getConnection());
				cicItem.setPointerValue(cicForm.getXDFormPropertyByDBName("S_CIC_POINTED_TO_BASE_CLS_ID"),
						pointedToClass);
			}
			if (includedByPtr != null) {
				XDObject ptrObj = convertToXDObject(includedByPtr);
				cicItem.setPointerValue(cicForm.getXDFormPropertyByDBName("S_CIC_INCLUDED_BY_PCP_ID"), ptrObj);
			}
			// A path number of -1 means the class is not reached by a pointer path; then path,
			// direction and sequence are all left unset. Path 2 with sequence 1 writes 2, the
			// inverted direction and 1.
			if (cnfPath.getPath() != -1) {
				cicItem.setXDValue(cicForm.getXDFormPropertyByDBName("S_CIC_PTR_PATH"), new XDValue(pathNum));
				cicItem.setXDValue(cicForm.getXDFormPropertyByDBName("S_CIC_PTR_DIRECTION"), new XDValue(dir));
				cicItem.setXDValue(cicForm.getXDFormPropertyByDBName("S_CIC_PTR_SEQUENCE"), new XDValue(pathSeq));
			}
			cicItem.setStringValue(cicForm.getXDFormPropertyByDBName("S_CIC_WINDOW_TYPE"), type);
			setPointerValue(cicItem, cicForm.getXDFormPropertyByDBName("S_CIC_CNF_ID"), cnfPtr);
			// The virtual pointer is taken before commit, so later children can link to this row
			// while it still has no id.
			cicVp = cicItem.getXDVirtualPointer();
		}
		return new PointerValue(cicVp);
	}

	/**
	 * Fills the RPF row for one property and links it to the given CIC row. Display type, width,
	 * order, visibility, sort and edit flags are copied from the property, and the returned
	 * pointer lets callers reference this row.
	 */
	PointerValue fillRPFValues(ConfigProp cnfProp, PointerValue cicPtr) throws XDException {
		XDItem rpfItem = getItemCreator().getRPFItem(cnfProp);
		XDForm rpfForm = rpfItem.getXDForm();

		int autoWildCardType = cnfProp.getAutoWildCardType();
		boolean prefill = cnfProp.isPrefilled();
		boolean hidden = cnfProp.isHidden();
		boolean displayHidden = cnfProp.isDisplayHidden();
		String tAlign = cnfProp.getTitleAlignment();
		String vAlign = cnfProp.getValueAlignment();
		String sortDir = cnfProp.getSortDirection();
		int sortPriority = cnfProp.getSortPriority();
		boolean editable = cnfProp.isEditable();
		int displayWidth = cnfProp.getDisplayWidth();
		XDObject propObj = convertToXDObject(cnfProp.getID());
		int colOrd = cnfProp.getDisplayOrder();
		String propName = cnfProp.getName();
		String propLabel = cnfProp.getLocalizedLabel(getLocaleInfo());

		String displayUOMId = cnfProp.getDisplayUOMID(), displayType = cnfProp.getDisplayType();

		rpfItem.setStringValue(rpfForm.getXDFormPropertyByDBName("S_RPF_DISPLAY_TYPE"), displayType);
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_DISPLAY_WIDTH"),
				new XDValue(displayWidth));

		// The unit-of-measure pointer is set only when the property names a display unit.
		if (displayUOMId != null) {
			XDObject uomPtr = convertToXDObject(displayUOMId);
			rpfItem.setPointerValue(rpfForm.getXDFormPropertyByDBName("S_RPF_UOM_ID"), uomPtr);
		}

		// The property id goes into exactly one of two columns: the PCP column for pointer
		// properties, the CLP column otherwise.
		if (cnfProp.isPointer()) {
			rpfItem.setPointerValue(rpfForm.getXDFormPropertyByDBName("S_RPF_PCP_ID"), propObj);
		} else {
			rpfItem.setPointerValue(rpfForm.getXDFormPropertyByDBName("S_RPF_CLP_ID"), propObj);
		}
		// With no localized label, the property name is used, so a property named "Cost" with no
		// label gets "Cost" as its custom label.
		propLabel = propLabel == null ? propName : propLabel;
		XDFormProperty nameProp = rpfForm.getXDFormPropertyByDBName("S_RPF_NAME");
		// The name and custom label columns are optional on this form; when the form lacks one,
		// that value is skipped.
		if (nameProp != null) {
			rpfItem.setStringValue(nameProp, propName);
		}
		XDFormProperty labelProp = rpfForm.getXDFormPropertyByDBName("S_RPF_CUSTOM_LABEL");
		if (labelProp != null) {
			rpfItem.setStringValue(labelProp, propLabel);
		}
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_COLUMN_ORDER"), new XDValue(colOrd));
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_IS_HIDDEN"), new XDValue(hidden));
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_PREFILL"), new XDValue(prefill));
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_AUTO_WILDCARD"),
				new XDValue(autoWildCardType));
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_IS_DISPLAY_HIDDEN"),
				new XDValue(displayHidden));
		// Alignments are written only when given, leaving the column as the new item holds it
		// otherwise.
		if (tAlign != null) {
			rpfItem.setStringValue(rpfForm.getXDFormPropertyByDBName("S_RPF_TITLE_ALIGNMENT"), tAlign);
		}
		if (vAlign != null) {
			rpfItem.setStringValue(rpfForm.getXDFormPropertyByDBName("S_RPF_VALUE_ALIGNMENT"), vAlign);
		}
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_SORT_PRIORITY"),
				new XDValue(sortPriority));
		rpfItem.setStringValue(rpfForm.getXDFormPropertyByDBName("S_RPF_SORT_DIRECTION"), sortDir);
		rpfItem.setXDValue(rpfForm.getXDFormPropertyByDBName("S_RPF_EDITABLE"), new XDValue(editable));
		setPointerValue(rpfItem, rpfForm.getXDFormPropertyByDBName("S_RPF_CIC_ID"), cicPtr);
		return getPointerValue(rpfItem);
	}

	/**
	 * Fills the SCH row for one property and links it to the CIC row. The property's display order
	 * becomes the row order, the column order is fixed at 1 and the marker column is fixed at 0.
	 */
	PointerValue fillSCHValues(ConfigProp prop, PointerValue cicPtr) throws XDException {
		XDItem schItem = getItemCreator().getSCHItem(prop);
		XDForm schForm = schItem.getXDForm();

		int autoWildCardType = prop.getAutoWildCardType();
		boolean prefill = prop.isPrefilled();
		boolean hidden = prop.isHidden();
		boolean displayHidden = prop.isDisplayHidden();
		String displayType = prop.getDisplayType();
		XDObject propId = convertToXDObject(prop.getID());
		int colOrd = -1;
		int displayLength = prop.getDisplayWidth(); // display_width
		String propLabel = prop.getLocalizedLabel(getLocaleInfo()), propName = prop.getName();
		int rowOrd = prop.getDisplayOrder();
		String displayUOMId = prop.getDisplayUOMID();
		propLabel = propLabel == null ? propName : propLabel;

		XDFormProperty nameProp = schForm.getXDFormPropertyByDBName("S_SCH_NAME");
		if (nameProp != null) {
			schItem.setStringValue(nameProp, propName);
		}
		XDFormProperty labelProp = schForm.getXDFormPropertyByDBName("S_SCH_CUSTOM_LABEL");
		if (labelProp != null) {
			schItem.setStringValue(labelProp, propLabel);
		}


		// As with the RPF row, the unit pointer is set only for a non-null display unit id.
		if (displayUOMId != null) {
			XDObject uomPtr = convertToXDObject(displayUOMId);
			schItem.setPointerValue(schForm.getXDFormPropertyByDBName("S_SCH_UOM_ID"), uomPtr);
		}

		// The property id goes into the PCP column for pointer properties and into the CLP column
		// otherwise.
		if (prop.isPointer()) {
			schItem.setPointerValue(schForm.getXDFormPropertyByDBName("S_SCH_PCP_ID"), propId);
		} else {
			schItem.setPointerValue(schForm.getXDFormPropertyByDBName("S_SCH_CLP_ID"), propId);
		}
		schItem.setStringValue(schForm.getXDFormPropertyByDBName("S_SCH_DISPLAY_TYPE"), displayType);
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_DISPLAY_WIDTH"),
				new XDValue(displayLength));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_ROW_ORDER"), new XDValue(rowOrd));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_COLUMN_ORDER"), new XDValue(1));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_IS_HIDDEN"), new XDValue(hidden));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_PREFILL"), new XDValue(prefill));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_AUTO_WILDCARD"),
				new XDValue(autoWildCardType));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_IS_DISPLAY_HIDDEN"),
				new XDValue(displayHidden));
		schItem.setXDValue(schForm.getXDFormPropertyByDBName("S_SCH_EZ_MARKER"), new XDValue(0));
		setPointerValue(schItem, schForm.getXDFormPropertyByDBName("S_SCH_CIC_ID"), cicPtr);
		return getPointerValue(schItem);
	}

	/**
	 * Fills a CNR row for the header's embedded configuration. It writes the header's localized
	 * label when present, then links the row with no parent configuration and no CIC row, only the
	 * master pointer.
	 */
	PointerValue fillCNRValues(ConfigHeader cnfHeader, PointerValue ptrCnf) throws XDException {
		TableView embeddedCnfInfo = cnfHeader.getEmbeddedConfigInfo();
		XDItem cnrItem = getItemCreator().getCNRItem(embeddedCnfInfo);
		XDForm cnrForm = cnrItem.getXDForm();

		String customLabel = cnfHeader.getLocalizedLabel(getLocaleInfo());
		if (customLabel != null) {
			cnrItem.setStringValue(cnrForm.getXDFormPropertyByDBName("S_CNR_CUSTOM_LABEL"), customLabel);
		}

		return fillCNRValues(cnrItem, embeddedCnfInfo, null, null, ptrCnf);
	}

	/**
	 * Fills a CNR row for a sub-configuration under both a CIC row and the master configuration.
	 * The item is obtained before the view id check, so a sub-config whose view id is below 1 (for
	 * example 0) throws after its item is created.
	 */
	PointerValue fillCNRValues(SubConfig subCnf, PointerValue ptrCic, PointerValue ptrCnf)
			throws XDException {
		TableView subCnfInfo = subCnf.getSubConfigInfo();
		TableView parentCnfInfo = subCnf.getParentConfigInfo();
		XDItem cnrItem = getItemCreator().getCNRItem(subCnfInfo);
		XDForm cnrForm = cnrItem.getXDForm();

		if (subCnfInfo.getViewId() < 1) {
			throw new XDException.NoEditDetailFormException(subCnfInfo.getOwnerTableName());
		}

		String customLabel = subCnf.getCustomTabLabel(getLocaleInfo());
		if (customLabel != null) {
			cnrItem.setStringValue(cnrForm.getXDFormPropertyByDBName("S_CNR_CUSTOM_LABEL"), customLabel);
		}

		// List-edit sub-configs store the relation code "ME", and all others store an empty
		// string.
		String listEditValue = (subCnf.isListEdit() ? "ME" : "");
		cnrItem.setXDValue(cnrForm.getXDFormPropertyByDBName("S_CNR_RELATION_CODE"),
				new XDValue(listEditValue));

		int hideCode = subCnf.getHideCode();
		cnrItem.setXDValue(cnrForm.getXDFormPropertyByDBName("S_CNR_HIDE"), new XDValue(hideCode));
		// A display order of -1 means none was set. The column is also skipped when the form does
		// not define it.
		if (subCnf.getDisplayOrder() != -1) {
			XDFormProperty cnrDispOrdProp = cnrForm.getXDFormPropertyByDBName("S_CNR_DISPLAY_ORDER");
			if (cnrDispOrdProp != null) {
				cnrItem.setXDValue(cnrDispOrdProp, new XDValue(subCnf.getDisplayOrder()));
			}
		}

		return fillCNRValues(cnrItem, subCnfInfo, parentCnfInfo, ptrCic, ptrCnf);
	}

	/**
	 * Shared tail of both CNR fills. It turns view ids into object pointers by their decimal
	 * string, so view id 42 is looked up as "42". cnfPtr is always used and must be non-null,
	 * since setPointerValue reads it unguarded.
	 */
	private PointerValue fillCNRValues(XDItem cnrItem, TableView subCnfInfo, TableView parentCnfInfo,
			PointerValue cicPtr, PointerValue cnfPtr) throws XDException {
		XDForm cnrForm = cnrItem.getXDForm();

		String tableName = subCnfInfo.getViewLabel();
		XDObject subCnfPtr = convertToXDObject(new StringBuffer().append(subCnfInfo.getViewId())
				.append("").toString());
		// The parent configuration pointer is written only for sub-configs; the embedded-config
		// path passes null here.
		if (parentCnfInfo != null) {
			XDObject parentCnfPtr = convertToXDObject(new StringBuffer().append(parentCnfInfo.getViewId())
					.append("").toString());
			cnrItem.setPointerValue(cnrForm.getXDFormPropertyByDBName("S_CNR_CNF_PARENT_ID"), parentCnfPtr);
		}
		cnrItem.setPointerValue(cnrForm.getXDFormPropertyByDBName("S_CNR_CNF_ID"), subCnfPtr);

		// The CIC link is optional; the master link below is written in every case.
		if (cicPtr != null) {
			setPointerValue(cnrItem, cnrForm.getXDFormPropertyByDBName("S_CNR_CIC_ID"), cicPtr);
		}
		setPointerValue(cnrItem, cnrForm.getXDFormPropertyByDBName("S_CNR_CNF_MASTER_ID"), cnfPtr);
		return getPointerValue(cnrItem);
	}

	/**
	 * Fills the UGC row that ties the configuration to a user or a group. Both ids are resolved,
	 * each to null when absent, and only one is written depending on isGroupConfig.
	 */
	PointerValue fillUGCItem(ConfigHeader cnfHeader, PointerValue cnfPtr) throws XDException {
		TableView pref = cnfHeader.getConfigInfo();
		XDObject usrPtr = convertToXDObject(cnfHeader.getUserId());
		XDObject groupPtr = convertToXDObject(cnfHeader.getGroupId());
		XDItem item = getItemCreator().getUGCItem(pref, usrPtr, groupPtr);
		XDForm ugcForm = item.getXDForm();
		if (pref.isGroupConfig()) {
			item.setPointerValue(ugcForm.getXDFormPropertyByDBName("S_UGC_PMG_ID"), groupPtr);
		} else {
			item.setPointerValue(ugcForm.getXDFormPropertyByDBName("S_UGC_USR_ID"), usrPtr);
		}
		// The preferred and login-preferred columns both come from isPreferred, and easy search is
		// always written as false.
		boolean isPref = pref.isPreferred();
		boolean loginPref = pref.isPreferred();
		boolean propPref = pref.isPropPreferred();
		boolean ezSch = false; // value for easy search
		item.setXDValue(ugcForm.getXDFormPropertyByDBName("S_UGC_PROPERTIES_PREFERRED"),
				new XDValue(propPref));
		item.setXDValue(ugcForm.getXDFormPropertyByDBName("S_UGC_LOGIN_PREFERRED"),
				new XDValue(loginPref));
		item.setXDValue(ugcForm.getXDFormPropertyByDBName("S_UGC_PREFERRED"), new XDValue(isPref));
		item.setXDValue(ugcForm.getXDFormPropertyByDBName("S_UGC_EASY_SEARCH"), new XDValue(ezSch));
		setPointerValue(item, ugcForm.getXDFormPropertyByDBName("S_UGC_CNF_ID"), cnfPtr);
		return getPointerValue(item);
	}

	/**
	 * Fills the EFF row for one property and links it to the CIC row. The property's display unit
	 * is written to the storage unit column, and its display order becomes the row order.
	 */
	PointerValue fillEFFValues(ConfigProp cnfProp, PointerValue cicPtr) throws XDException {
		XDItem effItem = getItemCreator().getEFFItem(cnfProp);
		XDForm effForm = effItem.getXDForm();

		String displayType = cnfProp.getDisplayType();
		int autoWildCardType = cnfProp.getAutoWildCardType();
		boolean prefill = cnfProp.isPrefilled();
		boolean hidden = cnfProp.isHidden();
		boolean displayHidden = cnfProp.isDisplayHidden();
		int displayWidth = cnfProp.getDisplayWidth();
		boolean isRecommended = cnfProp.isRecommended();
		boolean isMandatory = cnfProp.isMandatory();
		XDObject propId = convertToXDObject(cnfProp.getID());
		int colOrd = cnfProp.getDisplayOrder();
		String propName = cnfProp.getName();
		String propLabel = cnfProp.getLocalizedLabel(getLocaleInfo());
		String storageUOMId = cnfProp.getDisplayUOMID();

		effItem.setStringValue(effForm.getXDFormPropertyByDBName("S_EFF_DISPLAY_TYPE"), displayType);
		effItem.setXDValue(effForm.getXDFormPropertyByDBName("S_EFF_DISPLAY_WIDTH"),
				new XDValue(displayWidth));

		if (storageUOMId != null) {
			XDObject uomPtr = convertToXDObject(storageUOMId);
			effItem.setPointerValue(effForm.getXDFormPropertyByDBName("S_EFF_STORAGE_UOM_ID"), uomPtr);
		}

		// The property id goes into the PCP column for pointer properties and into the CLP column
		// otherwise, as in the RPF and SCH fills.
		if (cnfProp.isPointer()) {
			effItem.setPointerValue(effForm.getXDFormPropertyByDBName("S_EFF_PCP_ID"), propId);
		} else {
			effItem.setPointerValue(effForm.getXDFormPropertyByDBName("S_EFF_CLP_ID"), propId);
		}

		// An absent localized label falls back to the property name.
		propLabel = propLabel == null ? propName : propLabel;
		XDFormProperty nameProp = effForm.getXDFormPropertyByDBName("S_EFF_NAME");
		if (nameProp != null) {
			effItem.setStringValue(nameProp, propName);
		}
		XDFormProperty labelProp = effForm.getXDFormPropertyByDBName("S_EFF_CUSTOM_LABEL");
		if (labelProp != null) {
			effItem.setStringValue(labelProp, propLabel);
		}

		effItem.setXDValue(effForm.getXDFormPropertyByDBName("S_EFF_ROW_ORDER"), new XDValue(colOrd));
		effItem.setXDValue(effForm.getXDFormPropertyByDBName("S_EFF_IS_HIDDEN"), new XDValue(hidden));

		effItem.setXDValue(effForm.getXDFormPropertyByDBName("S_EFF_EDIT_MANDATORY"),
				new XDValue(isMandatory));
		effItem.setXDValue(effForm.getXDFormPropertyByDBName("S_EFF_EDIT_RECOMMENDED"),
				new XDValue(isRecommended));
		setPointerValue(effItem, effForm.getXDFormPropertyByDBName("S_EFF_CIC_ID"), cicPtr);
		return getPointerValue(effItem);
	}

	/**
	 * Deletes one stored configuration found by name, owning class and type. The delete runs at
	 * once on that item, outside the compound edit. More than one match throws before anything is
	 * deleted.
	 */
	boolean executeDelete(String configName, String owningClassDBName, String configType)
			throws XDException {
		XDItemSet xditemset = getItemCreator().getCNFItemSet(configName, owningClassDBName, configType);
		int count = xditemset.getNumberOfRows();
		if (count > 1) {
			throw new XDException("Two or more configuration retrieved!!");
		}

		XDItem cnfItem = xditemset.getXDItem(0);
		cnfItem.setEditOperation(XDEditOperationENC.DELETE);
		// The boolean result is returned only when the edit status is not FAILED; a failure
		// becomes an exception carrying the item's edit message.
		boolean status = cnfItem.executeEdit();
		XDEditStatusENC editStatus = cnfItem.getEditStatus();

		if (editStatus.equals(XDEditStatusENC.FAILED)) {
			throw new XDException(cnfItem.getEditMessage());
		}
		return status;
	}

	/**
	 * Commits everything the fill methods queued. Cleanup runs first with the cached compound
	 * flag, then one compound edit on the main config form's item set. The path-updated CIC items
	 * are deleted only after that edit succeeds, as a separate edit.
	 */
	boolean executeEdit() throws XDException {
		getItemCreator().cleanUpItemSets(_isCompound);
		XDItemSet mainItemSet = getFormCreator().getConfigInfoForm().getXDItemSet();
		// The compound edit is run on the item set of the main config form.
		boolean success = mainItemSet.executeCompoundEdit();
		if (!success) {
			// On failure the edit statuses are scanned so the thrown exception describes the first
			// row that failed.
			throw retrieveException(mainItemSet);
		}
		deleteItems(getItemCreator().getPathUpdatedCicItems());
		return success;
	}

	/**
	 * Marks every given item for deletion and then runs a single edit on the item set of the last
	 * item's form, so all items are expected to share one form. Null or empty input returns early,
	 * which also guarantees the last item is non-null.
	 */
	private void deleteItems(Collection cicItems) throws XDException {
		if (cicItems == null || cicItems.size() < 1) {
			return;
		}
		Iterator itr = cicItems.iterator();
		XDItem item = null;
		while (itr.hasNext()) {
			item = (XDItem) itr.next();
			item.setEditOperation(XDEditOperationENC.DELETE);
		}
		XDItemSet itemset = item.getXDForm().getXDItemSet();
		itemset.executeEdit();
	}

	/**
	 * Returns an exception for the first failed row, or null when none is marked FAILED. For each
	 * main row, that row is checked first and then every row of every related form. With two main
	 * rows and a failure only in a related form, that failure is found while handling main row 0.
	 */
	private XDException retrieveException(XDItemSet itemset) throws XDException {
		XDForm configForm = getFormCreator().getConfigInfoForm();
		XDException exception = null;
		int rowCount = itemset.getNumberOfRows();
		for (int row = 0; row < rowCount; row++) {
			XDItem cnfItem = itemset.getXDItem(row);
			XDEditStatusENC status = cnfItem.getEditStatus();
			if (status.equals(XDEditStatusENC.FAILED)) {
				return new XDException(cnfItem.getEditXDException(), cnfItem.getEditMessage());
			}
			XDForm[] relForms = configForm.getRelatedXDForms();
			for (int i = 0; i < relForms.length; i++) {
				XDItemSet relItems = relForms[i].getXDItemSet();
				int relatedItemsCount = relItems.getNumberOfRows();
				for (int k = 0; k < relatedItemsCount; k++) {
					XDItem relItem = relItems.getXDItem(k);
					XDEditStatusENC relStatus = relItem.getEditStatus();
					if (relStatus.equals(XDEditStatusENC.FAILED)) {
						// The related item's message is followed by the item itself, so the
						// exception text shows which related row failed.
						return new XDException(relItem.getEditXDException(),
								new StringBuffer().append(relItem.getEditMessage()).append("Item: \n")
										.append(relItem).toString());
					}
				}
			}
		}
		return exception;
	}

	/**
	 * Lazy creation builds the form creator too, so the first fill call sets up both helpers on
	 * the same connection.
	 */
	private ConfigItemCreator getItemCreator() throws XDException {
		if (_itemCreator == null) {
			_itemCreator = new ConfigItemCreator(getConnection(), getFormCreator());
		}
		return _itemCreator;
	}

	/**
	 * Appends an empty row at the end of the form's item set and returns the item for that row.
	 */
	private XDItem getNewItem(XDForm form) throws XDException {
		XDItemSet itemSet = form.getXDItemSet();
		return itemSet.getXDItem(itemSet.insertRowAtEnd());
	}

	/**
	 * Writes a link to a parent row. A virtual pointer goes through setVirtualPointerValue, and a
	 * committed object goes through setPointerValue. ptrVal must not be null.
	 */
	private void setPointerValue(XDItem item, XDFormProperty prop, PointerValue ptrVal)
			throws XDException {
		if (ptrVal.isVirtual()) {
			item.setVirtualPointerValue(prop, (XDVirtualPointer) ptrVal.getPointerValue());
		} else {
			item.setPointerValue(prop, (XDObject) ptrVal.getPointerValue());
		}
	}

	/**
	 * A row that already has an id is referenced by the item itself; a new row is referenced by
	 * its virtual pointer, which the compound edit resolves on commit.
	 */
	private PointerValue getPointerValue(XDItem item) throws XDException {
		PointerValue returnPtr = null;
		if (!item.isNullID()) {
			returnPtr = new PointerValue(item);
		} else {
			returnPtr = new PointerValue(item.getXDVirtualPointer());
		}
		return returnPtr;
	}

	private int _rowOrder = 0;
	private int _columnOrder = 0;
}
