/*
 * Runs a background thread that starts as soon as it is constructed, sleeps for a fixed tick,
 * calls AppServerHook.removeExpiredSessions(), and repeats. Failures in that call are logged and
 * the loop carries on. terminate() only sets a flag, and the loop reads it after each pass.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.server.system.AppServerHook;

public class EJBVulture extends Thread
{

    private EJBManagerServiceHelper _managerService;
    protected EJBVulture(int timeoutMins, EJBManagerServiceHelper managerService)
    {
        _managerService = managerService;
        // The tick is the session timeout capped at CHECK_MINUTES, in seconds: a 2-minute timeout
        // gives 120 seconds, and a 30-minute timeout gives 300.
        _tickSecs = Math.min(timeoutMins * 60, CHECK_MINUTES * 60);
        if( ServerLog._show._pool )
            ServerLog.info("############EJBVulture created;   wakes up every " +
              _tickSecs + " seconds." );
        // The thread starts here, so the fields above must be set before this call.
        start();
    }

    public void run()
    {
        execute();
    }

    public void terminate()
    {
        // The loop reads this flag only after a full sleep-and-remove pass, so one more pass can
        // run after this call.
        _bTerminateFlag = true;
    }

    private void execute()
    {
        do
        {
            try
            {
                if( ServerLog._show._pool )
                    ServerLog.info( "############# EJBVulture is about to sleep!");
                sleep( _tickSecs * 1000);  // _tickSecs is at most 5 minutes;
                                                             // convert to millisec
            }
            catch (InterruptedException e)
            {
                 // The sleep can end early, but the removal below still runs in this pass.
                 ServerLog.errorLog("EJBVulture sleep interrupted!");
            }
            if( ServerLog._show._pool )
                ServerLog.info("#############EJBVulture woke up");

            try
            {
                AppServerHook.removeExpiredSessions() ;
            }
            catch (Exception e)
            {
                // not much we can do; log the error
                ServerLog.errorLog("############# Exception in " +
                  "EJBVulture: " + e.getMessage());


            }
        } while (_bTerminateFlag == false);
    }

    private static final int CHECK_MINUTES = 5;

    /**
     * Sleep interval in seconds; it is multiplied by 1000 before each sleep.
     */
    private int _tickSecs;

    private boolean _bTerminateFlag = false;
}
