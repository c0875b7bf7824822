package com.i2.explore.jaguar.common.core;

/**
 * A dictionary ordered by its keys, which are {@link Orderable}: built entry by entry, then searched by
 * binary search. A search value compares itself with the stored keys (<code>search.compareTo(key)</code>),
 * so it need not be of the keys' class.
 */
public class OrderedSetupList extends OrderedDictionary
{
    public OrderedSetupList()
    {
    }

    /**
     * Puts an entry in key order; an entry with an equal key is replaced.
     *
     * @param key   the key
     * @param value the value
     */
    public synchronized void put(Orderable key, Object value)
    {
        int low = 0;
        int high = _keys.size() - 1;
        while (low <= high)
        {
            int mid = (low + high) >>> 1;
            int cmp = key.compareTo((Orderable) _keys.elementAt(mid));
            if (cmp == 0)
            {
                _keys.setElementAt(key, mid);
                _values.setElementAt(value, mid);
                return;
            }
            if (cmp < 0)
            {
                high = mid - 1;
            }
            else
            {
                low = mid + 1;
            }
        }
        _keys.insertElementAt(key, low);
        _values.insertElementAt(value, low);
    }

    /**
     * @param search the value searched
     * @return the value of the entry whose key equals search, or null
     */
    public synchronized Object get(Orderable search)
    {
        int low = 0;
        int high = _keys.size() - 1;
        while (low <= high)
        {
            int mid = (low + high) >>> 1;
            int cmp = search.compareTo((Orderable) _keys.elementAt(mid));
            if (cmp == 0)
            {
                return _values.elementAt(mid);
            }
            if (cmp < 0)
            {
                high = mid - 1;
            }
            else
            {
                low = mid + 1;
            }
        }
        return null;
    }

    /**
     * The entries between two bounds. Here each stored key compares itself with the bounds
     * (<code>key.compareTo(low) &gt;= 0 &amp;&amp; key.compareTo(high) &lt;= 0</code>), so a bound may leave
     * parts of the key open (such as a class name bound without a custom function name).
     *
     * @param low  the lower bound
     * @param high the upper bound
     * @return the entries in range, in order, or null if there are none
     */
    public synchronized OrderedDictionary getRange(Orderable low, Orderable high)
    {
        OrderedDictionary range = new OrderedDictionary();
        for (int i = 0; i < _keys.size(); i++)
        {
            Orderable key = (Orderable) _keys.elementAt(i);
            if (key.compareTo(low) >= 0 && key.compareTo(high) <= 0)
            {
                range.append(key, _values.elementAt(i));
            }
        }
        return (range.size() == 0) ? null : range;
    }
}
