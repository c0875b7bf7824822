/*
 * Evaluates one variable's sub-expression for a single object. It first looks up the expression
 * text in the broker's shared expression cache under the sub-class table name, falling back to the
 * variable's own text and caching it. It then gathers a value vector per variable, either by
 * running SQL and caching the variable info or by replaying cached entries. Finally it reads the
 * sub-class table label and passes the text, the values, the label and the object id to
 * executePythonScript. Class names stored by setClassDBNames are forwarded to ExpressionSupport on
 * each evaluation.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Hashtable;
import java.util.Vector;

public class SubExpression {

	/**
	 * Overwritten on every evaluation with the sub-class table's label.
	 */
	private String _leafClassLabel = null;
	private Vector _classDBNames = null ;
	private String _currClassDBName = null;
	private SqlUtils _sqlUtils = null;
	private ExpressionSupport _expressionSupport = null;
	private ExpressionUtils _expressionUtils = null;
	private EJBSessionInfo _session = null ;
	private DBBroker _broker = null;
	/**
	 * A string literal is interned, so every SubExpression instance synchronizes on the same
	 * object and cache builds are serialized across instances.
	 */
	private String _cacheLock = "Cache Lock";

	/**
	 * Creates the helpers used to evaluate sub-expressions for the session.
	 * 
	 * @param session
	 * 
	 * @throws XDExpressionException
	 *           if the broker cannot be obtained
	 */
	public SubExpression(EJBSessionInfo session)  throws XDExpressionException  {
		try {
			_session = session;
			_sqlUtils = new SqlUtils(_session);
			_expressionUtils = new ExpressionUtils(_session,_sqlUtils);
			_expressionSupport = new ExpressionSupport(_session, _sqlUtils,_expressionUtils);
			// The broker supplies the shared expression cache and the table metadata used later.
			_broker = AppServerHook.getBroker(_session);
		}
		catch (XDException xe) {
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}

	/**
	 * Clears the class names and the three helper references; the session and broker stay set.
	 */
	public void initializeSubExpression() {
		_classDBNames = null ;
		_currClassDBName = null ;
		_sqlUtils = null ;
		_expressionSupport = null ;
		_expressionUtils = null ;
	}
	/**
	 * Evaluates the sub-expression of the given variable.
	 * 
	 * @param compositeTable
	 * 
	 * @param variable
	 * 
	 * @param objid 
	 * 
	 * @return Vector - the result of the executed script
	 * 
	 * @throws XDExpressionException
	 *           ---
	 */
	public Vector executeSubExpression(
		Hashtable compositeTable,
		Variable variable,
		String objid)
		throws XDExpressionException {
		if (ServerLog._show._edit)
			ServerLog.info(_session.getSessionId(),
				" SubExpression :: executeSubExpression ...");
		String expressionName = variable.getSubExpressionName();
		String expression = null;
		// The object id and class names reach the support helper before any variable values are
		// fetched.
		_expressionSupport.setObjId(objid,_classDBNames,_currClassDBName) ;
		_expressionSupport.setParentClasses(_classDBNames);

		Vector vecSub =null ;
		Vector valueForVariables = null;

			// Get cached expression for Variable
		vecSub =
			_broker.getExpressionCache().getExpressionsForTable(
				variable.getSubClassDBName());
		if(vecSub !=null){
			for(int i=0;i<vecSub.size();i++){
				String dirty = "Dirty" ;
				
				// The cached list can hold the marker string "Dirty" among its entries; such
				// entries are skipped rather than cast, and the first entry whose name matches
				// wins.
				if(vecSub.elementAt(i) instanceof String && dirty.compareTo((String)vecSub.elementAt(i)) ==0 ){
					continue;
				}
				ExprCacheManagement exprch = (ExprCacheManagement)vecSub.elementAt(i) ;
				
				if(exprch.getExpressionName().compareTo(expressionName) ==0 ){
					expression = exprch.getExpression() ;
					break;
				}
			}
		}
		// On a miss, the variable's own text is used, wrapped in an entry tagged "Sub", appended
		// to the existing list (or a new one) and saved back under the sub-class table name.
		if(expression ==null){
			expression = variable.getSubExpression();
			ExprCacheManagement exprtemp = new ExprCacheManagement(variable.getSubClassDBName(),expressionName,expression,"Sub") ;
			
			
			if(vecSub ==null){
				vecSub =  new Vector();
				} 
				vecSub.addElement(exprtemp) ;
			_broker.getExpressionCache().saveExpressionsForTable(variable.getSubClassDBName(),vecSub) ;
			
		}
		
		Vector vecValues = null;
			String finalRetValue = null;
			_expressionSupport.setClassNames(_classDBNames,_currClassDBName) ;
		Vector exprVarCache =
			_broker.getExpressionCache().getVariableExpression(expressionName);

		if(exprVarCache ==null){
			if (ServerLog._show._edit)
				ServerLog.info(_session.getSessionId(),
					" The variable information is not cached ...");
			// The cache is checked again under the lock, so only one thread builds the variable
			// cache for a given expression name.
			synchronized(_cacheLock){
				exprVarCache = _broker.getExpressionCache().getVariableExpression(expressionName);
				if(exprVarCache ==null){
			//WE NEED TO ADD CHECK HERE WHETHER FIELD OPTIONS ARE CHANGED BETWEEN TWO EXPRESSIONS ??? 
			    QueryResult qrSingle = _sqlUtils.makeSingleSQL(expressionName); //query result returned is single
			    valueForVariables = new Vector();	
			       // When the query returns no rows, valueForVariables stays an empty vector and
			       // the script runs with no variable values.
			       if(qrSingle.rowsize() > 0){
				      for (int varNo = 0; varNo < qrSingle.rowsize(); varNo++) {
					      if (ServerLog._show._edit)
						  ServerLog.info(_session.getSessionId(),
							"Beginning of for loop "+ qrSingle.getResult(varNo,0));
					// Execute the sql for every Variable
					vecValues =
						 _expressionSupport.getValueForEachVariable(
							compositeTable,
							expressionName,
							qrSingle,
							varNo,
							"Sub");
					valueForVariables.addElement(vecValues);
					Vector vecVarCache1 = _expressionSupport.getSavedVarCache();
					// Saving inside the loop rewrites the entry after every variable, so the
					// stored cache ends up as the helper's state after the last row.
					_broker.getExpressionCache().saveVariableExpression(expressionName,vecVarCache1);
				    }
				}			
			}
			}
		}
		// valueForVariables is still null only when a cached entry was found, either before or
		// under the lock, so the build and replay paths never both run.
		if(exprVarCache !=null && valueForVariables ==null){
			valueForVariables= new Vector() ;
			if (ServerLog._show._edit)
					ServerLog.info(_session.getSessionId(),
						" The variable information is cached ...");
			for(int i=0;i<exprVarCache.size();i++){
				VarCacheManagement varCache = (VarCacheManagement)exprVarCache.elementAt(i);
				vecValues =
					_expressionSupport.getValueForVariableFromCache(
						compositeTable,
						expressionName,
						varCache,
						"Sub");
				valueForVariables.addElement(vecValues);
			}
		}
		if (ServerLog._show._edit)
			ServerLog.info(
				_session.getSessionId(),
				" CALLING PYTH0N SCRIPT......" + " Sub");

			// Make Call to Execute Function
		try {
			 
			// The lookup failure is rethrown with the same wrapping as in the constructor.
			TableInfo subClassTable = _broker.getTableByName(variable.getSubClassDBName());
			_leafClassLabel =
				subClassTable.getLabel();
		} catch(XDException xe) { 
			throw new XDExpressionException(xe,xe.getMessage());
		}
		
		Vector retVector =
			_expressionUtils.executePythonScript(
				expressionName,
				expression,
				valueForVariables,
				_leafClassLabel,
				objid);

		valueForVariables = null;
		if (ServerLog._show._edit)
			ServerLog.info(
				_session.getSessionId(),
				" OUT OF  EXECUTE FUNCTION ......");
		return retVector;
	}

	/**
	 * Sets the class names used when evaluating the sub-expression.
	 * 
	 * @param classDBNames 
	 * 
	 * @param currClassDBName
	 * 
	 */
	public void setClassDBNames(Vector classDBNames,String currClassDBName) {

				// The caller's vector is stored as given and is the same one later handed to the
				// support helper.
				_classDBNames = classDBNames ;
				_currClassDBName = currClassDBName;
		}
	}
