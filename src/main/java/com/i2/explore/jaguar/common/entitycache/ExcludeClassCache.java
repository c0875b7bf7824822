/*
 * Puts the exclude class group behind the shared cache with a one-member key on member 0, and
 * catches the one search value that asks for every class. Any other key falls through to the
 * inherited lookup unchanged. In the all-classes case, every cached exclusion is copied into a new
 * Vector.
 */
package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds the class exclusions (<code>ExcludeClassDef</code>) by class id (member 0); class id 0 finds
 * all of them.
 */
public class ExcludeClassCache
    extends EntityCache
{
    public ExcludeClassCache(BrokerProvider brokerProvider, EntityGroupList entityGroups)
    {
        super(brokerProvider, entityGroups, entityGroups.getExcludeClassGroup());
    }

    public EntityKey getOrderKey()
    {
        return KEY;
    }

    protected Vector findCollection2(EntitySearch searchSpec)
        throws XDException
    {
        // The key is normalized before it is compared with ALL_CLASSES, and equals is called on
        // the constant. A null key therefore goes to the inherited lookup instead of throwing
        // here.
        if (!ALL_CLASSES.equals(EntitySearch.normalizeKey(searchSpec._keyValues[0])))
            return super.findCollection2(searchSpec);
        // An empty cache gives null, not an empty Vector, so callers must check for null in the
        // all-classes case as well.
        if (size2() == 0)
            return null;
        // Sized to size2() so the copy does not have to grow. Callers get a new Vector, not the
        // cache's own enumeration.
        Vector all = new Vector(size2());
        for (Enumeration exclusions = getAllEntities2(); exclusions.hasMoreElements(); )
            all.addElement(exclusions.nextElement());
        return all;
    }

    private static final EntityKey KEY = new EntityKey(0);
    /**
     * Class id 0 is the value that asks for every exclusion.
     */
    private static final Long ALL_CLASSES = new Long(0);
}
