/*
 * Wraps one base-type link field as a configuration header and reads its labels, descriptions and
 * table view details from that field. It also collects the header's config props and sub configs
 * in lists that are created on the first add. Each sub config goes through addSubConfig, which
 * turns role-typed ones and their paths into type 'S' and merges the hide code of a duplicate into
 * the copy already stored. Equality rests only on the table view, while the hash code comes from
 * toString.
 */
package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConfigHeader
{
  private String _userObjId;
  private String _groupObjId;
  private LinkField _headerField;
  private List _configProps;
  private List _subconfigs;
  /**
   * Only field type 1 is accepted; a null field throws before the type is checked.
   */
  public ConfigHeader(LinkField headerField)
  {
    if(headerField == null)
      throw new NullPointerException("Link Field cannot be null!");
    if(headerField.getFieldType() != 1)
      throw new IllegalArgumentException("Can assign only BASEFIELD type link Field");
    _headerField = headerField;
  }
  public String getCustomLabel()
  {
    return _headerField.getLegacyCustomFormLabel();
  }
  public String getLocalizedLabel(LocaleInfo locale)
    throws XDException
  {
    String label = _headerField.getLabel(locale);
    if(label == null) // check on legacy custom label
      label = getCustomLabel();
    return label;
  }
  public String getLocalizedDescription(LocaleInfo locale)
    throws XDException
  {
    // A null locale yields null without asking the field.
    if(locale == null)
      return null;
    return _headerField.getDescription(locale);
  }
  public boolean isCompound()
  {
    return getConfigInfo().isCompound();
  }
  public String getConfigType()
  {
    return getConfigInfo().getViewType();
  }
  /**
   * True only when the table view type is exactly "O".
   */
  public boolean isEditConfig()
  {
    String type = getConfigInfo().getViewType();
    return type.equals("O");
  }

  public TableView getConfigInfo()
  {
    return _headerField.getTableView();
  }
  /**
   * Null unless the link field itself reports compound, whatever isCompound of the table view
   * says.
   */
  public TableView getEmbeddedConfigInfo()
  {
    return _headerField.isCompound() ? _headerField.getEmbeddedTableView() : null;
  }
  public String getUserId()
  {
    return _userObjId;
  }
  public void setUserId(String userId)
  {
    _userObjId = userId;
  }
  public void setGroupId(String groupId)
  {
    _groupObjId = groupId;
  }
  public String getGroupId()
  {
    return _groupObjId;
  }
  public void addConfigProp(ConfigProp configProp)
  {
    if (_configProps == null)
      _configProps = new LinkedList();
    _configProps.add(configProp);
  }
  public void addConfigProps(Collection configProps)
  {
    if (_configProps == null)
      _configProps = new LinkedList();
    _configProps.addAll(configProps);
  }
  public void removeConfigProp(ConfigProp configProp)
  {
    if (_configProps != null)
    {
      _configProps.remove(configProp);
    }
  }
  /**
   * Null until a prop has been added; the stored list itself is returned, so changes made by
   * callers affect this header.
   */
  public List getConfigProps()
  {
    return _configProps;
  }
  public void addSubConfig(SubConfig subconfig)
  {
    if (_subconfigs == null)
      _subconfigs = new LinkedList();

    // Conversion runs before the duplicate check, so the check sees the converted type.
    changeSubConfig(subconfig);

    // Equal sub configs might have the hides set differently
    if(!_subconfigs.contains(subconfig))
      _subconfigs.add(subconfig);
    else
    {
      SubConfig storedSubC = (SubConfig) _subconfigs.get(_subconfigs.indexOf(subconfig));
      // Merge the hide code of the new sub config into the stored one
      storedSubC.mergeHideCode(subconfig.getHideCode());
    }
  }
  private void changeSubConfig(SubConfig subc)
  {
    // Only sub configs of type 'R' change; each such sub config and every one of its paths gets
    // type 'S'.
    if(subc.getType() != 'R') return;
    char subcType = subc.getType();
    // replace role type with property type
    subcType = (subcType == 'E') ? 'E' : 'S';
    subc.setType(subcType);
    // loop through and change all the paths to be of the property type
    Iterator itr = subc.getPaths().iterator();
    while(itr.hasNext())
    {
      ConfigPath path = (ConfigPath)itr.next();
      path.setType(subcType);
    }
  }

  public void addSubConfigs(List subConfigs)
  {
    // A null or empty list changes nothing.
    if (subConfigs == null || subConfigs.size() < 1)
      return;
    Iterator itr = subConfigs.iterator();
    while (itr.hasNext())
      addSubConfig((SubConfig) itr.next());
  }

  public void removeSubConfig(SubConfig subconfig)
  {
    if (_subconfigs != null)
    {
      _subconfigs.remove(subconfig);
    }
  }
  public List getSubConfigs()
  {
    return _subconfigs;
  }
  /**
   * Two headers are equal when their table views are equal; labels and user or group ids are
   * ignored.
   */
  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;
    if((obj instanceof ConfigHeader))
    {
      ConfigHeader otherHeader = (ConfigHeader)obj;
      if(otherHeader.getConfigInfo().equals(getConfigInfo()))
        return true;
    }
    return false;
  }
  public String toString()
  {
    return getConfigInfo().toString() + "\t" + getCustomLabel();
  }
  public int hashCode()
  {
    return toString().hashCode();
  }
}
