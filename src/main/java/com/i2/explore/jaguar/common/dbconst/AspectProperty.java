package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's class property.
 */
public interface AspectProperty
    extends AspectObject
{
}
