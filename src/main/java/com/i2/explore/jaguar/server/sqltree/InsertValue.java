package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.xdapi.XDLEPException;

/** A value of an INSERT statement; searched as a string field ('S'). */
public class InsertValue extends SearchValue
{
  public InsertValue(String value, char valueType, LoginInfo loginInfo) throws XDLEPException
  {
    super(value, valueType, 'S', loginInfo);

    return;
  }
}
