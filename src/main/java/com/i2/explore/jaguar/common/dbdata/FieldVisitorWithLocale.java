package com.i2.explore.jaguar.common.dbdata;

/**
 * Base of the field tree visitors that work in the locale of a session.
 */
public abstract class FieldVisitorWithLocale
    implements FieldVisitor
{
    /**
     * @param localeInfo the locale the visitor works in
     */
    public FieldVisitorWithLocale(LocaleInfo localeInfo)
    {
        _currentLocale = localeInfo;
    }

    /**
     * @return the locale the visitor works in
     */
    public LocaleInfo getCurrentLocale()
    {
        return _currentLocale;
    }

    private LocaleInfo _currentLocale;
}
