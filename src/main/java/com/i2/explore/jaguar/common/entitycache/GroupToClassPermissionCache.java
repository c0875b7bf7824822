package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.core.Tristate;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds the class level permission records of the user groups (<code>GroupToClassPermInfo</code>:
 * members 0 group id, 1 class id, 2 read, 3 create, 4 update, 5 delete; "0" denies) by class id
 * (member 1).
 */
public class GroupToClassPermissionCache
    extends EntityCache
{
    public GroupToClassPermissionCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getGroupToClassPermissionInfo());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    /**
     * Tells whether one of <code>userGroups</code> (<code>UserGroupInfo</code>) may read the objects of
     * <code>table</code>. For each group, the record of the class nearest to <code>table</code> (itself,
     * then its ancestors) decides; the user may read if one group may.
     *
     * @return true or false, or undefined when no group has a record on the class or its ancestors
     */
    public static Tristate hasReadPermissions(EntityGroupList entityGroups, Vector userGroups, TableInfo table)
        throws DataLoadException
    {
        Hashtable decided = new Hashtable();
        boolean anyDecided = false;
        try
        {
            for (TableInfo cls = table; cls != null && decided.size() < userGroups.size(); cls = cls.getParent())
            {
                Vector records = entityGroups.getGroupToClassPermissionInfo().findCollection(
                    new EntitySearch(CLASS_ID_IDX, String.valueOf(cls.getId())));
                if (records == null)
                    continue;
                for (int r = 0; r < records.size(); r++)
                {
                    Entity record = (Entity)records.elementAt(r);
                    Object groupId = EntitySearch.normalizeKey(record.getMember(GROUP_ID_IDX));
                    if (decided.containsKey(groupId) || !isUserGroup(userGroups, groupId))
                        continue;
                    boolean mayRead = isGranted((String)record.getMember(READ_PERM_IDX));
                    decided.put(groupId, Boolean.valueOf(mayRead));
                    anyDecided = true;
                    if (mayRead)
                        return new Tristate(true);
                }
            }
        }
        catch (DataLoadException e)
        {
            throw e;
        }
        catch (XDException e)
        {
            throw new DBException(e);
        }
        return anyDecided ? new Tristate(false) : new Tristate();
    }

    private static boolean isUserGroup(Vector userGroups, Object groupId)
    {
        for (int i = 0; i < userGroups.size(); i++)
        {
            UserGroupInfo group = (UserGroupInfo)userGroups.elementAt(i);
            if (EntitySearch.normalizeKey(new Long(group.getGroupId())).equals(groupId))
                return true;
        }
        return false;
    }

    /**
     * @return false for no value, "0", "N", "No" and "false"; true otherwise
     */
    private static boolean isGranted(String permission)
    {
        if (permission == null)
            return false;
        String perm = permission.trim();
        return !(perm.length() == 0 || perm.equals("0") || perm.equalsIgnoreCase("N") || perm.equalsIgnoreCase("No")
            || perm.equalsIgnoreCase("false"));
    }

    private static final int GROUP_ID_IDX = 0;
    private static final int CLASS_ID_IDX = 1;
    private static final int READ_PERM_IDX = 2;
    private static final EntityKey KEY = new EntityKey(CLASS_ID_IDX);
}
