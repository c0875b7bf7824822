/*
 * Gives the locale group a lookup by code, beside the lookup by id in LocaleGroupIdCache. Both
 * caches are built over the same group taken from EntityGroupList.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the locale groups by locale code (member 1).
 */
public class LocaleGroupCodeCache
    extends EntityCache
{
    public LocaleGroupCodeCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getLocaleGroupGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    /**
     * Member 1 holds the locale code; member 0, the id, is left to the id cache.
     */
    private static final EntityKey KEY = new EntityKey(1);
}
