package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is used to generate the dynamic set of fields which ultimately is
 * used to generate form-specific data via the dynamic sql statement
 * <p>
 * The following example is used to illustrate the class :
 * <p>
 * Consider the sample query "select N from N1 where N2 = 'xxx'"
 * <p>
 * The field tree looks something like this :
 * <p>
 * 
 * <pre>
 * LinkField LinkedTable=N1  
 *   Field Name=N2 ...stuff...
 *   Field Name=N ...stuff...
 *   Field Name=ZZZ ...stuff...
 * </pre>
 * <p>
 * 
 */

public class FieldTreeGenerator {

	public FieldTreeGenerator(DBBroker broker) throws XDException {
		_broker = broker;
	}

	public LinkField generate(DBViewInfo viewInfo, FormOptions formOptions)
			throws XDException {
		_formOptions = formOptions;
		TableView baseView = viewInfo.getTableView();
		LinkField baseField = new LinkField(1, baseView);

		baseField.setCurrentTableName(viewInfo.getBaseTableName());
		if (baseView.isCompound()) {
			baseField.setEmbeddedTableView(viewInfo.getEmbeddedTableView());
			setCustomFormLabel(baseField, viewInfo);
		}
		// Add default pattern info, if any
		PatternInfo defaultPattern = viewInfo.getDefaultPattern();
		if (defaultPattern != null) baseField.setDefaultPattern(defaultPattern);

		generateViewTree(baseField, viewInfo);
		return baseField;
	}
	
	/**
	 * Generates the field tree for the given view and, recursively, for its
	 * cross-class and related children.
	 */

	private void generateViewTree(LinkField parent, DBViewInfo viewInfo)
			throws XDException {

		DBColumnInfo col;
		// get this view's base table
		String currentTable = viewInfo.getBaseTableName();
		Vector cols = viewInfo.getResultColumns();
		for (int i = 0; i < cols.size(); i++) { // call generateProperty() for
			// each columnInfo obj
			col = (DBColumnInfo) cols.elementAt(i);
			//  generate a field for each column in resultProperty
			generateProperty(currentTable, col, 3, 0,
					parent);
		}

		// generate a field for each column in search criteria
		cols = viewInfo.getSearchColumns();
		for (int i = 0; i < cols.size(); i++) {
			col = (DBColumnInfo) cols.elementAt(i);
			generateProperty(currentTable, col, 2, 0,
					parent);
		}

		// now go down the tree for each cross-class child before the
		// objId field is added.
		Vector v = viewInfo.getCrossClassChildren();
		for (int i = 0; i < v.size(); i++) {
			DBViewInfo child = (DBViewInfo) v.elementAt(i);
			LinkField link = new LinkField(6);
			generateLinkFieldForDBViewInfo(child.getBaseTableName(),
					currentTable, child, link);
			parent.addChild(link);
			generateViewTree(link, child);

			// if cross-class form has properties and objid generation
			// for cross-class forms is enabled,
			// then add objid for each cross-class property

			if (child.getResultColumns().size() > 0
					&& _formOptions._generateObjidColumnForCrossTable) {
				generateObjIdForCrossClassProps(link);
			}
		}

		// the objId field for the base table is included in the props sent
		// back to the client if the relation to root indicates that this is
		// the root or if the view's fetch status is set.
		RelationInfo relInfo = viewInfo.getRelationToRoot();
		if (relInfo.isRoot() || viewInfo.getFetchStatus()) {
			addResultObjIDField(viewInfo, parent);
		}
		generateRelatedForm(parent, viewInfo.getSearchRelatedViewChildren(),
				currentTable, 4);
		generateRelatedForm(parent, viewInfo.getResultRelatedViewChildren(),
				currentTable, 5);
	}

	void generateRelatedForm(LinkField parent, Vector relatedChildren,
			String currentTable, int relType) throws XDException {

		for (int i = 0; i < relatedChildren.size(); i++) {
			DBViewInfo child = (DBViewInfo) relatedChildren.elementAt(i);
			LinkField field = new LinkField(relType, child.getTableView());
			String baseTable = child.getBaseTableName();
			if (child.getTableView() != null) {
				if (child.getIsListEdit())
					field.addProperty("IS_LIST_EDIT", "true");
				int displayOrder = child.getDisplayOrder();
				if (displayOrder != -1)
					field.addProperty("DISPLAY_ORDER", String
							.valueOf(displayOrder));
				if (child.isHidden()) { 
					String key = child.isSearchRelated() ? "HIDE_SEARCH_FORM"
							: "HIDE_RESULT_FORM";
					field.addProperty(key, String.valueOf(child.isHidden()));
				}
				setCustomFormLabel(field, child);
				if (!child.getFetchStatus()) {
					field.addProperty("NEEDS_FETCH", "true");
				}
			}
			generateLinkFieldForDBViewInfo(baseTable, currentTable, child, field);
			parent.addChild(field);
			field.setViewAlias();
			generateViewTree(field, child);
		}
	}

	private void setCustomFormLabel(LinkField field, DBViewInfo child) throws XDException {
		if (child.getLoczCustomLabel() != null)
			field.setCustomFormLabelLocaleText(child.getLoczCustomLabel());
		if (child.getCustomLabel() != null)
			field.setLegacyCustomFormLabel(child.getCustomLabel());
	}

	/**
	 * generateProperty
	 * 
	 * @param table -
	 *            the parent table for what is to be this new property
	 * @param col -
	 *            columnInfo obj containing all column data to be copied into
	 *            the new property/field
	 * @param columnType -
	 *            Result or Search
	 * @param ppkLevel -
	 *            level of ppk recursion (where to stop adding ppks)
	 * @param parent -
	 *            the Field that is going to hold this new property
	 */

	private Field generateProperty(String table, DBColumnInfo col,
			int columnType, int ppkLevel, LinkField parent) throws XDException {

		Field returnField = null;

		// all dbColumnInfo objs that represent properties will be non pointer
		// type ColumnInfos

		if (col.isPointer() == false) {

			boolean isComposite = col.getCompositeType() != null;	
			CompositeField compReturnField = null;
			if (isComposite) {
				compReturnField = new CompositeField(columnType, col.getFormPropertyName(), col.getCompositeType().charAt(0));
				returnField = compReturnField;
			}
			else {
				returnField = new Field(columnType, col.getFormPropertyName());
			}
			parent.addChild(returnField);	// add new property to parent field

			getProperties(returnField, col, columnType, ppkLevel);
			
			handlePrefill(returnField, table, col, parent);

			if (isComposite)
				addSubordinates(compReturnField, col.getSubordinates(), columnType, ppkLevel, parent);
		}

		// if we've arrived here, the col obj precreated really represents a
		// pointer
		else {
			LinkField returnLinkField = new LinkField(columnType,
					col.getFormPropertyName());
			returnLinkField.setCurrentTableName(col.getPointedTable());
			returnField = returnLinkField;
			returnField
					.addProperty("LINKED_TABLE", col.getPointedTable());
			returnField.addProperty("DIRECTION", "forward");
			String ownerTable = col.getTableName();
			returnField.addProperty("OWNER_TABLE", ownerTable);
			returnField
					.addProperty("PREVIOUS_TABLE", table);

			parent.addChild(returnField);
			getProperties(returnField, col, columnType, ppkLevel);

			// now let's go down the next level - expand at most ten levels
			// deep
			if (ppkLevel < 10) {
				Vector pkeys = col.getPrimaryKeys();
				for (int j = 0; j < pkeys.size(); j++) {
					DBColumnInfo pkey = (DBColumnInfo) pkeys.elementAt(j);
					Field ppkProp = generateProperty(pkey.getTableName(), pkey,
							columnType, ppkLevel + 1,
							(LinkField) returnField);
					if (!pkey.isPointer())
						ppkProp.addProperty("LINKED_TABLE",
								col.getPointedTable());
				}
			}

		}

		if (ServerLog._show._db) {
			ServerLog.info("generateField() created the following field:");
			ServerLog.info(returnField.toString());
		}

		return returnField;

	}

	/**
	 * addResultObjIDField
	 * addResultObjIDField this adds an ObjID to the result property set.
	 * generateProperty wont do this for us they way we need to so for now write
	 * this special code
	 */
	private void addResultObjIDField(DBViewInfo viewInfo, LinkField parent)
			throws XDException {
		Field field = new Field(3);
		field.addProperty("NAME", "OBJ_ID");
		field.addProperty("OWNER_TABLE", viewInfo
				.getBaseTableName());
		field.addProperty("IS_ID", "true");
		field.addProperty("IS_HIDDEN", "true");
		field.addProperty("COLUMN_ALIAS", "OBJ_ID");
		field.addProperty("TYPE", String.valueOf('g'));
		parent.addChild(field);
	}

	private void generateLinkFieldForDBViewInfo(String currentTable,
			String preTable, DBViewInfo viewInfo, LinkField link)
			throws XDException {
		link.setCurrentTableName(currentTable);
		link.addProperty("PREVIOUS_TABLE", preTable);
		RelationInfo relInfo = viewInfo.getRelationToRoot();
		String ownerTable = relInfo.getOwnerTableName();
		link.addProperty("OWNER_TABLE", ownerTable);
		link.setPropertyLabelLocaleText(relInfo.getLoczPointerColumnLabel());
		link.setPropertyLabel(relInfo.getPointerColumnLabel());
		link.addProperty("NAME", relInfo.getPointerColumnName());
		link.addProperty("ID", Long.toString(relInfo.getPointerColumnId()));
		if (relInfo.isForwardPtr())
			link.addProperty("DIRECTION", "forward");
		else
			link.addProperty("DIRECTION", "backward");
	}

	/** getProperties
	 * 
	 * @param field -
	 *            new Field whose properties we're gathering
	 * @param col -
	 *            source column info obj for the new field
	 * @param ppkLevel -
	 *            value that indicates if property is primary pointer/key
	 */
	private void getProperties(Field field, DBColumnInfo col, int columnType,
			int ppkLevel) throws XDException {

		// essential properties ...

		if (col.isFixedColumnAlias())
			field.addProperty("COLUMN_ALIAS", col.getColumnAlias());
		
		if (ppkLevel > 0) {
			field.addProperty("IS_PPK", "true");
			field.addProperty("PPK_LEVEL", String.valueOf(ppkLevel));
		}

		field.addProperty("NAME", col.getColumnName());

		if (col.getLoczCustomLabelText() != null)
			field.setCustomLabelLocaleText(col.getLoczCustomLabelText());
		if (col.getCustomLabel() != null)
			field.setCustomLabel(col.getCustomLabel());
		
		field.addProperty("ID", Long.toString(col.getId()));
		field.addProperty("OWNER_TABLE", col.getTableName());

		if (col.getViewSpecificId() != 0) {
			field.addProperty("VIEWSPECIFIC_ID", Long.toString(col.getViewSpecificId()));
		}

		if (col.isCrossTable()) {
			field.addProperty("IS_CROSSCLASS", "true");
		}

		if (col.getValidValueType() != 'N') {
			field.addProperty("VALID_VALUE_TYPE", String.valueOf(col.getValidValueType()));
		}

		if (col.getDisplayUOMId() != 0) {
			field.addProperty("DEFAULT_DISPLAY_UOM", Long.toString(col.getDisplayUOMId()));
			field.addProperty("QUERY_UOM", 	Long.toString(col.getDisplayUOMId()));
			field.addProperty("STORAGE_UOM", Long.toString(col.getStorageUOMId()));
		}

		// boolean properties
		if (col.isPrimaryKey())
			field.addProperty("IS_PRIMARY_KEY", "true");
		if (col.isRequired())
			field.addProperty("IS_REQUIRED", "true");
		if (!col.isWritable())
			field.addProperty("IS_WRITABLE", "false");

		if (col.hasDefinedSortCriteria()) {
			field.addProperty("IS_SORT", "true");
			field.addProperty("SORT_PRIORITY", Integer.toString(col.getSortOrder()));
			field.addProperty("SORT_DIR",	String.valueOf(col.getSortDirection()));
		}
		if (col.hasContextIndex())
			field.addProperty("HAS_CONTEXT_SETUP", "true");
		if (col.isCommaDisplayed())
			field.addProperty("IS_COMMA_DISPLAYED", "true");
		if (col.getDisplayControl() != null)
			field.addProperty("DISPLAY_CONTROL", col.getDisplayControl());
		if (col.isEasySearch())
			field.addProperty("IS_EASY_SEARCH", "true");
		if (col.isHidden())
			field.addProperty("IS_HIDDEN", "true");
		if (col.isHiddenFromDisplay())
			field.addProperty("IS_HIDDEN_FROM_DISPLAY", "true");
		if (col.isSystem())
			field.addProperty("IS_SYSTEM", "true");
		if (col.isEditable())
			field.addProperty("IS_EDITABLE", "true");
		if (!col.isSearchable())
			field.addProperty("IS_SEARCHABLE", "false");

		if (col.getVisibleRows() > 0) {
			field.addProperty("VISIBLE_ROWS", Integer.toString(col.getVisibleRows()));
		}

		if (col.getSequenceName() != null)
			field.addProperty("SEQUENCE_NAME", col.getSequenceName());

		if (col.getCaseStyle() != 'S')
			field.addProperty("CASE_STYLE", String.valueOf(col.getCaseStyle()));

		if (col.getDefaultValue() != null)
			field.addProperty("DEFAULT_VALUE", col.getDefaultValue());

		if (col.getValue() != null)
			field.addProperty("VALUE", col.getValue());

		if (col.getLoczDescription() != null)
			field.setDescriptionLocaleText(col.getLoczDescription());
		if (col.getDescription() != null)
			field.setLegacyDescription(col.getDescription());

		if (col.getDisplayOrder() > 0) {
			field.addProperty("DISPLAY_ORDER", Integer.toString(col.getDisplayOrder()));
		}
		field.addProperty("DISPLAY_WIDTH", Integer.toString(col.getWidth()));

		if (col.isMerged()) {
			field.addProperty("IS_MERGED", "true");
		}
		
		
		if (col.getStoragePrecision() != 0) { 
			field.addProperty("STORAGE_PRECISION", Integer.toString(col.getStoragePrecision()));
		}
		if (col.getDisplayPrecision() != 0) { 
			field.addProperty("DISPLAY_PRECISION", Integer.toString(col.getDisplayPrecision()));
		}
		
		if (col.getStorageLength() != 0) { 
			field.addProperty("STORAGE_LENGTH", Integer.toString(col.getStorageLength()));
		}
		if (col.getType() != 'c') {
			field.addProperty("TYPE", String.valueOf(col.getType()));
		}

		if (col.isURL())
			field.addProperty("IS_URL", "true");
		if (col.isCurrency())
			field.addProperty("IS_CURRENCY", "true");
		if (col.isPicture())
			field.addProperty("IS_PICTURE", "true");
		if (col.getAutoWildCardType() != null)
			field.addProperty("AUTO_WILDCARD_TYPE", col
					.getAutoWildCardType());
		if (col.isMandatory())
			field.addProperty("IS_MANDATORY", "true");
		if (col.isSecureRead())
			field.addProperty("IS_SECURE_READ", "true");
		
		String udp = col.getUnitDisplayPosition();
		if (udp != null && !udp.equals("N"))
			field.addProperty("UNIT_DISPLAY_POSITION", col
					.getUnitDisplayPosition());
		if (col.isColumnIndexed())
			field.addProperty("IS_INDEXED", "true");
		if (col.isRecommended())
			field.addProperty("IS_RECOMMENDED", "true");
		if (col.isScientificNotation())
			field.addProperty("IS_SCIENTIFIC_NOTATION", "true");
		if (col.getHelpURL() != null)
			field.addProperty("HELP_URL", col.getHelpURL());
		if (col.getTitleAlignment() != null)
			field.addProperty("TITLE_ALIGNMENT", col
					.getTitleAlignment());
		if (col.getValueAlignment() != null)
			field.addProperty("VALUE_ALIGNMENT", col
					.getValueAlignment());
		if (col.getDataTypeName() != null) 
			field.addProperty("DATA_TYPE_NAME", col.getDataTypeName());
		if (col.getDataStorageType() != null) 
			field.addProperty("DATA_STORAGE_TYPE", col.getDataStorageType());
		if (col.getAutoFunction() != null)
			field.addProperty("AUTO_FUNCTION", col.getAutoFunction());
		if (col.getSpecialColumn() != null)
			field.addProperty("SPECIAL_COLUMN", col.getSpecialColumn());
		if (!col.isInitialize())
			field.addProperty("INITIALIZE", "false");
		if (col.getLocaleGroupId() != 0)
			field.setLocaleGroupId(col.getLocaleGroupId());
		if (col.isAutoManagedVV())
			field.addProperty("IS_AUTO_MANAGED_VV", "true");
		if (col.getDonotLocalize())
			field.addProperty("DO_NOT_LOCALIZE", "true");
		else
			field.addProperty("DO_NOT_LOCALIZE", "false");
		if (col.getIndexType() != null && !col.getIndexType().equals("0"))
			field.addProperty("COLUMN_INDEX_TYPE", col.getIndexType());
		if (col.getLoczPropertyLabelText() != null)
			field.setPropertyLabelLocaleText(col.getLoczPropertyLabelText());
		if (col.getPropertyLabel() != null)
			field.setPropertyLabel(col.getPropertyLabel());
		
		if (field.getProperty("COLUMN_ALIAS") == null)
			field.setColumnAlias();
	}

	
	private void handlePrefill(Field field, String table, DBColumnInfo col, LinkField fieldParent) throws XDException {
		if (col.isPrefill() == false || col.getValidValueType() != 'E') {
			return;
		}
		// columns with a locale group need no prefill
		if (col.getLocaleGroupId() != 0)
		{
			return;
		}
		// See if we can use the enum data from other columns
		if (reusePrefill(field, fieldParent)) return;		
		
		// we have to retrieve the enum values now, from db.
		Vector evvs = null;
		_broker.isDbVersionLocz();
		MetamodelLocaleMap mmLocaleMap =_broker.getCache().getMetamodelLocaleMap(); 
		mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_VALUE);
		mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_NAME);
		evvs = _broker.getEnumValidValues(col.getColumnName(), col.getTableName(), table);
		// Now set whatever we found into the field
		if (evvs != null && evvs.size() > 0) {
			Vector enumData = (Vector) evvs.clone();
			field.setEnumData(enumData);
		}
	}
	private boolean reusePrefill(Field field, LinkField fieldParent) throws XDException {
		String fieldId = field.getProperty("ID");
		if (fieldId == null) return false;	// column with no id
		
		// go through all siblings (children of parent field)
		Enumeration childElems = fieldParent.getChildren();
		Field child;
		while (childElems.hasMoreElements()) {
			child = (Field)(childElems.nextElement());
			String childId = child.getProperty("ID");
			if (childId == null || childId.equals(fieldId) == false) continue;
			// if found identical column, get enum data
			Vector enumData = child.getEnumData();
			if (enumData == null) continue;
			// copy enum data from child into field!
			field.setEnumData(enumData);
			return true;
		}
		return false;
	}

	/***********************************************************************************************************************/
	/**
	 * Add subordinates to handle composite properties
	 */
	private void addSubordinates(CompositeField composite, Vector subordVec, int columnType, int ppkLevel, LinkField parent) throws XDException
	{
		if ( ServerLog._show._db ) ServerLog.info("Adding subordinates to composite field " + composite.getProperty("NAME"));
		Enumeration subordElems = subordVec.elements();
		while ( subordElems.hasMoreElements() )
		{
			DBColumnInfo subordCol = (DBColumnInfo) subordElems.nextElement();
			Field subordField = createSubordinate(subordCol, columnType, ppkLevel, parent);
			composite.addSubordinate(subordField);
		}
	}

	/***********************************************************************************************************************/
	private Field createSubordinate(DBColumnInfo subordCol, int columnType, int ppkLevel, LinkField parent) throws XDException
	{
		Field returnField = new Field(columnType, subordCol.getFormPropertyName());
		returnField.setParent(parent);
		getProperties(returnField, subordCol, columnType, ppkLevel);
		return returnField;
	}

	/**
	 * generateObjIdForCrossClassProps
	 * Adds a special OBJ_ID object pointer field to a cross-class link field
	 * and marks the link field as having it.
	 * @param parent the cross-class link field
	 * @throws XDException
	 */
	
	private void generateObjIdForCrossClassProps(LinkField parent ) throws XDException
	{
		LinkField child = new LinkField(3);
		String currentTable = parent.getCurrentTableName();
		child.setCurrentTableName(currentTable);
		child.addProperty("OWNER_TABLE", currentTable);
		child.addProperty("LINKED_TABLE", currentTable);
		child.addProperty("PREVIOUS_TABLE", currentTable);
		child.addProperty("NAME", "OBJ_ID");		
		child.addProperty("IS_CROSSCLASS","true");		
		child.addProperty("IS_SPECIALOBJECTPOINTER","true");		
		child.addProperty("TYPE", String.valueOf('g'));
		parent.addChild(child);
		parent.addProperty("IS_SPECIALOBJECTPOINTER_ADDED","true");
		child.setColumnAlias();
	}

	// database broker
	private DBBroker _broker = null;
	// form generation options
	private FormOptions _formOptions;


}
