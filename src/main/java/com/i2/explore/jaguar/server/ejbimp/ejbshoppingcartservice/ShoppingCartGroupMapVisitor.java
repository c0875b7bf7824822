/*
 * Turns each result-set row passed to acceptRow into a ShoppingCartGroup and stores it in a table
 * keyed by the user id from the eleventh column. After all rows are visited,
 * getShoppingCartGroupMap yields the live table, with one group per user.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbshoppingcartservice;

import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

class ShoppingCartGroupMapVisitor
implements ResultSetVisitor {
    private Hashtable _shoppingCartGroupMap = new Hashtable();

    ShoppingCartGroupMapVisitor() {
    }

    public void acceptRow(ResultSet resultSet) throws SQLException {
        int column = 1;
        long groupId = resultSet.getLong(column++);
        String groupName = resultSet.getString(column++);
        int scType = resultSet.getInt(column++);
        long leftId = resultSet.getLong(column++);
        long rightId = resultSet.getLong(column++);
        String vamsID = resultSet.getString(column++);
        String namespace = resultSet.getString(column++);
        String description = resultSet.getString(column++);
        String creator = resultSet.getString(column++);
        String domain = resultSet.getString(column++);
        int userId = resultSet.getInt(column++);
        // The constructor's argument order differs from the column order, because leftId and
        // scType come before groupName, so changing either one means keeping the other aligned.
        ShoppingCartGroup scGroup = new ShoppingCartGroup(groupId, leftId, scType, groupName, rightId, vamsID, namespace, description, creator, domain);
        // A later row with the same user id replaces the earlier group, and a SQL NULL user id
        // reads as 0 under JDBC.
        this._shoppingCartGroupMap.put(new Long(userId), scGroup);
    }

    public Hashtable getShoppingCartGroupMap() {
        return this._shoppingCartGroupMap;
    }
}
