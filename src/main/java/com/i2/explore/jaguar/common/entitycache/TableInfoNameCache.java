/*
 * Looks up classes over the same table info group as TableInfoLabelCache, but by name, through the
 * inherited lookups only and with no locale fallback.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Finds the classes (<code>TableInfo</code>) by table name (member 1).
 */
public class TableInfoNameCache
    extends EntityCache
{
    public TableInfoNameCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getTableInfoGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    /**
     * Member 1 is the table name; the label cache over the same group uses member 2.
     */
    private static final EntityKey KEY = new EntityKey(1);
}
