/*
 * Base for per-ownership-type read-security strategies that shape SQL for secured tables.
 * getReadSecurityFactory picks a subclass from an ownership type character; subclasses then rely
 * on the shared login, entity groups and helpers kept here. getUserGroupList turns the login's
 * groups, plus the groups they directly manage, into a deduplicated id list, while getUserList
 * gathers user ids through AppServerHook. getTableAliasWithOwnershipFilter reads the secured
 * table's alias from a field's parent.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupManageInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ReadSecurityFactory
{

   public static ReadSecurityFactory getReadSecurityFactory(char itemOwnershipType,
                                                     char dbType,LoginInfo loginInfo,
         EntityGroupList entityGroups
                                    )
   {
      // Any type other than 'N', 'G', 'U' or 'O' leaves factory null, so null is returned.
      ReadSecurityFactory factory = null;
      switch (itemOwnershipType)
      {
       case  'N':
            factory = new NestedGroupOracleReadSecurityFactory(loginInfo,entityGroups);
            break;
       case  'G':
            factory = new UserGroupOracleReadSecurityFactory(loginInfo,entityGroups);
            break;
       case 'U':
            factory = new CreateUserOracleReadSecurityFactory(loginInfo,entityGroups);
            break;
       case 'O':
            factory = new OwnsAllOracleReadSecurityFactory(loginInfo,entityGroups);
            break;
      }
      return factory;
   }

   protected ReadSecurityFactory(LoginInfo loginInfo,
         EntityGroupList entityGroups
                                 )
   {
      _loginInfo = loginInfo;
      // Locale is taken once at construction; loginInfo must be non-null.
      _localeInfo = loginInfo.getLocaleInfo();
      _entityGroups = entityGroups;
   }

   public abstract TableName getFromAlias(String alias, Field pseudoField ) throws FieldException;

   public abstract Condition getSearchCondition(Field pseudoField)
      throws FieldException;

   public abstract String getResultField(Field field, String fieldExp);

   /**
    * Ownership type character of the subclass, used e.g. to select read-secured child classes.
    */
   public abstract char getItemLevelReadSecurityType();



   /**
     * Get the access list for a Group
     */
   Vector getUserGroupList()
   {
      if (ServerLog._show._db)
         ServerLog.info("Getting the Access List for this user");
      Vector accessList = new Vector();
      // Group ids are stored as strings so they can be joined into SQL lists and used as search
      // keys for managed groups.
      Vector grps = _loginInfo.getUserGroups();
      for (int i =0;i < grps.size();i++ )
      {
         UserGroupInfo grp = (UserGroupInfo) grps.elementAt(i);
         accessList.addElement(String.valueOf(grp.getGroupId()));
      }

      // Expansion is one level only: groups managed directly by the user's own groups are added,
      // not groups those manage.
      accessList = addManagedGroups(accessList);

      if (ServerLog._show._db)
         ServerLog.info("Successful in getting the Access List for this user");
      return accessList;
   }


   private Vector addManagedGroups(Vector accessList)
   {
      Vector retList = accessList;
      try
      {
         // Keys dedupe ids, so a group both held and managed appears once; result order follows
         // Hashtable key order, not insertion order.
         Hashtable tableToEliminateDuplicates =new Hashtable();
         // Just to load the group which has all the managed group
         _entityGroups.getUserGroupManageInfo();
         for (int i =0;i < accessList.size();i++ )
         {
            String grpId = (String) accessList.elementAt(i);
            tableToEliminateDuplicates.put(grpId,grpId);

            // Finds manage entries matching grpId on search key 0; groups with none are skipped.
            EntitySearch search = new EntitySearch(0,grpId);
            Vector userGroupManageInfos = _entityGroups.getUserGroupManageInfo().findCollection( search );
            if ( userGroupManageInfos != null )
            {
               for(int j = 0;j < userGroupManageInfos.size(); j++)
               {

                UserGroupManageInfo userGroupManageInfo = (UserGroupManageInfo) userGroupManageInfos.elementAt(j);
                tableToEliminateDuplicates.put(userGroupManageInfo.getManagedGroupId(),
                    userGroupManageInfo.getManagedGroupId());

               }
            }
         }
          retList = new Vector();
          for(Enumeration en = tableToEliminateDuplicates.keys();
                          en.hasMoreElements();)
          {
             retList.addElement(en.nextElement());
          }


      } catch (Exception e) {
         // On any failure the stack trace is logged and the list is returned as it stood, normally
         // the unexpanded ids, so the user keeps at least their own groups.
         ServerLog.dumpStackTrace(e);
      }

      return retList;
   }

   /**
    * Get the access list for user.
    */
   Vector getUserList()
   {
      Vector accessList = new Vector();
      // User ids for the login's groups come as strings from AppServerHook and are copied into a
      // fresh Vector.
      Vector otherUsers = AppServerHook.getAllUserIDsForUserGroups(_loginInfo);
      for (int i = 0; i < otherUsers.size(); i++)
      {
         String userId = (String) otherUsers.elementAt(i);
         accessList.addElement(userId);
      }

      return accessList;
   }


   /**
    * Alias is read from the parent, not the field itself, so fields under one parent share the
    * secured table alias.
    */
   String getTableAliasWithOwnershipFilter(Field field)
   {
      Field parent = field.getParent();
      return parent.getProperty("SECURE_TABLE_ALIAS");
   }

   protected LoginInfo _loginInfo;

   /**
    * Source of table info and group-manage lookups.
    */
   EntityGroupList _entityGroups;

   LocaleInfo _localeInfo;
}
