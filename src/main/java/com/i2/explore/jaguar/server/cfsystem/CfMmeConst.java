/*
 * Names of stored-procedure packages and of the procedures and functions inside them. CfMmeCls and
 * CfMmeCommonProp pass these names to runStoredProc as the package and procedure arguments. Names
 * ending in _pr are procedures, and those ending in _fu, such as GET_CLS_STATE and GET_CLS_OPER,
 * are functions. Each procedure must be called with its own package, for example
 * GEN_DBMS_TABLE_NAME with CLS_PACKAGE and RECREATE_CONFIGS with CNF_PACKAGE. The fields are
 * public static and not final, so a value read at call time is whatever was last assigned.
 */
package com.i2.explore.jaguar.server.cfsystem;

/**
 * Meta Model Extension constants
 */
public class CfMmeConst
{
    // ---------------------------------------------------------------------------
    // Stored procedures' package names
    // ---------------------------------------------------------------------------
    public static String CLS_PACKAGE = "s_cls_pa";
    /**
     * Together with CLS_PACKAGE, CLP_PACKAGE and CNF_PACKAGE are the packages used by the class
     * and property hooks in this package.
     */
    public static String CLP_PACKAGE = "s_clp_pa";
    public static String CNF_PACKAGE = "s_cnf_pa";
    public static String VV_PACKAGE = "s_vvl_pa";
    public static String LDD_PACKAGE = "s_ldd_pa";
    public static String ATT_NOTE_PACKAGE = "s_cnt_att_note_pa";
    public static String SEQ_PACKAGE = "s_seq_pa";
    public static String USR_PACKAGE = "s_user_pa";
    
    // ---------------------------------------------------------------------------
    // Stored procedures' names
    // ---------------------------------------------------------------------------
    public static String GEN_DBMS_COL_NAME = "s_gen_dbms_column_name_pr";
    public static String ADD_CNF_FIELDS = "s_add_cnf_fields_pr";
    public static String UPDATE_CNF_FIELDS = "s_update_cnf_fields_pr";
    public static String DELETE_CNF_FIELDS = "s_delete_cnf_fields_pr";
    public static String DELETE_CLASS_PROPERTY = "s_delete_class_property_pr";
    public static String CLP_VALIDATE = "s_clp_validate_pr";
    /**
     * Used with CLS_PACKAGE. Takes a label and a requested name and returns the generated table
     * name through its output argument.
     */
    public static String GEN_DBMS_TABLE_NAME = "s_gen_dbms_table_name_pr";
    /**
     * Used with CLS_PACKAGE. Takes the class id, table name, pending operation, an in/out DDL slot
     * and the user id.
     */
    public static String MAP_PHYSICAL_TABLE = "s_map_physical_pr";
    public static String RECREATE_CONFIGS = "s_recreate_configs_pr";
    public static String RECREATE_VIEW = "s_recreate_view_pr";
    /**
     * Used with CNF_PACKAGE when an unmapped class is deleted.
     */
    public static String DELETE_CLASS_CONFIGS = "s_delete_class_configs_pr";
    public static String DROP_CLASS = "s_drop_class_pr";
    public static String SET_CLS_ACTION = "s_set_cls_action_pr";
    public static String SET_CLS_OWNER_CLASS = "s_cls_set_owner_class_pr";
    public static String GET_CLS_STATE = "s_get_cls_state_fu";
    public static String GET_CLS_OPER = "s_get_cls_op_fu";
    public static String SET_CLS_OPER = "s_set_cls_op_pr";
    public static String ADD_ENUM_VV = "s_add_enumvv_pr";
    public static String DELETE_ENUM_VV = "s_delete_enumvv_pr";
    public static String CHECK_ENUM_VV = "s_check_enumvv_pr";
    public static String ADD_RANGE_VV = "s_add_rangevv_pr";
    public static String DELETE_RANGE_VV = "s_delete_rangevv_pr";
    public static String IS_LDD_USED = "s_is_ldd_used_fu";
    public static String ADD_NOTE = "s_add_note_pr";
    public static String UPDATE_NOTE = "s_update_note_pr";
    public static String DELETE_NOTE = "s_delete_note_pr";
    public static String CREATE_SEQ = "s_create_sequence_pr";
    public static String ALTER_SEQ = "s_alter_sequence_pr";
    public static String DROP_SEQ = "s_drop_sequence_pr";
    public static String ADD_ATT_OBJ = "s_add_att_obj_pr";
    public static String UPDATE_ATT_OBJ = "s_update_att_obj_pr";
    public static String DELETE_ATT_OBJ = "s_delete_att_obj_pr";
    public static String ADD_ATT_CLS = "s_add_att_cls_pr";
    public static String UPDATE_ATT_CLS = "s_update_att_cls_pr";
    public static String DELETE_ATT_CLS = "s_delete_att_cls_pr";
    public static String ENCRYPT_PWD = "s_encrypt_passwd_fu";

}
