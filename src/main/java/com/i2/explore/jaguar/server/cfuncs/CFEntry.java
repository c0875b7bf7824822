/*
 * Holds one custom function's metamodel and owning class, fixes which class name to load for it,
 * and creates the handler instance on demand. The constructor settles the load name once.
 * getCFInstance then filters by type, the enabled flag and the enabled hooks, loads the class
 * through CFManager's loader, and caches the instance for reuse.
 */
package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.common.core.ErrorLogPrintWriter;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdcfapi.XDCFBase;
import com.i2.explore.xdcfapi.XDCFEditMetamodel;
import com.i2.explore.xdcfapi.XDCFMetamodel;

/**
 * Container for a custom function handler.
 */

final class CFEntry
 {
 CFEntry(XDCFMetamodel newMetamodel, XDClass thisClass, DBBroker broker)
  throws XDException
  {
  String CFName ;

  _metamodel = newMetamodel;
  _myCFObject = null;
  _thisClass = thisClass;

  // The load name is only set for language code 1; other entries keep it null.
  if (_metamodel.getCustomFunctionLanguage() == 1)
   {
   CFName = _metamodel.getName();

   boolean isComI2 = broker.isDBFunctionalitySupported(XDDBFunctionalityENC.COM_I2);
   
   _realClassToLoad = CFName;
   
   // Older databases name system custom functions by their former package.
   if (!isComI2 && (_metamodel.getCustomFunctionType() == 1))
    {
    // The substring drops the 12-character prefix and its dot, so com.aspectdv.a.B becomes
    // com.i2.explore.jaguar.a.B.
    if (CFName.startsWith("com.aspectdv"))
     _realClassToLoad = new StringBuffer().append("com.i2.explore.jaguar.").append(CFName.substring(13)).toString();
    
    if (ServerLog._show._cfs)
     ServerLog.info(new StringBuffer().append("DB 9.1.5 hack - change\n   ").append(CFName).append(" to ").append(_realClassToLoad).toString());
    }
   }
   
  
  }

 /**
  * 
  * @param isCFEnabled        If true, CF handler method calls are enabled.
  * @return                   The CF handler instance, or null if none applies.
  * @throws XDException       If the CF class cannot be loaded.
  */
  
 XDCFBase getCFInstance(boolean isCFEnabled) throws XDException
  {
  XDCFEditMetamodel editMetaModel = (XDCFEditMetamodel)_metamodel;
  // Entries of type 1 are returned even when custom functions are disabled; all other entries need
  // isCFEnabled to be true.
  if (editMetaModel.getCustomFunctionType() != 1 && !isCFEnabled)
   return(null);
  
  // No instance is built when none of the thirteen insert, modify, delete, commit or rollback
  // hooks is enabled.
  if (!(editMetaModel.isBeforeInsertEnabled()    || editMetaModel.isBeforeDBInsertEnabled() || editMetaModel.isAfterDBInsertEnabled() ||
    editMetaModel.isBeforeModifyEnabled()    || editMetaModel.isBeforeDBModifyEnabled() || editMetaModel.isAfterDBModifyEnabled() ||
    editMetaModel.isBeforeDeleteEnabled()    || editMetaModel.isBeforeDBDeleteEnabled() || editMetaModel.isAfterDBDeleteEnabled() ||
    editMetaModel.isBeforeDBCommitEnabled()  || editMetaModel.isAfterDBCommitEnabled()  ||
    editMetaModel.isBeforeDBRollbackEnabled() || editMetaModel.isAfterDBRollbackEnabled()))
   return(null);

  // The instance is created once and cached, so later calls share the same handler. A failed load
  // leaves the field null, so the next call tries again.
  if (_myCFObject == null)
   {
   String CFName = _metamodel.getName();
   
   try
    {
    CFClassLoader myClassLoader = CFManager.getClassLoader();
    // Loading goes through the shared loader from CFManager and uses the possibly renamed class
    // name, not the metamodel name.
    Class newClass = myClassLoader.loadClass(_realClassToLoad);
    _myCFObject = (XDCFBase)newClass.newInstance();
    }
   catch (Exception e)
    { 
    if (ServerLog._show._error)
     {
     ServerLog.errorLog("Caught exception:");
     e.printStackTrace(new ErrorLogPrintWriter());
     }
    // The message names the metamodel, not the renamed class, and adds only the exception's type.
    throw new XDException(new StringBuffer().append("Problem loading Custom Function class ").append(CFName).append(": ").append(e.getClass().getName()).toString());
    }
   }
  
  return(_myCFObject);
  }

 XDCFMetamodel getCFMetamodel()
  { return(_metamodel); }

 XDClass getXDClass()
  { return(_thisClass); }
 
 private static final int dbVersion915 = StringUtils.convertVersionToInt("9.1.5");
    
 XDCFBase  _myCFObject     = null;
 XDCFMetamodel _metamodel     = null;
 XDClass  _thisClass     = null;
 String  _realClassToLoad    = null;
 } // end of CFEntry
