package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the values of a pattern variable by variable name (member 0): one per configuration, user or group that sets it.
 */
public class PatternVariableCache
    extends EntityCache
{
    public PatternVariableCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getPatternVarGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    private static final EntityKey KEY = new EntityKey(0);
}
