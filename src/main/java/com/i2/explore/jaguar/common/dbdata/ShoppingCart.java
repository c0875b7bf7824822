package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A shopping cart of a user: its object id and name, and the user it belongs to.
 */
public class ShoppingCart
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ShoppingCart(long id, String name)
    {
        _id = id;
        _name = name;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String toString()
    {
        return "ShoppingCart " + _id + " " + _name;
    }

    /**
     * The owner of the cart.
     */
    public UserInfo _userInfo;

    private long _id;
    private String _name;
}
