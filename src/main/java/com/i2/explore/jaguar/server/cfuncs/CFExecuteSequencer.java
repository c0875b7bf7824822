package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.xdcfapi.XDCFEditMetamodel;
import com.i2.explore.xdcfapi.XDCFMetamodel;
import com.i2.explore.xdcfapi.XDCFQueryMetamodel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * CF executor methods.  These methods return an enumeration of CF methods
 * that should execute for a given service and class/method.
 */
public class CFExecuteSequencer
 {
 CFExecuteSequencer(Vector cfLists, boolean enabled)
  {
  _cfLists = cfLists;
  _enabled = enabled;
  }
  
 /** When there are multiple lists in play that are enabled, some of those CF lists
  *  may have the override flag set for one or both CF's in them.
  */
 Enumeration getHierarchicalList()
  {
  Vector      orderedList    = new Vector();
  boolean     runSystem    = true;
  boolean     runApplication   = _enabled;
  Enumeration   listEnum     = _cfLists.elements();

  while (listEnum.hasMoreElements())
   {
   CFList    thisList = (CFList)listEnum.nextElement();
   CFEntry[]   entries  = thisList.getEntries();

   orderedList.insertElementAt(new ListContainer(entries, runSystem, runApplication), 0);

   if (runSystem)
    runSystem = !getOverride(entries, 1);
   if (runApplication)
    runApplication = !getOverride(entries, 2);

   if (!runSystem && !runApplication)
    break;
   }

  Vector      sequence  = new Vector();
  Enumeration   orderedEnum = orderedList.elements();

  while (orderedEnum.hasMoreElements())
   {
   ListContainer lc = (ListContainer)orderedEnum.nextElement();
   int      i = 0;

   for (i = 0; i < lc._entries.length; i++)
    {
    CFEntry thisEntry = lc._entries[i];
    int  cftype  = thisEntry.getCFMetamodel().getCustomFunctionType();
    
    if ((lc._runSystem && (cftype == 1)) ||
    	   (lc._runApplication && (cftype == 2)))
     sequence.addElement(thisEntry);
    }
   }
  
  return(sequence.elements());
  }

 /** Search thru a list of CF's, looking for the first one of a given type.
  * @param type   Type of customer function looking for.
  * @return     true if this list for the given type has a value of true. 
  */
 private boolean getOverride(CFEntry[] entries, int type)
  {
  boolean retval = false;
  int   i = 0;
  
  for (i = 0; i < entries.length; i++)
   {
   CFEntry   entry  = entries[i];
   XDCFMetamodel  mm  = entry.getCFMetamodel();

   if (mm.getCustomFunctionType() != type)  // Need to search for type.
    continue;
   if (mm instanceof XDCFEditMetamodel)
    {
    XDCFEditMetamodel emm = (XDCFEditMetamodel)mm;
    retval = emm.isOverride();
    }
   if (mm instanceof XDCFQueryMetamodel)
    {
    XDCFQueryMetamodel  qmm = (XDCFQueryMetamodel)mm;
    retval = qmm.isOverride();
    }
   break;
   }
  return(retval);
  }
 
 /** Returns the system CF's of every list, plus the application CF's
  *  when enabled.
  */
 Enumeration getNonHierarchicalList()
  {
  Vector      sequence       = new Vector();
  boolean     runApplication   = _enabled;
  Enumeration   listEnum = _cfLists.elements();

  while (listEnum.hasMoreElements())
   {
   CFList    thisList = (CFList)listEnum.nextElement();
   CFEntry[]   entries  = thisList.getEntries();
   int      i = 0;

   for (i = 0; i < entries.length; i++)
    {
    CFEntry thisEntry = entries[i];
    int  cftype  = thisEntry.getCFMetamodel().getCustomFunctionType();
    
    if ((cftype == 1) ||
    	   (runApplication && (cftype == 2)))
     sequence.addElement(thisEntry);
    }
   }
  
  return(sequence.elements());
  }
   
 private Vector    _cfLists  = null;
 private boolean   _enabled  = false;
 } // end of CFExecuteSequencer
