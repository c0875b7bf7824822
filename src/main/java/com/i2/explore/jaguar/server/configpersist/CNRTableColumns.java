/*
 * String constants naming the S_CNR_ columns, which link a configuration to its parent and master
 * configurations and a CIC row, with hide flag, custom label, relation code and display order.
 */
package com.i2.explore.jaguar.server.configpersist;

public interface CNRTableColumns extends CommonTableColumns {

    public static final String CNF_ID = "S_CNR_CNF_ID";
    public static final String CNF_PARENT_ID = "S_CNR_CNF_PARENT_ID";
    public static final String CNF_MASTER_ID = "S_CNR_CNF_MASTER_ID";
    public static final String CIC_ID = "S_CNR_CIC_ID";
    public static final String HIDE = "S_CNR_HIDE";
    public static final String CUSTOM_LABEL = "S_CNR_CUSTOM_LABEL";
    public static final String RELATION_CODE = "S_CNR_RELATION_CODE";
    public static final String DISPLAY_ORDER = "S_CNR_DISPLAY_ORDER";
}
