package com.i2.explore.jaguar.server.ejbserverintf;

import com.i2.explore.jaguar.common.event.Event;
import com.i2.explore.jaguar.common.event.Response;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the notifier bean, which passes events from the server to the client of a
 * session and brings back its response (EJBNotifierHelper does the work).
 */
public interface EJBNotifier extends Remote
{
    /**
     * Shakes hands with the client of the session, sends it the event and waits for its response.
     *
     * @return the response, or null when the client did not answer in time
     */
    public Response sendMessageAndReceiveResponse(long sessionId, Event event)
        throws RemoteException, EJBNotifierException;

    /**
     * @return true when the last wait for a response of the session's client timed out
     */
    public boolean responseTimedOut(long sessionId) throws RemoteException, EJBNotifierException;
}
