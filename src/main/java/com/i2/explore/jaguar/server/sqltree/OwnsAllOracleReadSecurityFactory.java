/*
 * Read-security factory for ownership type 'O', under which rows are not filtered: it supplies no
 * search condition and no FROM table, and only masks result columns whose parent is marked
 * READ_ACCESS_DENIED.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;

class OwnsAllOracleReadSecurityFactory extends ReadSecurityFactory
{

   OwnsAllOracleReadSecurityFactory(LoginInfo loginInfo, EntityGroupList entityGroups)
   {
      super(loginInfo, entityGroups);
   }

    public char getItemLevelReadSecurityType()
    {
       return 'O';
    }
   public Condition getSearchCondition(Field pseudoField)
      throws FieldException
   {
      // No condition is returned for any pseudo field.
      return null;
   }

   public String getResultField(Field field, String fieldExp)
   {
      if(field.getParent().isSetTrue("READ_ACCESS_DENIED"))
         fieldExp = SymbolFactory.getFactory(_loginInfo.getDBVendor()).getSimpleSecureDecodeFunc(fieldExp);
      return fieldExp;
   }

   public TableName getFromAlias(String alias, Field pseudoField) throws FieldException
   {
      // No table is returned for any alias.
      return null;
   }
}
