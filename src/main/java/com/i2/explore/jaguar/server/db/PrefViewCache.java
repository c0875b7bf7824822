/*
 * Caches TableView objects under a string key built from a user id, a base table name and a view
 * type, with the capacity countMax handed to the CacheObject base. Both get and put lock on the
 * cache instance and turn their three arguments into a key through getKey, treating null as empty.
 * A lookup therefore matches only an entry stored with the same triple.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.CacheObject;
import com.i2.explore.jaguar.common.dbdata.TableView;

public class PrefViewCache extends CacheObject
{
    public PrefViewCache(int countMax)
    {
        super(countMax);
    }

    public TableView get(String userId, String baseTable, String viewType)
    {
        synchronized(this)
        {
            String key = getKey(userId, baseTable, viewType);
            return (TableView) super.get(key);
        }
    }

    public void put(String userId, String baseTable, String viewType, TableView tableView)
    {
        synchronized(this)
        {
            String parts[] = new String[3];
            parts[0] = (baseTable == null)?"":baseTable;
            parts[1] = (viewType == null)?"":viewType;
            parts[2] = (userId == null)?"":userId;
            // Null counts as empty here, so a put with all three parts null or empty stores
            // nothing and leaves the cache unchanged.
            if (parts[0].length() == 0 && parts[1].length() == 0 && parts[2].length() == 0)
                return;  // not a valid entry.

            String key = getKey(userId, baseTable, viewType);
            super.put(key, tableView);
        }
    }

    // Make a key from the user Id, base table and view type.
    private String getKey(String userId, String table, String viewType)
    {
        String parts[] = new String[3];
        parts[0] = (table == null)?"":table;
        parts[1] = (userId == null)?"":userId;
        parts[2] = (viewType == null)?"":viewType;

        // Each part is padded with spaces to the longest part's length. Example: table "AB", user
        // "X" and view "" give maxlen 2, and the key is "AB" + "X " + "  " = "ABX   ".
        int maxlen = Math.max(parts[0].length(), Math.max(parts[1].length(), parts[2].length()));

        //pad with white space.
        StringBuffer keybuf = new StringBuffer("");
        for (int i=0; i < parts.length; i++)
        {
            keybuf.append(parts[i]);
            for (int j=parts[i].length()+1; j <= maxlen; j++)
                keybuf.append(' ');
        }

        return keybuf.toString();
    }
}
