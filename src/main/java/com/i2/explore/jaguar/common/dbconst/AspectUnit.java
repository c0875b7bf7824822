package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's unit of measure.
 */
public interface AspectUnit
    extends AspectObject
{
}
