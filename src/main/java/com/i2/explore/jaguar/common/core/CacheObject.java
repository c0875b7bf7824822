package com.i2.explore.jaguar.common.core;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded cache: when full, putting a new key drops the entry used least recently. Entries may also
 * expire a given time after they were put.
 */
public class CacheObject
{
    /**
     * @param countMax the number of entries kept
     */
    public CacheObject(int countMax)
    {
        this(countMax, 0);
    }

    /**
     * @param countMax       the number of entries kept
     * @param timeToLiveSecs seconds an entry stays after it is put; 0 to keep it until it is dropped
     */
    public CacheObject(int countMax, int timeToLiveSecs)
    {
        // At least one entry is always kept; zero or negative counts become 1.
        _countMax = Math.max(1, countMax);
        // The 1000L makes the product a long, so large second counts do not overflow an int.
        _timeToLiveMillis = Math.max(0, timeToLiveSecs) * 1000L;
        // With access order, a get moves the key to the end, so the eldest entry is the one least
        // recently used. After each put, removeEldestEntry drops it once the size exceeds
        // _countMax.
        _cache = new LinkedHashMap(16, 0.75f, true)
        {
            protected boolean removeEldestEntry(Map.Entry eldest)
            {
                return size() > _countMax;
            }
        };
    }

    /**
     * @param key the key
     * @return the value cached for the key, or null
     */
    public synchronized Object get(Object key)
    {
        Object value = _cache.get(key);
        if (value != null && _timeToLiveMillis > 0)
        {
            Long putTime = (Long) _putTimes.get(key);
            // A value with no recorded put time counts as expired.
            if (putTime == null || System.currentTimeMillis() - putTime.longValue() > _timeToLiveMillis)
            {
                _cache.remove(key);
                _putTimes.remove(key);
                return null;
            }
        }
        return value;
    }

    /**
     * Caches a value.
     *
     * @param key   the key (not null)
     * @param value the value (not null)
     */
    public synchronized void put(Object key, Object value)
    {
        _cache.put(key, value);
        if (_timeToLiveMillis > 0)
        {
            _putTimes.put(key, Long.valueOf(System.currentTimeMillis()));
            // Entries dropped by removeEldestEntry do not leave _putTimes on their own; this
            // prunes their put times.
            _putTimes.keySet().retainAll(_cache.keySet());
        }
    }

    /**
     * @param key the key of the entry to drop
     */
    public synchronized void remove(Object key)
    {
        _cache.remove(key);
        _putTimes.remove(key);
    }

    /**
     * @param value the value whose entries to drop, whatever their keys
     */
    public synchronized void removeValue(Object value)
    {
        _cache.values().removeAll(Collections.singleton(value));
    }

    public String toString()
    {
        return _cache.toString();
    }

    /** the entries, least recently used first */
    protected LinkedHashMap _cache;

    private int _countMax;
    private long _timeToLiveMillis;
    private Hashtable _putTimes = new Hashtable();
}
