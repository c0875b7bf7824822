/*
 * Binds the shared entity cache to the formula data group with a one-member key, and adds no
 * lookup logic of its own.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the unit conversion formulas by id (member 0).
 */
public class FormulaDataCache
    extends EntityCache
{
    public FormulaDataCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getFormulaDataGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    /**
     * Member 0 is the formula id, the only value that searches on this cache are matched against.
     */
    private static final EntityKey KEY = new EntityKey(0);
}
