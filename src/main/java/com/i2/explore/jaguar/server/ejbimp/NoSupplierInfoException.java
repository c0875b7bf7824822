package com.i2.explore.jaguar.server.ejbimp;

/**
 * A shopping cart item has no supplier to order it from.
 */
public class NoSupplierInfoException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoSupplierInfoException()
    {
        super("No supplier information for the item");
    }
}
