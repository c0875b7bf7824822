package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDCallerException;

/**
 * Caller error thrown on request by the system service, to test how clients report errors.
 */
public class CallerExceptionForTest extends XDCallerException
{
    /**
     * Chains the cause, so the reported error still carries the failure that led to it.
     */
    private static final long serialVersionUID = 1L;

    public CallerExceptionForTest(String message)
    {
        super(message);
    }

    public CallerExceptionForTest(Throwable cause, String message)
    {
        super(cause, message);
    }
}
