package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A node of a field tree that leads to another class and holds the fields of that class as children:
 * the base (root) of a form, a pointer property, a cross-class link, a related form or an inherited
 * link (see the field types of <code>Field</code>). The class reached is the <code>CURRENT_TABLE</code>
 * property. The base field and related forms also carry their view (<code>TableView</code>), the
 * embedded view of a compound form, the custom label of the form and its default search pattern.
 */
public class LinkField
    extends Field
{
    private static final long serialVersionUID = 1L;

    public LinkField(int fieldType)
    {
        super(fieldType);
    }

    /**
     * @param fieldType role of the link in its tree
     * @param tableView the view (form) the link shows
     */
    public LinkField(int fieldType, TableView tableView)
    {
        super(fieldType);
        _tableView = tableView;
    }

    /**
     * @param fieldType role of the link in its tree
     * @param formPropertyName name of the (pointer) property in its form
     */
    public LinkField(int fieldType, String formPropertyName)
    {
        super(fieldType, formPropertyName);
    }

    // ------------------------------------------------------------------ children

    /**
     * Adds a child at the end; the child gets this link as parent.
     */
    public void addChild(Field child)
    {
        child.setParent(this);
        _children.addElement(child);
    }

    /**
     * Removes a child, keeping the order of the others; nothing happens when the field is not a child.
     */
    public void removeChild(Field child)
    {
        _children.removeElement(child);
    }

    public void removeAllChildren()
    {
        _children.removeAllElements();
    }

    /**
     * @return the children, in order; the enumeration is not affected by later changes of the children
     */
    public Enumeration getChildren()
    {
        return ((Vector)_children.clone()).elements();
    }

    /**
     * @return the first child; null if there is none
     */
    public Field getChild()
    {
        return _children.isEmpty() ? null : (Field)_children.elementAt(0);
    }

    /**
     * @return the number of children
     */
    public int getNumOfChildren()
    {
        return _children.size();
    }

    // ------------------------------------------------------------------ class and view

    /**
     * @return the class (table) the link leads to: the <code>CURRENT_TABLE</code> property
     */
    public String getCurrentTableName()
    {
        return getProperty("CURRENT_TABLE");
    }

    public void setCurrentTableName(String tableName)
    {
        addProperty("CURRENT_TABLE", tableName);
    }

    /**
     * @return the view (form) of the link; null for a link without one (a pointer)
     */
    public TableView getTableView()
    {
        return _tableView;
    }

    /**
     * @return the name of the view of the link; null without a view
     */
    public String getViewName()
    {
        return (_tableView == null) ? null : _tableView.getViewName();
    }

    /**
     * @return the class that owns the definition of the view of the link; null without a view
     */
    public String getViewOwnerTableName()
    {
        return (_tableView == null) ? null : _tableView.getOwnerTableName();
    }

    /**
     * @return true if the view of the link is compound (made of sub-forms)
     */
    public boolean isCompound()
    {
        return _tableView != null && _tableView.isCompound();
    }

    /**
     * @return the view embedded in a compound view; null if none
     */
    public TableView getEmbeddedTableView()
    {
        return _embeddedTableView;
    }

    public void setEmbeddedTableView(TableView tableView)
    {
        _embeddedTableView = tableView;
    }

    /**
     * Sets the <code>VIEW_ALIAS</code> property of a related form: "V", the id of the pointer the
     * form is reached through (the <code>ID</code> property), "_" and the id of its view. The same form
     * reached through the same pointer gets the same alias.
     */
    public void setViewAlias()
    {
        String pointerId = getProperty("ID");
        long viewId = (_tableView == null) ? 0 : _tableView.getViewId();
        addProperty("VIEW_ALIAS", "V" + (pointerId == null ? "0" : pointerId) + "_" + viewId);
    }

    /**
     * @return the search pattern applied to a new form; null if none
     */
    public PatternInfo getDefaultPattern()
    {
        return _defaultPattern;
    }

    public void setDefaultPattern(PatternInfo pattern)
    {
        _defaultPattern = pattern;
    }

    // ------------------------------------------------------------------ labels of the form

    /**
     * @return the custom label of the form (not localized); null if none
     */
    public String getLegacyCustomFormLabel()
    {
        return _legacyCustomFormLabel;
    }

    public void setLegacyCustomFormLabel(String label)
    {
        _legacyCustomFormLabel = label;
    }

    public void setCustomFormLabelLocaleText(LocaleText label)
    {
        _customFormLabelText = label;
    }

    /**
     * @return the custom label of the form in the locale of <code>localeInfo</code>; null if there is
     *         no localized one for it (the legacy label applies)
     */
    public String getLoczCustomFormLabel(LocaleInfo localeInfo)
    {
        if (_customFormLabelText == null || localeInfo == null)
            return null;
        LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
        if (map == null)
            return null;
        return map.getText(MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL, _customFormLabelText);
    }

    /**
     * @return the description of the link in the locale of <code>localeInfo</code>, else its legacy
     *         description; null if it has none
     */
    public String getDescription(LocaleInfo localeInfo)
    {
        LocaleInfo.MetamodelMap map = (localeInfo == null) ? null : localeInfo.getMetamodelMapping();
        String description = null;
        if (map != null && getDescriptionLocaleText() != null)
            description = map.getClassPropDesc(getDescriptionLocaleText());
        if (description == null)
            description = getLegacyDescription();
        return description;
    }

    // ------------------------------------------------------------------ copying

    /**
     * @return a copy of this link alone: own properties, same labels and views, no children, no parent
     */
    public Object clone()
    {
        LinkField copy = (LinkField)super.clone();
        copy._children = new Vector();
        return copy;
    }

    /**
     * @param withProperties false to leave the properties out of the copy
     * @return a copy of this link alone (see <code>clone()</code>), with or without its properties
     */
    public LinkField clone(boolean withProperties)
    {
        LinkField copy = (LinkField)clone();
        if (!withProperties)
        {
            for (Enumeration names = propertyNames(); names.hasMoreElements();)
                copy.removeProperty((String)names.nextElement());
        }
        return copy;
    }

    /**
     * @return a copy of the tree below this link: each field copied (composites with their
     *         subordinates), in the same order
     */
    public Object deepClone()
        throws XDException
    {
        LinkField copy = (LinkField)clone();
        for (int i = 0; i < _children.size(); i++)
        {
            Field child = (Field)_children.elementAt(i);
            Field childCopy = child.isLink() ? (Field)((LinkField)child).deepClone() : (Field)child.clone();
            copy.addChild(childCopy);
        }
        return copy;
    }

    private Vector _children = new Vector();
    private TableView _tableView;
    private TableView _embeddedTableView;
    private PatternInfo _defaultPattern;
    private String _legacyCustomFormLabel;
    private LocaleText _customFormLabelText;
}
