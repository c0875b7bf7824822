package com.i2.explore.jaguar.server.ejbimp.ejbshoppingcartservice;

import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads shopping carts (column 1 the object id of the cart, column 2 its name).
 */
class ShoppingCartVisitor implements ResultSetVisitor
{
    ShoppingCartVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        _shoppingCarts.addElement(new ShoppingCart(rs.getLong(1), rs.getString(2)));
    }

    /**
     * @return the shopping carts read (<code>ShoppingCart</code>)
     */
    public Vector getShoppingCarts()
    {
        return _shoppingCarts;
    }

    private Vector _shoppingCarts = new Vector();
}
