package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's unit conversion.
 */
public interface AspectUnitConv
    extends AspectObject
{
}
