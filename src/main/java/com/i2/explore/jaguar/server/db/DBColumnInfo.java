/*
 * Holds the server-side description of one database column on top of ColumnInfo: display labels
 * with localized fallbacks, search/result role, pointer and cross-table links, storage and display
 * attributes, sort criteria, a primary key group and an ordered list of subordinate columns. Label
 * getters fall back from a custom label to a property label to the raw column name, and localized
 * getters fall back to the plain value when the locale has no metamodel map or no localized text.
 * Subordinates are stored as copies kept sorted by their locale group code, which is resolved
 * through a MetamodelLocaleMap and cached on each column. copy() moves every field from another
 * instance and gives the primary key and subordinate lists fresh vectors. Java serialization of
 * instances is refused.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.util.PreventSerzException;
import com.i2.explore.xdapi.XDException;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Adds to ColumnInfo the server-only state; several fields are package-private so other classes in
 * this package can read them directly.
 */
public class DBColumnInfo extends ColumnInfo
{
	public DBColumnInfo(String columnName) {
		super(columnName);
	}
	public DBColumnInfo(String columnName, String tableName) {
		super(columnName, tableName);
	}

	/**
	 * Name of the table a pointer column refers to; set by setPointedTable or taken from a
	 * composite during a merge.
	 */
	String					_pointedTable		= null;
	boolean					_isSearchField		= false;
	/**
	 * Path identifier, copied from a composite during a merge only when that composite is
	 * cross-table; otherwise it stays at 0.
	 */
	long					_pathId				= 0;
	/**
	 * Appended to toString output when present; it is shared by reference with any copy made by
	 * copy().
	 */
	RelationInfo			_relationToRoot;

	@Override
	public String toString()
	{
		// Without a relation the result is "table::label"; with one, the relation's own toString
		// is appended with no separator.
		if (_relationToRoot == null)
			return getTableName() + "::" + getLabel();
		return getTableName() + "::" + getLabel() + _relationToRoot;
	}

	/**
	 * Java serialization calls this private hook, so throwing here makes any attempt to write an
	 * instance fail before any field is written.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		throw new PreventSerzException(getClass());
	}

	/**
	 * Resolution order is custom label, then property label, then the column name, so a column
	 * with neither label still shows its column name.
	 */
	public String getLabel() {
		if (getCustomLabel() != null)
			return getCustomLabel();

		if (getPropertyLabel() != null)
			return getPropertyLabel();

		return getColumnName();
	}

	public String getSequenceName()
	{
		return _sequenceName;
	}

	public void setSequenceName(String sequenceName)
	{
		_sequenceName = sequenceName;
	}

	public void setPropertyLabel(String label) {
		_propertyLabel = label;
	}

	public String getPropertyLabel() {
		return _propertyLabel;
	}

	public LocaleText getLoczPropertyLabelText() {
		return _loczPropLabel;
	}
	
	public void setLoczPropertyLabelText(LocaleText localeText) {
		_loczPropLabel = localeText;
	}
	
	/**
	 * The localeInfo argument must not be null, since it is dereferenced first; the plain property
	 * label is returned when the locale has no metamodel mapping or this column has no localized
	 * label text.
	 */
	public String getLoczPropertyLabel(LocaleInfo localeInfo) throws XDException {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null) {
			return getPropertyLabel();
		}
		LocaleText loczLocaleText = getLoczPropertyLabelText();
		if (loczLocaleText == null) {
			return getPropertyLabel();
		}
		return map.getClassPropLabel(loczLocaleText);
	}

	public String getCustomLabel()
	{
		return _customLabel;
	}

	public void setCustomLabel(String customLabel)
	{
		_customLabel = customLabel;
	}

	public LocaleText getLoczCustomLabelText()
	{
		return _loczCustomLabel;
	}

	public void setLoczCustomLabelText(LocaleText localeText)
	{
		_loczCustomLabel = localeText;
	}

	/**
	 * Same fallback pattern as the property label, but the localized text is resolved through the
	 * map's search custom label lookup instead of the class property label lookup.
	 */
	public String getLoczCustomLabel(LocaleInfo localeInfo) throws XDException
	{ 
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null)
			return getCustomLabel();

		LocaleText loczLocaleText = getLoczCustomLabelText();

		if (loczLocaleText == null)
			return getCustomLabel();

		return map.getSearchCustomLabel(loczLocaleText);
	}

	public String getFormPropertyName()
	{
		return _formPropertyName;
	}

	public void setFormPropertyName(String formPropName)
	{
		_formPropertyName = formPropName;
	}

	public RelationInfo getRelationToRoot()
	{
		return _relationToRoot;
	}

	public void setRelationToRoot(RelationInfo relationToRoot)
	{
		_relationToRoot = relationToRoot;
	}

	public boolean isSearchField()
	{
		return _isSearchField;
	}

	public void setSearchFieldStatus(boolean isSearchField)
	{
		_isSearchField = isSearchField;
	}

	/**
	 * Derived from the search-field flag rather than stored, so a column is always exactly one of
	 * search field or result field.
	 */
	public boolean isResultField()
	{
		return _isSearchField == false;
	}

	public long getPathId()
	{
		return _pathId;
	}

	public void setPathId(long pathId) {
		_pathId = pathId;
	}

	public String getPointedTable()
	{
		return _pointedTable;
	}

	public void setPointedTable(String pointedTable)
	{
		_pointedTable = pointedTable;
	}

	public int getStoragePrecision() {
		return _storagePrecision;
	}

	public void setStoragePrecision(int storagePrecision) {
		_storagePrecision = storagePrecision;
	}

	public boolean isMerged() {
		return _isMerged;
	}

	public void setMerged(boolean isMerged) {
		_isMerged = isMerged;
	}

	public boolean isCurrency() {
		return _isCurrency;
	}

	public void setCurrencyStatus(boolean currencyStatus) {
		_isCurrency = currencyStatus;
	}

	public boolean isFixedColumnAlias() {
		return _fixedColumnAlias;
	}

	public void setFixedColumnAlias(boolean fixedColumnAlias) {
		_fixedColumnAlias = fixedColumnAlias;
	}

	// Make a copy of the primary key and add a new primary to this primary key group.
	// If an exact primary key is already there return the same.
	public DBColumnInfo addPrimaryKey(DBColumnInfo pkey) {
		// Existing entries are matched by id only; on a match nothing is added and the argument
		// itself is returned rather than the stored copy.
		for (int i = 0; i < _pkeys.size(); i++)
		{
			DBColumnInfo curr = (DBColumnInfo) _pkeys.elementAt(i);
			if (pkey.getId() == curr.getId()) {
				return pkey;
			}
		}

		// The group holds its own copy, so later changes to the argument do not reach the stored
		// entry.
		DBColumnInfo pkeyCopy = new DBColumnInfo(pkey.getColumnName());
		pkeyCopy.copy(pkey);
		_pkeys.addElement(pkeyCopy);
		// Must follow copy(), because copy() also copies the source's parent pointer and would
		// overwrite this link.
		pkeyCopy._parentPointer = this;
		// These four flags are taken from this column, not from the source key, so the copy
		// inherits the group owner's writable, hidden, system and search-field state.
		pkeyCopy.setWritableStatus(isWritable());
		pkeyCopy.setHiddenStatus(isHidden());
		pkeyCopy.setSystemStatus(isSystem());
		pkeyCopy.setSearchFieldStatus(isSearchField());

		return pkeyCopy;
	}

	/**
	 * When a recursive ancestor is set, the ancestor's own list is returned instead of this
	 * column's. In both cases the live vector is returned, so callers that modify it change the
	 * column.
	 */
	public Vector getPrimaryKeys() {
		if (_recursiveAncestor != null)
			return _recursiveAncestor._pkeys;
		return _pkeys;
	}

	/**
	 * Installs a new empty vector instead of clearing the old one, so a vector obtained earlier
	 * from getPrimaryKeys keeps its former contents.
	 */
	public void removePrimaryKeys() {
		_pkeys = new Vector();
	}

	/**
	 * Inserts a copy of the subordinate so that the list stays in ascending, case-insensitive
	 * order of locale group code. The first subordinate goes in without resolving any code, so a
	 * missing or invalid locale group id only throws once there is something to compare against.
	 */
	public void addSubordinate(DBColumnInfo subordinate, MetamodelLocaleMap mmLocaleMap) throws XDException {
		// create a copy; and insert this copy
		DBColumnInfo subordCopy = new DBColumnInfo(subordinate.getColumnName());
		subordCopy.copy(subordinate);

		int subordsSize = _subords.size();
		if (subordsSize == 0) {
			_subords.addElement(subordCopy);
			return;
		}

		String subordCode = subordCopy.getLocaleGroupCode(mmLocaleMap);

		int firstAfterIdx;
		// Breaks only on a strictly smaller code, so the new entry goes after every existing entry
		// with an equal code. Example: existing codes "DE", "FR" and new code "en" give "en" vs
		// "DE" greater and "en" vs "FR" smaller, so it is inserted at index 1.
		for (firstAfterIdx = 0; firstAfterIdx < subordsSize; firstAfterIdx++) {
			DBColumnInfo colInfo = (DBColumnInfo)_subords.elementAt(firstAfterIdx);
			String colInfoCode = colInfo.getLocaleGroupCode(mmLocaleMap);
			if (subordCode.compareToIgnoreCase(colInfoCode) < 0)
				break;
		}

		_subords.insertElementAt(subordCopy, firstAfterIdx);
	}

	/**
	 * Builds a new column named after the subordinate but placed in this composite's table, fills
	 * it from both columns, then inserts it in locale group code order exactly as addSubordinate
	 * does.
	 */
	public void addSubordinateByMerge(DBColumnInfo subordinate, MetamodelLocaleMap mmLocaleMap) throws XDException {
		// merge this composite and the subordinate into a new column; and insert it
		DBColumnInfo subordCopy = new DBColumnInfo(subordinate.getColumnName(), getTableName());

		// Must run before the code lookup below, because the merged column only gets its locale
		// group id from the subordinate inside this call.
		subordCopy.mergeCompositeAndSubordinate(this, subordinate);

		int subordsSize = _subords.size();
		if (subordsSize == 0) {
			_subords.addElement(subordCopy);
			return;
		}

		String subordCode = subordCopy.getLocaleGroupCode(mmLocaleMap);

		int firstAfterIdx;
		for (firstAfterIdx = 0; firstAfterIdx < subordsSize; firstAfterIdx++) {
			DBColumnInfo colInfo = (DBColumnInfo)_subords.elementAt(firstAfterIdx);
			String colInfoCode = colInfo.getLocaleGroupCode(mmLocaleMap);
			if (subordCode.compareToIgnoreCase(colInfoCode) < 0)
				break;
		}

		_subords.insertElementAt(subordCopy, firstAfterIdx);
	}

	// Merge a composite column with a subordinate column into this column.
	private void mergeCompositeAndSubordinate(DBColumnInfo composite, DBColumnInfo subordinate) {
		setId(subordinate.getId());
		setLoczCustomLabelText(composite.getLoczCustomLabelText());
		// A pointer composite makes the merged column a pointer to the same table and always
		// editable; otherwise editability follows the subordinate.
		if (composite.isPointer()) {
			setPointerStatus(true);
			setPointedTable(composite.getPointedTable());
			setEditable(true);
		} else
			setEditable(subordinate.isEditable());
			
		setSearchFieldStatus(composite.isSearchField());
		
		// Cross-table status follows the composite; the path id is only taken over when the
		// composite is cross-table.
		if (composite.isCrossTable()) {
			setCrossTableStatus(true);
			setPathId(composite.getPathId());
		} else
			setCrossTableStatus(false);
		setDisplayUOMId(composite.getDisplayUOMId());
		setStorageUOMId(subordinate.getStorageUOMId());
		setType(subordinate.getType());
		setURLStatus(subordinate.isURL());
		setCurrencyStatus(subordinate.isCurrency());
		setWidth(subordinate.getWidth());
		setValidValueType(subordinate.getValidValueType());
		setPrimaryKeyStatus(subordinate.isPrimaryKey());
		setViewSpecificId(composite.getViewSpecificId());
		setCaseStyle(subordinate.getCaseStyle());
		setPictureStatus(subordinate.isPicture());
		setLoczDescription(subordinate.getLoczDescription());
		setDescription(subordinate.getDescription());
		setDisplayPrecision(subordinate.getDisplayPrecision());
		setCommaDisplayed(subordinate.isCommaDisplayed());

		setSecureReadStatus(subordinate.isSecureRead());
		setDisplayControl(composite.getDisplayControl());
		
		setRequiredStatus(subordinate.isRequired());
		setWritableStatus(subordinate.isWritable());

		setIndexType(subordinate.getIndexType());
		setEasySearchMarker(subordinate.isEasySearch());
		setVisibleRows(subordinate.getVisibleRows());
		setUnitDisplayPosition(subordinate.getUnitDisplayPosition());
		setDefaultValue(subordinate.getDefaultValue());
		setColumnIndexedStatus(subordinate.isColumnIndexed());
		setRecommendedStatus(subordinate.isRecommended());
		setScientificNotationStatus(subordinate.isScientificNotation());
		setSequenceName(subordinate.getSequenceName());
		setHelpURL(subordinate.getHelpURL());
		setTitleAlignment(composite.getTitleAlignment());
		setValueAlignment(composite.getValueAlignment());
		setDataStorageType(subordinate.getDataStorageType());
		setStorageLength(subordinate.getStorageLength());
		setStoragePrecision(subordinate.getStoragePrecision());
		setDataTypeName(subordinate.getDataTypeName());
		setAutoFunction(subordinate.getAutoFunction());
		setSpecialColumn(subordinate.getSpecialColumn());
		setDonotLocalize(subordinate.getDonotLocalize());
		setLoczPropertyLabelText(subordinate.getLoczPropertyLabelText());
		setPropertyLabel(subordinate.getPropertyLabel()); 
		setMandatoryStatus(subordinate.isMandatory()); 
		setInitialize(composite.isInitialize()); // initialize from top composite

		setCompositeType(subordinate.getCompositeType());
		setParentComposite(subordinate.getParentComposite());
		// The locale group id comes from the subordinate and is what later decides where the
		// merged column is inserted in the subordinate list.
		setLocaleGroupId(subordinate.getLocaleGroupId());
		setFormPropertyName(composite.getFormPropertyName());
		setAutoManagedVV(subordinate.isAutoManagedVV());

	}

	public Vector getSubordinates()
	{
		return _subords;
	}

	/**
	 * Resolves the code once and caches it; later calls return the cached code even if
	 * setLocaleGroupId has changed the id since. An id of 0 means unset and raises a DBException,
	 * as does an id the map does not know.
	 */
	String getLocaleGroupCode(MetamodelLocaleMap mmLocaleMap) throws XDException
	{
		if (_locGroupCode != null)
			return _locGroupCode;
		if (_localeGroupId == 0L)
			throw new DBException("Subordinate DBColumnInfo " + getColumnName() + 
					" has no locale group id set.");

		LocaleGroup locGroup = mmLocaleMap.getLocaleGroup(_localeGroupId);
		if (locGroup == null)
			throw new DBException("Subordinate DBColumnInfo " + getColumnName() + " has invalid locale group id "
					+ _localeGroupId + ".");
		_locGroupCode = locGroup.getCode();
		return _locGroupCode;
	}

	public boolean isPrefill() {
		return _isPrefill;
	}

	public void setPrefillStatus(boolean isPrefill) {
		_isPrefill = isPrefill;
	}

	public String getUnitDisplayPosition() {
		return _unitDisplayPosition;
	}

	public void setUnitDisplayPosition(String unitDisplayPosition) {
		_unitDisplayPosition = unitDisplayPosition;
	}

	public boolean isColumnIndexed() {
		return _isColumnIndexed;
	}

	public void setColumnIndexedStatus(boolean isColumnIndexed) {
		_isColumnIndexed = isColumnIndexed;
	}

	public boolean isRecommended()
	{
		return _isRecommended;
	}

	public void setRecommendedStatus(boolean isRecommended)
	{
		_isRecommended = isRecommended;
	}

	public boolean isScientificNotation()
	{
		return _isScientificNotation;
	}

	public void setScientificNotationStatus(boolean isScientificNotation)
	{
		_isScientificNotation = isScientificNotation;
	}

	public String getHelpURL()
	{
		return _helpURL;
	}

	public void setHelpURL(String helpURL)
	{
		_helpURL = helpURL;
	}

	public String getTitleAlignment()
	{
		return _titleAlignment;
	}

	public void setTitleAlignment(String titleAlignment)
	{
		_titleAlignment = titleAlignment;
	}

	public String getValueAlignment()
	{
		return _valueAlignment;
	}

	public void setValueAlignment(String valueAlignment)
	{
		_valueAlignment = valueAlignment;
	}

	public String getIndexType() {
		return _indexType;
	}

	public void setIndexType(String indexType) {
		_indexType = indexType;
	}

	// a name for the data type
	public String getDataTypeName()
	{
		return _dataTypeName;
	}

	public void setDataTypeName(String dataTypeName)
	{
		_dataTypeName = dataTypeName;
	}

	// data storage type
	public String getDataStorageType()
	{
		return _dataStorageType;
	}

	public void setDataStorageType(String dataStorageType)
	{
		_dataStorageType = dataStorageType;
	}

	public String getAutoFunction()
	{
		return _autoFunction;
	}

	public void setAutoFunction(String autoFunction)
	{
		_autoFunction = autoFunction;
	}

	public String getSpecialColumn()
	{
		return _specialColumn;
	}

	public void setSpecialColumn(String specialColumn)
	{
		_specialColumn = specialColumn;
	}

	public String getCompositeType(){
		return _compositeType;
	}

	public void setCompositeType(String cType){
		_compositeType = cType;
	}
	
	/**
	 * Any non-null composite type, including an empty string, makes the column composite.
	 */
	public boolean isComposite() {
		if (getCompositeType() == null) {
			return false;
		} else
			return true;
	}

	public long getParentComposite()
	{
		return _parentComposite;
	}

	public void setParentComposite(long id)
	{
		_parentComposite = id;
	}

	public long getLocaleGroupId() {
		return _localeGroupId;
	}

	public void setLocaleGroupId(long id)
	{
		_localeGroupId = id;
	}

	public boolean isInitialize()
	{
		return _initialize;
	}

	public void setInitialize(boolean initialize)
	{
		_initialize = initialize;
	}

	public boolean getDonotLocalize()
	{
		return _donotLocz;
	}

	public void setDonotLocalize(boolean donotLocz)
	{
		_donotLocz = donotLocz;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public LocaleText getLoczDescription()
	{
		return _loczDescription;
	}

	public void setLoczDescription(LocaleText loczDescription)
	{
		_loczDescription = loczDescription;
	}

	/**
	 * The localized lookup uses the property label's localized text as its key, not the separate
	 * localized description field, and falls back to the plain description when either the mapping
	 * or that text is absent.
	 */
	public String getLoczDescription(LocaleInfo localeInfo) throws XDException
	{
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null)
			return getDescription();

		LocaleText loczLocaleText = getLoczPropertyLabelText();
		if (loczLocaleText == null)
			return getDescription();

		return map.getClassPropDesc(loczLocaleText);
	}

	public int getSortOrder() {
		return _sortOrder;
	}
	public String getSortDirection() {
		return _sortDirection;
	}
	/**
	 * The defaults are order 0 and direction "A"; clearSortCriteria restores exactly these values.
	 */
	public void setSortCriteria(int order, String direction) {
		_sortOrder = order;
		_sortDirection = direction;
	}
	public void clearSortCriteria() {
		_sortOrder = 0;
		_sortDirection = "A";
	}
	/**
	 * True when either part differs from its default. Example: setSortCriteria(0, "D") gives true,
	 * while setSortCriteria(0, "A") gives false just like a cleared column.
	 */
	public boolean hasDefinedSortCriteria() {
		return ((_sortOrder != 0) || (!_sortDirection.equals("A")));
	}

	public boolean isSecureRead()
	{
		return _isSecureRead;
	}

	public void setSecureReadStatus(boolean isSecureRead)
	{
		_isSecureRead = isSecureRead;
	}

	public boolean isMandatory() {
		return _isMandatory;
	}
	
	public void setMandatoryStatus(boolean isMandatory) {
		_isMandatory = isMandatory;
	}

	public boolean isWritable() {
		return _isWritable;
	}

	public void setWritableStatus(boolean isWritable) {
		_isWritable = isWritable;
	}

	public long getViewSpecificId()
	{
		return _viewSpecificId;
	}

	public void setViewSpecificId(long id)
	{
		_viewSpecificId = id;
	}

	public boolean isHiddenFromDisplay()
	{
		return _isHiddenFromDisplay;
	}

	public void setHiddenFromDisplayStatus(boolean hiddenFromDisplay)
	{
		_isHiddenFromDisplay = hiddenFromDisplay;
	}

	public int getVisibleRows() {
		return _visibleRows;
	}
	
	public void setVisibleRows(int visibleRows) {
		_visibleRows = visibleRows;
	}
	
	public char getValidValueType() {
		return _validValueType;
	}
	
	public void setValidValueType(char validValueType) {
		_validValueType = validValueType;
	}

	public boolean isURL() {
		return _isURL;
	}
	
	public void setURLStatus(boolean urlStatus) {
		_isURL = urlStatus;
	}
	
	public boolean isEasySearch() {
		return _isEasySearch;
	}
	
	public void setEasySearchMarker(boolean ezStatus) {
		_isEasySearch = ezStatus;
	}
	
	public boolean isEditable()
	{
		return _isEditable;
	}
	
	public void setEditable(boolean isEditable)
	{
		_isEditable = isEditable;
	}

	
	public boolean isSearchable()
	{
		return _isSearchable;
	}

	public void setSearchable(boolean isSearchable)
	{
		_isSearchable = isSearchable;
	}

	public boolean isCommaDisplayed()
	{
		return _isCommaDisplayed;
	}

	public void setCommaDisplayed(boolean isCommaDisplayed)
	{
		_isCommaDisplayed = isCommaDisplayed;
	}

	public boolean isAutoManagedVV() {
		return _isAutoManagedVV;
	}

	public void setAutoManagedVV(boolean isAutoManagedVV) {
		_isAutoManagedVV = isAutoManagedVV;
	}

	
	/**
	 * Set only by addPrimaryKey on the copies it stores, or carried over by copy().
	 */
	public DBColumnInfo getParentPointer() {
		return _parentPointer;
	}

	/**
	 * While set, getPrimaryKeys returns the ancestor's primary key list instead of this column's.
	 */
	public void setRecursiveAncestor(DBColumnInfo recursiveAncestor) {
		_recursiveAncestor = recursiveAncestor;
	}

	public DBColumnInfo getRecursiveAncestor() {
		return _recursiveAncestor;
	}

	public boolean hasContextIndex() {
		return _hasContextIndex;
	}
	
	public void setContextIndex(boolean hasContextIndex) {
		_hasContextIndex = hasContextIndex;
	}
	
	public boolean isCrossTable() {
		return _isCrossTable;
	}
	
	public void setCrossTableStatus(boolean isCrossTable) {
		_isCrossTable = isCrossTable;
	}
	
	public boolean isRequired() {
		return _isRequired;
	}
	
	public void setRequiredStatus(boolean isRequired) {
		_isRequired = isRequired;
	}
	
	public long getStorageUOMId()
	{
		return _storageUOMId;
	}

	public void setStorageUOMId(long id)
	{
		_storageUOMId = id;
	}

	public long getDisplayUOMId()
	{
		return _displayUOMId;
	}

	public void setDisplayUOMId(long id)
	{
		_displayUOMId = id;
	}

	public int getDisplayPrecision()
	{
		return _displayPrecision;
	}

	public void setDisplayPrecision(int displayPrecision)
	{
		_displayPrecision = displayPrecision;
	}

	public char getCaseStyle()
	{
		return _caseStyle;
	}

	public void setCaseStyle(char caseStyle)
	{
		_caseStyle = caseStyle;
	}

	public boolean isPicture()
	{
		return _isPicture;
	}

	public void setPictureStatus(boolean pictureStatus)
	{
		_isPicture = pictureStatus;
	}

	public String getAutoWildCardType()
	{
		return _autoWildcardType;
	}

	public void setAutoWildCardType(String awType) {
		_autoWildcardType = awType;
	}
	
	/**
	 * Calls the superclass copy first so the base fields are in place, then copies each field of
	 * this class. Object fields such as relation, localized texts, parent pointer and recursive
	 * ancestor are shared by reference, and the cached locale group code is carried over too.
	 */
	protected void copy(DBColumnInfo fromColumn) {
		super.copy(fromColumn);
		_pointedTable = fromColumn._pointedTable;
		_isSearchField = fromColumn._isSearchField;
		_pathId = fromColumn._pathId;
		_relationToRoot = fromColumn._relationToRoot;
		_sequenceName = fromColumn._sequenceName;
		// The key and subordinate lists get new vectors holding the same elements, so adding to or
		// removing from one column's list does not affect the other's. When the source list is
		// null, this column keeps its current list.
		if (fromColumn._pkeys != null)
			_pkeys = copyVector(fromColumn._pkeys);
		if (fromColumn._subords != null)
			_subords = copyVector(fromColumn._subords);
		_isPrefill = fromColumn._isPrefill;
		_storagePrecision = fromColumn._storagePrecision;
		_isMerged = fromColumn._isMerged;
		_isCurrency = fromColumn._isCurrency;
		_fixedColumnAlias = fromColumn._fixedColumnAlias;
		_unitDisplayPosition = fromColumn._unitDisplayPosition;
		_isColumnIndexed = fromColumn._isColumnIndexed;
		_isRecommended = fromColumn._isRecommended;
		_isScientificNotation = fromColumn._isScientificNotation;
		_helpURL = fromColumn._helpURL;
		_titleAlignment = fromColumn._titleAlignment;
		_valueAlignment = fromColumn._valueAlignment;
		_indexType = fromColumn._indexType;
		_autoFunction = fromColumn._autoFunction;
		_specialColumn = fromColumn._specialColumn;
		_dataStorageType = fromColumn._dataStorageType;
		_dataTypeName = fromColumn._dataTypeName;
		_initialize = fromColumn._initialize;
		_donotLocz = fromColumn._donotLocz;
		_propertyLabel = fromColumn._propertyLabel;
		_customLabel = fromColumn._customLabel;
		_description = fromColumn._description;
		_loczDescription = fromColumn._loczDescription;
		_sortOrder = fromColumn._sortOrder;
		_sortDirection = fromColumn._sortDirection;
		_isSecureRead = fromColumn._isSecureRead;
		_isMandatory = fromColumn._isMandatory;
		_isWritable = fromColumn._isWritable;
		_visibleRows = fromColumn._visibleRows;
		_isURL = fromColumn._isURL;
		_isEasySearch = fromColumn._isEasySearch;
		_isSearchable = fromColumn._isSearchable;
		_isCommaDisplayed = fromColumn._isCommaDisplayed;
		_isAutoManagedVV = fromColumn._isAutoManagedVV;
		_isEditable = fromColumn._isEditable;
		_isHiddenFromDisplay = fromColumn._isHiddenFromDisplay;
		_viewSpecificId = fromColumn._viewSpecificId;
		_validValueType = fromColumn._validValueType;
		_loczPropLabel = fromColumn._loczPropLabel;
		_loczCustomLabel = fromColumn._loczCustomLabel;
		_formPropertyName = fromColumn._formPropertyName;
		_compositeType = fromColumn._compositeType;
		_parentComposite = fromColumn._parentComposite;
		_localeGroupId = fromColumn._localeGroupId;
		_locGroupCode = fromColumn._locGroupCode;
		_parentPointer = fromColumn._parentPointer;
		_recursiveAncestor = fromColumn._recursiveAncestor;
		_hasContextIndex = fromColumn._hasContextIndex;
		_isCrossTable = fromColumn._isCrossTable;
		_isRequired = fromColumn._isRequired;
		_displayUOMId = fromColumn._displayUOMId;
		_storageUOMId = fromColumn._storageUOMId;
		_displayPrecision = fromColumn._displayPrecision;
		_caseStyle = fromColumn._caseStyle;
		_isPicture = fromColumn._isPicture;
		_autoWildcardType = fromColumn._autoWildcardType;
	}

	/**
	 * Preserves order and presizes the new vector to the source size; the elements themselves are
	 * shared, not duplicated.
	 */
	private Vector copyVector(Vector fromVec) {
		int fromVecSize = fromVec.size();
		Vector copy = new Vector(fromVecSize);
		for (int i = 0; i < fromVecSize; i++) {
			copy.addElement(fromVec.elementAt(i));
		}
		return copy;
	}

	private String _sequenceName = null;
	/**
	 * Owned list of primary key copies built by addPrimaryKey; replaced, not cleared, by
	 * removePrimaryKeys.
	 */
	private Vector _pkeys = new Vector();
	/**
	 * Owned list of subordinate copies, kept sorted by locale group code by both add methods.
	 */
	private Vector _subords = new Vector();
	private boolean _isPrefill = false;
	private int _storagePrecision;
	private boolean _isMerged = false;
	private boolean _isCurrency = false;
	private boolean _fixedColumnAlias = false;
	private String _unitDisplayPosition;
	private boolean _isColumnIndexed = false;
	private boolean _isRecommended = false;
	private boolean _isScientificNotation = false;
	private String _helpURL;
	private String _titleAlignment;
	private String _valueAlignment;
	private String _indexType;
	private String _autoFunction;
	private String _specialColumn;
	private String _dataStorageType;
	private String _dataTypeName;
	private String _propertyLabel;
	private String _customLabel;
	/**
	 * Defaults to true; a merged subordinate takes this value from its top composite.
	 */
	private boolean _initialize = true;
	private String _description = null;
	private LocaleText _loczDescription = null;
	private int _sortOrder = 0;
	/**
	 * Must stay in step with clearSortCriteria and hasDefinedSortCriteria, which both treat "A" as
	 * the unset direction.
	 */
	private String _sortDirection = "A";
	private boolean _isSecureRead = false;
	private boolean _isMandatory;
	/**
	 * Defaults to true; addPrimaryKey passes this column's value on to each stored key copy.
	 */
	private boolean _isWritable = true;
	private int _visibleRows = 0;
	private boolean _isURL = false;
	private boolean _isEasySearch = false;
	private boolean _isSearchable = true;
	private boolean _isCommaDisplayed = false;
	private boolean _isAutoManagedVV = false;
	private boolean _donotLocz = false;
	private boolean _isEditable = false;
	private boolean _isHiddenFromDisplay = false;
	private long _viewSpecificId = 0;
	private char _validValueType = 'N';
	private boolean _hasContextIndex = false;
	/**
	 * Package-private; during a merge it follows the composite and decides whether the path id is
	 * copied.
	 */
	boolean _isCrossTable = false;
	private boolean _isRequired = false;
	// UOMs: display, storage and query UOM
	private long _displayUOMId = 0;
	private long _storageUOMId = 0;
	private long _queryUOMId = 0; // not used
	// display precision
	private int _displayPrecision = 0;

	private char _caseStyle = 'S';

	private boolean _isPicture = false;

	private String _autoWildcardType = null;

	private LocaleText _loczPropLabel = null;

	private LocaleText _loczCustomLabel = null;

	private String _formPropertyName = null;

	private String _compositeType;

	private long _parentComposite = 0;

	/**
	 * 0 means unset; getLocaleGroupCode refuses to resolve a code from it.
	 */
	private long _localeGroupId = 0;

	/**
	 * Cache filled by getLocaleGroupCode and copied by copy(); null until the first lookup.
	 */
	private String _locGroupCode;
	
	/**
	 * Set after copying, so it points at the owner and not at the source column's owner.
	 */
	private DBColumnInfo _parentPointer = null; // column whose primary key group holds this copy
	
	private DBColumnInfo _recursiveAncestor = null;


}
