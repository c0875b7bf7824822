package com.i2.explore.jaguar.server.ejbimp.ejbshoppingcartservice;

import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the shopping cart groups, each group once: group id, name, type and class id, then, when the
 * query gives them, the columns of the group map query that follow (see
 * <code>ShoppingCartGroupMapVisitor</code>): catalog class id, VAMS id, namespace, description, creator,
 * domain.
 */
class DistinctShoppingCartGroupVisitor implements ResultSetVisitor
{
    DistinctShoppingCartGroupVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        int columnCount = rs.getMetaData().getColumnCount();
        long groupId = rs.getLong(1);
        String groupName = rs.getString(2);
        int scType = rs.getInt(3);
        long classId = rs.getLong(4);
        long catalogClassId = (columnCount >= 5) ? rs.getLong(5) : 0;
        String vamsId = (columnCount >= 6) ? rs.getString(6) : null;
        String namespace = (columnCount >= 7) ? rs.getString(7) : null;
        String description = (columnCount >= 8) ? rs.getString(8) : null;
        String creator = (columnCount >= 9) ? rs.getString(9) : null;
        String domain = (columnCount >= 10) ? rs.getString(10) : null;

        Long key = new Long(groupId);
        if (_seen.containsKey(key))
            return;
        _seen.put(key, key);
        _groups.addElement(new ShoppingCartGroup(groupId, classId, scType, groupName, catalogClassId, vamsId,
            namespace, description, creator, domain));
    }

    /**
     * @return the shopping cart groups (<code>ShoppingCartGroup</code>), in the order read
     */
    public Vector getShoppingCartGroups()
    {
        return _groups;
    }

    private Vector _groups = new Vector();
    private Hashtable _seen = new Hashtable();
}
