/*
 * Wraps one Field as a configuration property, exposing its stored properties as typed values and
 * building its config paths. The constructor fixes the property type through the PathInfo. For
 * crossclass links (field type 6) and non-crossclass pointers, it then runs a PropPathCreator
 * visitor over the field and keeps the paths and sub-properties that visitor produces. Pointer
 * properties read most attributes from a header field, which starts as the wrapped field and can
 * be replaced through imposeHeader, including from a parent's getPointerProps. hashCode is derived
 * from the toString text, while equals compares name, owner class name and the text of the paths.
 */
package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ConfigProp
{
  /**
   * Zero means no type has been chosen yet; getType then derives one from the field type.
   */
  private char _type;
  private PathInfo _pathInfo;
  private List _paths;
  private Field _headerField;
  private Field _fieldProp;
  private PropPathCreator _pathCreator;
  /**
   * Shorthand that builds a fresh PathInfo from the path type character.
   */
  public ConfigProp(Field fieldProp, char propPathType) throws XDException
  {
    this(fieldProp, new PathInfo(propPathType));
  }
  public ConfigProp(Field fieldProp, PathInfo cnfPathInfo) throws XDException
  {
    if(fieldProp == null)
      throw new IllegalArgumentException("Field passed is null");
    _fieldProp = fieldProp;
    _headerField = fieldProp; //Most often, this is the header - for composite fields, this is OVERRIDDEN
    _pathInfo = cnfPathInfo;
    // getType runs while _type is still zero, so the PathInfo receives the type derived from the
    // field type (3 gives result, 2 gives search, anything else 0), and its corrected answer is
    // cached.
    _type = cnfPathInfo.getCorrectType(getType());
    if(fieldProp.getFieldType() == 6 ||
      (fieldProp.isPointer() && !fieldProp.isSetTrue("IS_CROSSCLASS")))
    {
      if (isPointer())
        _pathCreator = new PropPathCreator(cnfPathInfo, -1); //For Crossclass and Pointers, path uses different path num scheme
      else
        _pathCreator = new PropPathCreator(cnfPathInfo);
      // accept must come before reading the paths, since the creator fills them while visiting the
      // field; setConfigPaths then stamps this property's type onto each path.
      fieldProp.accept(_pathCreator);
      setConfigPaths(_pathCreator.getPaths());
    }
  }
  Field getInternalField()
  {
    return _fieldProp;
  }
  private Field getReqdField()
  {
    // For pointers, information is taken from the header field rather than from the base field
    if(isPointer())
      return _headerField;
    return _fieldProp;
  }
  public String getID()
  {
    return getReqdField().getProperty("ID");
  }
  public String getViewSpecificID()
  {
    return getReqdField().getProperty("VIEWSPECIFIC_ID");
  }
  public boolean isSearchType()
  {
    return getType() == FieldConstants.SEARCH_TYPE;
  }
  public boolean isResultType()
  {
    return getType() == FieldConstants.RESULT_TYPE;
  }
  public boolean isEditType()
  {
    return getType() == FieldConstants.EDIT_TYPE;
  }
  /**
   * Depends on the header, so a child whose imposed header is not a pointer stops being treated as
   * one.
   */
  public boolean isPointer()
  {
    return _headerField.isPointer();
  }
  // Crossclass when the header is a crossclass link or the field is flagged as crossclass
  public boolean isCrossClass()
  {
    char type = ' ';
    if(_headerField.getFieldType() == 6)
      type = FieldConstants.CROSSCLASS_TYPE;
    else if(_fieldProp.isSetTrue("IS_CROSSCLASS"))
      type = FieldConstants.CROSSCLASS_TYPE;
    return type == FieldConstants.CROSSCLASS_TYPE;
  }
  /*
  Type can be:
  E
  S
  R
  */
  void setType(char type)
  {
    _type = type;
  }
  /**
   * Returns the cached type when set; otherwise derives it again from the field type on each call
   * without caching it.
   */
  public char getType()
  {
    char type = 0;
    if(_type != 0)
      return _type;
    if(_fieldProp.getFieldType() == 3)
      type = FieldConstants.RESULT_TYPE;
    else if(_fieldProp.getFieldType() == 2)
      type = FieldConstants.SEARCH_TYPE;
    else
      type = 0;
    return type;
  }
  public String getStorageDataType()
  {
    return _fieldProp.getProperty("DATA_TYPE_NAME");
  }
  /**
   * Pointer takes priority over everything else; a TYPE starting with 'q' becomes boolean; a
   * missing TYPE or any non-edit property becomes string; only edit properties keep their own
   * TYPE. Whatever is chosen is uppercased.
   */
  public String getDisplayType()
  {
    String displayType = _fieldProp.getProperty("TYPE");
    if(isPointer())
      displayType = FieldConstants.POINTER_DISPLAY_TYPE;
    else if(displayType != null && displayType.charAt(0) == 'q')
      displayType = FieldConstants.BOOLEAN_DISPLAY_TYPE;
    else if(displayType == null || !isEditType()) // All search/result types are by default of String type
      displayType = FieldConstants.STRING_DISPLAY_TYPE;

    return displayType.toUpperCase();
  }
  public String getName()
  {
    String name  = getReqdField().getFormPropertyName();

    if (name == null)
      name = getReqdField().getLegacyPropertyLabel();

    return name;
  }
  public String getDBName()
  {
    return getReqdField().getProperty("NAME");
  }
  public String getLocalizedLabel(LocaleInfo locale) throws XDException
  {
    if(locale == null)
      return null;
    return getReqdField().getLabel(locale);
  }
  public String getOwnerClassName()
  {
    return getReqdField().getProperty("OWNER_TABLE");
  }
  /**
   * A missing DISPLAY_ORDER yields -1; a value that is not an integer makes Integer.parseInt throw
   * NumberFormatException.
   */
  public int  getDisplayOrder()
  {
    int order = -1;
    String dispOrder = getReqdField().getProperty("DISPLAY_ORDER");
    if(dispOrder != null)
      order = Integer.parseInt(dispOrder);
    return order;
  }
  /**
   * Defaults to 0 when DISPLAY_WIDTH is absent; the same parsing rule applies to the wildcard type
   * and sort priority below.
   */
  public int getDisplayWidth()
  {
    int width = 0;
    String dispWidth = getReqdField().getProperty("DISPLAY_WIDTH");
    if(dispWidth != null)
      width = Integer.parseInt(dispWidth);
    return width;
  }
  public int getAutoWildCardType()
  {
    int wildCard = 0;
    String autoWildCard = getReqdField().getProperty("AUTO_WILDCARD_TYPE");
    if(autoWildCard != null)
      wildCard = Integer.parseInt(autoWildCard);
    return wildCard;
  }
  /**
   * Matches the database column name exactly against three system columns;
   * FieldTreeWalker.addConfigProp drops properties that match.
   */
  public boolean isSystemProperty()
  {
    if(getDBName().equals ("OBJ_ID") || getDBName().equals("CLASS_ID") || getDBName().equals("CLASS_TYPE"))
      return true;
    return false;
  }
  public boolean isPrefilled()
  {
    return getReqdField().isSetTrue("IS_PREFILLED");
  }
  public boolean isEditable()
  {
    return getReqdField().isSetTrue("IS_EDITABLE");
  }
  public boolean isEasySearch()
  {
    return getReqdField().isSetTrue("IS_EASY_SEARCH");
  }
  public boolean isDisplayHidden()
  {
    return getReqdField().isSetTrue("IS_HIDDEN_FROM_DISPLAY");
  }
  public boolean isHidden()
  {
    return getReqdField().isSetTrue("IS_HIDDEN");
  }
  /**
   * Unlike the getters above, this one and those after it read the wrapped field even for
   * pointers, never the header.
   */
  public boolean isRecommended()
  {
    return _fieldProp.isSetTrue("IS_RECOMMENDED");
  }
  public boolean isMandatory()
  {
    return _fieldProp.isSetTrue("IS_MANDATORY");
  }
  public boolean isRequired()
  {
    return _fieldProp.isSetTrue("IS_REQUIRED");
  }
  public String getStorageUOMID()
  {
    return _fieldProp.getProperty("STORAGE_UOM");
  }
  public String getTitleAlignment()
  {
    return _fieldProp.getProperty("TITLE_ALIGNMENT");
  }
  public String getValueAlignment()
  {
    return _fieldProp.getProperty("VALUE_ALIGNMENT");
  }
  public int getSortPriority()
  {
    int order = 0;
    String priorityStr = _fieldProp.getProperty("SORT_PRIORITY");
    if(priorityStr != null)
      order = Integer.parseInt(priorityStr);
    return order;
  }
  public String getDisplayUOMID()
  {
    return _fieldProp.getProperty("DEFAULT_DISPLAY_UOM");
  }
  public String getSortDirection()
  {
    return _fieldProp.getProperty("SORT_DIR");
  }
  /**
   * Stamps the current type on every path, because the creator may have built them before a type
   * applied. A later setType does not reach paths that were already stamped.
   */
  void setConfigPaths(List paths)
  {
    _paths = paths;
    if(paths == null)
      return;
    // Type of paths might not have been set when they were populated.
    Iterator itr = paths.iterator();
    while(itr.hasNext())
    {
      ConfigPath cPath = (ConfigPath)itr.next();
      cPath.setType(getType());
    }
  }
  public List getConfigPaths()
  {
    return _paths;
  }
  public Collection getCrossClassProps()
    //Returns the collection of properties which are cross class
  {
    return _pathCreator == null ? null : _pathCreator.getCrossClassProps();
  }
  /**
   * Each call re-imposes this property's header on every pointer sub-property, so their
   * header-based getters read this header. Returns null when no creator ran or the creator found
   * no pointer properties.
   */
  public Collection getPointerProps()
  {
    if(_pathCreator == null || _pathCreator.getPointerProps() == null)
      return null;
    // Set the right headerField on all pointerProps
    Iterator ptrsItr = _pathCreator.getPointerProps().iterator();
    while(ptrsItr.hasNext())
    {
      ConfigProp ptrPk = (ConfigProp)ptrsItr.next();
      ptrPk.imposeHeader(_headerField);
    }
    return _pathCreator.getPointerProps();
  }
  public void imposeHeader(Field headerField) //If the Field is a child of a Composite, assign the composite as the proper header
  {
    _headerField = headerField;
  }
  /**
   * For a pointer named A owned by T with type t, prints "ConfigProp: A@T(t:Ptr)" followed by its
   * pointer sub-properties and paths; the crossclass suffix :Cc takes priority over :Ptr.
   */
  public String  toString()
  {
    StringBuffer strb = new StringBuffer();
    String postFix = isCrossClass()? ":Cc":(isPointer()?":Ptr":"");
    strb.append("\nConfigProp: " + getName() + "@" + getOwnerClassName() +"(" + getType() +postFix+ ")" + "\n\t");
    if(isPointer())
      strb.append(getPointerProps());
    else if(isCrossClass())
      strb.append(getCrossClassProps());
    strb.append(getConfigPaths() == null ? "": getConfigPaths());
    return strb.toString();
  }
  /**
   * The hash follows the full toString text, so it changes when name, type, header or paths
   * change. For pointers, computing it also re-imposes the header on the sub-properties.
   */
  public int hashCode()
  {
    return toString().hashCode();
  }
  /**
   * Type and header are not compared; two properties are equal when name, owner class name and the
   * paths' text all match.
   */
  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;
    if(obj instanceof ConfigProp)
    {
      ConfigProp otherProp = (ConfigProp)obj;
      if(otherProp.getName().equals(getName()) &&
         otherProp.getOwnerClassName().equals(getOwnerClassName()) &&
         otherProp.getConfigPaths().toString().equals(getConfigPaths().toString()))
      //Since paths are already checked, no need for PathInfo to be validated
         return true;
    }
    return false;
  }
}
