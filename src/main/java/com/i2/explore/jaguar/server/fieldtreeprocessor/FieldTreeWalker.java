package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

import java.util.Collection;

public class FieldTreeWalker extends FieldVisitorWithoutLocale
{
    // Note that this walker is completely independent of locale
  public boolean visitField(Field field)
    throws XDException
  {
    //visits both pointers as well as basic fields
    ConfigProp prop = new ConfigProp(field, _propPathInfo.getPathType()); // Fully generates the property along with the paths (opt for crossclass)
    addConfigProp(_configHeader, prop); //Handle for pointer properties that are imposed and compound builds
    return false; //it saves visits for classes referred
  }

  public boolean visitLink(LinkField link)
    throws XDException
  {
    // Note that this walker is completely independent of locale
    int fieldType = link.getFieldType();
    if(fieldType == 1)
    {
      _configHeader = new ConfigHeader(link);
      // If the config is of EDIT type, modify the propertyStrategy to accept
      // only EDIT type properties and also be of EDIT type
      if(_configHeader.isEditConfig())
      {
        _configType = 'E';
      }
      _propPathInfo = new PathInfo(1, _configType); //Path continues on depending on the type (char) specified
      _subConfigPathInfo = new PathInfo(1, _configType);
      return true;
    }
    if(fieldType == 2 || fieldType == 3 || fieldType == 6)
    {
      //visits both pointers as well as basic fields
      ConfigProp ptrOrCcProp = new ConfigProp(link, _propPathInfo);
      addConfigProp(_configHeader, ptrOrCcProp); //Handle for pointer properties that are imposed and compound builds

      if(fieldType == 6)
        _propPathInfo.incrementPath();

      return false;
    }
    if(fieldType == 5 || fieldType == 4)
    {
      SubConfigCreator subcCreator = new SubConfigCreator(_configHeader.getEmbeddedConfigInfo(), _subConfigPathInfo);
      link.accept(subcCreator);
      _configHeader.addSubConfigs(subcCreator.getSubConfigs()); //Get the Complete picture, not just local roles
      return false;
    }
    else
      throw new IllegalArgumentException("Unknown link field type: " + fieldType);
  }

  //Pointer and crossclass properties are expanded into their sub properties
  void addConfigProp (ConfigHeader cnfHeader, ConfigProp prop) throws XDException
  {
    if(prop.isSystemProperty()) //Should never be visited
      return;
    if(prop.isCrossClass())
    {
      //A crossClass is a List of subproperties, so add its elements
      Collection ccProps = prop.getCrossClassProps();
      cnfHeader.addConfigProps(ccProps);
    }
    //Handles other kinds
    else if(prop.isPointer())
    {
      Collection ptrProps = prop.getPointerProps();
      if (ptrProps != null)
        cnfHeader.addConfigProps(prop.getPointerProps());
      else
        cnfHeader.addConfigProp(prop);
    }
    else
      cnfHeader.addConfigProp(prop);
  }

  public int visitComposite(CompositeField composite) throws XDException
  {
    // The children of composite fields are not walked
    return 3;
  }
  public ConfigHeader getConfigHeader()
  {
    return _configHeader;
  }
  private int _propPathNum = 1;
  private int _subConfigPathNum = 1;
  private PathInfo _propPathInfo;
  private PathInfo _subConfigPathInfo;
  private ConfigHeader _configHeader;
  private char _configType;
}
