/*
 * Declares the caching operations the server db layer relies on, grouped by kind of cached data:
 * object ids, enumerated, range and pattern valid values, class and class-property permissions,
 * and related tables. Most groups pair a save or lookup method with a clear method, and
 * clearAllCaches and clearClassEditPermissionsCaches are declared for clearing across groups. The
 * permission lookups take a DBBroker and may throw, unlike the plain get methods.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.data.DBClassPermission;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;

import java.util.Vector;

public interface EditCacheBusiness {

   /**
    * Object ids are keyed by a scheme plus a Vector of class information, while deleteObjID takes
    * only the scheme.
    */
   public void saveObjID (String scheme, Vector classInfo, String objId);
   public String getObjID (String scheme, Vector classInfo);
   public void deleteObjID (String scheme);
   public void clearObjIDCache ();

   /**
    * Enumerated valid values are keyed by classbox user id, property OID and target locale.
    */
   public void saveEnumValidValues (String classboxUserId, String propertyOID, String targetLocale, Vector filteredValues);
   public Vector getEnumValidValues (String classboxUserId, String propertyOID, String targetLocale);
   public void clearEnumValidValuesCache ();

   public void saveRangeValidValues (String classboxUserId, String propertyOID, String targetLocale, Object filteredValues);
   public Object getRangeValidValues (String classboxUserId, String propertyOID, String targetLocale);
   public void clearRangeValidValuesCache ();

   /**
    * Pattern valid values are keyed by pattern name alone, and range values are stored as Object
    * rather than Vector.
    */
   public void savePatternValidValues (String patternName, Object filteredValues);
   public Object getPatternValidValues (String patternName);
   public void clearPatternValidValuesCache ();

   /**
    * Unlike the plain cache getters, this lookup takes a broker and can report denied permission
    * or a database failure.
    */
   public DBClassPermission getClassPermission (DBBroker broker, String classId,Vector groups,String user) throws PermissionDeniedException, DBException;
   public void clearClassPermissionCache ();

   public boolean hasClassPropertyPermission (DBBroker broker, String propertyId, String propertyValue) throws DataLoadException;
   public void clearClassPropertyPermissionCache ();

   public Vector getRelatedTables (String contextId);
   public void saveRelatedTables (String contextId, Vector relatedTables);
   public void clearRelatedTablesCache ();

   public void clearAllCaches();

   public void clearClassEditPermissionsCaches ();
}
