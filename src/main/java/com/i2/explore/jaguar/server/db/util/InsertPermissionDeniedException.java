package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDException;

/**
 * The user may not insert objects of a class.
 */
public class InsertPermissionDeniedException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param classLabel the display label of the class
     * @param userName the user
     */
    public InsertPermissionDeniedException(String classLabel, String userName)
    {
        super("User " + userName + " has no permission to insert objects of class " + classLabel);
    }
}
