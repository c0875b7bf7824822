package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's pointer property.
 */
public interface AspectPtrProp
    extends AspectObject
{
}
