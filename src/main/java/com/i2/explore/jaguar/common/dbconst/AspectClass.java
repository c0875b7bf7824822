package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's class.
 */
public interface AspectClass
    extends AspectObject
{
}
