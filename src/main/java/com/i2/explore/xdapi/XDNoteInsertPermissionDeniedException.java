package com.i2.explore.xdapi;

/**
 * The user may not add a note to items of a class.
 */
public class XDNoteInsertPermissionDeniedException extends XDException
{
    public static final String _defaultMessage = "User '{1}' may not add notes to items of '{0}'.";

    /**
     * @param ownerClass class of the items the note belongs to
     * @param userName name of the user
     */
    public XDNoteInsertPermissionDeniedException(String ownerClass, String userName)
    {
        super(_defaultMessage);
        setLocalizedErrorWithFormat(_defaultMessage, new Object[] {ownerClass, userName});
    }
}
