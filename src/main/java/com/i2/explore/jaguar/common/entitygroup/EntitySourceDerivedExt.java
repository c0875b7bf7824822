/*
 * Fills a derived group from other groups. visitAll pairs source group i with visitor i, clears
 * that visitor's _tableInfoVector, passes it every entity of the group, then calls its afterVisit.
 * The two arrays are read by the same index, so there must be at least as many visitors as source
 * groups. Callers read the results through getVisitors; TableTree copies the _tableInfoVector of
 * visitor 0.
 */
package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;

/**
 * The source of a derived group (<code>TableTree</code>, <code>EntityAdjunct</code>): each source group is
 * visited in turn, every entity by its visitor, then <code>afterVisit</code>.
 */
public class EntitySourceDerivedExt
    extends EntitySource
{
    public EntitySourceDerivedExt(EntityGroup sourceGroup, AllEntityVisitor visitor)
    {
        // A single group and visitor become one-element arrays, so visitAll handles both forms the
        // same way.
        this(new EntityGroup[] { sourceGroup }, new AllEntityVisitor[] { visitor });
    }

    public EntitySourceDerivedExt(EntityGroup[] sourceGroups, AllEntityVisitor[] visitors)
    {
        _sourceGroups = sourceGroups;
        _visitors = visitors;
    }

    /**
     * Visits every entity of each source group with its visitor.
     */
    void visitAll()
        throws DataLoadException
    {
        try
        {
            for (int i = 0; i < _sourceGroups.length; i++)
            {
                AllEntityVisitor visitor = _visitors[i];
                // Cleared first, so a repeated visitAll does not keep tables from an earlier pass.
                visitor._tableInfoVector.removeAllElements();
                for (Enumeration ents = _sourceGroups[i].getAllEntities(); ents.hasMoreElements(); )
                    visitor.visitEntity((Entity)ents.nextElement());
                visitor.afterVisit();
            }
        }
        catch (DataLoadException e)
        {
            // Passed on unchanged.
            throw e;
        }
        catch (XDException e)
        {
            // Any other XDException from a group or visitor is wrapped in a DBException.
            throw new DBException(e);
        }
    }

    AllEntityVisitor[] getVisitors()
    {
        return _visitors;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("EntitySourceDerivedExt:");
        for (int i = 0; i < _visitors.length; i++)
            buf.append(" [").append(_visitors[i]).append("]");
        return buf.toString();
    }

    private EntityGroup[] _sourceGroups;
    private AllEntityVisitor[] _visitors;
}
