package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the conversions of a unit of measure by the id of the unit converted from (member 0).
 */
public class UomConvCache
    extends EntityCache
{
    public UomConvCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getUomConvGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    private static final EntityKey KEY = new EntityKey(0);
}
