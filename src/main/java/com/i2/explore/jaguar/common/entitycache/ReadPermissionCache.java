/*
 * Replaces the inherited collection lookup so that a search on a class property id returns group
 * ids, not the permission records themselves. The records found under the search value are read
 * through getIndexed. Member 0 of each record is turned into a Long, keeping the records' order.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Finds, by class property id (member 1), the ids (<code>Long</code>) of the user groups listed in the
 * read permission records (<code>ReadPermInfo</code>) of the property; null if it has none.
 */
public class ReadPermissionCache
    extends EntityCache
{
    public ReadPermissionCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getReadPermissionInfo());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    protected Vector findCollection2(EntitySearch searchSpec)
        throws XDException
    {
        // Only the first search value is used; any further key values are ignored.
        Vector records = getIndexed(searchSpec._keyValues[0]);
        if (records == null)
            return null;
        Vector groupIds = new Vector(records.size());
        for (int i = 0; i < records.size(); i++)
        {
            Object groupId = ((Entity)records.elementAt(i)).getMember(GROUP_ID_IDX);
            // Member 0 may hold any Number subtype. For example, an Integer 7 and a Long 7 both
            // become Long 7, so callers compare ids of a single type.
            groupIds.addElement(new Long(((Number)groupId).longValue()));
        }
        return groupIds;
    }

    private static final int GROUP_ID_IDX = 0;
    private static final EntityKey KEY = new EntityKey(1);
}
