package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDException;

/**
 * The user may not delete objects of a class.
 */
public class DeletePermissionDeniedException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param classLabel the display label of the class
     * @param userName the user
     */
    public DeletePermissionDeniedException(String classLabel, String userName)
    {
        super("User " + userName + " has no permission to delete objects of class " + classLabel);
    }
}
