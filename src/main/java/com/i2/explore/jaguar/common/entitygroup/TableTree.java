package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.util.Vector;

/**
 * The top of the class hierarchy: the tables that the visitor of its source picks among the tables of
 * the table group (the root, or the class named by a filter). Built on first use of
 * <code>getData</code>, again after the table group is cleared, or set by <code>setData</code>.
 */
public abstract class TableTree
    extends EntityGroup
{
    public TableTree(int id, BrokerProvider provider, EntityGroupList egl)
    {
        _treeId = id;
        setProvider(provider, egl);
    }

    /**
     * @return the <code>Vector</code> of top tables
     */
    public Object getData()
        throws DataLoadException
    {
        synchronized (getLock())
        {
            if (_data == null)
            {
                EntityMemberId[] depends = getDepend();
                for (int i = 0; i < depends.length; i++)
                {
                    EntityGroup group = depends[i].getGroup();
                    if (group != null && group != this)
                        group.addDependent(this);
                }
                EntitySourceDerivedExt source = (EntitySourceDerivedExt)getSource();
                source.visitAll();
                _data = new Vector(source.getVisitors()[0]._tableInfoVector);
            }
            return _data;
        }
    }

    /**
     * Replaces the top tables; null has them picked again on next use.
     */
    public void setData(Vector data)
        throws EntityGroupSetupException
    {
        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
            {
                if (!(data.elementAt(i) instanceof Entity))
                    throw new EntityGroupSetupException("Table tree element " + i + " is not an entity: "
                        + data.elementAt(i));
            }
        }
        synchronized (getLock())
        {
            _data = data;
        }
    }

    /**
     * @return where the top tables are picked from
     */
    protected abstract EntitySource getSource();

    /**
     * @return the groups the tree is built from
     */
    protected abstract EntityMemberId[] getDepend();

    public String getName()
    {
        return "table tree " + _treeId;
    }

    protected void clearOwnData()
    {
        super.clearOwnData();
        _data = null;
    }

    private int _treeId;
    private Vector _data;
}
