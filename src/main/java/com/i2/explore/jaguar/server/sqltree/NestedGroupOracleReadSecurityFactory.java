package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDLEPException;

import java.util.Vector;

/**
 * The <code>NestedGroupOracleReadSecurityFactory</code> generates Oracle read security filters based on nested group
 * ownership stored in the S_GOR_CLASS table.
 * 
 */
class NestedGroupOracleReadSecurityFactory extends OracleReadSecurityFactory
{
  /**
   * Constructs a new <code>NestedGroupOracleReadSecurityFactory</code>
   * 
   * @param loginInfo <code>LoginInfo</code> object
   * @param entityGroups a top level entity group
   */
  NestedGroupOracleReadSecurityFactory(LoginInfo loginInfo, EntityGroupList entityGroups)
  {
    super(loginInfo, entityGroups);

    return;
  }

  /**
   * Gets an item level read security type for Oracle
   * 
   * @return item level read security type (= 'M')
   */
  public char getItemLevelReadSecurityType()
  {
    return 'M';
  }

  /**
   * Gets a pointer-name for read security.
   * 
   * @return pointer-name (= "S_SOWNERSS")
   */
  String getItemOwnershipPointerName()
  {
    return "S_SOWNERSS";
  }

  /**
   * Gets a <code>TableName</code> for the current table of the parent of <code>pseudoField</code>.
   * 
   * @param alias table alias name
   * @param pseudoField field whose parent gives the security related table
   * @return <code>TableName</code> for read security
   */
  public TableName getFromAlias(String alias, Field pseudoField) throws FieldException
  {
    LinkField parent = pseudoField.getParent();
    String table = parent.getCurrentTableName();
    EntitySearch search = new EntitySearch(1, table);
    int tableSize = 0;
    try
    {
      TableInfo clsInfo = (TableInfo) _entityGroups.getTableInfoGroup().findEntity(search);
      tableSize = clsInfo.getObjectCount();
    }
    catch( DataLoadException ex)
    {
      throw new SQLBuilderException( ex, "Failed to find the TableInfo object from the cache for " + table);
    }
    TableName tname = new TableName(table, alias, tableSize);

    return tname;
  }

  /**
   * Gets a access group list.
   * 
   * @return list of access group ID
   */
  Vector getAccessList()
  {
    return this.getUserGroupList();
  }

  /**
   * Gets a SQL condition which limits OBJECT_ID based on the current user security policy, using
   * <code>getItemOwnershipPointerValue()</code>.
   * 
   * @param pseudoField parent field of the security related table
   * @return the search condition which limits the table access
   */
  public Condition getSearchCondition(Field pseudoField) throws FieldException
  {
    try
    {
      Condition expression = null;
      String tableAlias = this.getTableAliasWithOwnershipFilter(pseudoField);
      // Read-secured child classes exclude objects owned by groups outside the user's groups
      if (pseudoField.isSetTrue("CHILD_CLASS_READ_SECURED"))
      {
        String currentTable = pseudoField.getProperty("OWNER_TABLE");
        String clsIds = getReadSecuredChildClsIds(currentTable, 'N');
        String operator = "NOT IN";
        String value = "( SELECT A.OBJ_ID FROM " + currentTable + " A ," + "S_GOR_CLASS" + " B WHERE B."
            + "S_GOR_PMG_PTR" + " NOT IN " + this.getItemOwnershipPointerValue() + " AND A.OBJ_ID = B."
            + "S_GOR_OBJ_PTR" + " AND A.CLASS_ID IN " + clsIds + ")";

        String name = pseudoField.getProperty("NAME");
        SQLElement leftExp = new SearchFieldName(name, tableAlias, 'S', _loginInfo, ' ');
        SQLElement rightExp = new SearchValue(value, 'z', 'S', this._loginInfo);
        expression = new Condition(leftExp, operator, rightExp, pseudoField);
      }
      else
      {
        String operator = "IN"; // Default
        String subSql = "( SELECT DISTINCT S_GOR_OBJ_PTR FROM S_GOR_CLASS WHERE S_GOR_PMG_PTR IN ";
        String value = subSql + this.getItemOwnershipPointerValue() + " )";
        String name = pseudoField.getProperty("NAME");
        SQLElement leftExp = new SearchFieldName(name, tableAlias, 'S', _loginInfo, ' ');
        SQLElement rightExp = new SearchValue(value, 'z', 'S', this._loginInfo);
        expression = new Condition(leftExp, operator, rightExp, pseudoField);
      }

      return expression;
    }
    catch (XDLEPException le)
    {
      SQLBuilderException ex = new SQLBuilderException(le, "Logical Expression Parser error");
      throw ex;
    }
  } // getSearchCondition
}
