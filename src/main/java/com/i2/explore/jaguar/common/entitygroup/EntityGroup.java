package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.SetAllMembers;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A group of entities of one class, loaded from the database on first use and searched through the
 * caches registered as its finders.
 * <p>
 * A group is declared by <code>init</code>: its id, the canonical entity of its class, one
 * <code>EntityMember</code> per member and the loader of its rows. Loading reads the rows, sets the
 * derived members in dependency order, drops what the filter rejects and hands every entity to the
 * finders. <code>clearData</code> forgets the entities (and those of the groups derived from this one);
 * the next use loads them again. The broker that loads a group is the one of its first finder.
 */
public class EntityGroup
{
    public EntityGroup()
    {
    }

    /**
     * Declares the group without a filter.
     */
    public void init(int id, Entity canonEntity, EntityMember[] members, EntityGroupDbLoader loader)
    {
        init(id, canonEntity, members, loader, null);
    }

    /**
     * Declares the group.
     *
     * @param id the id of the group in its <code>EntityGroupList</code>
     * @param canonEntity the canonical entity of the class, that creates the entities
     * @param members one declaration per member of the class
     * @param loader reads the rows; null for a group that stays empty
     * @param filter decides which loaded entities are kept; null keeps all
     */
    public void init(int id, Entity canonEntity, EntityMember[] members, EntityGroupDbLoader loader,
        EntityFilter filter)
    {
        _id = id;
        _canonEntity = canonEntity;
        _members = members;
        _loader = loader;
        _filter = filter;

        // a group that another group depends on clears that group with its own data
        for (int m = 0; m < members.length; m++)
        {
            if (members[m] == null)
                continue;
            EntityMemberId[] depends = members[m].getDepends();
            for (int d = 0; d < depends.length; d++)
            {
                EntityGroup other = depends[d].getGroup();
                if (other != null && other != this)
                    other.addDependent(this);
            }
        }
    }

    public String getName()
    {
        String className = (_canonEntity == null) ? "?" : _canonEntity.getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1) + " (" + _id + ")";
    }

    public String toString()
    {
        return getName();
    }

    /**
     * @return the object on which loading and clearing are synchronized
     */
    public Object getLock()
    {
        return _lock;
    }

    /**
     * @return a new, empty entity of the class of the group
     */
    public Entity createEntity()
    {
        return _canonEntity.createEntity();
    }

    public int getMemberCount()
    {
        return _members.length;
    }

    /**
     * @return where member <code>memberIdx</code> comes from
     */
    public EntitySource getMemberSource(int memberIdx)
    {
        return _members[memberIdx].getSource();
    }

    /**
     * @return true if the entities of the group take all their database members at once
     *         (<code>SetAllMembers</code>)
     */
    public boolean isSetAllMembers()
    {
        return _canonEntity instanceof SetAllMembers;
    }

    /**
     * Adds an entity read by the loader; called while the group loads.
     */
    public void addEntity(Entity ent)
    {
        _loadingEntities.addElement(ent);
    }

    /**
     * Registers a cache that searches the group. The first cache registered also gives the group the
     * broker that loads it and the list of groups it belongs to.
     */
    public void registerFinder(Object finder)
    {
        EntityCache cache = (EntityCache)finder;
        synchronized (_lock)
        {
            if (_provider == null)
            {
                _provider = cache.getBrokerProvider();
                _entityGroupList = cache.getEntityGroupList();
            }
            _finders.addElement(cache);
            if (_loaded)
                fillFinder(cache);
        }
    }

    /**
     * Forgets the loaded entities, and those of the groups derived from this one; the next use of the
     * group loads it again.
     */
    public void clearData()
    {
        Vector dependents;
        synchronized (_lock)
        {
            clearOwnData();
            dependents = (Vector)_dependents.clone();
        }
        // outside the lock: a dependent may be loading from this group in another thread
        for (int i = 0; i < dependents.size(); i++)
            ((EntityGroup)dependents.elementAt(i)).clearData();
    }

    /**
     * @return the entity matching <code>search</code>, or null
     */
    public Entity findEntity(EntitySearch search)
        throws DataLoadException
    {
        return (Entity)findEntity(search, null);
    }

    /**
     * @return the entity matching <code>search</code>, or null; <code>searchInfo</code> tells the finder
     *         the locale of the caller
     */
    public Object findEntity(EntitySearch search, EntitySearch.RelatedInfo searchInfo)
        throws DataLoadException
    {
        ensureLoaded();
        EntityCache finder = getFinder(search, true);
        if (finder != null)
            return finder.findEntity(search, searchInfo);

        Vector found = scan(search, true);
        return found.isEmpty() ? null : found.elementAt(0);
    }

    /**
     * @return all entities matching <code>search</code> (as the finder gives them), or null if none
     */
    public Vector findCollection(EntitySearch search)
        throws DataLoadException
    {
        ensureLoaded();
        EntityCache finder = getFinder(search, false);
        if (finder != null)
            return finder.findCollection(search);

        Vector found = scan(search, false);
        return found.isEmpty() ? null : found;
    }

    /**
     * @return every entity of the group, in the order of its first finder (load order without one)
     */
    public SizedEnumeration getAllEntities()
        throws DataLoadException
    {
        ensureLoaded();
        synchronized (_lock)
        {
            if (!_finders.isEmpty())
            {
                EntityCache finder = (EntityCache)_finders.elementAt(0);
                return new SizedEnumeration(finder.getAllEntities(), finder.size());
            }
            return new SizedEnumeration(_entities.elements(), _entities.size());
        }
    }

    /**
     * @return the list of groups this group belongs to (known once a finder is registered)
     */
    public EntityGroupList getEntityGroupList()
    {
        return _entityGroupList;
    }

    /**
     * Sets the broker provider and group list of a group that has no finder (a derived group).
     */
    protected void setProvider(BrokerProvider provider, EntityGroupList egl)
    {
        _provider = provider;
        _entityGroupList = egl;
    }

    /**
     * Makes <code>dependent</code> clear its data whenever this group does.
     */
    void addDependent(EntityGroup dependent)
    {
        synchronized (_lock)
        {
            if (!_dependents.contains(dependent))
                _dependents.addElement(dependent);
        }
    }

    /**
     * Forgets this group's own data (the loaded entities and what the finders hold).
     */
    protected void clearOwnData()
    {
        _loaded = false;
        _entities = new Vector();
        for (int i = 0; i < _finders.size(); i++)
            ((EntityCache)_finders.elementAt(i)).clearData();
    }

    private void ensureLoaded()
        throws DataLoadException
    {
        synchronized (_lock)
        {
            if (!_loaded)
                load();
        }
    }

    private void load()
        throws DataLoadException
    {
        if (_members == null)
            throw new DBException("Entity " + getName() + " has not been declared");
        if (ServerLog._show._entity)
            ServerLog.info("Loading entity " + getName());

        Vector loaded = new Vector();
        try
        {
            if (_loader != null)
            {
                if (_provider == null)
                    throw new DBException("Entity " + getName() + " has no broker to load from");
                SqlExecutor sqlExecutor = _provider.getSqlExecutor();
                _loadingEntities = loaded;
                _loader.queryAllEntities(sqlExecutor);
            }
            initDerivedMembers(loaded);
            if (_filter != null)
            {
                for (int i = loaded.size() - 1; i >= 0; i--)
                {
                    if (!_filter.keepEntity((Entity)loaded.elementAt(i)))
                        loaded.removeElementAt(i);
                }
            }
        }
        catch (DataLoadException e)
        {
            throw e;
        }
        catch (XDException e)
        {
            throw new DBException(e);
        }
        finally
        {
            _loadingEntities = null;
        }

        _entities = loaded;
        for (int i = 0; i < _finders.size(); i++)
            fillFinder((EntityCache)_finders.elementAt(i));
        _loaded = true;
        if (ServerLog._show._entity)
            ServerLog.info("Loaded " + loaded.size() + " entities into " + getName());
    }

    /**
     * Sets the derived members of the loaded entities, each after the derived members of this group it
     * depends on.
     */
    private void initDerivedMembers(Vector entities)
        throws XDException
    {
        boolean[] done = new boolean[_members.length];
        int remaining = 0;
        for (int m = 0; m < _members.length; m++)
        {
            if (_members[m] == null)
                throw new EntityGroupSetupException("Member " + m + " of " + getName() + " is not declared");
            done[m] = !_members[m].getSource().isDerived();
            if (!done[m])
                remaining++;
        }

        while (remaining > 0)
        {
            int progress = 0;
            for (int m = 0; m < _members.length; m++)
            {
                if (done[m] || !dependsOnlyOnDone(_members[m], done))
                    continue;
                _members[m].getSource().initMembers(this, m, entities);
                done[m] = true;
                remaining--;
                progress++;
            }
            if (progress == 0)
                throw new EntityGroupSetupException("Circular member dependencies in " + getName());
        }
    }

    private boolean dependsOnlyOnDone(EntityMember member, boolean[] done)
    {
        EntityMemberId[] depends = member.getDepends();
        for (int d = 0; d < depends.length; d++)
        {
            int depMember = depends[d].getMember();
            if (depends[d].getGroup() == this && depMember >= 0 && depMember < done.length && !done[depMember])
                return false;
        }
        return true;
    }

    private void fillFinder(EntityCache finder)
    {
        finder.clearData();
        for (int i = 0; i < _entities.size(); i++)
            finder.addData(_entities.elementAt(i));
    }

    /**
     * @return the finder for <code>search</code>: one whose key is the searched members or, for a
     *         collection, starts with them
     */
    private EntityCache getFinder(EntitySearch search, boolean exactOnly)
    {
        synchronized (_lock)
        {
            EntityCache prefixFinder = null;
            for (int i = 0; i < _finders.size(); i++)
            {
                EntityCache finder = (EntityCache)_finders.elementAt(i);
                int[] key = finder.getOrderKey().getMembers();
                if (!startsWith(key, search._keyMembers))
                    continue;
                if (key.length == search._keyMembers.length)
                    return finder;
                if (prefixFinder == null)
                    prefixFinder = finder;
            }
            return exactOnly ? null : prefixFinder;
        }
    }

    private static boolean startsWith(int[] key, int[] members)
    {
        if (members.length > key.length)
            return false;
        for (int i = 0; i < members.length; i++)
        {
            if (key[i] != members[i])
                return false;
        }
        return true;
    }

    /**
     * Looks through all entities when no finder knows the searched members.
     */
    private Vector scan(EntitySearch search, boolean firstOnly)
        throws DataLoadException
    {
        Vector found = new Vector();
        synchronized (_lock)
        {
            try
            {
                for (int i = 0; i < _entities.size(); i++)
                {
                    Entity ent = (Entity)_entities.elementAt(i);
                    if (search.matches(ent))
                    {
                        found.addElement(ent);
                        if (firstOnly)
                            break;
                    }
                }
            }
            catch (XDException e)
            {
                throw new DBException(e);
            }
        }
        return found;
    }

    private int _id;
    private Entity _canonEntity;
    private EntityMember[] _members;
    private EntityGroupDbLoader _loader;
    private EntityFilter _filter;

    private BrokerProvider _provider;
    private EntityGroupList _entityGroupList;
    private Vector _finders = new Vector();
    private Vector _dependents = new Vector();

    private final Object _lock = new Object();
    private boolean _loaded = false;
    private Vector _entities = new Vector();
    private Vector _loadingEntities;
}
