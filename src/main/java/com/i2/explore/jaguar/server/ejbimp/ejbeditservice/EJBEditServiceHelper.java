/*
 * Runs a session's edit work on the server. Each public method takes the caller's session info,
 * gets that session's database broker from the base class, and hands the work to edit, commit,
 * rollback, permission or query-service objects. The batch edit, commit, rollback and raw-update
 * paths first set the session's edit flag. They then save the CF-active state and restore it in a
 * finally block, so an exception in the delegated work cannot leave that state changed. Permission
 * checks write their results into the passed rows and return the same Vector.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbeditservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PermissionsData;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.jaguar.server.db.data.DBClassPermission;
import com.i2.explore.jaguar.server.edit.CommitExecutor;
import com.i2.explore.jaguar.server.edit.EditExecutor;
import com.i2.explore.jaguar.server.edit.EditManager;
import com.i2.explore.jaguar.server.edit.RollBackExecutor;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

public class EJBEditServiceHelper extends EJBServiceHelperBase
{
   /**
    * Wraps the single EditData in a one-element Vector and lets the batch executeEdit do the work.
    * The batch method returns the Vector it was given, so element 0 is this same EditData after
    * processing. It is trimmed unless the options ask for full data.
    */
   public EditData executeEdit(EJBSessionInfo ejbSessionInfo, EditData editData, EditOptions options)
       throws XDException
   {
      Vector editDatas = new Vector(1);
      editDatas.addElement(editData);
      Vector newEditDatas = executeEdit(ejbSessionInfo, editDatas, options);
      EditData newEditData = (EditData) newEditDatas.elementAt(0);
      return newEditData;
   }

   public Vector checkEditPermissions(EJBSessionInfo ejbSessionInfo, Vector permissionDatas)
       throws XDException
   {
      // The broker is fetched once and reused for every row of every PermissionsData passed in.
      DBBroker broker = getBroker(ejbSessionInfo);
    
      // check all things for all permission datas passed in
      
      for (int i = 0; i < permissionDatas.size(); i++) 
      {
         PermissionsData data = (PermissionsData) permissionDatas.elementAt(i);
         
         // get the rowdatas for this permission data
         
         Vector rowDatas = data.getRowDatasVector();
         for (int j = 0; j < rowDatas.size(); j++) 
         {
            PermissionsData.RowData rowData = (PermissionsData.RowData) rowDatas.elementAt(j);
            checkEditPermissionsForRow(ejbSessionInfo, broker, rowData);
         }
      } 
      // Results are written into the row objects themselves, so the caller gets back the Vector it
      // passed in.
      return permissionDatas;
   }
   
   private void checkEditPermissionsForRow(EJBSessionInfo ejbSessionInfo, DBBroker broker, 
                       PermissionsData.RowData rowData)
       throws XDException
   {
      // Super users skip every check, so their rows keep whatever permission values they arrived
      // with.
      if (!ejbSessionInfo.getLoginInfo().getUserInfo().isSuperUser()) 
      {
         
         String objID = rowData.getObjectID();
         String clsID = rowData.getClassID();
         // The class name from this lookup, built from both IDs, drives both the per-object checks
         // and the class insert check below.
         String clsDBName = EditExecutor.getActualBottomClass(broker, clsID, objID);
         String userName = ejbSessionInfo.getLoginInfo().getUserName();    
         
         // check data permissions
         
         if (objID == null)
         {
            // With no object ID there is no stored row to check, so update and delete get 2. That
            // is a different value from the 1 set when the broker refuses a check.
            rowData.setUpdatePermission(2);
            rowData.setDeletePermission(2);
         }
         else 
         {
            // A DataLoadException from checkPermissions marks update as refused with 1, and
            // success leaves the existing value alone. Each check has its own try block, so a
            // refused update still lets the delete check run.
            try 
            {
               broker.checkPermissions("UPDATE", userName,
                           clsDBName, Long.parseLong(objID));
            }
            catch (DataLoadException e) 
            {
               rowData.setUpdatePermission(1);            
            }
            
            try 
            {
               broker.checkPermissions("DELETE", userName,
                           clsDBName, Long.parseLong(objID));
            }
            catch (DataLoadException e) 
            {
               rowData.setDeletePermission(1);
            }         
         }
         
         // check class permissions
         
         EditCacheBusiness editCache = broker.getEditCache();
         // Class-level insert permission uses the user's name and groups. It is looked up even
         // when objID is null.
         DBClassPermission cperm = editCache.getClassPermission(broker, userName,
                        ejbSessionInfo.getLoginInfo().getUserGroups(), clsDBName);
                        
         if (!cperm.hasInsertPermission())
             rowData.setInsertPermission(1);         
      }       
   }

   /**
    * Order matters here: the edit flag is set before any work, and the CF-active state is captured
    * before the try so the finally block can restore it.
    */
   public Vector executeEdit(EJBSessionInfo ejbSessionInfo, Vector editDatas,
                                 EditOptions options)
       throws XDException
   {
      // signal to the session info that we're in an edit operation
      
      ejbSessionInfo.setEditFlag();
      
      // save the active CF state and restore it on exit

      boolean oldCFStatus = ejbSessionInfo.isCFActive();      
      try
      {
         DBBroker broker = getBroker(ejbSessionInfo);
         
         // EditManager runs against the session and the connection's query service. execute
         // changes the EditData objects in editDatas in place, which is why the same Vector is
         // returned.
         EditManager editManager = new EditManager(
                  ejbSessionInfo, getConnection(ejbSessionInfo).getQueryService());
         editManager.execute(editDatas, options);
         
         // Unless full data is requested, each processed EditData is trimmed in place before it
         // goes back to the caller.
         if (! options.isReturnFullData())
         {
            for (int i = 0; i < editDatas.size(); i++)
            {
               EditData newEditData = (EditData) editDatas.elementAt(i);
               newEditData.trim();            
            }
         } 
         
         // clear out any cached object ids that were processed by related data cf's and
         // don't bother to clear this out while there's a current active top-level CF 
         // call
         
         if (!ejbSessionInfo.isCFActive())
            broker.clearProcessedRelatedObjIds();
      }
      finally
      {
         // Restores the CF-active value saved on entry, whether the edit finished or threw.
         ejbSessionInfo.setCFActive(oldCFStatus);
      }
      return editDatas;
   }
   
   public void executeCommit(EJBSessionInfo ejbSessionInfo) throws XDException
   {
      // signal to the session info that we're in an edit operation
      
      ejbSessionInfo.setEditFlag();

      // save the active CF state and restore it on exit

      boolean oldCFStatus = ejbSessionInfo.isCFActive();      
      try
      {
         DBBroker broker = getBroker(ejbSessionInfo);
         // Commit runs through CommitExecutor on the session's broker. It runs inside try/finally
         // so the saved CF-active state comes back even if the commit fails.
         CommitExecutor commitExecutor = new CommitExecutor(ejbSessionInfo, broker);
         commitExecutor.commit();
      }
      finally
      {
         ejbSessionInfo.setCFActive(oldCFStatus);
      }
   }
   
   public void executeRollback(EJBSessionInfo ejbSessionInfo) throws XDException
   {
      // signal to the session info that we're in an edit operation
      
      ejbSessionInfo.setEditFlag();

      // save the active CF state and restore it on exit

      boolean oldCFStatus = ejbSessionInfo.isCFActive();      
      try
      {
         DBBroker broker = getBroker(ejbSessionInfo);
         // Same pattern as executeCommit, with RollBackExecutor doing the rollback.
         RollBackExecutor rollBackExecutor = new RollBackExecutor(ejbSessionInfo, broker);
         rollBackExecutor.rollBack();
      }
      finally
      {
         ejbSessionInfo.setCFActive(oldCFStatus);
      }
   }

   public int executeUpdate(EJBSessionInfo ejbSessionInfo, String sql)
   throws XDException
   {
      // signal to the session info that we're in an edit operation
      
      ejbSessionInfo.setEditFlag();
      
      // save the active CF state and restore it on exit

      boolean oldCFStatus = ejbSessionInfo.isCFActive();      
      // Stays 0 only if the update returns 0. If broker.update throws, the exception propagates
      // after the finally block and nothing is returned.
      int numAffected = 0;
      try
      {        
         DBBroker broker = getBroker(ejbSessionInfo);
         // The auto-commit below is skipped while a CF call is active or the session is in manual
         // mode. In those cases the update stays in the open transaction until a later commit or
         // rollback.
         numAffected = broker.update(sql);
         
         // commit the changes unless we're in a manual session or part of an active
         // cf call
         
         if (!ejbSessionInfo.isCFActive() && !ejbSessionInfo.isManualMode()) 
         {
            CommitExecutor commitExecutor = new CommitExecutor(ejbSessionInfo, broker);
            commitExecutor.commit();
         }         
      }
      finally
      {
         ejbSessionInfo.setCFActive(oldCFStatus);
      }
      return numAffected;
   }
   
   public ViewInfo getEditViewInfo(EJBSessionInfo ejbSessionInfo, String table, String viewName)
       throws XDException
   {
      ViewInfo viewInfo = null;
      // Returns null when the query service gives back no field tree for the table and view pair.
      // Otherwise the tree becomes the base of a new ViewInfo.
      LinkField baseField = generateEditFieldTree(ejbSessionInfo, table, viewName);
      if (baseField != null)
         viewInfo = new ViewInfo(baseField);
      return viewInfo;
   }
   
   public void cancelEdit(EJBSessionInfo ejbSessionInfo)
       throws XDException
   {
      if (ServerLog._show._edit)
         ServerLog.info(ejbSessionInfo.getSessionId(), "In EJBEditServiceHelper.cancelEdit()");
      // Cancels through the session's broker. The log line is written only when edit logging is
      // switched on.
      getBroker(ejbSessionInfo).cancel();
   }

   public Object invokeServerMethod(EJBSessionInfo sessionInfo, String className, Object[] args)
    throws XDException
   {
      // Runs the named server method with the session's internal connection and gives back
      // whatever the CF manager returns.
      CFManager cfManager = getCFManager(sessionInfo, true);
      Object retval = cfManager.invokeServerMethod(getXDInternalConnection(sessionInfo), className, args);
      return retval;
   }
    
   public int getTransactionId(EJBSessionInfo ejbSessionInfo)
    throws XDException
   {
      DBBroker broker = getBroker(ejbSessionInfo);
      // Reads the transaction ID straight from the session's broker.
      return broker.getTransactionId();
   }
      
    
   // private method used to access the presentation tree for this class and view 
   // name pair
   
   private LinkField generateEditFieldTree(EJBSessionInfo ejbSessionInfo, String table, String viewName)
       throws XDException
   {
      // The field tree is requested with pseudo primary keys not fetched and base-class properties
      // not merged.
      FormOptions formOptions = new FormOptions();
      formOptions._fetchPseudoPKs = false;
      formOptions._mergeBaseClassProps = false;
      
      // retrieve and return the edit field tree
      
      AppConnection conn = getConnection(ejbSessionInfo);
      LinkField retval = conn.getQueryService().getEditFieldTree(table, viewName, formOptions);
      return retval;
   }
}
