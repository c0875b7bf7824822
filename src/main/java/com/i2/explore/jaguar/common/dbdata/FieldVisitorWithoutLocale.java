package com.i2.explore.jaguar.common.dbdata;

/**
 * Base of the field tree visitors that need no locale.
 */
public abstract class FieldVisitorWithoutLocale
    implements FieldVisitor
{
    public FieldVisitorWithoutLocale()
    {
    }
}
