package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

/** Visitor for finding aliases of directly related properties
 *
 *  <br/>Related props are stored in temp columns that have generated alias names
 *  A lookup by alias should be made when accessing those columns in the result set
 */
public class RelatedPropsAliasVisitor extends FieldVisitorWithoutLocale
{
  public RelatedPropsAliasVisitor(EntityGroupList p_entityGroupList)
  {
    _entityGroups = p_entityGroupList;
  }

  public boolean visitField(Field field)  throws FieldException
  {
    return true;
  }

  public boolean visitLink(LinkField link)  throws XDException
  {
    String table = link.getCurrentTableName();

    if (table == null)
      throw new XDException("No table name defined for the link");

    EntitySearch search = new EntitySearch(1, table);
    TableInfo clsInfo = (TableInfo) _entityGroups.getTableInfoGroup().findEntity(search);
    if (clsInfo.getItemReadOwnershipType() == 'N')  // traces only if the ownership is  'N'
    {
      // get the link field with the corresponding specialobjectpointer defined
      if (!link.isSetTrue("IS_SPECIALOBJECTPOINTER_ADDED"))
      {
        return true;
      }
      LinkFieldChildrenVisitor aliasCollector = new LinkFieldChildrenVisitor();
      link.accept(aliasCollector);

      String objIdAlias = aliasCollector.getObjIdAlias();
      Vector propAliases = aliasCollector.getPropAliases();

      if (objIdAlias != null)
      {
        if (objIdAliasses.containsKey(objIdAlias))
        {
          Vector propAl = (Vector) objIdAliasses.get(objIdAlias);
          propAl.addAll(propAliases);
        }
        else
        {
          objIdAliasses.put(objIdAlias, propAliases);
        }
      }
    }
    return true;
  }

  public int visitComposite(CompositeField composite)  throws XDException
  {
    return 3;
  }

  public Hashtable getObjIdRelatedAliasses()
  {
    return objIdAliasses;
  }

  Hashtable objIdAliasses = new Hashtable();
  EntityGroupList _entityGroups;

  static class LinkFieldChildrenVisitor extends FieldVisitorWithoutLocale
  {
    public boolean visitField(Field field)  throws XDException
    {
      String alias = field.getProperty("COLUMN_ALIAS");
      // All property names have the same alias - they are different rows in the result set
      if (field.isSetTrue("IS_SPECIALOBJECTPOINTER"))
      {
        _objIdAlias = alias;
      }
      else
      if (field.getFieldType() == 3)
      {
        _aliasVec.add(alias);
      }
      return true;
    }

    public boolean visitLink(LinkField field)
    {
      return true;
    }

    public int visitComposite(CompositeField composite)  throws XDException
    {
      visitField(composite);
      return 3;
    }
    public Vector getPropAliases() { return _aliasVec; }
    public String getObjIdAlias()   { return _objIdAlias; }

    private Vector _aliasVec = new Vector();
    private String _objIdAlias;
  }

}
