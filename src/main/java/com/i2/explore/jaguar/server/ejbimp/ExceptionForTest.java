/*
 * Test-only internal exception whose constructors each prefix the caller's argument into the
 * message, optionally with a wrapped cause, and hand that same argument to the localized-error
 * setup.
 */
package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

/**
 * This is an exception for internal testing of error handling only
 */
public class ExceptionForTest extends XDInternalException
{
  public ExceptionForTest(String p_msg)
  {
    super("Exception for test, arg = " + p_msg);
    // The raw argument, not the prefixed message, goes to setLocalizedErrorWithFormat as a
    // one-element array.
    Object[] args = {p_msg};
    setLocalizedErrorWithFormat(args);
  }
  public ExceptionForTest(XDException p_exception, String p_msg)
  {
    super(p_exception, "Exception for test, arg = " + p_msg);
    Object[] args = {p_msg};
    setLocalizedErrorWithFormat(args);
  }
  public ExceptionForTest(Throwable p_exception, String p_msg)
  {
    super(p_exception, "Exception for test, arg = " + p_msg);
    Object[] args = {p_msg};
    setLocalizedErrorWithFormat(args);
  }
}
