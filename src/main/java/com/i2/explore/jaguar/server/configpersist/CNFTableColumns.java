/*
 * String constants naming the S_CNF_ columns, which hold the name, privacy flag, owning class,
 * owner, type, description, multiclass flag and use, plus the inherited shared columns.
 */
package com.i2.explore.jaguar.server.configpersist;

public interface CNFTableColumns extends CommonTableColumns {

    public static final String NAME = "S_CNF_NAME";
    public static final String PRIVATE = "S_CNF_IS_PRIVATE";
    public static final String CLS_ID = "S_CNF_CLS_ID";
    public static final String OWNER_ID = "S_CNF_OWNER_ID";
    public static final String TYPE = "S_CNF_TYPE";
    public static final String DESC = "S_CNF_DESCR";
    public static final String MULTICLASS = "S_CNF_IS_MULTICLASS";
    public static final String USER_FOR = "S_CNF_CONFIG_USED_FOR";

}
