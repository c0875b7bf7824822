/*
 * String constants naming the S_CIC_ columns, which hold a configuration id, a class id, the base
 * classes it is included by and points to, and a pointer path, direction and sequence, plus the
 * inherited shared columns.
 */
package com.i2.explore.jaguar.server.configpersist;

public interface CICTableColumns extends CommonTableColumns {

    public static final String CNF_ID = "S_CIC_CNF_ID";
    public static final String CLS_ID = "S_CIC_CLS_ID";
    public static final String INCL_PCP_ID = "S_CIC_INCLUDED_BY_PCP_ID";
    public static final String INCL_BASE_CLS_ID = "S_CIC_INCLUDED_BY_BASE_CLS_ID";
    public static final String POINTED_BASE_CLS_ID = "S_CIC_POINTED_TO_BASE_CLS_ID";
    public static final String PTR_PATH = "S_CIC_PTR_PATH";
    public static final String PTR_DIRECTION = "S_CIC_PTR_DIRECTION";
    public static final String PTR_SEQUENCE = "S_CIC_PTR_SEQUENCE";
    public static final String TYPE = "S_CIC_WINDOW_TYPE";
}
