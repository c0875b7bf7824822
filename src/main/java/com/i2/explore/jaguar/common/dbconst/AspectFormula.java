package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's unit conversion formula.
 */
public interface AspectFormula
    extends AspectObject
{
}
