package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What to look for in a group: the entities whose member <code>_keyMembers[i]</code> equals
 * <code>_keyValues[i]</code>. Numbers match by value whatever their class, so an <code>int</code> member
 * is found with a <code>long</code> or a numeric string.
 */
public class EntitySearch
{
    public EntitySearch(int keyMember, String keyValue)
    {
        this(keyMember, (Object)keyValue);
    }

    public EntitySearch(int keyMember, long keyValue)
    {
        this(keyMember, (Object)new Long(keyValue));
    }

    EntitySearch(int keyMember, Object keyValue)
    {
        _keyMembers = new int[] { keyMember };
        _keyValues = new Object[] { keyValue };
    }

    /**
     * @return true if every key member of <code>ent</code> matches its key value
     */
    boolean matches(Entity ent)
        throws XDException
    {
        for (int i = 0; i < _keyMembers.length; i++)
        {
            Object key = normalizeKey(_keyValues[i]);
            Object value = normalizeKey(ent.getMember(_keyMembers[i]));
            if (key == null ? value != null : !key.equals(value))
                return false;
        }
        return true;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("EntitySearch(");
        for (int i = 0; i < _keyMembers.length; i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append("#").append(_keyMembers[i]).append("=").append(_keyValues[i]);
        }
        return buf.append(")").toString();
    }

    /**
     * The form in which key values are compared: integral numbers and numeric strings as
     * <code>Long</code>, other values as they are.
     */
    public static Object normalizeKey(Object value)
    {
        if (value instanceof Long)
            return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return new Long(((Number)value).longValue());
        if (value instanceof Number)
        {
            double dbl = ((Number)value).doubleValue();
            if (dbl == Math.rint(dbl) && !Double.isInfinite(dbl))
                return new Long((long)dbl);
            return value;
        }
        if (value instanceof String)
        {
            String str = (String)value;
            int len = str.length();
            if (len > 0 && len < 19)
            {
                int start = (str.charAt(0) == '-' && len > 1) ? 1 : 0;
                for (int i = start; i < len; i++)
                {
                    if (!Character.isDigit(str.charAt(i)))
                        return value;
                }
                return new Long(Long.parseLong(str));
            }
        }
        return value;
    }

    /**
     * @return the entities of <code>entities</code> indexed by the normalized value of member
     *         <code>member</code> (the first entity wins for a value held twice)
     */
    static Hashtable indexByMember(Vector entities, int member)
        throws XDException
    {
        Hashtable index = new Hashtable();
        for (int i = 0; i < entities.size(); i++)
        {
            Entity ent = (Entity)entities.elementAt(i);
            Object key = normalizeKey(ent.getMember(member));
            if (key != null && !index.containsKey(key))
                index.put(key, ent);
        }
        return index;
    }

    /**
     * The members searched, by index.
     */
    public int[] _keyMembers;

    /**
     * The values searched, one per key member.
     */
    public Object[] _keyValues;

    /**
     * What a search needs to know beyond the key: the locale of the caller, for localized keys.
     */
    public static class RelatedInfo
    {
        public RelatedInfo(LocaleInfo localeInfo)
        {
            _localeInfo = localeInfo;
        }

        /**
         * @return the locale of the caller; null when the database is not localized
         */
        public LocaleInfo getLocaleInfo()
        {
            return _localeInfo;
        }

        private LocaleInfo _localeInfo;
    }
}
