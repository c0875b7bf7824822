package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the user groups that a user group manages by the id of the managing group (member 0).
 */
public class UserGroupManageInfoCache
    extends EntityCache
{
    public UserGroupManageInfoCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getUserGroupManageInfo());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    private static final EntityKey KEY = new EntityKey(0);
}
