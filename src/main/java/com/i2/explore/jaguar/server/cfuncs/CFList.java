/*
 * Groups the custom function entries of one class, building one CFEntry per metamodel in array
 * order. Each entry gets the same class and broker, and an XDException from any entry aborts
 * construction.
 */
package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdcfapi.XDCFMetamodel;

public class CFList
 {
 CFList(XDClass thisClass, XDCFMetamodel[] metamodels, DBBroker broker)
  throws XDException
  {
  _thisClass = thisClass;

  _entries = new CFEntry[metamodels.length];

  int i = 0;

  for (i = 0; i < metamodels.length; i++)
   {
   _entries[i] = new CFEntry(metamodels[i], thisClass, broker);
   }
  }
  
 CFEntry[] getEntries()
  { return(_entries); }

 XDClass  getXDClass()
  { return(_thisClass); }

 private XDClass   _thisClass = null;
 private CFEntry[] _entries = null;
 } // end of CFList
