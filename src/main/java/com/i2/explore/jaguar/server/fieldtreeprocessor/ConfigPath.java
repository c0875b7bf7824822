/*
 * Describes one step of a configuration path over a link field, with its sequence and path number.
 * Class names are read from the field's table properties and swap roles with the DIRECTION
 * property. Forward paths point to the current table and are included by the previous one, while
 * backward paths do the reverse. The type is either set explicitly, as copy does, or derived from
 * the field type.
 */
package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.LinkField;

public class ConfigPath
{
  private char _pathType;
  private LinkField _pathLinkField;
  private int _path;
  private int _sequence;
  protected ConfigPath()
  {
  }
  /**
   * The type stays unset here, so getType derives it from the field until setType is called.
   */
  public ConfigPath(LinkField pathLinkField, int sequence, int path)
  {
    _pathLinkField = pathLinkField;
    _sequence = sequence;
    _path = path;
  }
  public ConfigPath copy(char type, int pathNum)
  {
    // Provide ability to create a copy of the current path object
    // with a different type and pathnum
    ConfigPath path = new ConfigPath(_pathLinkField, getSequence(), pathNum);
    path.setType(type);
    return path;
  }
  public boolean isSimplePath()
  {
    return false;
  }
  /**
   * Forward paths report the pointed-to class and backward ones the including class, so both
   * resolve to CURRENT_TABLE.
   */
  public String getClassName()
  {
    String className = null;
    if (isForward())
      className = getPointedToBaseClassName();
    else
      className = getIncludedByBaseClassName();
    return className;
  }
  public String getPathId()
  {
    return _pathLinkField.getProperty("ID");
  }
  public String getIncludedByBaseClassName()
  {
    String className = null;
    if (isForward())
      className = _pathLinkField.getProperty("PREVIOUS_TABLE");
    else
      className = _pathLinkField.getProperty("CURRENT_TABLE");
    return className;
  }
  public String getPointedToBaseClassName()
  {
    String className = null;
    if (isForward())
      className = _pathLinkField.getProperty("CURRENT_TABLE");
    else
      className = _pathLinkField.getProperty("PREVIOUS_TABLE");
    return className;
  }
  public String getPointerName()
  {
    return _pathLinkField.getProperty("NAME");
  }
  public String getPointerDestinationClassName()
  {
    return _pathLinkField.getProperty("LINKED_TABLE");
  }
  public String getPointerSourceClassName()
  {
    return _pathLinkField.getProperty("OWNER_TABLE");
  }
  /**
   * Any DIRECTION value other than forward or backward throws IllegalArgumentException.
   */
  public boolean isForward()
  {
    boolean forwardDir = false; // By default, it is backward
    if (!hasDirection()) //here when simple path
      return false;
    String dir = _pathLinkField.getProperty("DIRECTION");
    if (dir.equals("forward"))
      forwardDir = true;
    else if (dir.equals("backward"))
      forwardDir = false;
    else
      throw new IllegalArgumentException("Unknown Direction:  " + dir);
    return forwardDir;
  }
  public boolean hasDirection()
  {
    // Here isSimplePath always returns false, so this is true unless a subclass overrides
    // isSimplePath.
    return !isSimplePath() || _pathLinkField != null;
  }
  /*
  A path can be a REPORTROLE, SEARCHPROPERTY or EDITPROPERTY
  */
  void setType(char type)
  {
    _pathType = type;
  }
  public char getType()
  {
    // An explicit type wins; otherwise field type 3 gives 'R', 2 gives 'S' and any other gives
    // 'E', so a field of type 1 yields 'E'.
    char type = 0;
    if (_pathType != 0)
      return _pathType;
    if (_pathLinkField.getFieldType() == 3)
      type = 'R';
    else if (_pathLinkField.getFieldType() == 2)
      type = 'S';
    else
      type = 'E';
    return type;
  }
  public int getSequence()
  {
    return _sequence;
  }
  public int getPath()
  {
    return _path;
  }
  public String toString()
  {
    // Includes the type, so hashCode, which is built from this string, changes after setType.
    return getClassName() + ":" + getIncludedByBaseClassName() + ":" +
            getPointedToBaseClassName() + ":" + getPointerName() + ":" + getSequence() + "/" + getPath() + " (" + getType()+")"
            + " Forward? " + isForward();
  }

  public int hashCode()
  {
    return toString().hashCode();
  }
  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;
    if(obj instanceof ConfigPath)
    {
      ConfigPath otherPath = (ConfigPath)obj;
      // Compares names, path number, sequence and direction, but not the type.
      if(otherPath.getClassName().equals(getClassName()) &&
         otherPath.getIncludedByBaseClassName().equals(getIncludedByBaseClassName()) &&
         otherPath.getPointedToBaseClassName().equals(getPointedToBaseClassName()) &&
         otherPath.getPointerName().equals(getPointerName()) &&
         otherPath.getPath() == getPath() &&
         otherPath.getSequence () == getSequence () &&
         otherPath.isForward() == isForward())
        return true;
    }
    return false;
  }
}
