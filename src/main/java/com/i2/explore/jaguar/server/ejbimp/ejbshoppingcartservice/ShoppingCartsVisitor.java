/*
 * Collects the first column of every visited row as a cart name, in row order, and getNames
 * returns that same live Vector.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbshoppingcartservice;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class ShoppingCartsVisitor
implements ResultSetVisitor {
    private Vector _shoppingCartNames = new Vector();

    public ShoppingCartsVisitor() {
    }

    public void acceptRow(ResultSet resultSet) throws SQLException {
        String shoppingCartName = resultSet.getString(1);
        // Duplicate names and SQL NULL values are kept as they are.
        this._shoppingCartNames.addElement(shoppingCartName);
    }

    public Vector getNames() {
        return this._shoppingCartNames;
    }
}
