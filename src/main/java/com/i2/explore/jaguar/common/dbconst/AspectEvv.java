package com.i2.explore.jaguar.common.dbconst;

/**
 * The metamodel's enumerated valid value.
 */
public interface AspectEvv
    extends AspectObject
{
}
