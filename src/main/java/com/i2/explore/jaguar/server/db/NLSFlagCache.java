package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one flag per database name that tells whether dates are stored in canonical form. All
 * access to the map goes through the class lock.
 */
public class NLSFlagCache
{
	private NLSFlagCache()
	{
		// do not instantiate.
	}

	public static synchronized boolean isDateTableInitialized(String dbname)
	{
		return _canonicalDateTable.containsKey(dbname);
	}

	public static boolean isCanonicalDateFormat(DBConnection connection)
		throws DBException
	{
		// The check and the store take the lock separately, so two threads may both query the
		// connection on first use. The later store wins.
		if (!isDateTableInitialized(connection.getConfig()._dbname))
		{
			try
			{
				setCanonicalDateFormat(connection.getConfig()._dbname, connection.isCanonicalDateFormat());
			}
			catch (Exception e)
			{
				// On failure nothing is stored, so the next call queries the connection again.
				throw new DBException(e, "Failed in isCanonicalDateFormat: " + e.toString());
			}
		}
		synchronized (NLSFlagCache.class)
		{
			// The entry is present here because it was stored above, and entries are never
			// removed. Values are only "true" or "false".
			return ((String)_canonicalDateTable.get(connection.getConfig()._dbname)).equals("true");
		}
	}

	/**
	 * flag: if true, date in database is formatted in Standard ISO date format
	 * if false, date in database is formatted in localized date format
	 */
	public static synchronized void setCanonicalDateFormat(String dbname, boolean flag)
	{
		if (flag)
		{
			_canonicalDateTable.put(dbname, "true");
		}
		else
		{
			_canonicalDateTable.put(dbname, "false");
		}
	}

	/**
	 * flag: if true, date in database is formatted in Standard ISO date format
	 * flag: if false, date in database is formatted in localized date format
	 */
	private static Map _canonicalDateTable = new HashMap();
}
