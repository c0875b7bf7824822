/*
 * Abstract base for visitors that set object labels in either localized or legacy mode. The
 * superclass is built from the locale map and column settings, and a DBBroker is kept for database
 * lookups. The broker gives subclasses the metamodel mapping of its current locale and table
 * metadata by class id.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

/**
 * Visitor class to set the object label appropriately both in legacy/locz mode(s)
 */
public abstract class LoczLabelVisitor extends VisitorWithLoczHelper
{
    private DBBroker _broker;

    /**
     * Takes one value column type and one locz-or-legacy setting; the array overload below takes
     * several of each.
     */
    protected LoczLabelVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isDbLocz, MetamodelColumnInfo.Type valueColType, LoczHelperForVisitor.SetLoczOrLegacy loczOrLegacy)
            throws DBException
    {
        super(mmLocaleMap, isDbLocz, valueColType, loczOrLegacy);
        _broker = broker;
    }

    protected LoczLabelVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isDbLocz, MetamodelColumnInfo.Type[] valueColType, LoczHelperForVisitor.SetLoczOrLegacy[] loczOrLegacy)
            throws DBException
    {
        super(mmLocaleMap, isDbLocz, valueColType, loczOrLegacy);
        _broker = broker;
    }

    /**
     * Reads the mapping from the broker each time, so it follows whatever locale info the broker
     * now holds.
     */
    protected LocaleInfo.MetamodelMap getMetamodelMap()
    {
        LocaleInfo localeInfo  =_broker.getLocaleInfo();
        return localeInfo.getMetamodelMapping();
    }

    /**
     * Turns a broker DataLoadException into a DBException, so subclasses only have to handle
     * DBException.
     */
    protected TableInfo getTableInfo(long classId) throws DBException
    {
        try
        {
            return _broker.getTableById(classId);
        }
        catch (DataLoadException e)
        {
            throw new DBException(e);
        }
    }
}
