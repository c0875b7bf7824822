package com.i2.explore.jaguar.common.dbconst;

/**
 * Rules of class property values shared by client and server.
 */
public class AspectPropertyUtils
{
    private AspectPropertyUtils()
    {
    }

    /**
     * Compares two values of a property as its case style says: 'S' (case sensitive, the default)
     * compares them exactly; 'U' (stored in upper case), 'L' (stored in lower case) and any other style
     * ignore case.
     *
     * @return true if the values are the same for the property
     */
    public static boolean compareForCaseStyle(String base, String value, char caseStyle)
    {
        if (base == null || value == null)
            return base == value;
        if (caseStyle == CASE_SENSITIVE)
            return base.equals(value);
        return base.equalsIgnoreCase(value);
    }

    private static final char CASE_SENSITIVE = 'S';
}
