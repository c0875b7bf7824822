package com.i2.explore.xdapi;

/**
 * The user may not delete a note of an item.
 */
public class XDNoteDeletePermissionDeniedException extends XDException
{
    public static final String _defaultMessage = "User '{1}' may not delete the notes of item {2} of '{0}'.";

    /**
     * @param ownerClass class of the item the note belongs to
     * @param userName name of the user
     * @param ownerObjectId id of the item the note belongs to
     */
    public XDNoteDeletePermissionDeniedException(String ownerClass, String userName, String ownerObjectId)
    {
        super(_defaultMessage);
        setLocalizedErrorWithFormat(_defaultMessage, new Object[] {ownerClass, userName, ownerObjectId});
    }
}
