package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

/**
 * A session's connection to the services of the server. Each service call runs with the session of
 * the connection.
 */
public interface AppConnection
{
    /**
     * @return the session of the connection
     */
    public EJBSessionInfo getSession();

    /**
     * @return the query service
     */
    public QueryService getQueryService();

    /**
     * @return the edit service
     */
    public EditService getEditService() throws XDException;

    /**
     * @return the class browser service
     */
    public ClassBrowserService getClassBrowserService() throws XDException;

    /**
     * @return the organizer service
     */
    public OrganizerService getOrganizerService();

    /**
     * @return the user service
     */
    public UserService getUserService();

    /**
     * @return the system service
     */
    public SystemService getSystemService();
}
