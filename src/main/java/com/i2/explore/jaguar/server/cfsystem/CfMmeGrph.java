/*
 * Enforces check-in/check-out rules for graphic attachment records and keeps each owner's
 * attachment count in step, through the insert, modify and delete hooks inherited from
 * CfMmeSystem. Before insert, it either builds a file name from the object id (no status) or
 * stamps the check-in date and user (CI or FZ). Before modify, it treats the status property as a
 * command channel: each "$#$" value is checked against the stored status and the checkout user,
 * then replaced by a plain CI, CO or FZ status with matching date and user stamps. After insert,
 * modify and delete, it calls updateAttachCountForObject with the owner's object id.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/*********************************
 * MME for GRPH.
 */
final public class CfMmeGrph extends CfMmeSystem
{

    /**
     * Runs before a new graphic row is stored. With no status, a file name that is already given
     * is kept untouched. Any status is compared only against the plain CI and FZ values, so a
     * "$#$" command on insert is rejected.
     */
    @Override
    public void beforeDBInsert(XDCFConnection thisConnection,
                               XDItem newItem)
            throws XDException
    {
        writeToLog(thisConnection, "//----In before insert for Graphics ----");

        String cicoStat = (String) getPropValue(newItem, "S_GPH_CICO_STATUS");
        String filename = (String) getPropValue(newItem, "S_GPH_FILE_NAME");

        //CICO status is null means editing from ECD and need to auto generate file name
        if (cicoStat == null)
        {
            if (filename == null)
            {
                //need to auto generate file name
                String objId = newItem.getObjectID();
                // Example: object id "1234" gives file name "a_1234".
                String img = GRPH_FILE_PREFIX + objId;
                setPropValue(newItem, "S_GPH_FILE_NAME", img);
            }
        }
        else if (cicoStat.equals(GRPH_CICO_STATUS_CI) ||
                    cicoStat.equals(GRPH_CICO_STATUS_FZ))
        {
            //make sure filname is provided
            if (filename == null)
            {
                // A checked-in or frozen graphic must already name its file, because no name is
                // generated on this path.
                throw new XDEditException.FileNameRequiredException();
            }
            // The check-in date comes from getSysDate on this connection, and the check-in user is
            // the connection's current user.
            String sysDate = getSysDate(thisConnection);
            setPropValue(newItem, "S_GPH_CI_DATE", sysDate);

            XDObject currUsrObj = thisConnection.getXDUser();
            setPropValue(newItem, "S_GPH_CI_USR_ID", currUsrObj);
        }
        else
        {
            // Any other status, CO included, cannot be set on insert.
            throw new XDEditException.CheckInOutStatusInvalidException();
        }
        writeToLog(thisConnection, "//----Out of before insert for GRPH ----");
    }

    @Override
    public void afterDBInsert(XDCFConnection thisConnection,
                              XDItem newItem)
            throws XDException
    {
        writeToLog(thisConnection, "//----In after insert for Graphics ----");
        XDObject grphOwner = (XDObject) getPropValue(newItem, "S_GPH_OWNER_OBJ_PTR");

        // A graphic without an owner changes no count.
        if (grphOwner != null)
        {
            // Object ids are strings here and must parse as a long; a non-numeric id throws
            // NumberFormatException.
            long grphOwnerObjId = Long.parseLong(grphOwner.getObjectID());
            // CREATE mode passes the owner as the first id and 0 as the second.
            updateAttachCountForObject(thisConnection, grphOwnerObjId, 0,
                    CfMmeEditModeENC.CREATE);
        }

        writeToLog(thisConnection, "//----Out of after insert for Graphics ----");
    }

    @Override
    public void beforeDBModify(XDCFConnection thisConnection,
                               XDItem OriginalItem,
                               XDItem newItem)
            throws XDException
    {
        // The frozen-edit check below runs on every modify, even when the status is unchanged.
        // Only after it does an unchanged status end the method, so ordinary edits to a CI or CO
        // graphic pass without any stamps.
        writeToLog(thisConnection, "//----In before modify for Graphics ----");

        XDObject currUsrObj = thisConnection.getXDUser();
        // Loads the current user's S_USR_CLASS item to read the superuser flag, which is compared
        // as a string.
        XDItem item = getXDItemForObj(thisConnection, "S_USR_CLASS", currUsrObj);
        String szSuperUser = (String) getPropValue(item, "S_USR_IS_SUPERUSER");

        //check old image's CICO status, if "FZ", only superuser can edit entity
        String oldCICOStat = (String) getPropValue(OriginalItem, "S_GPH_CICO_STATUS");

        // A user whose flag is "0" cannot change anything on a frozen graphic; any other flag
        // value falls through.
        if (oldCICOStat != null && oldCICOStat.equals(GRPH_CICO_STATUS_FZ) && szSuperUser.equals("0"))
        {
            throw new XDEditException.AttemptToModifyFrozenGraphicAttachmentException();
        }

        //if the CICO status was not changed, it is not CICO operation, so return
        boolean hasValChanged = hasValueChanged(OriginalItem, newItem, "S_GPH_CICO_STATUS");
        if (!hasValChanged)
        {
            return;
        }

        String newCICOStat = (String) getPropValue(newItem, "S_GPH_CICO_STATUS");

        if (newCICOStat == null)
        {
            // Clearing the status of an existing graphic is refused.
            throw new XDEditException.NullCheckInOutStatusException();
        }

        // A plain "FZ", as opposed to the "$#$FZ" command, is kept as given with no date or user
        // stamps. For example, an old status of CO throws here.
        if (newCICOStat.equals(GRPH_CICO_STATUS_FZ))
        {
            if (oldCICOStat != null && !oldCICOStat.equals(GRPH_CICO_STATUS_CI))
            {
                //freezing directly is only allowed from "CI" or no status
                throw new XDEditException.AttemptToUpdateStatusException();
            }
            return;
        }

        if (newCICOStat.equals(GRPH_CICO_STATUS_CI))
        {
            if (oldCICOStat != null && oldCICOStat.equals(GRPH_CICO_STATUS_FZ))
            {
                return; //only a superuser gets here for a frozen image
            }
        }

        // A value that matches none of the four commands below, such as a plain CI set over CO,
        // leaves the method with the new status stored unchanged.
        if (newCICOStat.equals(ECD_GPH_CMD_CI))
        {
            //if old status is not null, it must be "CO" and it should belong to the same user
            if (oldCICOStat != null)
            {
                //check to make sure the old status is "CO"
                if (!oldCICOStat.equals(GRPH_CICO_STATUS_CO))
                {
                    // Check-in is refused for a CI or FZ graphic, since there is no checkout to
                    // end.
                    throw new XDEditException.NoLockForCheckInException();
                }
                else
                {
                    //if old status is "CO", then make sure it belongs to the same user
                    XDObject usrObj = (XDObject) getPropValue(newItem, "S_GPH_CO_USR_ID");

                    if (usrObj == null)  //if usrObj is null, get co_usr_id from original item
                    {
                        usrObj = (XDObject) getPropValue(OriginalItem, "S_GPH_CO_USR_ID");
                    }

                    // Users are compared by object id string. When neither item records a checkout
                    // user, the check-in proceeds.
                    if ((usrObj != null) && (!currUsrObj.getObjectID().equals(usrObj.getObjectID()))) //check whether they belong to the same user
                    {
                        throw new XDEditException.NoLockForCheckInException();
                    }
                }
            }

            //translate the "$#$CI" command to the standard "CI" status
            if (newCICOStat.equals(ECD_GPH_CMD_CI))
            {
                setPropValue(newItem, "S_GPH_CICO_STATUS", GRPH_CICO_STATUS_CI);
            }
            else
            {
                setPropValue(newItem, "S_GPH_CICO_STATUS", GRPH_CICO_STATUS_FZ);
            }
            // Check-in clears the checkout stamp (empty date, null user) and records the check-in
            // date and the current user.
            setPropValue(newItem, "S_GPH_CO_DATE", "");
            setPropValue(newItem, "S_GPH_CO_USR_ID", null);

            String sysDate = getSysDate(thisConnection);

            setPropValue(newItem, "S_GPH_CI_DATE", sysDate);
            setPropValue(newItem, "S_GPH_CI_USR_ID", currUsrObj);
        }
        else if (newCICOStat.equals(ECD_GPH_CMD_FZ))
        {
            // "$#$FZ" is accepted from any old status. Only a CO graphic requires the current user
            // to be its checkout user, and a CO graphic with no recorded checkout user is refused.
            if (oldCICOStat != null)
            {
                if (oldCICOStat.equals(GRPH_CICO_STATUS_CO))
                {
                    //CO user must match current user
                    XDObject usrObj = (XDObject) getPropValue(newItem, "S_GPH_CO_USR_ID");
                    if (usrObj == null)  //if usrObj is null, get co_usr_id from original item
                    {
                        usrObj = (XDObject) getPropValue(OriginalItem, "S_GPH_CO_USR_ID");
                    }
                    if (usrObj == null)
                    {
                        throw new XDEditException.CheckOutUserNullException();
                    }
                    else if (!currUsrObj.getObjectID().equals(usrObj.getObjectID()))
                    {
                        throw new XDEditException.NoLockForCheckInException();
                    }
                }
            }

            //no change to filename, just set to "FZ" status
            setPropValue(newItem, "S_GPH_CICO_STATUS", GRPH_CICO_STATUS_FZ);
            // As with check-in, freezing clears the checkout fields and stamps the check-in date
            // and user.
            setPropValue(newItem, "S_GPH_CO_DATE", "");
            setPropValue(newItem, "S_GPH_CO_USR_ID", null);

            String sysDate = getSysDate(thisConnection);

            setPropValue(newItem, "S_GPH_CI_DATE", sysDate);
            setPropValue(newItem, "S_GPH_CI_USR_ID", currUsrObj);
        }
        else if (newCICOStat.equals(ECD_GPH_CMD_UC))
        {
            //make sure if old status is "CO", then it belongs to the same user
            if (oldCICOStat == null)
            {
                throw new XDEditException.UnlockException();
            }
            // Undo-checkout is allowed only for a graphic whose stored status is CO.
            if (!oldCICOStat.equals(GRPH_CICO_STATUS_CO))
            {
                throw new XDEditException.UnlockException();
            }
            XDObject usrObj = (XDObject) getPropValue(OriginalItem, "S_GPH_CO_USR_ID");
            if (usrObj == null)  //if usrObj is null, get co_usr_id from original item
            {
                usrObj = (XDObject) getPropValue(OriginalItem, "S_GPH_CO_USR_ID");
            }
            if (usrObj == null)
            {
                throw new XDEditException.CheckOutUserNullException();
            }
            else if (!currUsrObj.equals(usrObj))
            {
                // Here the users are compared with equals on the XDObject values rather than by
                // object id string.
                throw new XDEditException.UnlockException();
            }

            //change CICO status back to "CI"
            setPropValue(newItem, "S_GPH_CICO_STATUS", GRPH_CICO_STATUS_CI);
            // Undo restores CI without touching the check-in date and user, so the last check-in
            // stamp remains.
            setPropValue(newItem, "S_GPH_CO_DATE", "");
            setPropValue(newItem, "S_GPH_CO_USR_ID", null);
        }
        else if (newCICOStat.equals(ECD_GPH_CMD_CO))
        {
            // Check-out requires a stored CI status; null, CO and FZ each raise their own
            // exception.
            if (oldCICOStat == null)
            {
                throw new XDEditException.NoAttachmentFoundException();
            }
            if (oldCICOStat.equals(GRPH_CICO_STATUS_CO))
            {
                throw new XDEditException.AttachmentAlreadyCheckedOutException();
            }
            if (oldCICOStat.equals(GRPH_CICO_STATUS_FZ))
            {
                throw new XDEditException.FrozenAttachmentCheckOutException();
            }

            setPropValue(newItem, "S_GPH_CICO_STATUS", GRPH_CICO_STATUS_CO);

            String sysDate = getSysDate(thisConnection);

            // Check-out stamps only the CO date and user; the check-in stamps are left as they
            // were.
            setPropValue(newItem, "S_GPH_CO_DATE", sysDate);
            setPropValue(newItem, "S_GPH_CO_USR_ID", currUsrObj);
        }

        writeToLog(thisConnection,
                "//----Out of before modify for Graphics ----");
    }

    @Override
    public void afterDBModify(XDCFConnection thisConnection,
                              XDItem OriginalItem,
                              XDItem newItem)
            throws XDException
    {
        writeToLog(thisConnection,
                "//----In after modify for Graphics ----");

        // Counts move only when the owner pointer changed. A null owner on either side is passed
        // as id 0; for example, moving from owner 10 to no owner calls UPDATE with 10 and 0.
        boolean hasValChanged = hasValueChanged(OriginalItem, newItem, "S_GPH_OWNER_OBJ_PTR");
        if (hasValChanged)
        {
            long oldId = 0;
            long newId = 0;

            XDObject oldGrphOwner = (XDObject) getPropValue(OriginalItem, "S_GPH_OWNER_OBJ_PTR");

            if (oldGrphOwner != null)
            {
                oldId = Long.parseLong(oldGrphOwner.getObjectID());
            }
            XDObject newGrphOwner = (XDObject) getPropValue(newItem, "S_GPH_OWNER_OBJ_PTR");
            if (newGrphOwner != null)
            {
                newId = Long.parseLong(newGrphOwner.getObjectID());
            }
            updateAttachCountForObject(thisConnection, oldId, newId,
                    CfMmeEditModeENC.UPDATE);
        }

        writeToLog(thisConnection,
                "//----Out of after modify for Graphics ----");
    }

    @Override
    public void afterDBDelete(XDCFConnection thisConnection,
                              XDItem OriginalItem,
                              XDItem newItem)
            throws XDException
    {
        writeToLog(thisConnection,
                "//----In after delete for Graphics ----");

        // The owner is read from newItem first and from OriginalItem as a fallback; a graphic with
        // no owner on either item changes no count.
        XDObject grphOwner = (XDObject) getPropValue(newItem, "S_GPH_OWNER_OBJ_PTR");

        if (grphOwner == null)
        {
            grphOwner = (XDObject) getPropValue(OriginalItem, "S_GPH_OWNER_OBJ_PTR");
        }

        if (grphOwner != null)
        {
            long grphOwnerObjId = Long.parseLong(grphOwner.getObjectID());
            // DELETE mode passes the owner as the first id and 0 as the second.
            updateAttachCountForObject(thisConnection, grphOwnerObjId, 0,
                    CfMmeEditModeENC.DELETE);
        }

        writeToLog(thisConnection,
                "//----Out of after delete for Graphics ----");
    }

    /** Prefix attached to the Graphics file name. */
    private String GRPH_FILE_PREFIX = "a_";
    /** CheckIn CI. */
    private String GRPH_CICO_STATUS_CI = "CI";
    /** CheckOut CO. */
    private String GRPH_CICO_STATUS_CO = "CO";
    /** Frozen FZ. */
    private String GRPH_CICO_STATUS_FZ = "FZ";
    //definition of command from webtop
    /** Freeze. */
    private String ECD_GPH_CMD_FZ = "$#$FZ";
    /** CheckIn. */
    private String ECD_GPH_CMD_CI = "$#$CI";
    /** CheckOut. */
    private String ECD_GPH_CMD_CO = "$#$CO";
    /** UndoCheckOut. */
    private String ECD_GPH_CMD_UC = "$#$UC";
}
