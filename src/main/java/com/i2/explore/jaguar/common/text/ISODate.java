package com.i2.explore.jaguar.common.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in ISO 8601 form.
 */
public final class ISODate
{
    private ISODate()
    {
    }

    /** @return the current local date and time, as <code>yyyy-MM-dd'T'HH:mm:ss</code> */
    public static String getISODateWithSeconds()
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
