package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ErrorLogPrintWriter;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

/**
 * Executor class for committing any outstanding database edits within the
 * specified database session to the back end data store
 * 
 * 
 */
public class CommitExecutor {
    
    protected EJBSessionInfo _session;

    protected String _schema;

    protected String _dbname;

    protected DBBroker _broker;

    protected long _userId;

    /**
     * Constructor for the CommitExecutor object
     * 
     * @param session
     *                the EJB session
     * @param broker
     *                the database broker
     */
    public CommitExecutor(EJBSessionInfo session, DBBroker broker) {
        _session = session;
        _broker = broker;
        _schema = session.getSchema();
        _dbname = session.getDBName();
        _userId = session.getUserId();
    }

    /**
     * Commits the broker's outstanding edits, running the custom function
     * commit triggers around it.
     */
    public void commit() throws XDException, XDEditException {

        // before commit triggers

        CFManager cfManager = getCFManager();
        cfManager.beforeDBCommit();

        try {

            _broker.commit();
            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Committed Previous Edit");
        }
        catch (DBException e) {
            throw new XDEditException(e, e.toString());
        }

        // after commit triggers
        cfManager.afterDBCommit();
        cfManager.clearModifiedTableList();

    }

    /**
     * Returns the session's CFManager, creating and registering it if needed.
     */
    private CFManager getCFManager() {
        // One CFManager instance is kept per session
        String cfKey = "CFManager" + _session.getSessionId();
        CFManager cfManager = (CFManager) AppServerHook.getVariable(cfKey);
        if (cfManager == null) {
            cfManager = new CFManager();
            AppServerHook.setVariable(cfKey, cfManager);
        }

        // get the app connection for the session
        AppConnection conn = AppServerHook.getAppConnection(_session);
        try {
            cfManager.setSessionInfo(_session, conn);
        }
        catch (XDException ex) {
            ServerLog.errorLog("Error setting CFManager session info:");
            ex.printFullStackTrace(new ErrorLogPrintWriter());
        }
        return cfManager;
    }

}
