package com.i2.explore.jaguar.server.ejbimp.ejbexpressionservice;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.ExpressionCacheBusiness;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.expression.ExpressionEngine;
import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

public class EJBExpressionServiceHelper extends EJBServiceHelperBase
{
   public void evaluateExpression(EJBSessionInfo ejbSessionInfo, String expName)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
      
      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());
      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return;
      }

      
      // use the info to evaluate the expression
      
      exprEngine.executeExpressionFromService(expName);
   }
   
   
   public String[] evaluateExpression(EJBSessionInfo ejbSessionInfo, String[] objIds, String expName, boolean editFlag)
    throws XDException
   {
      String[] retValues = null;
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
      
      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());
      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return retValues;
      }

      // use the info to evaluate the expression
      
      retValues = exprEngine.executeExpressionFromService(objIds, expName, editFlag);
      return retValues;
   }
   
   
   public void evaluateExpression(EJBSessionInfo ejbSessionInfo, String expName,
                                  boolean permissionCheck, boolean primaryKeyUniqueCheck,
                                  boolean otherCheck)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
      
      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());
      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return;
      }
      
      // use the info to evaluate the expression
      
      exprEngine.executeExpressionFromService(expName, permissionCheck, 
                                              primaryKeyUniqueCheck, otherCheck);
   }
   
   public void evaluateAllExpressionInClass(EJBSessionInfo ejbSessionInfo, String className)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);

      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());
      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return;
      }
      
      // use the info to evaluate the expression
      
      exprEngine.executeExpressionFromServiceByClass(className);      
   }
      
   public void evaluateAllExpressionInClass(EJBSessionInfo ejbSessionInfo, String className,
                                     boolean permissionCheck, boolean primaryKeyUniqueCheck,
                                             boolean otherCheck)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);

      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());
      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return;
      }
      
      // use the info to evaluate the expression
      
      exprEngine.executeExpressionFromServiceByClass(className, permissionCheck, 
                                                 primaryKeyUniqueCheck, otherCheck);      
   }
   
   
   public boolean evaluateAllExpressions(EJBSessionInfo ejbSessionInfo, EditOptions options, 
                     Hashtable newTable, String currClassDBName, int operation,
                     Hashtable compositeTable, Field origField, Field baseField)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
      
      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());

      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return false;
      }
      
      // use the info to evaluate the expression
      
      return exprEngine.evaluateAllExpressions(options, newTable, currClassDBName, 
                                   operation, compositeTable, origField, baseField);
   }
   
   
   public void doAfterDBOperations(EJBSessionInfo ejbSessionInfo, EditOptions options, 
                       String currClassDBName,  int operation, 
                       Hashtable compositeTable)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
      
      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());

      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return;
      }
      
      // run the post database operation expression work
      
      exprEngine.doAfterDBOperations(options, currClassDBName, operation, compositeTable);
   }
   
   public void clearExpressionCache(EJBSessionInfo ejbSessionInfo, String associatedClass)
    throws XDException
   {
      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());

     
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
         return;
      
      // mark the cached expressions of the class as dirty
      
      Vector newVector = new Vector();
      newVector.addElement("Dirty");
      exprCache.saveExpressionsForTable(associatedClass, newVector);
   }
   
   
   
   public void clearClassExpressionCache(EJBSessionInfo ejbSessionInfo, String className)
    throws XDException
   {
      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());

      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return;
      }
      
      exprCache.clearTableExpressionNameCache();
   }
   
   
   public void clearAllCaches(EJBSessionInfo ejbSessionInfo)
    throws XDException
   {
      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());

      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
         return;
      
      exprCache.clearAllCaches();
   }
   
   
   public Vector getAllExpressions(EJBSessionInfo ejbSessionInfo, String className)
    throws XDException
   {
      ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
      
      // only work with expressions when the expression cache is turned on
      // and the expression table exists

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());

      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return null;
      }
      
      // fetch all expressions of the class
      
      Vector vec = exprEngine.getAllExpressions(className);
      return vec;
   }
   
   
   public Hashtable buildExpressionList(EJBSessionInfo ejbSessionInfo)
    throws XDException
   {
      Hashtable hash = null;

      DBBroker broker = getBroker(ejbSessionInfo);
      ExpressionCacheBusiness exprCache = broker.getExpressionCache();
      int dbVersionInt = StringUtils.convertVersionToInt(broker.getDBVersion());
      
      // determine the table name to access the expression table 
      
      int index = 1; 
      if( dbVersionInt < ExpressionSystem.DB_VERSION_917)
    	  index = 0;
      
      if (exprCache == null || broker.getTableByName(ExpressionSystem.EXP_EXPRESSION_CLS[index]) == null)
      {
         // expressions are not available, nothing to do
         
         return null;
      }
      
      hash = exprCache.getTableExpressionName("TABLE_EXPRESSION_CACHE");
      if (hash != null)
         return hash;
      else   
      {      
         ExpressionEngine exprEngine = getExpressionEngine(ejbSessionInfo);
         return exprEngine.buildExpressionList();
      }
   }
   
   
   private ExpressionEngine getExpressionEngine(EJBSessionInfo ejbSessionInfo)
    throws XDException
   {
      // one expression engine per session, kept as an app server variable
      
      String exprEngineKey = "EXPRESSION_ENGINE" + ejbSessionInfo.getSessionId();      
      ExpressionEngine engine = (ExpressionEngine) AppServerHook.getVariable(exprEngineKey);
      if (engine == null)
      {
          engine = new ExpressionEngine(ejbSessionInfo);
          AppServerHook.setVariable(exprEngineKey,  engine);
      }
      else
      {
         engine.initializeExpressionEngine();
      }
      return engine;
   }
}
