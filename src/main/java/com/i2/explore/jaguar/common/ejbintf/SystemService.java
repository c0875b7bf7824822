package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.xdapi.XDException;

/**
 * Session settings and server information, for the session of the connection.
 */
public interface SystemService
{
    /**
     * @return the map of the localized metamodel columns of the session's database
     */
    public MetamodelLocaleMap getMetamodelLocaleMap() throws XDException;
}
