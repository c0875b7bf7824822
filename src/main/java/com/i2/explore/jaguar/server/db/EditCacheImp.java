package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.CacheObject;
import com.i2.explore.jaguar.common.core.KeyValuePair;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.data.DBClassPermission;
import com.i2.explore.jaguar.server.db.data.DBGroupClassPermission;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.xdapi.XDInternalException;

import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * Contains a Cache object service to cache data retrieved from the staging
 * database.
 */
public class EditCacheImp implements EditCacheBusiness
{

    /**
     * Constructs the EditCache and initializes the various caches.
     */
    public EditCacheImp()
    {
        // Every cache is created here, so no cache field is null once construction finishes.
        createObjIDCache();
        createEnumValidValueCache();
        createRangeValidValueCache();
        createPatternValidValueCache();
        createClassPermissionCache();
        fillPropertyPermissionCache();
        createGroupClassPermissionsCache();
        createRelatedTablesCache();
    }

    /**
     * Saves an object handle in the cache.
     *
     * @param classDBName Class database name.
     * @param pkeyValues Values of the primary keys of the object.
     * @param objID Object handle.
     */
    public void saveObjID(String classDBName, Vector pkeyValues, String objID)
    {
        String key = generateObjIDCacheKey(classDBName, pkeyValues);
        _objIDCache.put(key, objID);
    }

    /**
     * Retrieves an object handle from the cache for the specified class.
     * @param classDBName Class database name.
     * @param pkeyValues Values of the primary keys of the object.
     * @return objID. Object handle.
     */
    public String getObjID(String classDBName, Vector pkeyValues )
    {
        String key = generateObjIDCacheKey( classDBName, pkeyValues );
        // Returns null when no handle is cached for these keys.
        return (String) _objIDCache.get(key);
    }

    /**
     * Removes an object with the specific object handle from the cache.
     *
     * @param objID Identification string for the object being removed.
     */
    public void deleteObjID(String objID)
    {
        // The cache is keyed by a hash of the class and primary keys, so removal goes by the
        // stored handle value instead.
        _objIDCache.removeValue(objID);
    }

    /**
     * Empties the ObjectID cache.
     */
    public void clearObjIDCache()
    {
        // Replaces the cache with a new instance instead of emptying it. A caller that already
        // read the old reference finishes against the old contents.
        createObjIDCache();
    }

    /**
     * Saves enumerated valid values for a property in the cache.
     *
     * @param classDBName Class database name.
     * @param propOwnerClassDBName The name of the class that contains the property.
     * @param propertyDBName Property in the class.
     * @param validValues Vector of KeyValuePair objects cached for this property.
     */
    public void saveEnumValidValues(String classDBName, String propOwnerClassDBName, String propertyDBName,
            Vector validValues)
    {
        // Key is the class name, owner class name and property name.
        _enumValidValueCache.put(classDBName + propOwnerClassDBName + propertyDBName, validValues);
    }

    /**
     * Retrieves enumeration valid value set for a property from the cache.
     *
     * @param classDBName Class database name.
     * @param propOwnerClassDBName The name of the class that contains the property.
     * @param propertyDBName Property in the class.
     * @return Vector of KeyValuePair objects where each both key and value of
     * KeyValuePair contains the EVV_VALUE and EVV_NAME respectively.
     */
    public Vector getEnumValidValues(String classDBName, String propOwnerClassDBName, String propertyDBName)
    {
        // Key is the class name, owner class name and property name.
        return (Vector) _enumValidValueCache.get(classDBName + propOwnerClassDBName + propertyDBName);
    }
    /**
     * Removes the entire valid values cache.
     */
    public void clearEnumValidValuesCache()
    {
        createEnumValidValueCache();
    }

    /**
     * Removes the group class permission cache.
     */
    private void clearGroupClassPermissionsCache()
    {
        createGroupClassPermissionsCache();
    }

    /**
     * Saves an object representing the range valid values of a property in the cache.
     *
     * @param classDBName
     * @param propertyDBName
     * @param rangeValidValue
     */
    public void saveRangeValidValues(String classDBName, String propOwnerClassDBName,
            String propertyDBName, Object rangeValidValue)
    {
        // Key is the class name, owner class name and property name.
        _rangeValidValueCache.put(classDBName + propOwnerClassDBName + propertyDBName, rangeValidValue);
    }

    /**
     * Retrieves and returns the object that represents the range valid values set
     * for a property.
     *
     * @param classDBName Class database name.
     * @param propertyDBName
     * @return returns an instance of DBRvv corresponding to the retrieved
     * range valid value to the specified class and property.
     */
    public Object getRangeValidValues(String classDBName, String propOwnerClassDBName, String propertyDBName)
    {
        // Key is the class name, owner class name and property name.
        return (DBRvv) _rangeValidValueCache.get(classDBName + propOwnerClassDBName + propertyDBName);
    }

    /**
     * Removes the entire valid values cache.
     */
    public void clearRangeValidValuesCache()
    {
        createRangeValidValueCache();
    }

    /**
     * The cache is keyed by the object id alone, not by class or property names.
     */
    public void savePatternValidValues(String objId, Object patternValidValues)
    {
        _patternValidValueCache.put(objId, patternValidValues);
    }

    public Object getPatternValidValues(String objId)
    {
        // The cast requires that only Vector values are stored through savePatternValidValues,
        // otherwise a ClassCastException is thrown here.
        return (Vector) _patternValidValueCache.get(objId);
    }

    public void clearPatternValidValuesCache()
    {
        createPatternValidValueCache();
    }

    /**
     * Returns the DBClassPermission object for this class.
     * If this is not in the cache, it reads it from the database.
     *
     * @param broker database broker
     * @param groups Vector of groups to which the user belongs
     * @param classDBName the class to get the class permissions from
     *
     * @return DBClassPermission for the class
     *
     * @throws PermissionDeniedException when this action is not allowed.
     * @throws DBException if system error occurs.
     */
    public DBClassPermission getClassPermission(DBBroker broker, String userName, Vector groups, String classDBName)
        throws PermissionDeniedException, DBException
    {
        // The key joins user and class, so each user gets a separate entry per class, and clearing
        // the group cache alone does not refresh entries already built here.
        String key = userName + "_" + classDBName;
        DBClassPermission cperm = (DBClassPermission) _classPermissionCache.get(key);
        
        // Double-checked lookup: the unlocked read serves hits, and the read is repeated under
        // _classPermLock so only one thread builds and stores the entry for a key.
        if (cperm == null)
        {
            synchronized (_classPermLock)
            {
                cperm = (DBClassPermission) _classPermissionCache.get(key);
                if (cperm == null)
                {
                    cperm = new DBClassPermission(userName, classDBName);

                    if (ServerLog._show._db)
                        ServerLog.info("Class Permission Cache Miss for class:" + classDBName);
                    try
                    {
                        // The INSERT check decides the outcome. If it is denied, group permissions
                        // are never fetched and the entry is cached with insert permission false,
                        // so the denial holds until the cache is cleared.
                        broker.checkPermissions("INSERT", userName, classDBName, 0L);
                        
                        Vector grpClassPerm = getGroupClassPermissions(broker, groups, classDBName);
                        cperm.setGroupLevelClassPermissions(grpClassPerm);
                        cperm.setHasInsertPermission(true);
                    }
                    catch (PermissionDeniedException e)
                    {
                        if (ServerLog._show._db)
                            ServerLog.info("No Class Permission for class:" + classDBName);
                        cperm.setHasInsertPermission(false);
                    }
                    catch (XDInternalException dbExp)
                    {
                        throw new DBException(dbExp, dbExp.toString());                        
                    }
                    // Both the granted and the denied outcome are cached.
                    _classPermissionCache.put(key, cperm);                    
                }  
            } 
        }
        else
        {
            if (ServerLog._show._db)
                ServerLog.info("Class Permission Cache Hit for class:" + classDBName);            
        }
       
        return cperm;
    }

    /**
     * Removes all pre-computed class permissions
     */
    public void clearClassPermissionCache()
    {
        createClassPermissionCache();
    }

    public boolean hasClassPropertyPermission(DBBroker broker, String userID, String propertyID)
        throws DataLoadException
    {
        DBClassPropertyPermission clpPerm =
            (DBClassPropertyPermission) _propertyPermissionCache.get(userID);
        
        // On a miss, the user's full deny list is loaded once and kept under userID until the
        // cache is cleared. Later calls for any property of that user are then answered without
        // the broker.
        if (clpPerm == null) // not in the cache, fetch it
        {
            // The broker call runs inside _propPermLock, so concurrent misses for any user are
            // handled one at a time.
            synchronized (_propPermLock)
            {
                // we get the deny permissions for the given property
                // for this the user is denied Access.
                Vector clpPermVector = broker.getClassPropertyDenyPermissions(userID); 

                DBClassPropertyPermission clpPermTemp = new DBClassPropertyPermission(clpPermVector);
                _propertyPermissionCache.put(userID, clpPermTemp);
                clpPerm = clpPermTemp;
            }
        }
        
        return clpPerm.hasPermissions(propertyID);
    }

    /**
     * Removes all pre-computed class property permissions
     */
    public void clearClassPropertyPermissionCache()
    {
        fillPropertyPermissionCache();
    }
    
    public Vector getRelatedTables(String table)
    {
        return (Vector) _relatedTablesCache.get(table);
    }

    public void saveRelatedTables(String table, Vector relatedTables)
    {
        _relatedTablesCache.put(table, relatedTables);
    }

    public void clearRelatedTablesCache()
    {
        synchronized(this)
        {
            createRelatedTablesCache();
            if (ServerLog._show._db)
                ServerLog.info("***************Cleared (EditCache) Related Tables Cache.... ");            
        }
    }

    /**
     * Clears all the cached contents.
     */
    public void clearAllCaches()
    {
        // Holding this monitor keeps the clear methods from interleaving with one another. It does
        // not exclude getClassPermission or hasClassPropertyPermission, which synchronize on their
        // own lock fields.
        synchronized(this)
        {
            clearObjIDCache();
            clearEnumValidValuesCache();
            clearRangeValidValuesCache();
            clearPatternValidValuesCache();
            clearClassPermissionCache();
            clearClassPropertyPermissionCache();
            clearGroupClassPermissionsCache();
            clearRelatedTablesCache();
            if (ServerLog._show._db)
                ServerLog.info("***************Cleared EditCache.... ");            
        }
    }

    public void clearClassEditPermissionsCaches()
    {
        // Clears all three permission caches together, because cached class permissions embed
        // group permissions and would otherwise survive a group-level reset.
        synchronized(this)
        {
            clearClassPermissionCache();
            clearClassPropertyPermissionCache();
            clearGroupClassPermissionsCache();
            if (ServerLog._show._db)
                ServerLog.info("***************Cleared (EditCache) Class Permisson Caches.... ");            
        }
    }

    
    //=====================================================================
    //=================== Private helper functions ========================
    //=====================================================================

    /**
     * Returns the group class permissions.
     *
     * @param broker The database broker.
     * @param groups Vector of groups to which the user belongs
     * @param classDBName the class for which the permissions are retrieved
     *
     * @return Vector containing permissions for each group
     *
     * @throws XDInternalException Internal Database error occurred.
     */
    private Vector getGroupClassPermissions(DBBroker broker, Vector groups, String classDBName) throws XDInternalException
    {
        Vector retVec = new Vector();        
        
        Vector unCachedVec = new Vector();
        // Groups already cached are collected first, so the result does not follow the order of
        // the groups argument. An empty groups vector returns an empty vector without calling the
        // broker.
        for (int i=0; i<groups.size(); i++)
        {
            UserGroupInfo group = (UserGroupInfo) groups.elementAt(i);
            
            DBGroupClassPermission grpClassPerm =
                (DBGroupClassPermission) _groupClassPermissionsCache.get(group.getGroupId() + "_" + classDBName);
            
            if (grpClassPerm != null)
                retVec.addElement(grpClassPerm);
            else
                unCachedVec.addElement(group);
        }            
        
        // Only the missing groups go to the broker in a single call. A group for which the broker
        // returns no row is not cached and is requested again on the next call.
        if (unCachedVec.size() > 0)
        {
            Vector grpClassPerms = broker.getGroupClassPermissions(unCachedVec, classDBName);

            for (int i=0; i<grpClassPerms.size(); i++)
            {
                DBGroupClassPermission grpClassPerm = (DBGroupClassPermission) grpClassPerms.elementAt(i);
                // The cache key is the group id, an underscore and the class name, matching the
                // lookup above.
                _groupClassPermissionsCache.put(grpClassPerm.getGroupId() + "_" + classDBName, grpClassPerm);
                retVec.addElement(grpClassPerm);
            }
        }
       
        return retVec;        
    }    

    /**
     * Generates a unique key to use to cache an object handles based on the class name and
     * the object's primary key values.
     *
     * @param classDBName Class database name.
     * @param pkeyValues Values of the primary keys of the object.
     * @return Generated unique key.
     */
    private String generateObjIDCacheKey(String classDBName, Vector pkeyValues )
    {
        // The key text is the class name, "::", then "key=value;" for each pair in vector order.
        // For class A with pair (ID, 5) that is "A::ID=5;". The same values in a different order
        // produce a different key.
        StringBuffer str = new StringBuffer(classDBName + "::");

        for (int i = 0; i < pkeyValues.size(); i++ )
        {
            KeyValuePair vp = (KeyValuePair) pkeyValues.elementAt(i);
            str.append(vp._key + "=");
            str.append(vp._value + ";");
        }
        CRC32 crc32 = new CRC32();

        // getBytes() uses the platform default charset, so non-ASCII names can hash differently
        // under different defaults.
        crc32.update( str.toString().getBytes() );
        // CRC32 returns an unsigned 32-bit value as a long, so the key is a decimal string from 0
        // to 4294967295.
        return crc32.getValue() + "";
    }

    /**
     * Initializes the OBJECTID cache with a maximum size of 1,000 objects.
     */
    private void createObjIDCache()
    {
        _objIDCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the Group Class Permissions cache with a maximum size of 1,000
     * objects.
     */
    private void createGroupClassPermissionsCache()
    {
        _groupClassPermissionsCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the ENUM Valid Value cache with a maximum size of 1000 objects.
     */
    private void createEnumValidValueCache()
    {
        _enumValidValueCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the Range Valid Value cache with a maximum size of 1000 objects.
     */
    private void createRangeValidValueCache()
    {
        _rangeValidValueCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the Pattern Valid Value cache with a maximum size of 1000 objects.
     */
    private void createPatternValidValueCache()
    {
        _patternValidValueCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the Class Permission cache with a maximum size of 1000 objects.
     */
    private void createClassPermissionCache()
    {
        _classPermissionCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the Related Tables cache with a maximum size of 1000 objects..
     */
    private void createRelatedTablesCache()
    {
        _relatedTablesCache = new CacheObject(1000, 0);
    }

    /**
     * Initializes the Property Permission cache.
     */
    private void fillPropertyPermissionCache()
    {
        // Unlike the others, this cache is a plain Hashtable with no size limit and holds one
        // entry per user that was looked up.
        _propertyPermissionCache = new Hashtable();
    }


    private String _propPermLock = "_propPerm lock";
    private String _classPermLock = "_classPerm lock";

    /** Cache object to contain object IDs */
    private CacheObject _objIDCache = null;

    /** Cache object to contain enum valid value sets */
    private CacheObject _enumValidValueCache = null;

    /** Cache object to contain range valid value sets */
    private CacheObject _rangeValidValueCache = null;

    /** Cache object to contain pattern valid value sets */
    private CacheObject _patternValidValueCache = null;

    /** Cache object to contain class permissions */
    private CacheObject _classPermissionCache = null;

    /** Cache object to contain property permissions */
    private Hashtable _propertyPermissionCache = null; 

    /** Cache object to contain group class permissions */
    private CacheObject _groupClassPermissionsCache = null;

    /** Cache object to contain related tables */
    private CacheObject _relatedTablesCache = null; 
}
