/*
 * Builds a form from a LinkField tree. The constructor walks the tree's children: the IS_ID field
 * of the base level becomes the object id property, link fields of type 4 or 5 become related
 * forms with this form as main form, and type 6 fields add their children to this same form. The
 * remaining fields become properties, and their pointed primary keys and composite subordinates
 * are appended to one flat list whose position is each property's index. Search values live on the
 * tree's own fields, so a query takes a deep clone of the tree. The mode setters only store flags,
 * which the package methods and createEditOptions read back.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A form on a field tree (LinkField): the fields of the tree are the
 * properties of the form, the VALUE of a field is its search value. Queries
 * send a copy of the tree to the query service; edits go to the edit service
 * as EditData on the columns of the class's DETAIL edit form.
 */
public class XDFormImp implements XDForm
{
    /**
     * Creates a form on a field tree that a custom function or an expression
     * works on (the tree of an edit); the tree becomes the form's own.
     */
    public XDFormImp(XDBaseConnectionImp conn, LinkField baseField, XDFormTypeENC formType, FormOptions options)
        throws XDException
    {
        // The class is left null here, so getBaseXDClass looks it up by the tree's table name. A
        // null options object means hidden properties stay out of the property list.
        this(conn, null, baseField, formType, baseField.getViewName(), options != null && options._exposeHiddenProperties);
    }

    XDFormImp(XDBaseConnectionImp conn, XDClass cls, LinkField baseField, XDFormTypeENC formType, String viewName,
              boolean exposeHidden) throws XDException
    {
        if (baseField == null)
            throw new XDException("No field tree for the form");
        _conn = conn;
        _class = cls;
        _baseField = baseField;
        _formType = formType;
        _viewName = viewName;
        _exposeHidden = exposeHidden;
        // This must run after the fields are set, because the related forms it creates read _conn,
        // _formType and _exposeHidden.
        addProperties(baseField, true);
    }

    public XDItemSet getXDItemSet()
    {
        return getItemSet();
    }

    XDItemSetImp getItemSet()
    {
        // The item set is created on the first request and the same one is returned after that.
        if (_itemSet == null)
            _itemSet = new XDItemSetImp(this);
        return _itemSet;
    }

    XDBaseConnectionImp getConnectionImp()
    {
        return _conn;
    }

    XDConnection getConnection()
    {
        return _conn;
    }

    /** Returns the table the form queries and edits. */
    String getTableName()
    {
        // The name is read from the tree on each call, so it follows the tree's current table.
        return _baseField.getCurrentTableName();
    }

    public XDClass getBaseXDClass() throws XDException
    {
        // The class is resolved once and cached. If the lookup throws, _class stays null and the
        // next call tries again.
        if (_class == null)
            _class = _conn.getXDClassByDBName(getTableName());
        return _class;
    }

    public String getObjectID()
    {
        TableView view = _baseField.getTableView();
        // A missing table view, or a view id of 0 or less, means the form has no object id.
        if (view == null || view.getViewId() <= 0)
            return null;
        return Integer.toString(view.getViewId());
    }

    public XDFormProperty[] getXDFormProperties()
    {
        Vector shown = new Vector();
        for (int i = 0; i < _properties.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _properties.elementAt(i);
            // Only _properties is shown, so pointed primary keys, subordinates and the id property
            // never appear here, even when hidden properties are exposed.
            if (_exposeHidden || !prop.isHidden())
                shown.addElement(prop);
        }
        XDFormProperty[] result = new XDFormProperty[shown.size()];
        shown.copyInto(result);
        return result;
    }

    public XDFormProperty getXDFormPropertyByDBName(String dbName)
    {
        for (int i = 0; i < _properties.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _properties.elementAt(i);
            // Only _properties is searched, and the first match wins. dbName must not be null, or
            // this throws NullPointerException.
            if (dbName.equals(prop.getDBName()))
                return prop;
        }
        return null;
    }

    public XDFormProperty getXDFormPropertyByNameInXDForm(String name)
    {
        for (int i = 0; i < _properties.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _properties.elementAt(i);
            String propName = prop.getField().getFormPropertyName();
            // The form property name is used when it is set, else the legacy label. For example, a
            // field with no property name and label "Owner" matches "Owner". When no field
            // matches, the name is tried as a column name.
            if (name.equals(propName != null ? propName : prop.getField().getLegacyPropertyLabel()))
                return prop;
        }
        return getXDFormPropertyByDBName(name);
    }

    /**
     * Returns the property that holds the metamodel value: the composite of
     * the value when the database is localized, else its plain column.
     */
    public XDFormProperty getXDFormPropertyByMetamodelType(XDMetamodelTypeENC type)
    {
        String[] columns = null;
        // For an unlisted type, columns stays null, the loop never runs, and the method returns
        // null.
        if (type == XDMetamodelTypeENC.EVV_NAME)
            columns = new String[] { "S_EVV_NAME" };
        else if (type == XDMetamodelTypeENC.EVV_VALUE)
            columns = new String[] { "S_EVV_VALUE" };
        else if (type == XDMetamodelTypeENC.FORM_LABEL)
            columns = new String[] { "S_CNF_LABEL" };
        else if (type == XDMetamodelTypeENC.GROUP_LABEL)
            columns = new String[] { "S_PMG_LABEL" };
        else if (type == XDMetamodelTypeENC.OPERATION_LABEL)
            columns = new String[] { "S_OPR_LABEL" };
        else if (type == XDMetamodelTypeENC.ORGANIZER_ITEM_LABEL)
            columns = new String[] { "S_ORG_LABEL" };
        else if (type == XDMetamodelTypeENC.SEARCH_PATTERN_LABEL)
            columns = new String[] { "S_STH_LABEL", "S_STH_TEMPLATE_LABEL" };
        // The columns are tried in order. For SEARCH_PATTERN_LABEL, S_STH_TEMPLATE_LABEL is used
        // only when S_STH_LABEL has no property.
        for (int i = 0; columns != null && i < columns.length; i++)
        {
            XDFormProperty prop = getXDFormPropertyByDBName(columns[i]);
            if (prop != null)
                return prop;
        }
        return null;
    }

    /**
     * Returns this form: it holds the hidden properties too (they are found by
     * column name, only the property list leaves them out).
     */
    public XDForm getHelperXDForm()
    {
        return this;
    }

    public void clearAllValues()
    {
        // Every property is cleared, pointed primary keys and subordinates included. The id
        // property is in neither list, so it is cleared separately.
        for (int i = 0; i < _allProperties.size(); i++)
            ((XDFormPropertyImp) _allProperties.elementAt(i)).clearSearchValue();
        if (_idProperty != null)
            _idProperty.clearSearchValue();
    }

    public void setObjectIDProperty(XDObject object) throws XDException
    {
        // This throws when the base level had no IS_ID field. A null object, or one without an id,
        // sets the null marker.
        getIdProperty().setPointerValue(object);
    }

    public XDForm createXDFormForUnionQuery() throws XDException
    {
        // The union form works on a deep clone, so its values and its own related forms do not
        // touch this form's tree. Its values are cleared so it starts empty, and it is kept in
        // _unionForms for the query code.
        XDFormImp union = new XDFormImp(_conn, _class, (LinkField) _baseField.deepClone(), _formType, _viewName,
            _exposeHidden);
        union.clearAllValues();
        _unionForms.addElement(union);
        return union;
    }

    public boolean isCompound()
    {
        return _relatedForms.size() > 0;
    }

    public boolean isMainXDForm()
    {
        return _mainForm == null;
    }

    public XDForm[] getRelatedXDForms()
    {
        XDForm[] result = new XDForm[_relatedForms.size()];
        _relatedForms.copyInto(result);
        return result;
    }

    public XDForm getRelatedXDForm(String viewName, XDRelationPath path) throws XDException
    {
        for (int i = 0; i < _relatedForms.size(); i++)
        {
            XDFormImp form = (XDFormImp) _relatedForms.elementAt(i);
            // View names are compared null-safely. path must be an XDRelationPathImp, or the cast
            // throws.
            boolean sameView = viewName == null ? form._viewName == null : viewName.equals(form._viewName);
            if (sameView && form._relationPath != null && form._relationPath.samePath((XDRelationPathImp) path))
                return form;
        }
        return null;
    }

    public XDForm insertRelatedXDFormAt(int index, XDForm form, XDRelationPath path) throws XDException
    {
        XDFormImp related = (XDFormImp) form;
        if (related == this)
            throw new XDException("A form cannot be related to itself");
        // The form is detached from its previous main form, so it sits in at most one related
        // list.
        if (related._mainForm != null)
            related._mainForm._relatedForms.removeElement(related);
        related._mainForm = this;
        related._relationPath = (XDRelationPathImp) path;
        // An out-of-range index appends. With two related forms, an index of -1 or 7 both insert
        // at position 2.
        if (index < 0 || index > _relatedForms.size())
            index = _relatedForms.size();
        _relatedForms.insertElementAt(related, index);
        return related;
    }

    public XDRelationPath getXDRelationPath()
    {
        return _relationPath;
    }

    public void setCascadeResultMode(XDObject[] objects, XDForm mainForm)
    {
        _cascadeObjects = objects;
        // Passing a null main form turns cascade mode off, because isCascadeResultMode tests only
        // the main form.
        _cascadeMainForm = (XDFormImp) mainForm;
    }

    public void setBatchEditMode(boolean mode)
    {
        _batchEditMode = mode;
    }

    public void setDataReturnMode(boolean mode)
    {
        _dataReturnMode = mode;
    }

    public void setObjectIDReturnMode(boolean mode)
    {
        _objectIDReturnMode = mode;
    }

    public void setEditFailureMode(XDEditFailureModeENC mode)
    {
        // Any mode other than CONTINUE stops at the first failure.
        _continueOnError = mode == XDEditFailureModeENC.CONTINUE;
    }

    public void setEvaluateExpressionMode(boolean mode)
    {
        _evaluateExpression = mode;
    }

    public void setPermissionCheckingMode(boolean mode)
    {
        _permissionChecking = mode;
    }

    public void setRequiredValueCheckingMode(boolean mode)
    {
        _requiredValueChecking = mode;
    }

    boolean isDataReturnMode()
    {
        return _dataReturnMode;
    }

    boolean isObjectIDReturnMode()
    {
        return _objectIDReturnMode;
    }

    boolean isContinueOnError()
    {
        return _continueOnError;
    }

    XDRelationPathImp getRelationPath()
    {
        return _relationPath;
    }

    Vector getRelatedForms()
    {
        return _relatedForms;
    }

    Vector getUnionForms()
    {
        return _unionForms;
    }

    /** Tells whether queries return the items related to those of a main form. */
    boolean isCascadeResultMode()
    {
        return _cascadeMainForm != null;
    }

    XDObject[] getCascadeObjects()
    {
        return _cascadeObjects;
    }

    XDFormImp getCascadeMainForm()
    {
        return _cascadeMainForm;
    }

    /** Returns all properties, pointed primary keys and subordinates included, by index. */
    Vector getAllProperties()
    {
        return _allProperties;
    }

    /**
     * Returns the property of this form that stands for prop, a property of
     * another form: the one with its column alias, else with its column name.
     */
    XDFormPropertyImp findSameProperty(XDFormPropertyImp prop)
    {
        // The alias is matched against all properties, including pointed primary keys and
        // subordinates.
        String alias = prop.getColumnAlias();
        for (int i = 0; alias != null && i < _allProperties.size(); i++)
        {
            XDFormPropertyImp own = (XDFormPropertyImp) _allProperties.elementAt(i);
            if (alias.equals(own.getColumnAlias()))
                return own;
        }
        // The fallback by column name searches only _properties. For a pointed primary key or
        // subordinate it could return a different property with the same name, so null is returned
        // instead.
        if (prop.getPointer() != null || prop.isSubordinate())
            return null;
        return (XDFormPropertyImp) getXDFormPropertyByDBName(prop.getDBName());
    }

    XDFormPropertyImp getIdProperty() throws XDException
    {
        // _idProperty is set only when the base level of the tree had an IS_ID field.
        if (_idProperty == null)
            throw new XDException("The form of " + getTableName() + " has no object id property");
        return _idProperty;
    }

    /**
     * Returns the field tree with the search values, the tree the services
     * get (a copy: they change the tree they are given).
     */
    LinkField createQueryTree() throws XDException
    {
        return (LinkField) _baseField.deepClone();
    }

    /**
     * Returns a copy of the field tree that searches prop for value (compared
     * literally); clearOthers leaves the other search values out. The form's
     * own search values are left as they were.
     */
    LinkField createQueryTree(XDFormPropertyImp prop, String value, boolean clearOthers) throws XDException
    {
        // The id property is in neither list, so it is added to the snapshot and its keys are
        // restored too.
        Vector props = new Vector(_allProperties);
        if (_idProperty != null)
            props.addElement(_idProperty);
        // saved[i][k] holds key k of property i, or null when the key is absent. With 10
        // properties it is a 10 by 3 array.
        String[][] saved = new String[props.size()][SEARCH_KEYS.length];
        for (int i = 0; i < props.size(); i++)
        {
            Field field = ((XDFormPropertyImp) props.elementAt(i)).getField();
            for (int k = 0; k < SEARCH_KEYS.length; k++)
                saved[i][k] = field.getProperty(SEARCH_KEYS[k]);
        }
        try
        {
            // Clearing changes every field, which is why the keys of every field were saved first.
            if (clearOthers)
                clearAllValues();
            // VALUE and BYPASS_LEP are set. A null value leaves prop with no search value.
            prop.setLiteralStringValue(value);
            return createQueryTree();
        }
        finally
        {
            // This runs even when cloning throws. Keys that were absent are removed again, so the
            // form's tree gets back the search values it had before.
            for (int i = 0; i < props.size(); i++)
            {
                Field field = ((XDFormPropertyImp) props.elementAt(i)).getField();
                for (int k = 0; k < SEARCH_KEYS.length; k++)
                {
                    if (saved[i][k] == null)
                        field.removeProperty(SEARCH_KEYS[k]);
                    else
                        field.addProperty(SEARCH_KEYS[k], saved[i][k]);
                }
            }
        }
    }

    /**
     * Returns the options of an edit run with the modes of this form.
     */
    EditOptions createEditOptions() throws XDException
    {
        EditOptions options = new EditOptions();
        options.setBatchEditMode(_batchEditMode);
        options.setContinueOnError(_continueOnError);
        options.setExecuteExpression(_evaluateExpression);
        options.setPermissionChecking(_permissionChecking);
        options.setRequiredValueChecking(_requiredValueChecking);
        // The data return mode becomes the request for full data. The object id return mode is not
        // part of the options.
        options.setReturnFullData(_dataReturnMode);
        return options;
    }

    /**
     * Returns the columns of the edit data of this form's class: those of its
     * DETAIL edit form, the form the edit service edits.
     */
    Vector getEditColumns() throws XDException
    {
        if (_editColumns == null)
        {
            // The view is cached only on success. Without a DETAIL edit form this throws
            // NoEditDetailFormException and nothing is cached, so the next call retries.
            ViewInfo view = _conn.getAppConnection().getEditService().getEditViewInfo(getTableName(), DETAIL);
            if (view == null)
                throw new XDException.NoEditDetailFormException(getTableName());
            _editColumns = view.getFlattenedColumnInfos(_conn.getXDLocaleInfo(), 'R');
            // This array runs parallel to _editColumns. Entry c is the _allProperties index for
            // column c, or -1.
            _editColumnProperties = new int[_editColumns.size()];
            for (int c = 0; c < _editColumns.size(); c++)
                _editColumnProperties[c] = findEditColumnProperty((ColumnInfo) _editColumns.elementAt(c));
        }
        return _editColumns;
    }

    /**
     * Returns the property index of edit column c, or -1 when the form has no
     * property for it.
     */
    int getEditColumnProperty(int c) throws XDException
    {
        // This builds the mapping if needed. c must lie within the edit columns, or the array
        // access throws.
        getEditColumns();
        return _editColumnProperties[c];
    }

    // the property with the column's alias, else the (not pointed primary
    // key) property with its column name and table
    private int findEditColumnProperty(ColumnInfo column)
    {
        String alias = column.getColumnAlias();
        // A null alias skips this loop.
        for (int i = 0; alias != null && i < _allProperties.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _allProperties.elementAt(i);
            if (alias.equals(prop.getColumnAlias()))
                return i;
        }
        String name = column.getColumnName();
        String table = column.getTableName();
        for (int i = 0; name != null && i < _allProperties.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _allProperties.elementAt(i);
            // Pointed primary keys and subordinates are matched only by alias. The table is
            // compared only when both sides know it: column NAME of table T matches a property
            // NAME owned by T or by no table, but not one owned by U.
            if (prop.getPointer() == null && !prop.isSubordinate() && name.equals(prop.getDBName())
                && (table == null || prop.getOwnerTable() == null || table.equals(prop.getOwnerTable())))
                return i;
        }
        return -1;
    }

    /**
     * Reads the values of row of a query result, by column alias.
     */
    String[] readValues(QueryResult result, int row)
    {
        // The values run parallel to _allProperties, by property index. A property whose alias is
        // null or missing from the result gets null.
        String[] values = new String[_allProperties.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = readValue(result, row, ((XDFormPropertyImp) _allProperties.elementAt(i)).getColumnAlias());
        return values;
    }

    /**
     * Reads the object id of row of a query result.
     */
    String readObjectId(QueryResult result, int row)
    {
        String alias = _idProperty != null ? _idProperty.getColumnAlias() : null;
        // The id property's alias is used, else OBJ_ID. If that alias yields null and differs from
        // OBJ_ID, OBJ_ID is tried as well.
        String id = readValue(result, row, alias != null ? alias : "OBJ_ID");
        if (id == null && alias != null && !alias.equals("OBJ_ID"))
            id = readValue(result, row, "OBJ_ID");
        return id;
    }

    private static String readValue(QueryResult result, int row, String alias)
    {
        if (alias == null)
            return null;
        int col = result.getIdxForAlias(alias);
        // A negative or out-of-range column means the alias is not in the result, so null is
        // returned instead of failing.
        if (col < 0 || col >= result.columnsize())
            return null;
        return result.getResult(row, col);
    }

    // ---------------------------------------------------------------------------------
    // building the properties from the field tree

    private void addProperties(LinkField parent, boolean isBase) throws XDException
    {
        // Type 2 fields are set aside until the whole level is read, so a twin that comes after
        // them still counts.
        Vector searchOnly = new Vector();
        for (Enumeration en = parent.getChildren(); en.hasMoreElements();)
        {
            Field field = (Field) en.nextElement();
            int type = field.getFieldType();
            // IS_ID is tested before the type. At the base level the field becomes the id
            // property, kept out of both lists; at nested levels it is dropped.
            if (field.isSetTrue("IS_ID"))
            {
                if (isBase)
                    _idProperty = new XDFormPropertyImp(this, field, null, null, -1);
            }
            else if (type == 4 || type == 5)
            {
                // The related form is built recursively on this child with the child's view name,
                // and its class is looked up later. It shares the form type and the hidden flag.
                XDFormImp related = new XDFormImp(_conn, null, (LinkField) field, _formType, ((LinkField) field).getViewName(),
                    _exposeHidden);
                related._mainForm = this;
                _relatedForms.addElement(related);
            }
            else if (type == 6)
            {
                // The children become properties of this form. Because isBase is false, their
                // IS_ID fields are ignored, and their search-only fields are checked against all
                // properties added so far.
                addProperties((LinkField) field, false);
            }
            else if (field.isSetTrue("IS_SPECIALOBJECTPOINTER"))
            {
                // Special object pointers get no property at all.
                continue;
            }
            else if (type == 2)
            {
                searchOnly.addElement(field);
            }
            else
            {
                _properties.addElement(addProperty(field, null, null));
            }
        }
        // search fields that have no result twin are properties too
        for (int i = 0; i < searchOnly.size(); i++)
        {
            Field field = (Field) searchOnly.elementAt(i);
            // A type 2 field becomes a property only when no property has the same NAME and owner
            // table.
            if (findTwin(field) == null)
                _properties.addElement(addProperty(field, null, null));
        }
    }

    private XDFormPropertyImp findTwin(Field field)
    {
        String name = field.getProperty("NAME");
        String owner = field.getProperty("OWNER_TABLE");
        for (int i = 0; name != null && i < _properties.size(); i++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) _properties.elementAt(i);
            // A search field without OWNER_TABLE matches on name alone. One without NAME matches
            // nothing.
            if (name.equals(prop.getDBName()) && (owner == null || owner.equals(prop.getOwnerTable())))
                return prop;
        }
        return null;
    }

    private XDFormPropertyImp addProperty(Field field, XDFormPropertyImp pointer, XDFormPropertyImp composite)
        throws XDException
    {
        // The index is the position in _allProperties and is taken before any children are added.
        // So a pointer at index 3 with two pointed primary keys gives them indexes 4 and 5.
        XDFormPropertyImp prop = new XDFormPropertyImp(this, field, pointer, composite, _allProperties.size());
        _allProperties.addElement(prop);
        if (prop.isPointer())
        {
            for (Enumeration en = ((LinkField) field).getChildren(); en.hasMoreElements();)
            {
                Field child = (Field) en.nextElement();
                // Only IS_PPK children become properties, and each is told its pointer.
                if (child.isSetTrue("IS_PPK"))
                    prop.addPointedPrimaryKey(addProperty(child, prop, null));
            }
        }
        if (field instanceof CompositeField)
        {
            for (Enumeration en = ((CompositeField) field).getSubordinateElems(); en.hasMoreElements();)
                prop.addSubordinate(addProperty((Field) en.nextElement(), pointer, prop));
        }
        return prop;
    }

    public String toString()
    {
        return "XDForm " + getTableName() + (_viewName != null ? " " + _viewName : "");
    }

    private static final String DETAIL = "DETAIL";
    /**
     * These are the search keys that clearSearchValue removes and createQueryTree saves and
     * restores.
     */
    private static final String[] SEARCH_KEYS = { "VALUE", "BYPASS_LEP", "REL_OPERATOR" };

    private XDBaseConnectionImp _conn;
    private XDClass _class;
    private LinkField _baseField;
    private XDFormTypeENC _formType;
    private String _viewName;
    private boolean _exposeHidden;
    /**
     * These are the top-level properties, including those from type 6 levels. Pointed primary keys
     * and subordinates are not here.
     */
    private Vector _properties = new Vector();
    /**
     * Every property is kept here, at its index, in the order addProperty created them.
     */
    private Vector _allProperties = new Vector();
    private XDFormPropertyImp _idProperty = null;
    private XDItemSetImp _itemSet = null;

    private Vector _relatedForms = new Vector();
    /**
     * This is null for a main form; it is set when the form is built as a related form or inserted
     * as one.
     */
    private XDFormImp _mainForm = null;
    private XDRelationPathImp _relationPath = null;
    private XDObject[] _cascadeObjects = null;
    private XDFormImp _cascadeMainForm = null;
    private Vector _unionForms = new Vector();

    private Vector _editColumns = null;
    private int[] _editColumnProperties = null;

    private boolean _batchEditMode = false;
    private boolean _dataReturnMode = false;
    /**
     * By default, object id return, expression evaluation, permission checks and required value
     * checks are on; the other modes are off.
     */
    private boolean _objectIDReturnMode = true;
    private boolean _continueOnError = false;
    private boolean _evaluateExpression = true;
    private boolean _permissionChecking = true;
    private boolean _requiredValueChecking = true;
}
