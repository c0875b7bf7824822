package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

/**
 * A single object built from the entities of other groups (e.g. the metamodel locale map from the locale
 * groups and the metamodel columns). It is built on first use of <code>getData</code>, by visiting its
 * source groups, unless the subclass says it is already loaded; clearing a group it depends on has it
 * built again.
 */
public abstract class EntityAdjunct
    extends EntityGroup
{
    public EntityAdjunct(int id, String name, BrokerProvider provider, EntityGroupList egl)
    {
        _adjunctId = id;
        _name = name;
        setProvider(provider, egl);
    }

    /**
     * @return the object held, built first if needed
     */
    public Object getData()
        throws DataLoadException
    {
        synchronized (getLock())
        {
            if (!_built)
            {
                if (!isAdjunctLoaded())
                {
                    registerAsDependent(getDepend());
                    EntitySource source = getSource();
                    if (source instanceof EntitySourceDerivedExt)
                        ((EntitySourceDerivedExt)source).visitAll();
                }
                _built = true;
            }
            return getValue();
        }
    }

    /**
     * @return the object held
     */
    public abstract Object getValue();

    /**
     * Replaces the object held.
     *
     * @return the object held before
     */
    public abstract Object setValue(Object newValue);

    /**
     * @return where the object is built from
     */
    protected abstract EntitySource getSource();

    /**
     * @return the groups the object is built from
     */
    protected abstract EntityMemberId[] getDepend();

    /**
     * @return true if the object holds its data already
     */
    protected abstract boolean isAdjunctLoaded();

    public String getName()
    {
        return _name + " (" + _adjunctId + ")";
    }

    protected void clearOwnData()
    {
        super.clearOwnData();
        _built = false;
    }

    private void registerAsDependent(EntityMemberId[] depends)
    {
        for (int i = 0; i < depends.length; i++)
        {
            EntityGroup group = depends[i].getGroup();
            if (group != null && group != this)
                group.addDependent(this);
        }
    }

    private int _adjunctId;
    private String _name;
    private boolean _built = false;
}
