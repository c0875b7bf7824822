package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The organizer items of the user, for the session of the connection.
 */
public interface OrganizerService
{
    /**
     * @return the root item of the organizer
     */
    public OrganizerItemInfo getRootOrganizerItem() throws XDException;

    /**
     * @return the items under the organizer item of the given id
     */
    public Vector getOrganizerItems(String orgId, String clientType, int type) throws XDException;

    /**
     * @return the operation of the given id
     */
    public OperationInfo getOperationInfo(long operId) throws XDException;

    /**
     * Inserts (1), modifies (2), inserts or modifies (3) or deletes (4) an organizer item.
     */
    public OrganizerItemInfo commitOrganizerItemToDB(OrganizerItemInfo orgItem, int operation)
        throws XDException;

    /**
     * Inserts (1), modifies (2), inserts or modifies (3) or deletes (4) an operation.
     */
    public OperationInfo commitOperationInfoToDB(OperationInfo operInfo, int operation) throws XDException;
}
