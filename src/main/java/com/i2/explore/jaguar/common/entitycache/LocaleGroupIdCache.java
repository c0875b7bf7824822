/*
 * Looks up locale groups over the same group as LocaleGroupCodeCache, and differs only in the
 * member its key names.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the locale groups by id (member 0).
 */
public class LocaleGroupIdCache
    extends EntityCache
{
    public LocaleGroupIdCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getLocaleGroupGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    /**
     * Member 0 is the id. Changing this index changes what every search on this cache is matched
     * against.
     */
    private static final EntityKey KEY = new EntityKey(0);
}
