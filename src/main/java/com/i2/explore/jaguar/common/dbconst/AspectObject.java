package com.i2.explore.jaguar.common.dbconst;

/**
 * A kind of object of the metamodel (class, property, pointer, valid value, unit, ...), known by the
 * master class and table that store it. The server's definitions are the <code>AspectDb*</code> classes.
 */
public interface AspectObject
{
    /**
     * @return the id of the metamodel class that stores this kind of object
     */
    int getMasterClassId();

    /**
     * @return the table that stores this kind of object
     */
    String getMasterTableName();
}
