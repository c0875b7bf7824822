/*
 * Builds the read-security SQL fragments for Oracle-style item ownership: a WHERE condition for a
 * pseudo field and a secured expression for each result column. Concrete subclasses supply the
 * ownership pointer column name and the access list of ids. getItemOwnershipPointerValue renders
 * that list as a parenthesised SQL list for the conditions, while getResultField hands the raw
 * list to the vendor's decode function. For read-secured child classes, getReadSecuredChildClsIds
 * walks the table hierarchy held in _entityGroups to collect their class ids in the same list
 * form.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDLEPException;

import java.util.Enumeration;
import java.util.Vector;

abstract class OracleReadSecurityFactory extends ReadSecurityFactory
{
   /**
    * Column compared against the access list, both in the search condition and in the result
    * decoding.
    */
   abstract String getItemOwnershipPointerName();

   /**
    * Ids as strings; each element is cast to String when rendered.
    */
   abstract Vector getAccessList();

   OracleReadSecurityFactory(LoginInfo loginInfo, EntityGroupList entityGroups)
   {
      super(loginInfo, entityGroups);
   }

   public Condition getSearchCondition(Field pseudoField)
      throws FieldException
   {
      try
      {
         Condition expression = null;
         // Only pseudo fields marked INHERITED_FROM_BASE get a condition; for any other field null
         // is returned and no filter is built.
         if(pseudoField.isSetTrue("INHERITED_FROM_BASE"))
         {
            if(pseudoField.isSetTrue("CHILD_CLASS_READ_SECURED"))
            {
               // Excludes objects of read-secured child classes whose owner is outside the access
               // list, e.g. OBJ_ID NOT IN ( SELECT A.OBJ_ID FROM S_ROT_CLASS A WHERE A.CLASS_ID IN
               // (12, 15)AND A.<pointer> NOT IN (3, 7) ).
               String tableAlias = getTableAliasWithOwnershipFilter(pseudoField);
               String operator = "NOT IN";
               SQLElement leftExp = new SearchFieldName("OBJ_ID", tableAlias, 'S', _loginInfo,' ');

               String currentTable = pseudoField.getProperty("CURRENT_TABLE");

               String clsIds = getReadSecuredChildClsIds(currentTable, getItemLevelReadSecurityType());
               String value = new StringBuffer()
                              .append("( SELECT  A.OBJ_ID FROM S_ROT_CLASS A  WHERE  A.CLASS_ID IN ")
                              .append(clsIds)
                              .append( "AND A." ).append( getItemOwnershipPointerName() )
                              .append( " NOT IN " ).append( getItemOwnershipPointerValue() )
                              .append( " )")
                              .toString();
               SQLElement rightExp = new SearchValue(value, 'z', 'S', _loginInfo);
               expression = new Condition(leftExp, operator, rightExp, pseudoField);
            }
            else
            {
               // Without read-secured children, rows are kept only when their own ownership
               // pointer is in the access list, e.g. S1.<pointer> IN (3, 7).
               String tableAlias = getTableAliasWithOwnershipFilter(pseudoField);
               String operator = "IN";
               String value = getItemOwnershipPointerValue();
               String name =  getItemOwnershipPointerName();
               SQLElement leftExp = new SearchFieldName(name, tableAlias, 'S', _loginInfo,' ');
               SQLElement rightExp = new SearchValue(value, 'z', 'S', _loginInfo);
               expression = new Condition(leftExp, operator, rightExp, pseudoField);
            }
         }
         return expression;
      }
      catch(XDLEPException le)
      {
         // Parser failures while building the condition are wrapped in SQLBuilderException with a
         // fixed message.
         SQLBuilderException ex = new SQLBuilderException(le, "Logical Expression Parser error");
         throw ex;
      }
   }


   public String getResultField(Field field, String fieldExp)
   {
      // For denied parents the simple secure wrapper is used; no per-row ownership test is made
      // and the access list is not consulted.
      if(field.getParent().isSetTrue("READ_ACCESS_DENIED"))
      {
         fieldExp = SymbolFactory.getFactory(_loginInfo.getDBVendor()).getSimpleSecureDecodeFunc(fieldExp);
      }
      else
      {
         char type = 'c';
         String tmpStr;
         // Column type is the first character of TYPE, defaulting to 'c' when the property is
         // absent.
         if((tmpStr = field.getProperty("TYPE")) != null)
           type = tmpStr.charAt(0);
          // Ownership column qualified by the parent's secure alias, e.g. S1.<pointer>, so the
          // decode can test each row against the access list.
          String accessField = new StringBuffer().append(getTableAliasWithOwnershipFilter(field)).append(".")
                               .append(getItemOwnershipPointerName()).toString();
          Vector accessList = getAccessList();
          fieldExp = SymbolFactory.getFactory(_loginInfo.getDBVendor()).
                         getSecureDecodeFunc(fieldExp, type, accessField, accessList);

      }
      return fieldExp;
   }

   /**
    * Joins the access list into SQL list syntax: ["3", "7"] gives "(3, 7)" and an empty list gives
    * "()". Ids are appended unquoted.
    */
   String getItemOwnershipPointerValue()
   {
      StringBuffer strBuf = new StringBuffer();
      strBuf.append("(");
      Vector accessList = getAccessList();
      for(int i =0;i < accessList.size();i++ )
      {
         String accessId = (String) accessList.elementAt(i);
         if (i !=0)
            strBuf.append(", ");
         strBuf.append(accessId);
       }
      strBuf.append(")");
      return strBuf.toString();
   }

   /**
    * Depth-first, parent before children, collects the id of this table and of every descendant
    * whose item read ownership type equals readSecurityType. E.g. table 10 of type 'G', child 11
    * of type 'U', grandchild 12 of type 'G' yields ["10", "12"] for 'G'.
    */
   private Vector getReadSecuredClassIds(TableInfo tableInfo, char readSecurityType)
   {
      Vector clsIds = new Vector();
      if( tableInfo.getItemReadOwnershipType() == readSecurityType)
         clsIds.add(new StringBuffer().append(tableInfo.getId()).append("").toString());

      if(tableInfo.getChildCount() > 0)
      {
         Vector children = tableInfo.getChildren();
         for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements();)
         {
            TableInfo childInfo = (TableInfo) enumeration.nextElement();
            clsIds.addAll( getReadSecuredClassIds(childInfo, readSecurityType) );
         }
      }
      return clsIds;
   }



   public String getReadSecuredChildClsIds(String parentTablename, char readSecurityType)
   {
      // Finds the table by name on search key 1 of the table info group.
      EntitySearch search =  new EntitySearch(1, parentTablename);
      Vector rsClsIds = new Vector();
      try
      {
         TableInfo tableInfo = (TableInfo) _entityGroups.getTableInfoGroup().findEntity(search);
         rsClsIds = getReadSecuredClassIds(tableInfo, readSecurityType);
      }
      catch(DataLoadException e)
      {
      }
      // If the lookup threw DataLoadException the list stays empty and "()" is returned;
      // formatting matches getItemOwnershipPointerValue.
      StringBuffer strBuf = new StringBuffer();
      strBuf.append("(");
      for(int i =0;i < rsClsIds.size();i++ )
      {
         String accessId = (String) rsClsIds.elementAt(i);
         if (i !=0)
            strBuf.append(", ");
         strBuf.append(accessId);
       }
      strBuf.append(")");
      return strBuf.toString();
  }
}
