package com.i2.explore.jaguar.server.ejbimp.ejbnotifier;

import com.i2.explore.jaguar.common.event.Event;
import com.i2.explore.jaguar.common.event.Response;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifier;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierException;

/**
 * The notifier bean that EJBNotifierHome creates: passes events to the client of a session through
 * EJBNotifierHelper and brings back its response.
 */
public class EJBNotifierBean implements EJBNotifier
{
	public Response sendMessageAndReceiveResponse(long sessionId, Event event) throws EJBNotifierException
	{
		return _helper.sendMessageAndReceiveResponse(sessionId, event);
	}

	public boolean responseTimedOut(long sessionId) throws EJBNotifierException
	{
		return _helper.responseTimedOut(sessionId);
	}

	private EJBNotifierHelper _helper = new EJBNotifierHelper();
}
