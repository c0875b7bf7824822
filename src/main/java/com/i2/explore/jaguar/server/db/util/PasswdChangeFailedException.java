/*
 * A DataLoadException for a failed password change, keeping the DBException that caused it and the
 * caller's message.
 */
package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

/**
 * The database refused to change a password.
 */
public class PasswdChangeFailedException
    extends DataLoadException
{
    private static final long serialVersionUID = 1L;

    public PasswdChangeFailedException(DBException cause, String message)
    {
        // Both are passed on unchanged.
        super(cause, message);
    }
}
