/*
 * Overrides the single-entity lookup to try the label index first. Only when that misses does it
 * scan every cached class for a localized display label. The fallback needs a locale from the
 * caller's related info, so without one, or for a null label, a miss returns null.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds the classes (<code>TableInfo</code>) by label (member 2); with the locale of the caller, a label
 * that no class has is looked for among the display labels of that locale.
 */
public class TableInfoLabelCache
    extends EntityCache
{
    public TableInfoLabelCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getTableInfoGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    protected Object findEntity2(Object[] searchValues, EntitySearch.RelatedInfo searchInfo)
        throws XDException
    {
        Vector found = getIndexed(searchValues[0]);
        // When several classes share a label, the first one in the indexed Vector is returned.
        if (found != null)
            return found.elementAt(0);
        // Checked after the index, so a plain label match needs no locale.
        if (searchInfo == null || searchInfo.getLocaleInfo() == null || searchValues[0] == null)
            return null;

        // A linear scan over every class, so an unmatched label costs time in proportion to the
        // group size. The first class whose localized label matches is returned.
        for (Enumeration tables = getAllEntities2(); tables.hasMoreElements(); )
        {
            TableInfo table = (TableInfo)tables.nextElement();
            // searchValues[0] is the receiver of equals, which is why it was checked for null
            // above. A class with no localized label does not match.
            if (searchValues[0].equals(table.getLoczDisplayLabel(searchInfo.getLocaleInfo())))
                return table;
        }
        return null;
    }

    private static final EntityKey KEY = new EntityKey(2);
}
