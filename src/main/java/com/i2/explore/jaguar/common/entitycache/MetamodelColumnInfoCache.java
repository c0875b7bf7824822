/*
 * Wraps the metamodel column info group in the shared cache with a one-member key and no
 * overridden lookups, so all searching is inherited.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the localized metamodel columns by metamodel column type (member 0).
 */
public class MetamodelColumnInfoCache
    extends EntityCache
{
    public MetamodelColumnInfoCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getMetamodelColInfoGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    /**
     * Member 0 is the column type, so several localized columns can share one key value.
     */
    private static final EntityKey KEY = new EntityKey(0);
}
