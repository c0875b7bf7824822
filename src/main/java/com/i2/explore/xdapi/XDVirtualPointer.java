package com.i2.explore.xdapi;

/**
 * A pointer to an item that may not be in the database yet: its object id is
 * known once the item has been inserted.
 */
public class XDVirtualPointer
{
    /**
     * Creates a pointer to item.
     */
    public XDVirtualPointer(XDItem item)
    {
        _item = item;
    }

    /**
     * Returns the item pointed at.
     */
    public XDItem getXDItem()
    {
        return _item;
    }

    private XDItem _item;
}
