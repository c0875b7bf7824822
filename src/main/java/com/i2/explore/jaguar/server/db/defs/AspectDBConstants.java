/*
 * Holds five string constants, each spelling its own name, for password expiry periods, expiry
 * warnings and wrong-password limits.
 */
package com.i2.explore.jaguar.server.db.defs;

public class AspectDBConstants
{
    public static final String SU_PWD_EXPIRATION_DAYS = "SU_PWD_EXPIRATION_DAYS";
    public static final String RU_PWD_EXPIRATION_DAYS = "RU_PWD_EXPIRATION_DAYS";
    public static final String PWD_EXPIRE_WARNING_DAYS = "PWD_EXPIRE_WARNING_DAYS";
    public static final String WRONG_PWD_ATTEMPTS = "WRONG_PWD_ATTEMPTS";
    public static final String WRONG_PWD_TIME_ALLOWED = "WRONG_PWD_TIME_ALLOWED";
}
