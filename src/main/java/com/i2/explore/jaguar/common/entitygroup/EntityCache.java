package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A finder of an <code>EntityGroup</code>: it receives every entity of the group when the group loads
 * and answers the searches on the members of its key (<code>getOrderKey</code>).
 * <p>
 * By default it indexes the entities by the first member of its key: <code>findEntity</code> gives the
 * first entity loaded with the searched value, <code>findCollection</code> all of them (null if none).
 * Subclasses change the index through the <code>...2</code> methods.
 */
public abstract class EntityCache
{
    public EntityCache(BrokerProvider brokerProvider, EntityGroupList entityGroups, EntityGroup group)
    {
        _brokerProvider = brokerProvider;
        _entityGroups = entityGroups;
        _group = group;
    }

    /**
     * @return the members this cache is searched by
     */
    public abstract EntityKey getOrderKey();

    public BrokerProvider getBrokerProvider()
    {
        return _brokerProvider;
    }

    public EntityGroupList getEntityGroupList()
    {
        return _entityGroups;
    }

    /**
     * Adds one entity of the group.
     */
    public void addData(Object data)
    {
        try
        {
            addData2(data);
        }
        catch (XDException e)
        {
            throw new IllegalStateException("Cannot index " + data + " in " + this + ": " + e.getMessage());
        }
    }

    /**
     * Forgets all entities.
     */
    public void clearData()
    {
        clearData2();
    }

    public Object findEntity(EntitySearch search, EntitySearch.RelatedInfo searchInfo)
        throws DataLoadException
    {
        try
        {
            if (searchInfo == null)
                return findEntity2(search._keyValues);
            return findEntity2(search._keyValues, searchInfo);
        }
        catch (DataLoadException e)
        {
            throw e;
        }
        catch (XDException e)
        {
            throw new DBException(e);
        }
    }

    public Vector findCollection(EntitySearch search)
        throws DataLoadException
    {
        try
        {
            return findCollection2(search);
        }
        catch (DataLoadException e)
        {
            throw e;
        }
        catch (XDException e)
        {
            throw new DBException(e);
        }
    }

    /**
     * @return all entities, in the order of this cache
     */
    public Enumeration getAllEntities()
    {
        return getAllEntities2();
    }

    public int size()
    {
        return size2();
    }

    public String toString()
    {
        String className = getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1) + " on " + _group + " by "
            + getOrderKey();
    }

    protected void addData2(Object data)
        throws XDException
    {
        Entity ent = (Entity)data;
        Object key = EntitySearch.normalizeKey(ent.getMember(getOrderKey().getMembers()[0]));
        if (key != null)
        {
            Vector sameKey = (Vector)_index.get(key);
            if (sameKey == null)
            {
                sameKey = new Vector(1);
                _index.put(key, sameKey);
            }
            sameKey.addElement(ent);
        }
        _all.addElement(ent);
    }

    protected void clearData2()
    {
        _index = new Hashtable();
        _all = new Vector();
    }

    /**
     * @return the entity with the searched value, or null
     */
    protected Object findEntity2(Object[] searchValues)
        throws XDException
    {
        return findEntity2(searchValues, null);
    }

    /**
     * @return the entity with the searched value, or null; <code>searchInfo</code> may be null
     */
    protected Object findEntity2(Object[] searchValues, EntitySearch.RelatedInfo searchInfo)
        throws XDException
    {
        Vector found = getIndexed(searchValues[0]);
        return (found == null) ? null : found.elementAt(0);
    }

    /**
     * @return the entities with the searched value, or null if none
     */
    protected Vector findCollection2(EntitySearch searchSpec)
        throws XDException
    {
        Vector found = getIndexed(searchSpec._keyValues[0]);
        return (found == null) ? null : (Vector)found.clone();
    }

    protected Enumeration getAllEntities2()
    {
        return _all.elements();
    }

    protected int size2()
    {
        return _all.size();
    }

    /**
     * @return the entities indexed under <code>value</code>, or null
     */
    protected Vector getIndexed(Object value)
    {
        Object key = EntitySearch.normalizeKey(value);
        return (key == null) ? null : (Vector)_index.get(key);
    }

    private BrokerProvider _brokerProvider;
    private EntityGroupList _entityGroups;
    private EntityGroup _group;

    private Hashtable _index = new Hashtable();
    private Vector _all = new Vector();
}
