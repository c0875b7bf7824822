package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

/**
 * The database denied an operation (permission check procedure or system user check).
 */
public class PermissionDeniedException
    extends DataLoadException
{
    private static final long serialVersionUID = 1L;

    public PermissionDeniedException(String message)
    {
        super(message);
    }

    public PermissionDeniedException(DBException cause, String message)
    {
        super(cause, message);
    }
}
