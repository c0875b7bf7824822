package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of a field tree: one property of a search, result or edit form, described by a bag of
 * string properties (<code>NAME</code>, <code>OWNER_TABLE</code>, <code>COLUMN_ALIAS</code>, <code>TYPE</code>,
 * <code>VALUE</code>, <code>EDIT_VALUE</code>, ...) plus its labels and enumerated valid values.
 * <p>
 * The field type tells the role of the node: 1 base (root) of the tree, 2 search, 3 result, 4 search
 * related form, 5 result related form, 6 cross class, 7 inherited link, 8 read security.
 * <p>
 * <code>LinkField</code> nodes hold child fields; a <code>CompositeField</code> holds subordinate fields
 * (one per locale group), which share the composite's parent but are not children of it.
 * The walk of a tree by a <code>FieldVisitor</code> is done here (<code>accept</code>), for all kinds of
 * nodes, through the children that <code>LinkField.getChildren()</code> gives.
 */
public class Field
    implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /** Walk order of <code>accept</code>: a link is visited before its children */
    public static final int PRE_ORDER = 1;

    /** Walk order of <code>accept</code>: the children of a link are visited before the link */
    public static final int POST_ORDER = 2;

    /** Longest column alias that <code>setColumnAlias()</code> makes (the DB2 identifier limit) */
    private static final int MAX_ALIAS_LENGTH = 128;

    /**
     * @param fieldType role of the field in its tree (1 base ... 8 read security)
     */
    public Field(int fieldType)
    {
        _fieldType = fieldType;
    }

    /**
     * @param fieldType role of the field in its tree
     * @param formPropertyName name of the property in its form
     */
    public Field(int fieldType, String formPropertyName)
    {
        _fieldType = fieldType;
        _formPropertyName = formPropertyName;
    }

    public int getFieldType()
    {
        return _fieldType;
    }

    /**
     * @return the name of the property in its form, or null
     */
    public String getFormPropertyName()
    {
        return _formPropertyName;
    }

    // ------------------------------------------------------------------ properties

    /**
     * Sets a property; a null value removes it.
     */
    public void addProperty(String name, String value)
    {
        if (value == null)
            _properties.remove(name);
        else
            _properties.put(name, value);
    }

    /**
     * @return the value of the property, or null when it is not set
     */
    public String getProperty(String name)
    {
        return (String) _properties.get(name);
    }

    public void removeProperty(String name)
    {
        _properties.remove(name);
    }

    /**
     * @return true when the property is set to "true" (in any case)
     */
    public boolean isSetTrue(String name)
    {
        return "true".equalsIgnoreCase(getProperty(name));
    }

    /**
     * @return the names of the properties that are set
     */
    public Enumeration propertyNames()
    {
        return _properties.keys();
    }

    // ------------------------------------------------------------------ kind of node

    /**
     * @return true for a <code>LinkField</code>
     */
    public boolean isLink()
    {
        return this instanceof LinkField;
    }

    /**
     * @return true for a <code>CompositeField</code>
     */
    public boolean isComposite()
    {
        return false;
    }

    /**
     * @return true for a pointer property: a link of a search or result form
     */
    public boolean isPointer()
    {
        return isLink() && (_fieldType == 2 || _fieldType == 3);
    }

    /**
     * @return true when this field is a subordinate of a composite field
     */
    public boolean isSubordinate()
        throws XDException
    {
        return _compositeOwner != null;
    }

    /**
     * @return the composite field this field is a subordinate of, or null
     */
    public Field getCompositeOwner()
        throws XDException
    {
        return _compositeOwner;
    }

    /**
     * Records the composite this field is a subordinate of (<code>CompositeField.addSubordinate</code>).
     */
    void setCompositeOwner(CompositeField owner)
    {
        _compositeOwner = owner;
    }

    // ------------------------------------------------------------------ tree

    /**
     * @return the link field holding this field, or null for the root
     */
    public LinkField getParent()
    {
        return _parent;
    }

    public void setParent(LinkField parent)
    {
        _parent = parent;
    }

    /**
     * @return the number of children: none for a field that is not a link (<code>LinkField</code> overrides)
     */
    public int getNumOfChildren()
    {
        return 0;
    }

    /**
     * Removes a child: a field that is not a link has none (<code>LinkField</code> overrides).
     */
    public void removeChild(Field child)
    {
    }

    /**
     * @return the NAME properties of the fields from the root (excluded) down to this field, joined by
     *         '.': the same path in two trees of one class names the same column
     */
    public String getDBNamePath()
    {
        StringBuffer path = new StringBuffer();
        for (Field field = this; field != null && field.getParent() != null; field = field.getParent())
        {
            String name = field.getProperty("NAME");
            if (path.length() > 0)
                path.insert(0, '.');
            path.insert(0, name == null ? "" : name);
        }
        return path.toString();
    }

    /**
     * Sets the COLUMN_ALIAS property from the path of the field in its tree: "C" followed by the ID (or,
     * without one, the NAME) of each field from the first level below the root down to this one, joined by
     * '_', in upper case (as the database reports result column labels). A property right below the root
     * gets "C" + its id, as <code>ColumnInfo.setAlias(long)</code> does; the same column reached through the
     * same pointers gets the same alias in the trees of all classes.
     */
    public void setColumnAlias()
    {
        StringBuffer path = new StringBuffer();
        for (Field field = this; field != null && field.getParent() != null; field = field.getParent())
        {
            if (path.length() > 0)
                path.insert(0, '_');
            path.insert(0, field.getAliasToken());
        }
        String alias = "C" + path;
        if (alias.length() > MAX_ALIAS_LENGTH)
            alias = "C" + Integer.toHexString(path.toString().hashCode()) + "_" + getAliasToken();
        addProperty("COLUMN_ALIAS", alias.toUpperCase());
    }

    private String getAliasToken()
    {
        String token = getProperty("ID");
        if (token == null)
            token = getProperty("NAME");
        if (token == null)
            token = String.valueOf(_fieldType);
        return token;
    }

    // ------------------------------------------------------------------ labels

    /**
     * @return the label of the field in the given locale: the custom label of the form if there is one,
     *         else the label of the class property, else the NAME property
     */
    public String getLabel(LocaleInfo localeInfo)
        throws XDException
    {
        LocaleInfo.MetamodelMap map = localeInfo == null ? null : localeInfo.getMetamodelMapping();
        String label = null;
        if (map != null && _customLabelText != null)
            label = map.getSearchCustomLabel(_customLabelText);
        if (label == null)
            label = _customLabel;
        if (label == null && map != null && _propertyLabelText != null)
            label = map.getClassPropLabel(_propertyLabelText);
        if (label == null)
            label = _propertyLabel;
        if (label == null)
            label = getProperty("NAME");
        return label;
    }

    /**
     * @return the (not localized) label of the class property
     */
    public String getLegacyPropertyLabel()
    {
        return _propertyLabel;
    }

    public void setPropertyLabel(String label)
    {
        _propertyLabel = label;
    }

    public LocaleText getPropertyLabelLocaleText()
    {
        return _propertyLabelText;
    }

    public void setPropertyLabelLocaleText(LocaleText text)
    {
        _propertyLabelText = text;
    }

    /**
     * @return the (not localized) custom label of the form
     */
    public String getCustomLabel()
    {
        return _customLabel;
    }

    public void setCustomLabel(String label)
    {
        _customLabel = label;
    }

    public LocaleText getCustomLabelLocaleText()
    {
        return _customLabelText;
    }

    public void setCustomLabelLocaleText(LocaleText text)
    {
        _customLabelText = text;
    }

    /**
     * @return the (not localized) description of the class property
     */
    public String getLegacyDescription()
    {
        return _legacyDescription;
    }

    public void setLegacyDescription(String description)
    {
        _legacyDescription = description;
    }

    public LocaleText getDescriptionLocaleText()
    {
        return _descriptionText;
    }

    public void setDescriptionLocaleText(LocaleText text)
    {
        _descriptionText = text;
    }

    /**
     * @return the locale group of the column (of a subordinate), 0 when the column has none
     */
    public long getLocaleGroupId()
        throws DBException
    {
        return _localeGroupId;
    }

    public void setLocaleGroupId(long localeGroupId)
    {
        _localeGroupId = localeGroupId;
    }

    /**
     * Copies the form property name, the labels, the descriptions and the locale group into another field.
     */
    public void copyLabelDataInto(Field target)
    {
        target._formPropertyName = _formPropertyName;
        target._propertyLabel = _propertyLabel;
        target._propertyLabelText = _propertyLabelText;
        target._customLabel = _customLabel;
        target._customLabelText = _customLabelText;
        target._legacyDescription = _legacyDescription;
        target._descriptionText = _descriptionText;
        target._localeGroupId = _localeGroupId;
    }

    // ------------------------------------------------------------------ valid values

    /**
     * @return the enumerated valid values (<code>EvvData</code>) fetched for the field, or null
     */
    public Vector getEnumData()
    {
        return _enumData;
    }

    public void setEnumData(Vector enumData)
    {
        _enumData = enumData;
    }

    // ------------------------------------------------------------------ walking

    /**
     * Walks the tree below this field (this field included) in pre-order with a <code>FieldVisitor</code>.
     */
    public void accept(Object visitor)
        throws XDException
    {
        if (!(visitor instanceof FieldVisitor))
            throw new FieldException("Not a field visitor: " + visitor);
        accept((FieldVisitor) visitor, PRE_ORDER);
    }

    /**
     * Walks the tree below this field (this field included) with a visitor.
     * <ul>
     * <li>A link is given to <code>visitLink</code>; in <code>PRE_ORDER</code> its children are walked only
     * when that returns true, in <code>POST_ORDER</code> its children are walked first, always.</li>
     * <li>A composite is given to <code>visitComposite</code>; when that returns 1 its subordinates are
     * given to <code>visitField</code>, any other answer (3) skips them.</li>
     * <li>Any other field is given to <code>visitField</code>.</li>
     * </ul>
     *
     * @param order <code>PRE_ORDER</code> or <code>POST_ORDER</code>
     */
    public void accept(FieldVisitor visitor, int order)
        throws XDException
    {
        if (isLink())
        {
            LinkField link = (LinkField) this;
            if (order == POST_ORDER)
            {
                walkChildren(link, visitor, order);
                visitor.visitLink(link);
            }
            else if (visitor.visitLink(link))
            {
                walkChildren(link, visitor, order);
            }
        }
        else if (isComposite())
        {
            CompositeField composite = (CompositeField) this;
            if (visitor.visitComposite(composite) == 1)
            {
                for (Enumeration subords = composite.getSubordinateElems(); subords.hasMoreElements(); )
                    visitor.visitField((Field) subords.nextElement());
            }
        }
        else
        {
            visitor.visitField(this);
        }
    }

    private static void walkChildren(LinkField link, FieldVisitor visitor, int order)
        throws XDException
    {
        // a copy, so that a visitor may add or remove children of the link
        Vector children = new Vector();
        for (Enumeration en = link.getChildren(); en.hasMoreElements(); )
            children.addElement(en.nextElement());
        for (int i = 0; i < children.size(); i++)
            ((Field) children.elementAt(i)).accept(visitor, order);
    }

    // ------------------------------------------------------------------ copying

    /**
     * @return a copy of this field alone: own properties, same labels and valid values, no parent.
     *         <code>LinkField</code> gives its copy no children.
     */
    public Object clone()
    {
        try
        {
            Field copy = (Field) super.clone();
            copy._properties = (Hashtable) _properties.clone();
            copy._parent = null;
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    /**
     * @return the field and the tree below it, one node a line, indented by depth
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        appendTo(buf, 0);
        return buf.toString();
    }

    private void appendTo(StringBuffer buf, int depth)
    {
        for (int i = 0; i < depth; i++)
            buf.append("  ");
        String kind = isLink() ? "LinkField" : (isComposite() ? "CompositeField" : "Field");
        buf.append(kind).append(" type=").append(_fieldType);
        if (_formPropertyName != null)
            buf.append(" form=").append(_formPropertyName);
        buf.append(' ').append(_properties);
        if (isLink())
        {
            for (Enumeration en = ((LinkField) this).getChildren(); en.hasMoreElements(); )
            {
                buf.append('\n');
                ((Field) en.nextElement()).appendTo(buf, depth + 1);
            }
        }
        else if (isComposite())
        {
            for (Enumeration en = ((CompositeField) this).getSubordinateElems(); en.hasMoreElements(); )
            {
                buf.append('\n');
                for (int i = 0; i <= depth; i++)
                    buf.append("  ");
                buf.append("subordinate ");
                ((Field) en.nextElement()).appendTo(buf, 0);
            }
        }
    }

    private int _fieldType;
    private String _formPropertyName;
    private Hashtable _properties = new Hashtable();
    private LinkField _parent;
    private CompositeField _compositeOwner;
    private Vector _enumData;
    private String _propertyLabel;
    private LocaleText _propertyLabelText;
    private String _customLabel;
    private LocaleText _customLabelText;
    private String _legacyDescription;
    private LocaleText _descriptionText;
    private long _localeGroupId;
}
