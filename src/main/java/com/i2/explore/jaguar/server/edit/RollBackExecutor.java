package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ErrorLogPrintWriter;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

/**
 *
 * Executor which has the semantics of rolling back all the edits currently as compared to 
 * committing all the current ones	.
 *
 */
public class RollBackExecutor
{
	public RollBackExecutor(EJBSessionInfo session, DBBroker broker)
	{		
		_session = session;
		_broker = broker;
		_schema = _session.getSchema();
		_dbname = _session.getDBName();
		_userId = _session.getUserId();		
	}
	
	public void rollBackToCheckPoint(String checkPoint) throws XDException
	{
		rollBack(checkPoint);
	}
	
	public void rollBack() throws XDException
	{
		rollBack(null);
	}
	
	/**
	 * Rollback the client session to the named check point, or all edits if it is null... 
	 * @param chkpoint
	 * @throws XDException
	 */
	private void rollBack(String chkpoint) throws XDException
	{
		CFManager cfManager = getCFManager();
		cfManager.beforeDBRollBack();
		
		try
		{
			if (chkpoint == null)
			{
				_broker.rollback();								
				if (ServerLog._show._edit)
				{
					ServerLog.info(_session.getSessionId(), "Rolled Back all Previous Edits");
				}		
			}
			else
			{
				_broker.rollBackToCheckPoint(chkpoint);
				if (ServerLog._show._edit)
				{
					ServerLog.info(_session.getSessionId(), "Rolled Back to named check point (" + chkpoint +")");
				}		
			}
		}
		catch(DBException dbEx)
		{
			//ignore nothing really changes anyway if we get an error
		}
		
		cfManager.afterDBRollBack();
		cfManager.clearModifiedTableList();
	}

	private CFManager getCFManager()
	{
		CFManager cfManager = (CFManager) AppServerHook.getVariable("CFManager" + _session.getSessionId());
		if (cfManager == null)
		{
			cfManager = new CFManager();
			AppServerHook.setVariable("CFManager" + _session.getSessionId(), cfManager);		
		}		
		
		AppConnection conn = AppServerHook.getAppConnection(_session);
		try
		{	
			cfManager.setSessionInfo(_session, conn);
		}
		catch(XDException xe)
		{
			ServerLog.errorLog("Error setting CFManager session info:");
			xe.printFullStackTrace(new ErrorLogPrintWriter());
		}
		
		return cfManager;
	}

	protected EJBSessionInfo _session;
	protected String _schema;
	protected String _dbname;
	protected DBBroker _broker;
	protected long _userId;
	
	
}
