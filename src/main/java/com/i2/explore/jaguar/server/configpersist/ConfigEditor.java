/*
 * Contract for saving a configuration described by a ConfigHeader and for deleting one by name,
 * owning class and type, both over a given connection and returning a success flag.
 */
package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigHeader;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDException;

public interface ConfigEditor {

    boolean editConfig( ConfigHeader cnfHeader, XDBaseConnection xdconn, LocaleInfo locale ) throws XDException;

    boolean deleteConfig( String cnfId, String owningClass, String configType, XDBaseConnection xd ) throws XDException;

}
