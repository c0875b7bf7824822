-- Schema of the XJS metamodel database (DB2 dialect as run by the H2 stand-in of stubs/com/ibm/db2/jcc/DB2Driver).
-- Naming: S_xxx_TABLE = metamodel tables, S_xxx_CLASS = tables of the item classes listed in S_CLS_TABLE
-- (every concrete class has its own table with OBJ_ID, CLASS_ID, OBJ_TYPE; an item has one row in each table from
-- its bottom class up to S_ROT_CLASS). Flags are SMALLINT 0/1, dates TIMESTAMP (DB2 timestamp literals compare with
-- TIMESTAMP columns only). The metamodel query file (admin/metaquery) reads these tables; seed.sql fills them.

---------------------------------------------------------------------------------------------------------------
-- Database version, constants, alias table, sequences
---------------------------------------------------------------------------------------------------------------
CREATE TABLE S_DBV_TABLE (
    S_DBV_VERSION               VARCHAR(32) NOT NULL,
    S_DBV_DESCR                 VARCHAR(255),
    S_DBV_INSTALL_DATE          TIMESTAMP
);

CREATE TABLE S_DBC_TABLE (
    S_DBC_NAME                  VARCHAR(64) NOT NULL PRIMARY KEY,
    S_DBC_VALUE                 VARCHAR(255),
    S_DBC_DESCR                 VARCHAR(255)
);

CREATE TABLE S_ALT_TABLE (
    S_ALT_NAME                  VARCHAR(64) NOT NULL PRIMARY KEY,
    S_ALT_VALUE                 VARCHAR(255)
);

CREATE SEQUENCE OBJ_ID_SEQUENCE AS BIGINT START WITH 1000000 INCREMENT BY 1 NO CYCLE;
CREATE SEQUENCE TRANSACTION_ID_SEQUENCE AS BIGINT START WITH 1 INCREMENT BY 1 NO CYCLE;
CREATE SEQUENCE PART_NUMBER_SEQUENCE AS BIGINT START WITH 5000 INCREMENT BY 1 NO CYCLE;

---------------------------------------------------------------------------------------------------------------
-- Classes, class links, properties, pointers, valid values, units
---------------------------------------------------------------------------------------------------------------
CREATE TABLE S_LDD_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_LDD_NAME                  VARCHAR(64) NOT NULL,
    S_LDD_DBMS_DATA_TYPE        VARCHAR(32) NOT NULL,
    S_LDD_LEN                   INTEGER,
    S_LDD_PRECISION             INTEGER,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1
);

CREATE TABLE S_CLS_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_CLS_NAME                  VARCHAR(30) NOT NULL UNIQUE,
    S_CLS_LABEL                 VARCHAR(64) NOT NULL UNIQUE,
    S_CLS_DISPLAY_LABEL         VARCHAR(128),
    S_CLS_DESCR                 VARCHAR(255),
    S_CLS_GROUP                 VARCHAR(64),
    S_CLS_TYPE                  VARCHAR(1) DEFAULT 'C' NOT NULL,
    S_CLS_IS_SYSTEM_SPECIFIC    SMALLINT DEFAULT 0 NOT NULL,
    S_CLS_TAG                   VARCHAR(64),
    S_CLS_URL                   VARCHAR(255),
    S_CLS_HELPURL               VARCHAR(255),
    S_CLS_USAGE                 VARCHAR(64),
    S_CLS_NOBJECT               INTEGER DEFAULT 0,
    S_CLS_ATT_COUNT             INTEGER DEFAULT 0,
    S_CLS_ITEM_RSECU            VARCHAR(1),
    S_CLS_OP                    VARCHAR(16),
    S_CLS_MAP_PHYSICAL          SMALLINT DEFAULT 1,
    S_CLS_ACTION                VARCHAR(16),
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1
);

CREATE TABLE S_CLL_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_CLL_CLS_ID_PARENT         BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CLL_CLS_ID_CHILD          BIGINT NOT NULL UNIQUE REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CLL_DISPLAY_ORDER         INTEGER DEFAULT 0
);

-- one row a scalar property; S_CLP_NAME is the column in the table of class S_CLP_CLS_ID
CREATE TABLE S_CLP_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_CLP_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CLP_NAME                  VARCHAR(30) NOT NULL,
    S_CLP_LABEL                 VARCHAR(128),
    S_CLP_COMMENTS              VARCHAR(255),
    S_CLP_OWNER_CLASS           VARCHAR(64),
    S_CLP_DISPLAY_TYPE          VARCHAR(1) DEFAULT 'C' NOT NULL,
    S_CLP_DISPLAY_LENGTH        INTEGER DEFAULT 20,
    S_CLP_DISPLAY_ORDER         INTEGER DEFAULT 0,
    S_CLP_DISPLAY_PRECISION     INTEGER DEFAULT 0,
    S_CLP_VALID_VALUE_FLAG      VARCHAR(1),
    S_CLP_CASE_STYLE            VARCHAR(1),
    S_CLP_RELAT_MEANING         VARCHAR(8),
    S_CLP_DEFAULT_VALUE         VARCHAR(255),
    S_CLP_DERIVED_EXTERNALLY    SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_IS_VALUE_REQUIRED     SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_IS_HIDDEN             SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_IS_COMMA_DISPLAYED    SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_IS_SCI_NOTATION       SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_IS_SECURE_READ        SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_IS_PICTURE            SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_DISPLAY_UOM_ID        BIGINT,
    S_CLP_STORAGE_UOM_ID        BIGINT,
    S_CLP_UNIT_DISPLAY_POSITION VARCHAR(8),
    S_CLP_COMPOSITE_TYPE        VARCHAR(1),
    S_CLP_DATATYPE_ID           BIGINT REFERENCES S_LDD_TABLE (OBJ_ID),
    S_CLP_AUTO_MNG_VV           SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_SEQUENCE_NAME         VARCHAR(64),
    S_CLP_HELP_URL              VARCHAR(255),
    S_CLP_INDEX_TYPE            VARCHAR(1),
    S_CLP_IS_COL_INDEXED        SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_AUTO_FUNCTION         VARCHAR(64),
    S_CLP_METAMODEL_TYPE        VARCHAR(8),
    S_CLP_DO_NOT_LOCALIZE       SMALLINT DEFAULT 0 NOT NULL,
    S_CLP_SUGGESTED_ROWS        INTEGER DEFAULT 0,
    S_CLP_LGR_ID                BIGINT,
    S_CLP_OP                    VARCHAR(16),
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    UNIQUE (S_CLP_CLS_ID, S_CLP_NAME)
);

-- one row a pointer property; S_PCP_NAME is the column (holding the pointed OBJ_ID) in the table of S_PCP_CLS_ID
CREATE TABLE S_PCP_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_PCP_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_PCP_NAME                  VARCHAR(30) NOT NULL,
    S_PCP_LABEL                 VARCHAR(128),
    S_PCP_DESCR                 VARCHAR(255),
    S_PCP_OWNER_CLASS           VARCHAR(64),
    S_PCP_RELAT_MEANING         VARCHAR(8),
    S_PCP_OP                    VARCHAR(16),
    S_PCP_ENTITY_TYPE           VARCHAR(1) DEFAULT 'O',
    S_PCP_PTR_DEL_RULE          VARCHAR(2) DEFAULT 'ND',
    S_PCP_DISPLAY_ORDER         INTEGER DEFAULT 0,
    S_PCP_IS_VALUE_REQUIRED     SMALLINT DEFAULT 0 NOT NULL,
    S_PCP_IS_HIDDEN             SMALLINT DEFAULT 0 NOT NULL,
    S_PCP_DERIVED_EXTERNALLY    SMALLINT DEFAULT 0 NOT NULL,
    S_PCP_IS_NEST_PK            SMALLINT DEFAULT 0 NOT NULL,
    UNIQUE (S_PCP_CLS_ID, S_PCP_NAME)
);

-- classes a pointer may point to
CREATE TABLE S_PVC_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_PVC_PCP_ID                BIGINT NOT NULL REFERENCES S_PCP_TABLE (OBJ_ID),
    S_PVC_VALID_CLS_ID          BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID)
);

-- composite property -> subordinate property
CREATE TABLE S_CPL_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_CPL_CLP_ID_COMPOSITE      BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID),
    S_CPL_CLP_ID_SUBORDINATE    BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID)
);

-- enumerated valid values of property S_EVV_CLP_ID, valid for items of class S_EVV_CLS_ID (cascade: a subclass may
-- carry its own values for an inherited property)
CREATE TABLE S_EVV_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_EVV_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_EVV_CLP_ID                BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID),
    S_EVV_VALUE                 VARCHAR(128) NOT NULL,
    S_EVV_NAME                  VARCHAR(255),
    S_EVV_INTERNAL_NAME         VARCHAR(128),
    S_EVV_CASCADE_FLAG          SMALLINT DEFAULT 1 NOT NULL,
    S_EVV_GPH_ID                BIGINT,
    S_EVV_DISPLAY_ORDER         INTEGER DEFAULT 0
);

-- range valid values
CREATE TABLE S_CPV_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_CPV_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CPV_CLP_ID                BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID),
    S_CPV_MIN_VALUE             VARCHAR(64),
    S_CPV_MAX_VALUE             VARCHAR(64),
    S_CPV_DEFAULT_VALUE         VARCHAR(64),
    S_CPV_CASCADE_FLAG          SMALLINT DEFAULT 1 NOT NULL
);

-- pattern valid values
CREATE TABLE S_PVV_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_PVV_CLP_ID                BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID),
    S_PVV_LABEL                 VARCHAR(128),
    S_PVV_PATTERN_VALUE         VARCHAR(255),
    S_PVV_PATTERN_TYPE          VARCHAR(16),
    S_PVV_UNIX_EXPR             VARCHAR(255),
    S_PVV_COMMENT               VARCHAR(255)
);

-- properties using a pattern valid value (read by the metamodel function CfMmePpm)
CREATE TABLE S_PPM_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_PPM_PTR_TO_PROP           BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID),
    S_PPM_PTR_TO_VV             BIGINT NOT NULL REFERENCES S_PVV_TABLE (OBJ_ID)
);

-- class aliases
CREATE TABLE S_CLA_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_CLA_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CLA_ALIAS_NAME            VARCHAR(128) NOT NULL
);

CREATE TABLE S_UOM_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_UOM_NAME                  VARCHAR(64) NOT NULL UNIQUE,
    S_UOM_DISPL_SYMBOL          VARCHAR(16),
    S_UOM_DESCR                 VARCHAR(255),
    S_UOM_TYPE                  VARCHAR(16),
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1
);

-- target = base * S_FML_MULT + S_FML_ADDEND (S_FML_RULE_ADD_MULT 'M': multiply first; 'A': (base + addend) * mult)
CREATE TABLE S_FML_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_FML_NAME                  VARCHAR(64) NOT NULL,
    S_FML_DESCR                 VARCHAR(255),
    S_FML_RULE_ADD_MULT         VARCHAR(1),
    S_FML_MULT                  DOUBLE,
    S_FML_ADDEND                DOUBLE,
    S_FML_OPS                   VARCHAR(64),
    S_FML_FUNC_PTR              BIGINT,
    S_FML_WHICH_CONV_METHOD     VARCHAR(16)
);

CREATE TABLE S_UCF_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_UCF_UOM_ID_BASE           BIGINT NOT NULL REFERENCES S_UOM_TABLE (OBJ_ID),
    S_UCF_UOM_ID_TARGET         BIGINT NOT NULL REFERENCES S_UOM_TABLE (OBJ_ID),
    S_UCF_FML_ID                BIGINT NOT NULL REFERENCES S_FML_TABLE (OBJ_ID)
);

-- counters of the items pointing at an item through a pointer property (read by the metamodel function
-- CfMmeGrc): the action asked, the counter's status and refresh mode, the class counted and the pointing class, the
-- DB names of the pointer and of the counter property
CREATE TABLE S_GRC_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_GRC_PTR_TO_RELATION       BIGINT NOT NULL REFERENCES S_PCP_TABLE (OBJ_ID),
    S_GRC_ACTION                VARCHAR(16),
    S_GRC_STATUS                VARCHAR(16),
    S_GRC_REFRESH_MODE          VARCHAR(16),
    S_GRC_PTRTARGET             VARCHAR(30),
    S_GRC_PTROWNER              VARCHAR(30),
    S_GRC_PTR_DBNAME            VARCHAR(30),
    S_GRC_CTR_DBNAME            VARCHAR(30)
);

---------------------------------------------------------------------------------------------------------------
-- Views (configurations) and their forms
---------------------------------------------------------------------------------------------------------------
-- S_CNF_TYPE 'V' query view, 'O' object (edit) view; owner: user (S_CNF_OWNER_ID) or public (NULL)
CREATE TABLE S_CNF_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_CNF_NAME                  VARCHAR(64) NOT NULL,
    S_CNF_TYPE                  VARCHAR(1) NOT NULL,
    S_CNF_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CNF_IS_PRIVATE            SMALLINT DEFAULT 0 NOT NULL,
    S_CNF_OWNER_ID              BIGINT,
    S_CNF_DESCR                 VARCHAR(255),
    S_CNF_IS_MULTICLASS         SMALLINT DEFAULT 0 NOT NULL,
    S_CNF_CONFIG_USED_FOR       VARCHAR(16)
);

-- classes in a view: the view's own class (S_CIC_INCLUDED_BY_PCP_ID NULL) or a class reached by a pointer path
CREATE TABLE S_CIC_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_CIC_CNF_ID                BIGINT NOT NULL REFERENCES S_CNF_TABLE (OBJ_ID),
    S_CIC_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_CIC_INCLUDED_BY_PCP_ID    BIGINT,
    S_CIC_INCLUDED_BY_BASE_CLS_ID BIGINT,
    S_CIC_POINTED_TO_BASE_CLS_ID  BIGINT,
    S_CIC_PTR_PATH              VARCHAR(255),
    S_CIC_PTR_DIRECTION         SMALLINT DEFAULT 0 NOT NULL,
    S_CIC_PTR_SEQUENCE          INTEGER DEFAULT 0,
    S_CIC_WINDOW_TYPE           VARCHAR(1)
);

-- search form properties
CREATE TABLE S_SCH_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_SCH_CIC_ID                BIGINT NOT NULL REFERENCES S_CIC_TABLE (OBJ_ID),
    S_SCH_CLP_ID                BIGINT,
    S_SCH_PCP_ID                BIGINT,
    S_SCH_DISPLAY_TYPE          VARCHAR(16),
    S_SCH_DISPLAY_WIDTH         INTEGER,
    S_SCH_UOM_ID                BIGINT,
    S_SCH_IS_HIDDEN             SMALLINT DEFAULT 0 NOT NULL,
    S_SCH_ROW_ORDER             INTEGER DEFAULT 0,
    S_SCH_COLUMN_ORDER          INTEGER DEFAULT 0,
    S_SCH_NAME                  VARCHAR(64),
    S_SCH_CUSTOM_LABEL          VARCHAR(128),
    S_SCH_PREFILL               SMALLINT DEFAULT 0 NOT NULL,
    S_SCH_AUTO_WILDCARD         INTEGER DEFAULT 0,
    S_SCH_IS_DISPLAY_HIDDEN     SMALLINT DEFAULT 0 NOT NULL,
    S_SCH_EZ_MARKER             SMALLINT DEFAULT 0 NOT NULL
);

-- result form properties
CREATE TABLE S_RPF_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_RPF_CIC_ID                BIGINT NOT NULL REFERENCES S_CIC_TABLE (OBJ_ID),
    S_RPF_CLP_ID                BIGINT,
    S_RPF_PCP_ID                BIGINT,
    S_RPF_DISPLAY_TYPE          VARCHAR(16),
    S_RPF_DISPLAY_WIDTH         INTEGER,
    S_RPF_DISPLAY_CONTROL       VARCHAR(32),
    S_RPF_UOM_ID                BIGINT,
    S_RPF_IS_HIDDEN             SMALLINT DEFAULT 0 NOT NULL,
    S_RPF_COLUMN_ORDER          INTEGER DEFAULT 0,
    S_RPF_NAME                  VARCHAR(64),
    S_RPF_CUSTOM_LABEL          VARCHAR(128),
    S_RPF_PREFILL               SMALLINT DEFAULT 0 NOT NULL,
    S_RPF_AUTO_WILDCARD         INTEGER DEFAULT 0,
    S_RPF_IS_DISPLAY_HIDDEN     SMALLINT DEFAULT 0 NOT NULL,
    S_RPF_TITLE_ALIGNMENT       VARCHAR(8),
    S_RPF_VALUE_ALIGNMENT       VARCHAR(8),
    S_RPF_INITIALIZE            SMALLINT DEFAULT 0 NOT NULL,
    S_RPF_SORT_DIRECTION        VARCHAR(1),
    S_RPF_SORT_PRIORITY         INTEGER DEFAULT 0,
    S_RPF_EDITABLE              SMALLINT DEFAULT 0 NOT NULL
);

-- edit form properties
CREATE TABLE S_EFF_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_EFF_CIC_ID                BIGINT NOT NULL REFERENCES S_CIC_TABLE (OBJ_ID),
    S_EFF_CLP_ID                BIGINT,
    S_EFF_PCP_ID                BIGINT,
    S_EFF_DISPLAY_TYPE          VARCHAR(16),
    S_EFF_DISPLAY_WIDTH         INTEGER,
    S_EFF_STORAGE_UOM_ID        BIGINT,
    S_EFF_IS_HIDDEN             SMALLINT DEFAULT 0 NOT NULL,
    S_EFF_ROW_ORDER             INTEGER DEFAULT 0,
    S_EFF_COLUMN_ORDER          INTEGER DEFAULT 0,
    S_EFF_CUSTOM_LABEL          VARCHAR(128),
    S_EFF_NAME                  VARCHAR(64),
    S_EFF_EDIT_RECOMMENDED      SMALLINT DEFAULT 0 NOT NULL,
    S_EFF_EDIT_MANDATORY        SMALLINT DEFAULT 0 NOT NULL
);

-- compound (multi-class) view relations: sub-view S_CNR_CNF_ID under master S_CNR_CNF_MASTER_ID
CREATE TABLE S_CNR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_CNR_CNF_ID                BIGINT NOT NULL REFERENCES S_CNF_TABLE (OBJ_ID),
    S_CNR_CNF_PARENT_ID         BIGINT,
    S_CNR_CNF_MASTER_ID         BIGINT NOT NULL REFERENCES S_CNF_TABLE (OBJ_ID),
    S_CNR_CIC_ID                BIGINT,
    S_CNR_HIDE                  SMALLINT DEFAULT 0 NOT NULL,
    S_CNR_CUSTOM_LABEL          VARCHAR(128),
    S_CNR_RELATION_CODE         VARCHAR(8),
    S_CNR_DISPLAY_ORDER         INTEGER DEFAULT 0
);

-- preferred views of users and groups
CREATE TABLE S_UGC_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_UGC_PMG_ID                BIGINT,
    S_UGC_USR_ID                BIGINT,
    S_UGC_CNF_ID                BIGINT NOT NULL REFERENCES S_CNF_TABLE (OBJ_ID),
    S_UGC_PREFERRED             SMALLINT DEFAULT 0 NOT NULL,
    S_UGC_PROPERTIES_PREFERRED  SMALLINT DEFAULT 0 NOT NULL,
    S_UGC_LOGIN_PREFERRED       SMALLINT DEFAULT 0 NOT NULL,
    S_UGC_EASY_SEARCH           SMALLINT DEFAULT 0 NOT NULL
);

-- base views hidden from a user or group
CREATE TABLE S_UPC_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_UPC_USR_ID                BIGINT,
    S_UPC_PMG_ID                BIGINT,
    S_UPC_CLS_ID                BIGINT NOT NULL,
    S_UPC_HIDE_DEFAULT          SMALLINT DEFAULT 0 NOT NULL,
    S_UPC_HIDE_DETAIL           SMALLINT DEFAULT 0 NOT NULL
);

-- the views a user or group opens the windows of a class with (read by the metamodel function CfMmeSbc)
CREATE TABLE S_SBC_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_SBC_USR_ID                BIGINT,
    S_SBC_PMG_ID                BIGINT,
    S_SBC_CLS_ID                BIGINT,
    S_SBC_CNF_ID                BIGINT REFERENCES S_CNF_TABLE (OBJ_ID),
    S_SBC_WIN_TYPE              VARCHAR(16)
);

-- search templates (patterns) and their values
CREATE TABLE S_STH_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_STH_TEMPLATE_NAME         VARCHAR(64) NOT NULL,
    S_STH_CNF_ID                BIGINT NOT NULL REFERENCES S_CNF_TABLE (OBJ_ID),
    S_STH_OWNER_ID              BIGINT,
    S_STH_IS_PRIVATE            SMALLINT DEFAULT 0 NOT NULL,
    S_STH_TYPE                  VARCHAR(1) DEFAULT 'S'
);

CREATE TABLE S_STV_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_STV_STH_ID                BIGINT NOT NULL REFERENCES S_STH_CLASS (OBJ_ID),
    S_STV_SCH_ID                BIGINT NOT NULL,
    S_STV_VALUE                 VARCHAR(255)
);

-- pattern variables and their per-view, per-user or per-group values
CREATE TABLE S_PVD_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_PVD_NAME                  VARCHAR(64) NOT NULL,
    S_PVD_DEFAULT_VALUE         VARCHAR(255)
);

CREATE TABLE S_PVS_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_PVS_PVD_ID                BIGINT NOT NULL REFERENCES S_PVD_TABLE (OBJ_ID),
    S_PVS_VALUE                 VARCHAR(255),
    S_PVS_CNF_ID                BIGINT,
    S_PVS_USR_ID                BIGINT,
    S_PVS_PMG_ID                BIGINT
);

---------------------------------------------------------------------------------------------------------------
-- Locales
---------------------------------------------------------------------------------------------------------------
CREATE TABLE S_LGR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_LGR_LOCALE_CODE           VARCHAR(16) NOT NULL,
    S_LGR_ACTIVE                VARCHAR(1) DEFAULT 'Y',
    S_LGR_DESCR                 VARCHAR(128)
);

CREATE TABLE S_JLC_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_JLC_LANG                  VARCHAR(8) NOT NULL,
    S_JLC_COUNTRY               VARCHAR(8) NOT NULL,
    S_JLC_VARIANT               VARCHAR(16),
    S_JLC_SHORT_NAME            VARCHAR(8)
);

-- S_LOC_LANGUAGE_CODE is the Oracle NLS language name mapped by admin/configs/lang.map; digit separator '<,>';
-- radix point 'P' (period) or 'C' (comma)
CREATE TABLE S_LOC_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_LOC_NAME                  VARCHAR(64) NOT NULL,
    S_LOC_LANGUAGE_CODE         VARCHAR(32) NOT NULL,
    S_LOC_DATE_FORMAT           VARCHAR(32),
    S_LOC_TIME_FORMAT           VARCHAR(32),
    S_LOC_TRUE_WORD             VARCHAR(16),
    S_LOC_FALSE_WORD            VARCHAR(16),
    S_LOC_DIGIT_SEPARATOR       VARCHAR(3) DEFAULT '<,>' NOT NULL,
    S_LOC_RADIX_POINT           VARCHAR(1) DEFAULT 'P' NOT NULL,
    S_LOC_TIMEZONE_ID           BIGINT DEFAULT 0,
    S_LOC_LGR_ID                BIGINT,
    S_LOC_JLC_ID                BIGINT
);

---------------------------------------------------------------------------------------------------------------
-- Item tables of the system classes
---------------------------------------------------------------------------------------------------------------
-- root of every item
CREATE TABLE S_ROT_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    BOTTOM_CLASS_ID             BIGINT,
    S_ROT_STATUS                VARCHAR(1) DEFAULT 'C',
    S_ROT_TIME_STAMP            TIMESTAMP,
    S_ROT_CREATE_DATE           TIMESTAMP,
    S_ROT_USR_ID                BIGINT,
    S_ROT_CREATE_USR_ID         BIGINT,
    S_ROT_IS_PRIVATE            SMALLINT DEFAULT 0,
    S_ROT_ATT_COUNT             INTEGER DEFAULT 0,
    S_ROT_NOTE_COUNT            INTEGER DEFAULT 0,
    S_SITEM_OWNER_GROUPSS       BIGINT,
    S_SOWNERSS                  BIGINT
);

-- users; S_USR_PASSWD = SRMSecure.encrypt(password, EXU key); S_USR_ACTIVE_STATUS Active, Inactive, Change Pwd, Locked
CREATE TABLE S_USR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_USR_NAME                  VARCHAR(64) NOT NULL UNIQUE,
    S_USR_PASSWD                VARCHAR(128),
    S_USR_IS_SUPERUSER          SMALLINT DEFAULT 0 NOT NULL,
    S_USR_MAILADDR              VARCHAR(128),
    S_USR_TELEPHONE             VARCHAR(32),
    S_USR_ACCOUNT               VARCHAR(64),
    S_USR_PWD_MODIFIED_DATE     TIMESTAMP,
    S_USR_ACTIVE_STATUS         VARCHAR(16) DEFAULT 'Active' NOT NULL,
    S_USR_LOC_ID                BIGINT,
    S_USR_PMG_ID                BIGINT,
    S_USR_PWD_QUESTION          VARCHAR(255),
    S_USR_PWD_ANSWER            VARCHAR(255),
    S_USR_FIRST_NAME            VARCHAR(64),
    S_USR_MIDDLE_NAME           VARCHAR(64),
    S_USR_LAST_NAME             VARCHAR(64),
    S_USR_PRINTABLE_NAME        VARCHAR(128),
    S_USR_SALUTATION_VID        VARCHAR(16),
    S_USR_TITLE                 VARCHAR(64),
    S_USR_EMPLOYEE_ID           VARCHAR(32),
    S_USR_FAX                   VARCHAR(32),
    S_USR_ADDRESS_LINE_1        VARCHAR(128),
    S_USR_ADDRESS_LINE_2        VARCHAR(128),
    S_USR_ADDRESS_LINE_3        VARCHAR(128),
    S_USR_CITY                  VARCHAR(64),
    S_USR_STATE                 VARCHAR(64),
    S_USR_ZIP                   VARCHAR(16),
    S_USR_COUNTRY               VARCHAR(64)
);

-- user groups
CREATE TABLE S_PMG_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_PMG_NAME                  VARCHAR(64) NOT NULL UNIQUE,
    S_PMG_DESCR                 VARCHAR(255)
);

-- group membership
CREATE TABLE S_USG_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_USG_USR_ID                BIGINT NOT NULL REFERENCES S_USR_CLASS (OBJ_ID),
    S_USG_PMG_ID                BIGINT NOT NULL REFERENCES S_PMG_CLASS (OBJ_ID),
    UNIQUE (S_USG_USR_ID, S_USG_PMG_ID)
);

-- group S_PTP_PMG_ID1 manages group S_PTP_PMG_ID2
CREATE TABLE S_PTP_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_PTP_PMG_ID1               BIGINT NOT NULL REFERENCES S_PMG_CLASS (OBJ_ID),
    S_PTP_PMG_ID2               BIGINT NOT NULL REFERENCES S_PMG_CLASS (OBJ_ID)
);

-- group permissions on a class ('1' granted, '0' denied); OWNS_ALL '1': the group may change every item of the
-- class, else only the items it owns (S_GOO_TABLE). A class without rows for the user's groups inherits the rows
-- of its nearest ancestor; no rows at all: everything allowed.
CREATE TABLE S_GCP_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_GCP_PMG_ID                BIGINT NOT NULL REFERENCES S_PMG_CLASS (OBJ_ID),
    S_GCP_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_GCP_READ_PERM             VARCHAR(1) DEFAULT '1' NOT NULL,
    S_GCP_CREATE_PERM           VARCHAR(1) DEFAULT '1' NOT NULL,
    S_GCP_UPDATE_PERM           VARCHAR(1) DEFAULT '1' NOT NULL,
    S_GCP_DELETE_PERM           VARCHAR(1) DEFAULT '1' NOT NULL,
    S_GCP_OWNS_ALL_ITEMS        VARCHAR(1) DEFAULT '1' NOT NULL,
    UNIQUE (S_GCP_PMG_ID, S_GCP_CLS_ID)
);

-- user permissions on a class
CREATE TABLE S_UCP_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_UCP_USR_ID                BIGINT NOT NULL REFERENCES S_USR_CLASS (OBJ_ID),
    S_UCP_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_UCP_CREATE_PERM           VARCHAR(1) DEFAULT '1' NOT NULL,
    S_UCP_UPDATE_PERM           VARCHAR(1) DEFAULT '1' NOT NULL,
    S_UCP_DELETE_PERM           VARCHAR(1) DEFAULT '1' NOT NULL
);

-- properties a group may not read
CREATE TABLE S_GPO_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_GPO_PMG_ID                BIGINT NOT NULL REFERENCES S_PMG_CLASS (OBJ_ID),
    S_GPO_CLP_ID                BIGINT NOT NULL REFERENCES S_CLP_TABLE (OBJ_ID)
);

-- classes excluded for a group
CREATE TABLE S_ECS_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_ECS_CLS_ID                BIGINT NOT NULL REFERENCES S_CLS_TABLE (OBJ_ID),
    S_ECS_SOL_ID                BIGINT DEFAULT 0,
    S_ECS_PMG_ID                BIGINT NOT NULL REFERENCES S_PMG_CLASS (OBJ_ID)
);

-- items owned by a group (written by S_PERM_PA.S_INSERT_GOO_PR)
CREATE TABLE S_GOO_TABLE (
    S_GOO_OBJ_ID                BIGINT NOT NULL,
    S_GOO_CLS_ID                BIGINT NOT NULL,
    S_GOO_USR_ID                BIGINT,
    S_GOO_PMG_ID                BIGINT NOT NULL,
    S_GOO_CREATE_DATE           TIMESTAMP,
    PRIMARY KEY (S_GOO_OBJ_ID, S_GOO_PMG_ID)
);

-- item read security: groups that may read an item (class id 4921)
CREATE TABLE S_GOR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_GOR_OBJ_PTR               BIGINT NOT NULL,
    S_GOR_PMG_PTR               BIGINT NOT NULL
);

-- logins recorded by S_USER_PA (licence monitor)
CREATE TABLE S_LMN_TABLE (
    S_LMN_SESSION               INTEGER NOT NULL,
    S_LMN_USR_NAME              VARCHAR(64) NOT NULL,
    S_LMN_OS_USER               VARCHAR(64),
    S_LMN_APPLICATION           VARCHAR(64),
    S_LMN_LOGIN_DATE            TIMESTAMP NOT NULL,
    S_LMN_LOGOFF_DATE           TIMESTAMP
);

-- notes (S_TXD_CLASS items) and note types
CREATE TABLE S_ITY_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_ITY_LABEL                 VARCHAR(64) NOT NULL,
    S_ITY_DESCR                 VARCHAR(255),
    S_ITY_LANGUAGE_CODE         VARCHAR(32)
);

CREATE TABLE S_TXD_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_TXD_ITY_ID                BIGINT,
    S_TXD_ENTITY_ID             BIGINT NOT NULL,
    S_TXD_NAME                  VARCHAR(128),
    S_TXD_TEXT                  VARCHAR(4000),
    S_TXD_IS_PRIVATE            SMALLINT DEFAULT 0,
    S_TXD_IS_URGENT             SMALLINT DEFAULT 0,
    S_TXD_LOCALE_NAME           VARCHAR(64)
);

-- graphics and attachments
CREATE TABLE S_GPH_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_GPH_TYPE                  VARCHAR(16),
    S_GPH_FILE_NAME             VARCHAR(255),
    S_GPH_TITLE                 VARCHAR(128),
    S_GPH_SUBDIR                VARCHAR(255),
    S_GPH_OWNER_OBJ_PTR         BIGINT,
    S_GPH_OWNER_CLS_ID          BIGINT,
    S_GPH_PMG_ID                BIGINT,
    S_GPH_IS_SHARED             SMALLINT DEFAULT 0,
    S_GPH_CICO_STATUS           VARCHAR(8),
    S_GPH_CI_DATE               TIMESTAMP,
    S_GPH_CI_USR_ID             BIGINT,
    S_GPH_CO_DATE               TIMESTAMP,
    S_GPH_CO_USR_ID             BIGINT,
    S_GPH_VERSION               VARCHAR(16),
    S_GPH_VERSION_DATE          TIMESTAMP,
    S_GPH_PREFERENCE_LEVEL      INTEGER DEFAULT 0
);

-- graphics commands (variables of a graphics type)
CREATE TABLE S_GCM_TABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_GCM_TYPE                  VARCHAR(16),
    S_GCM_NAME                  VARCHAR(64),
    S_GCM_DESCR                 VARCHAR(255),
    S_GCM_VAR1_ID               BIGINT,
    S_GCM_VAR1_NAME             VARCHAR(64),
    S_GCM_VAR1_VALUE            VARCHAR(255),
    S_GCM_VAR2_ID               BIGINT,
    S_GCM_VAR2_NAME             VARCHAR(64),
    S_GCM_VAR2_VALUE            VARCHAR(255)
);

-- links of a graphics item to the items (S_GOL, shared attachments) and classes (S_GCL) it is attached to,
-- and the preference level of a link for a user group (S_UGG; no group: everyone). S_GPH_CICO_STATUS holds CI, CO
-- or FZ (the system custom function CfMmeGrph turns the $#$CI/$#$CO/$#$UC/$#$FZ commands into them).
CREATE TABLE S_GOL_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_GOL_OBJ_ID                BIGINT NOT NULL,
    S_GOL_GPH_OBJ_ID            BIGINT NOT NULL
);

CREATE TABLE S_GCL_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_GCL_OBJ_CLS_ID            BIGINT NOT NULL,
    S_GCL_GPH_OBJ_ID            BIGINT NOT NULL
);

CREATE TABLE S_UGG_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    S_UGG_GCL_ID                BIGINT,
    S_UGG_GOL_ID                BIGINT,
    S_UGG_PMG_ID                BIGINT,
    S_UGG_PREFERREDNESS         INTEGER
);

---------------------------------------------------------------------------------------------------------------
-- Custom functions and scripts
---------------------------------------------------------------------------------------------------------------
CREATE TABLE S_SCR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_SCR_SCRIPT_NAME           VARCHAR(128) NOT NULL,
    S_SCR_SCRIPT_TYPE           VARCHAR(16),
    S_SCR_DEFINED_FOR           VARCHAR(32)
);

CREATE TABLE S_STC_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_STC_SCR_ID                BIGINT NOT NULL REFERENCES S_SCR_CLASS (OBJ_ID),
    S_STC_SEQ                   INTEGER NOT NULL,
    S_STC_TEXT                  VARCHAR(4000)
);

CREATE TABLE S_ATT_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_ATT_JAVA_CLS_NAME         VARCHAR(255),
    S_ATT_EXEC_ORDER            INTEGER DEFAULT 0,
    S_ATT_JCF_TYPE              VARCHAR(16),
    S_ATT_DEBUG                 SMALLINT DEFAULT 0,
    S_ATT_FORCE                 SMALLINT DEFAULT 0,
    S_ATT_CF_LANGUAGE           VARCHAR(16),
    S_ATT_SCR_FILE_NAME         VARCHAR(255),
    S_ATT_SCR_ID                BIGINT,
    S_ATT_OUT_CHECKIN           SMALLINT DEFAULT 0,
    S_ATT_ON_CHECKIN            SMALLINT DEFAULT 0
);

CREATE TABLE S_EDT_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_EDT_CLS_ID                BIGINT NOT NULL,
    S_EDT_JAVA_CLS_NAME         VARCHAR(255),
    S_EDT_EXEC_ORDER            INTEGER DEFAULT 0,
    S_EDT_JCF_TYPE              VARCHAR(16),
    S_EDT_DEBUG                 SMALLINT DEFAULT 0,
    S_EDT_FORCE                 SMALLINT DEFAULT 0,
    S_EDT_CF_LANGUAGE           VARCHAR(16),
    S_EDT_SCR_FILE_NAME         VARCHAR(255),
    S_EDT_SCR_ID                BIGINT,
    S_EDT_BEF_INS_ENABLE        SMALLINT DEFAULT 0,
    S_EDT_BEF_DB_INS_ENABLE     SMALLINT DEFAULT 0,
    S_EDT_AFT_DB_INS_ENABLE     SMALLINT DEFAULT 0,
    S_EDT_BEF_MDF_ENABLE        SMALLINT DEFAULT 0,
    S_EDT_BEF_DB_MDF_ENABLE     SMALLINT DEFAULT 0,
    S_EDT_AFT_DB_MDF_ENABLE     SMALLINT DEFAULT 0,
    S_EDT_BEF_DEL_ENABLE        SMALLINT DEFAULT 0,
    S_EDT_BEF_DB_DEL_ENABLE     SMALLINT DEFAULT 0,
    S_EDT_AFT_DB_DEL_ENABLE     SMALLINT DEFAULT 0,
    S_EDT_BEF_DB_COMMIT_ENABLE  SMALLINT DEFAULT 0,
    S_EDT_AFT_DB_COMMIT_ENABLE  SMALLINT DEFAULT 0,
    S_EDT_BEF_DB_ROLLBACK_ENABLE SMALLINT DEFAULT 0,
    S_EDT_AFT_DB_ROLLBACK_ENABLE SMALLINT DEFAULT 0
);

-- override flags of the edit custom functions of a class
CREATE TABLE S_OVR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_OVR_CLS_ID                BIGINT NOT NULL,
    S_OVR_EDIT_CF_SYS           SMALLINT DEFAULT 0,
    S_OVR_EDIT_CF_APP           SMALLINT DEFAULT 0
);

CREATE TABLE S_QRY_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_QRY_CLS_ID                BIGINT NOT NULL,
    S_QRY_JAVA_CLS_NAME         VARCHAR(255),
    S_QRY_EXEC_ORDER            INTEGER DEFAULT 0,
    S_QRY_JCF_TYPE              VARCHAR(16),
    S_QRY_DEBUG                 SMALLINT DEFAULT 0,
    S_QRY_FORCE                 SMALLINT DEFAULT 0,
    S_QRY_CF_LANGUAGE           VARCHAR(16),
    S_QRY_SCR_FILE_NAME         VARCHAR(255),
    S_QRY_SCR_ID                BIGINT,
    S_QRY_QUERY_VV_ENABLE       SMALLINT DEFAULT 0,
    S_QRY_EDIT_VV_ENABLE        SMALLINT DEFAULT 0
);

CREATE TABLE S_SSN_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_SSN_JAVA_CLS_NAME         VARCHAR(255),
    S_SSN_EXEC_ORDER            INTEGER DEFAULT 0,
    S_SSN_JCF_TYPE              VARCHAR(16),
    S_SSN_DEBUG                 SMALLINT DEFAULT 0,
    S_SSN_FORCE                 SMALLINT DEFAULT 0,
    S_SSN_CF_LANGUAGE           VARCHAR(16),
    S_SSN_SCR_FILE_NAME         VARCHAR(255),
    S_SSN_SCR_ID                BIGINT,
    S_SSN_CONN_ENABLE           SMALLINT DEFAULT 0,
    S_SSN_DISCONN_ENABLE        SMALLINT DEFAULT 0
);

CREATE TABLE S_UCC_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    S_UCC_JAVA_CLS_NAME         VARCHAR(255),
    S_UCC_DEBUG                 SMALLINT DEFAULT 0,
    S_UCC_CF_LANGUAGE           VARCHAR(16),
    S_UCC_SCR_FILE_NAME         VARCHAR(255),
    S_UCC_SCR_ID                BIGINT,
    S_UCC_CONVERT               SMALLINT DEFAULT 0
);

---------------------------------------------------------------------------------------------------------------
-- Expression engine, the EXP_* forms of DB versions before 9.1.7 (expression/ExpressionSystem index 0).
-- EXP_EXPRESSION is a class without ROOT entries (its items have no S_ROT_CLASS row); the other tables are read
-- by SQL only. Variable names are unique over all expressions (the engine finds a variable by its name).
---------------------------------------------------------------------------------------------------------------
-- EXP_EXPRESSION_TYPE Regular, Sub, Copy, Alert, Change Event or PDG; EXP_EVALUATION_MODE On Line, Off Line or
-- Timer Only; EXP_EXPRESSION is the python script, which sets retValue; associated class and target property are
-- S_CLS_TABLE / S_CLP_TABLE ids
CREATE TABLE EXP_EXPRESSION (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    EXP_EXPRESSION_NAME         VARCHAR(128) NOT NULL,
    EXP_EXPRESSION              VARCHAR(4000),
    EXP_EXPRESSION_LANGUAGE     VARCHAR(16),
    EXP_EXPRESSION_TYPE         VARCHAR(16) NOT NULL,
    EXP_EVALUATION_MODE         VARCHAR(16),
    EXP_ASSOCIATED_CLASS        BIGINT NOT NULL,
    EXP_TARGET_PROPERTY         BIGINT,
    EXP_TARGET_POINTER          BIGINT,
    EXP_RETURN_VARIABLE_NAME    VARCHAR(64),
    EXP_IS_ACTIVE               SMALLINT DEFAULT 1
);

-- a variable of a script: the value of a property (EXP_SOURCE_PROPERTY) or of a sub-expression
-- (EXP_SOURCE_EXPRESSION), EXP_REPLACE_NULL_WITH when there is none
CREATE TABLE EXP_VARIABLE (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_VARIABLE_NAME           VARCHAR(64) NOT NULL UNIQUE,
    EXP_SOURCE_PROPERTY         BIGINT,
    EXP_SOURCE_EXPRESSION       BIGINT,
    EXP_REPLACE_NULL_WITH       VARCHAR(64)
);

-- how an expression reaches a variable: one row for a property of the item itself (EXP_POINTER NULL), else one row
-- a pointer (S_PCP_TABLE id) of the path from the item, the first with EXP_IS_HEAD 1, EXP_NEXT the following row
CREATE TABLE EXP_VARIABLE_PATH (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_EXPRESSION              BIGINT NOT NULL,
    EXP_VARIABLE                BIGINT NOT NULL,
    EXP_POINTER                 BIGINT,
    EXP_POINTER_TYPE            VARCHAR(16),
    EXP_NEXT                    BIGINT,
    EXP_IS_HEAD                 SMALLINT DEFAULT 0
);

-- script that reduces the many values of a variable (argValue) to one
CREATE TABLE EXP_MULTI_VALUE_PARSER (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_EXPRESSION              BIGINT NOT NULL,
    EXP_VARIABLE                BIGINT NOT NULL,
    EXP_PAERSER_SCRIPT          VARCHAR(4000)
);

-- items whose Off Line expressions must be evaluated again
CREATE TABLE EXP_REFRESH_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    EXP_EXPRESSION              BIGINT,
    EXP_EXPRESSION_CLASS        VARCHAR(128),
    AFFECTED_OBJECT             BIGINT,
    SPD_REFRESH                 SMALLINT DEFAULT 0,
    SPD_NEED_REFRESH            SMALLINT DEFAULT 1
);

-- items an item-level expression applies to
CREATE TABLE EXP_EXPRESSION_ITEM (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_EXPRESSION              BIGINT NOT NULL,
    EXP_EXPLORE_ITEM            BIGINT NOT NULL
);

-- copy expressions: items of the source class are copied to (or update, delete) items of the target class
-- (EXP_OPERATION Insert/Update or Delete; the copy runs when the script returns EXP_EXPRESSION_RETURN_VALUE)
CREATE TABLE EXP_COPY_EXPRESSION (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_EXPRESSION              BIGINT NOT NULL,
    EXP_SOURCE_CLASS            BIGINT NOT NULL,
    EXP_TARGET_CLASS            BIGINT NOT NULL,
    EXP_OPERATION               VARCHAR(16),
    EXP_EXPRESSION_RETURN_VALUE VARCHAR(128)
);

CREATE TABLE EXP_PROPERTY_MAPPING (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_COPY_EXPRESSION         BIGINT NOT NULL,
    EXP_SOURCE_PROPERTY         BIGINT NOT NULL,
    EXP_TARGET_PROPERTY         BIGINT NOT NULL,
    EXP_USE_FOR_SEARCH          SMALLINT DEFAULT 0
);

CREATE TABLE EXP_PROPERTY_SETTING (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_COPY_EXPRESSION         BIGINT NOT NULL,
    EXP_TARGET_PROPERTY         BIGINT NOT NULL,
    EXP_PROPERTY_VALUE          VARCHAR(255),
    EXP_USE_FOR_SEARCH          SMALLINT DEFAULT 0,
    EXP_USE_FOR_OVERRIDE        SMALLINT DEFAULT 0
);

CREATE TABLE EXP_POINTER_MAPPING (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    EXP_COPY_EXPRESSION         BIGINT NOT NULL,
    EXP_SOURCE_POINTER          BIGINT NOT NULL,
    EXP_TARGET_POINTER          BIGINT NOT NULL,
    EXP_USE_FOR_SEARCH          SMALLINT DEFAULT 0
);

---------------------------------------------------------------------------------------------------------------
-- Organizer, operations, exports, commands, alias variables, dashboards
---------------------------------------------------------------------------------------------------------------
-- the organizer classes are classes without ROOT entries (S_CLS_USAGE 'SYSTEM without ROOT entries'),
-- edited through the XD API; their columns are the properties the organizer service writes
CREATE TABLE S_ORG_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_ORG_ITEM_NAME             VARCHAR(128) NOT NULL,
    S_ORG_DESCRIPTION           VARCHAR(255),
    S_ORG_ITEM_TYPE             VARCHAR(16),
    S_ORG_ITEM_SUB_TYPE         VARCHAR(16),
    S_ORG_PARENT_ID             BIGINT,
    S_ORG_LEVEL                 INTEGER,
    S_ORG_DISPLAY_ORDER         INTEGER,
    S_ORG_CLASS_ID              BIGINT,
    S_ORG_OPR_INFO_ID           BIGINT,
    S_ORG_EXP_ITEM_ID           BIGINT,
    S_ORG_SCR_ID                BIGINT,
    S_ORG_PREF_GRF_ID           BIGINT,
    S_ORG_LYOUT_INFO_ID         BIGINT,
    S_ORG_SHORTCUT_ID           BIGINT,
    S_ORG_FILTER_CLS_ID         BIGINT,
    S_ORG_FILTER_SOL_ID         BIGINT,
    S_ORG_USER_ID               BIGINT,
    S_ORG_USER_GRP_ID           BIGINT,
    S_ORG_BIG_ICON              VARCHAR(255),
    S_ORG_SMALL_ICON            VARCHAR(255),
    S_ORG_DOUBLE_CLICK          VARCHAR(64),
    S_ORG_PREF_VIEW             VARCHAR(64),
    S_ORG_REUSE_WINDOWS         SMALLINT,
    S_ORG_SEP_FOLLOW            SMALLINT,
    S_ORG_TAG                   VARCHAR(64),
    S_ORG_URL                   VARCHAR(255),
    S_ORG_ITEM_MARKER           VARCHAR(16)
);

-- organizer items given to a user or a group (none: everyone)
CREATE TABLE S_UGO_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_UGO_ORG_ID                BIGINT NOT NULL REFERENCES S_ORG_CLASS (OBJ_ID),
    S_UGO_PMG_ID                BIGINT,
    S_UGO_USR_ID                BIGINT
);

CREATE TABLE S_DSH_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_DSH_LAYOUT_NAME           VARCHAR(128),
    S_DSH_BUTTON_TYPE           VARCHAR(16),
    S_DSH_BUTTON_SIZE           VARCHAR(16),
    S_DSH_LAYOUT_ORDER          VARCHAR(16),
    S_DSH_WRAP_NUMBER           INTEGER,
    S_DSH_HOR_SPACING           INTEGER,
    S_DSH_VERT_SPACE            INTEGER,
    S_DSH_SHOW_DESC             VARCHAR(5)
);

CREATE TABLE S_OPR_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_OPR_NAME                  VARCHAR(128) NOT NULL,
    S_OPR_DESCRIPTION           VARCHAR(255),
    S_OPR_TYPE                  VARCHAR(16),
    S_OPR_CLASSES_CLASS_ID      BIGINT,
    S_OPR_PROP_CONFIG_ID        BIGINT,
    S_OPR_LIST_CNF_ID           BIGINT,
    S_OPR_EDIT_CONFIG_ID        BIGINT,
    S_OPR_SR_CONFIG             BIGINT,
    S_OPR_SEARCH_PAT_ID         BIGINT,
    S_OPR_EXP_INFO_ID           BIGINT,
    S_OPR_UNIX_TOOL_INFO_ID     BIGINT,
    S_OPR_WIN_TOOL_INFO_ID      BIGINT,
    S_OPR_NAMED_SEARCH          VARCHAR(64),
    S_OPR_NAMED_PATTERN         VARCHAR(64),
    S_OPR_NAMED_EDIT            VARCHAR(64),
    S_OPR_NAMED_LIST_VIEWER     VARCHAR(64),
    S_OPR_CLEAR_SEARCH          SMALLINT,
    S_OPR_CONFIG_PROMPT         SMALLINT,
    S_OPR_ENABLE_CONFIRM        SMALLINT
);

CREATE TABLE S_EXP_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_EXP_EXPORT_NAME           VARCHAR(128) NOT NULL,
    S_EXP_DESCRIPTION           VARCHAR(255),
    S_EXP_OUTPUT_MODE           VARCHAR(16),
    S_EXP_FORMAT                VARCHAR(16),
    S_EXP_HEADER                VARCHAR(16),
    S_EXP_FIELD_DELIMITER       VARCHAR(16),
    S_EXP_FIELD_DELIM_CHAR      VARCHAR(4),
    S_EXP_RECORD_DELIMITER      VARCHAR(16),
    S_EXP_NULL_VALUE_REP        VARCHAR(16),
    S_EXP_RESULT_ORDER_DEPEND   SMALLINT,
    S_EXP_OBJ_ID                SMALLINT,
    S_EXP_GEN_RES_FILE          SMALLINT,
    S_EXP_GEN_SER_FILE          SMALLINT,
    S_EXP_GEN_ENV_FILE          SMALLINT,
    S_EXP_REMOVE_TRAIL_BLANKS   SMALLINT,
    S_EXP_REMOVE_LEAD_BLANKS    SMALLINT
);

CREATE TABLE S_TOL_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_TOL_COMMAND_LABEL         VARCHAR(128) NOT NULL,
    S_TOL_DESCRIPTION           VARCHAR(255),
    S_TOL_COMMAND_LINE          VARCHAR(255),
    S_TOL_ARGUMENTS             VARCHAR(255),
    S_TOL_INITIAL_CMD_DIR       VARCHAR(255),
    S_TOL_ALT_EXP_DIR           VARCHAR(255),
    S_TOL_ALT_SER_FILE          VARCHAR(255),
    S_TOL_ALT_RES_FILE          VARCHAR(255),
    S_TOL_ALT_ENV_FILE          VARCHAR(255),
    S_TOL_EXP_DIR_ID            BIGINT,
    S_TOL_SER_FILE_ID           BIGINT,
    S_TOL_RES_FILE_ID           BIGINT,
    S_TOL_ENV_FILE_ID           BIGINT
);

-- sequences of auto-numbered properties (metamodel function CfMmeSeq)
CREATE TABLE S_SEQ_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_SEQ_NAME                  VARCHAR(30) NOT NULL,
    S_SEQ_LABEL                 VARCHAR(64),
    S_SEQ_START_VALUE           BIGINT DEFAULT 1,
    S_SEQ_INCREMENT             BIGINT DEFAULT 1,
    S_SEQ_MINIMUM               BIGINT DEFAULT 1,
    S_SEQ_MAXIMUM               BIGINT DEFAULT 999999999,
    S_SEQ_CYCLE_FLAG            SMALLINT DEFAULT 0
);

-- the items of the classes without ROOT entries that are edited by object id (MMQ 700 finds their class
-- here when S_ROT_CLASS has no row for them)
CREATE VIEW S_ROOTLESS_ITEM_VW AS
SELECT OBJ_ID, CLASS_ID FROM S_ORG_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_UGO_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_DSH_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_OPR_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_EXP_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_TOL_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_SCR_CLASS
UNION ALL SELECT OBJ_ID, CLASS_ID FROM S_STC_CLASS
-- the expressions and the items due for refresh
UNION ALL SELECT OBJ_ID, CLASS_ID FROM EXP_EXPRESSION
UNION ALL SELECT OBJ_ID, CLASS_ID FROM EXP_REFRESH_CLASS
-- expression functions, the classes of the expression tables
UNION ALL SELECT OBJ_ID, 4952 FROM EXP_VARIABLE
UNION ALL SELECT OBJ_ID, 4953 FROM EXP_COPY_EXPRESSION
UNION ALL SELECT OBJ_ID, 4954 FROM EXP_PROPERTY_MAPPING
UNION ALL SELECT OBJ_ID, 4955 FROM EXP_PROPERTY_SETTING
UNION ALL SELECT OBJ_ID, 4956 FROM EXP_VARIABLE_PATH
-- class links, pointer properties, their valid classes, range and pattern valid values, the maps of
-- properties to patterns, the hidden and window views of users, formulas and reference counters, edited by their
-- metamodel functions
UNION ALL SELECT OBJ_ID, 4994 FROM S_CLL_TABLE
UNION ALL SELECT OBJ_ID, 4995 FROM S_PCP_TABLE
UNION ALL SELECT OBJ_ID, 4996 FROM S_PVC_TABLE
UNION ALL SELECT OBJ_ID, 4997 FROM S_CPV_TABLE
UNION ALL SELECT OBJ_ID, 4998 FROM S_PVV_TABLE
UNION ALL SELECT OBJ_ID, 4999 FROM S_PPM_CLASS
UNION ALL SELECT OBJ_ID, 4979 FROM S_UPC_CLASS
UNION ALL SELECT OBJ_ID, 4980 FROM S_SBC_CLASS
UNION ALL SELECT OBJ_ID, 4978 FROM S_FML_TABLE
UNION ALL SELECT OBJ_ID, 4977 FROM S_GRC_CLASS
-- the classes of views, their forms, preferences and search patterns (class ids as in seed.sql)
UNION ALL SELECT OBJ_ID, 270 FROM S_CNF_TABLE
UNION ALL SELECT OBJ_ID, 4981 FROM S_CIC_TABLE
UNION ALL SELECT OBJ_ID, 4982 FROM S_SCH_TABLE
UNION ALL SELECT OBJ_ID, 4983 FROM S_RPF_TABLE
UNION ALL SELECT OBJ_ID, 4984 FROM S_EFF_CLASS
UNION ALL SELECT OBJ_ID, 4985 FROM S_CNR_CLASS
UNION ALL SELECT OBJ_ID, 4986 FROM S_UGC_CLASS
UNION ALL SELECT OBJ_ID, 4987 FROM S_STH_CLASS
UNION ALL SELECT OBJ_ID, 4988 FROM S_STV_CLASS
-- the metamodel classes edited by their functions (S_CLS_TABLE is found by MMQ 700 itself)
UNION ALL SELECT OBJ_ID, 4989 FROM S_CLP_TABLE
UNION ALL SELECT OBJ_ID, 4990 FROM S_LDD_TABLE
UNION ALL SELECT OBJ_ID, 4991 FROM S_UOM_TABLE
UNION ALL SELECT OBJ_ID, 4992 FROM S_EVV_TABLE
UNION ALL SELECT OBJ_ID, 4993 FROM S_SEQ_CLASS;

CREATE TABLE S_ALS_CLASS (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT,
    OBJ_TYPE                    INTEGER DEFAULT 1,
    S_ALS_NAME                  VARCHAR(64) NOT NULL,
    S_ALS_VALUE                 VARCHAR(255)
);

---------------------------------------------------------------------------------------------------------------
-- Shopping carts
---------------------------------------------------------------------------------------------------------------
-- the classes of the carts (seed.sql): a cart (SC_SHOP_CART, named per user), its items (SC_SHOP_CART_ITEM:
-- cart and quantity; a subclass per cart group holds the catalog item and the supplier), the carts given to user
-- groups (U_SHOPING_CART_TO_SHOPPING_GRO). Items are written by plain SQL (EJBShoppingCartServiceHelper).
CREATE TABLE SC_SHOP_CART (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    SC_NAME                     VARCHAR(128) NOT NULL,
    SC_USER_PTR                 BIGINT NOT NULL,
    UNIQUE (SC_USER_PTR, SC_NAME)
);

CREATE TABLE SC_SHOP_CART_ITEM (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    SC_SHOP_CART_PTR            BIGINT NOT NULL,
    SC_ITEM_QTY                 INTEGER DEFAULT 1
);

CREATE TABLE U_SHOPING_CART_TO_SHOPPING_GRO (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    CART_TYPE                   VARCHAR(64),
    U_GROUP                     BIGINT NOT NULL,
    SHOPPING_CART               BIGINT NOT NULL
);

-- the cart groups (MMQ 9920, 9940): a group puts the items of a catalog class (and of its subclasses) into carts as
-- items of its item class; with a view of the catalog class (SC_CONFIG_NAME) and the pointer of that view that
-- names the supplier (SC_POINTER_NAME), the supplier of each item is kept too
CREATE TABLE SC_GROUP_MAP (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    SC_GROUP_ID                 BIGINT NOT NULL,
    SC_GROUP_NAME               VARCHAR(64) NOT NULL,
    SC_GROUP_TYPE               INTEGER DEFAULT 0,
    SC_ITEM_CLS_ID              BIGINT NOT NULL,
    SC_CATALOG_CLS_ID           BIGINT NOT NULL,
    SC_CATALOG_CLASS            VARCHAR(30),
    SC_POINTER_NAME             VARCHAR(30),
    SC_DESCR                    VARCHAR(255),
    SC_CONFIG_NAME              VARCHAR(64),
    SC_DOMAIN                   VARCHAR(64)
);

---------------------------------------------------------------------------------------------------------------
-- Every property of a class with the columns ClassPropVisitor reads (defaults of the DETAIL form):
-- scalar properties (S_CLP_TABLE) and pointers (S_PCP_TABLE). CLS_ID is the owning class.
---------------------------------------------------------------------------------------------------------------
CREATE VIEW S_PROP_VW AS
SELECT P.S_CLP_CLS_ID CLS_ID, P.S_CLP_NAME PROPERTY_NAME, C.S_CLS_NAME OWNER_CLASS, P.OBJ_ID OBJ_ID,
    0 IS_POINTER, CAST(NULL AS VARCHAR(30)) PTD_CLASS_NAME,
    CASE WHEN P.S_CLP_DERIVED_EXTERNALLY = 1 THEN 0 ELSE 1 END EDITABLE,
    0 IS_SEARCH, 0 IS_CROSS_TABLE, 0 PTRPATH,
    P.S_CLP_DISPLAY_UOM_ID DISPLAY_UOM, P.S_CLP_STORAGE_UOM_ID STORAGE_UOM,
    P.S_CLP_DISPLAY_TYPE DISPLAY_TYPE, P.S_CLP_DISPLAY_LENGTH DISPLAY_LENGTH,
    P.S_CLP_VALID_VALUE_FLAG VALID_VALUE_FLAG, 0 PREFILL, P.S_CLP_RELAT_MEANING RELAT_MEANING,
    0 VIEW_SPECIFIC_ID, P.S_CLP_DISPLAY_ORDER DISPLAY_ORDER, P.S_CLP_CASE_STYLE COL_CASE_STYLE,
    P.S_CLP_IS_PICTURE IS_PICTURE, 0 AUTO_WILDCARD_TYPE, 0 SORTPRIORITY, CAST('A' AS VARCHAR(1)) SORTDIRECTION,
    P.S_CLP_DISPLAY_PRECISION COL_DISPL_PRECISION, P.S_CLP_IS_COMMA_DISPLAYED IS_COMMA_DISPLAYED,
    P.S_CLP_IS_SECURE_READ SECUREREAD, CAST(NULL AS VARCHAR(32)) DISPLAYCONTROL,
    P.S_CLP_IS_VALUE_REQUIRED IS_VALUE_REQUIRED, P.S_CLP_DERIVED_EXTERNALLY IS_WRITABLE,
    P.S_CLP_IS_HIDDEN IS_HIDDEN, P.S_CLP_INDEX_TYPE INDEX_TYPE, 0 EZMARKER,
    P.S_CLP_SUGGESTED_ROWS SUGGESTED_VISIBLE_ROWS, P.S_CLP_UNIT_DISPLAY_POSITION UNIT_DISPLAY_POSITION,
    P.S_CLP_DEFAULT_VALUE DEFAULT_VALUE, P.S_CLP_IS_COL_INDEXED IS_COL_INDEXED, 0 IS_RECOMMENDED,
    P.S_CLP_IS_SCI_NOTATION IS_SCI_NOTATION, P.S_CLP_SEQUENCE_NAME SEQUENCE_NAME, P.S_CLP_HELP_URL HELP_URL,
    CAST(NULL AS VARCHAR(8)) TITLE_ALIGNMENT, CAST(NULL AS VARCHAR(8)) VALUE_ALIGNMENT,
    D.S_LDD_DBMS_DATA_TYPE DBMS_DATA_TYPE, D.S_LDD_LEN DBMS_DATA_TYPE_LENGTH, D.S_LDD_PRECISION STORAGE_PRECISION,
    D.S_LDD_NAME DBMS_DATA_TYPE_NAME, P.S_CLP_AUTO_FUNCTION AUTO_FUNCTION, P.S_CLP_METAMODEL_TYPE METAMODEL_TYPE,
    P.S_CLP_DO_NOT_LOCALIZE DO_NOT_LOCALIZE, 0 IS_DISPLAY_HIDDEN, P.S_CLP_IS_VALUE_REQUIRED EDIT_MANDATORY,
    0 USE_IN_INITIALIZE, P.S_CLP_AUTO_MNG_VV IS_AUTO_MANAGED_VV,
    CAST(NULL AS VARCHAR(128)) LABEL, P.S_CLP_LABEL PROPERTY_LABEL, P.S_CLP_COMMENTS COMMENTS,
    P.S_CLP_COMPOSITE_TYPE COMPOSITE_TYPE, L.S_CPL_CLP_ID_COMPOSITE COMPOSITE_PARENT, P.S_CLP_LGR_ID LGR_ID,
    P.S_CLP_NAME FORM_PROP_NAME
FROM S_CLP_TABLE P
    JOIN S_CLS_TABLE C ON C.OBJ_ID = P.S_CLP_CLS_ID
    LEFT OUTER JOIN S_LDD_TABLE D ON D.OBJ_ID = P.S_CLP_DATATYPE_ID
    LEFT OUTER JOIN S_CPL_TABLE L ON L.S_CPL_CLP_ID_SUBORDINATE = P.OBJ_ID
UNION ALL
SELECT R.S_PCP_CLS_ID, R.S_PCP_NAME, C.S_CLS_NAME, R.OBJ_ID,
    1, (SELECT MIN(V.S_CLS_NAME) FROM S_PVC_TABLE PV JOIN S_CLS_TABLE V ON V.OBJ_ID = PV.S_PVC_VALID_CLS_ID
        WHERE PV.S_PVC_PCP_ID = R.OBJ_ID),
    CASE WHEN R.S_PCP_DERIVED_EXTERNALLY = 1 THEN 0 ELSE 1 END,
    0, 0, 0,
    CAST(NULL AS BIGINT), CAST(NULL AS BIGINT),
    'I', 20,
    CAST(NULL AS VARCHAR(1)), 0, R.S_PCP_RELAT_MEANING,
    0, R.S_PCP_DISPLAY_ORDER, CAST(NULL AS VARCHAR(1)),
    0, 0, 0, CAST('A' AS VARCHAR(1)),
    0, 0,
    0, CAST(NULL AS VARCHAR(32)),
    R.S_PCP_IS_VALUE_REQUIRED, R.S_PCP_DERIVED_EXTERNALLY,
    R.S_PCP_IS_HIDDEN, CAST(NULL AS VARCHAR(1)), 0,
    0, CAST(NULL AS VARCHAR(8)),
    CAST(NULL AS VARCHAR(255)), 0, 0,
    0, CAST(NULL AS VARCHAR(64)), CAST(NULL AS VARCHAR(255)),
    CAST(NULL AS VARCHAR(8)), CAST(NULL AS VARCHAR(8)),
    'BIGINT', 0, 0,
    'OBJECT_ID', CAST(NULL AS VARCHAR(64)), CAST(NULL AS VARCHAR(8)),
    0, 0, R.S_PCP_IS_VALUE_REQUIRED,
    0, 0,
    CAST(NULL AS VARCHAR(128)), R.S_PCP_LABEL, R.S_PCP_DESCR,
    CAST(NULL AS VARCHAR(1)), CAST(NULL AS BIGINT), CAST(NULL AS BIGINT),
    R.S_PCP_NAME
FROM S_PCP_TABLE R
    JOIN S_CLS_TABLE C ON C.OBJ_ID = R.S_PCP_CLS_ID;

---------------------------------------------------------------------------------------------------------------
-- The properties of the forms of stored views: search (FORM_TYPE 'S', S_SCH_TABLE) and result ('R', S_RPF_TABLE)
-- forms of query views, edit forms ('E', S_EFF_CLASS) of object views, with the columns ClassPropVisitor reads;
-- a form row overrides the property's defaults. Properties of a class reached by a pointer path (S_CIC row with
-- S_CIC_INCLUDED_BY_PCP_ID) are cross-table with PTRPATH = that S_CIC row; or its path number
-- S_CIC_PTR_PATH, shared by the S_CIC rows of each step (S_CIC_PTR_SEQUENCE) of a path of several pointers.
---------------------------------------------------------------------------------------------------------------
CREATE VIEW S_FORM_PROP_VW AS
SELECT N.OBJ_ID CNF_ID, N.S_CNF_NAME CNF_NAME, N.S_CNF_TYPE CNF_TYPE, N.S_CNF_CLS_ID CNF_CLS_ID, 'S' FORM_TYPE,
    P.CLS_ID, P.PROPERTY_NAME, P.OWNER_CLASS, P.OBJ_ID, P.IS_POINTER, P.PTD_CLASS_NAME, P.EDITABLE,
    1 IS_SEARCH, CASE WHEN I.S_CIC_INCLUDED_BY_PCP_ID IS NULL THEN 0 ELSE 1 END IS_CROSS_TABLE,
    CASE WHEN I.S_CIC_INCLUDED_BY_PCP_ID IS NULL THEN 0 ELSE COALESCE(CAST(I.S_CIC_PTR_PATH AS BIGINT), I.OBJ_ID) END PTRPATH,
    COALESCE(F.S_SCH_UOM_ID, P.DISPLAY_UOM) DISPLAY_UOM, P.STORAGE_UOM, P.DISPLAY_TYPE,
    COALESCE(F.S_SCH_DISPLAY_WIDTH, P.DISPLAY_LENGTH) DISPLAY_LENGTH, P.VALID_VALUE_FLAG, F.S_SCH_PREFILL PREFILL,
    P.RELAT_MEANING, F.OBJ_ID VIEW_SPECIFIC_ID, F.S_SCH_COLUMN_ORDER DISPLAY_ORDER, P.COL_CASE_STYLE, P.IS_PICTURE,
    F.S_SCH_AUTO_WILDCARD AUTO_WILDCARD_TYPE, 0 SORTPRIORITY, CAST('A' AS VARCHAR(1)) SORTDIRECTION,
    P.COL_DISPL_PRECISION, P.IS_COMMA_DISPLAYED, P.SECUREREAD, CAST(NULL AS VARCHAR(32)) DISPLAYCONTROL,
    P.IS_VALUE_REQUIRED, P.IS_WRITABLE, CASE WHEN F.S_SCH_IS_HIDDEN = 1 THEN 1 ELSE P.IS_HIDDEN END IS_HIDDEN,
    P.INDEX_TYPE, F.S_SCH_EZ_MARKER EZMARKER, P.SUGGESTED_VISIBLE_ROWS, P.UNIT_DISPLAY_POSITION, P.DEFAULT_VALUE,
    P.IS_COL_INDEXED, P.IS_RECOMMENDED, P.IS_SCI_NOTATION, P.SEQUENCE_NAME, P.HELP_URL,
    CAST(NULL AS VARCHAR(8)) TITLE_ALIGNMENT, CAST(NULL AS VARCHAR(8)) VALUE_ALIGNMENT,
    P.DBMS_DATA_TYPE, P.DBMS_DATA_TYPE_LENGTH, P.STORAGE_PRECISION, P.DBMS_DATA_TYPE_NAME, P.AUTO_FUNCTION,
    P.METAMODEL_TYPE, P.DO_NOT_LOCALIZE, F.S_SCH_IS_DISPLAY_HIDDEN IS_DISPLAY_HIDDEN, P.EDIT_MANDATORY,
    0 USE_IN_INITIALIZE, P.IS_AUTO_MANAGED_VV, F.S_SCH_CUSTOM_LABEL LABEL, P.PROPERTY_LABEL, P.COMMENTS,
    P.COMPOSITE_TYPE, P.COMPOSITE_PARENT, P.LGR_ID, COALESCE(F.S_SCH_NAME, P.FORM_PROP_NAME) FORM_PROP_NAME
FROM S_CNF_TABLE N
    JOIN S_CIC_TABLE I ON I.S_CIC_CNF_ID = N.OBJ_ID
    JOIN S_SCH_TABLE F ON F.S_SCH_CIC_ID = I.OBJ_ID
    JOIN S_PROP_VW P ON P.OBJ_ID = COALESCE(F.S_SCH_CLP_ID, F.S_SCH_PCP_ID)
        AND P.IS_POINTER = CASE WHEN F.S_SCH_CLP_ID IS NULL THEN 1 ELSE 0 END
UNION ALL
SELECT N.OBJ_ID, N.S_CNF_NAME, N.S_CNF_TYPE, N.S_CNF_CLS_ID, 'R',
    P.CLS_ID, P.PROPERTY_NAME, P.OWNER_CLASS, P.OBJ_ID, P.IS_POINTER, P.PTD_CLASS_NAME,
    CASE WHEN F.S_RPF_EDITABLE = 1 THEN P.EDITABLE ELSE 0 END,
    0, CASE WHEN I.S_CIC_INCLUDED_BY_PCP_ID IS NULL THEN 0 ELSE 1 END,
    CASE WHEN I.S_CIC_INCLUDED_BY_PCP_ID IS NULL THEN 0 ELSE COALESCE(CAST(I.S_CIC_PTR_PATH AS BIGINT), I.OBJ_ID) END,
    COALESCE(F.S_RPF_UOM_ID, P.DISPLAY_UOM), P.STORAGE_UOM, P.DISPLAY_TYPE,
    COALESCE(F.S_RPF_DISPLAY_WIDTH, P.DISPLAY_LENGTH), P.VALID_VALUE_FLAG, F.S_RPF_PREFILL,
    P.RELAT_MEANING, F.OBJ_ID, F.S_RPF_COLUMN_ORDER, P.COL_CASE_STYLE, P.IS_PICTURE,
    F.S_RPF_AUTO_WILDCARD, F.S_RPF_SORT_PRIORITY, COALESCE(F.S_RPF_SORT_DIRECTION, 'A'),
    P.COL_DISPL_PRECISION, P.IS_COMMA_DISPLAYED, P.SECUREREAD, F.S_RPF_DISPLAY_CONTROL,
    P.IS_VALUE_REQUIRED, P.IS_WRITABLE, CASE WHEN F.S_RPF_IS_HIDDEN = 1 THEN 1 ELSE P.IS_HIDDEN END,
    P.INDEX_TYPE, 0, P.SUGGESTED_VISIBLE_ROWS, P.UNIT_DISPLAY_POSITION, P.DEFAULT_VALUE,
    P.IS_COL_INDEXED, P.IS_RECOMMENDED, P.IS_SCI_NOTATION, P.SEQUENCE_NAME, P.HELP_URL,
    F.S_RPF_TITLE_ALIGNMENT, F.S_RPF_VALUE_ALIGNMENT,
    P.DBMS_DATA_TYPE, P.DBMS_DATA_TYPE_LENGTH, P.STORAGE_PRECISION, P.DBMS_DATA_TYPE_NAME, P.AUTO_FUNCTION,
    P.METAMODEL_TYPE, P.DO_NOT_LOCALIZE, F.S_RPF_IS_DISPLAY_HIDDEN, P.EDIT_MANDATORY,
    F.S_RPF_INITIALIZE, P.IS_AUTO_MANAGED_VV, F.S_RPF_CUSTOM_LABEL, P.PROPERTY_LABEL, P.COMMENTS,
    P.COMPOSITE_TYPE, P.COMPOSITE_PARENT, P.LGR_ID, COALESCE(F.S_RPF_NAME, P.FORM_PROP_NAME)
FROM S_CNF_TABLE N
    JOIN S_CIC_TABLE I ON I.S_CIC_CNF_ID = N.OBJ_ID
    JOIN S_RPF_TABLE F ON F.S_RPF_CIC_ID = I.OBJ_ID
    JOIN S_PROP_VW P ON P.OBJ_ID = COALESCE(F.S_RPF_CLP_ID, F.S_RPF_PCP_ID)
        AND P.IS_POINTER = CASE WHEN F.S_RPF_CLP_ID IS NULL THEN 1 ELSE 0 END
UNION ALL
SELECT N.OBJ_ID, N.S_CNF_NAME, N.S_CNF_TYPE, N.S_CNF_CLS_ID, 'E',
    P.CLS_ID, P.PROPERTY_NAME, P.OWNER_CLASS, P.OBJ_ID, P.IS_POINTER, P.PTD_CLASS_NAME, P.EDITABLE,
    0, CASE WHEN I.S_CIC_INCLUDED_BY_PCP_ID IS NULL THEN 0 ELSE 1 END,
    CASE WHEN I.S_CIC_INCLUDED_BY_PCP_ID IS NULL THEN 0 ELSE COALESCE(CAST(I.S_CIC_PTR_PATH AS BIGINT), I.OBJ_ID) END,
    COALESCE(F.S_EFF_STORAGE_UOM_ID, P.DISPLAY_UOM), P.STORAGE_UOM, P.DISPLAY_TYPE,
    COALESCE(F.S_EFF_DISPLAY_WIDTH, P.DISPLAY_LENGTH), P.VALID_VALUE_FLAG, 0,
    P.RELAT_MEANING, F.OBJ_ID, F.S_EFF_ROW_ORDER * 100 + F.S_EFF_COLUMN_ORDER, P.COL_CASE_STYLE, P.IS_PICTURE,
    0, 0, CAST('A' AS VARCHAR(1)),
    P.COL_DISPL_PRECISION, P.IS_COMMA_DISPLAYED, P.SECUREREAD, CAST(NULL AS VARCHAR(32)),
    P.IS_VALUE_REQUIRED, P.IS_WRITABLE, CASE WHEN F.S_EFF_IS_HIDDEN = 1 THEN 1 ELSE P.IS_HIDDEN END,
    P.INDEX_TYPE, 0, P.SUGGESTED_VISIBLE_ROWS, P.UNIT_DISPLAY_POSITION, P.DEFAULT_VALUE,
    P.IS_COL_INDEXED, F.S_EFF_EDIT_RECOMMENDED, P.IS_SCI_NOTATION, P.SEQUENCE_NAME, P.HELP_URL,
    CAST(NULL AS VARCHAR(8)), CAST(NULL AS VARCHAR(8)),
    P.DBMS_DATA_TYPE, P.DBMS_DATA_TYPE_LENGTH, P.STORAGE_PRECISION, P.DBMS_DATA_TYPE_NAME, P.AUTO_FUNCTION,
    P.METAMODEL_TYPE, P.DO_NOT_LOCALIZE, 0, CASE WHEN F.S_EFF_EDIT_MANDATORY = 1 THEN 1 ELSE P.EDIT_MANDATORY END,
    0, P.IS_AUTO_MANAGED_VV, F.S_EFF_CUSTOM_LABEL, P.PROPERTY_LABEL, P.COMMENTS,
    P.COMPOSITE_TYPE, P.COMPOSITE_PARENT, P.LGR_ID, COALESCE(F.S_EFF_NAME, P.FORM_PROP_NAME)
FROM S_CNF_TABLE N
    JOIN S_CIC_TABLE I ON I.S_CIC_CNF_ID = N.OBJ_ID
    JOIN S_EFF_CLASS F ON F.S_EFF_CIC_ID = I.OBJ_ID
    JOIN S_PROP_VW P ON P.OBJ_ID = COALESCE(F.S_EFF_CLP_ID, F.S_EFF_PCP_ID)
        AND P.IS_POINTER = CASE WHEN F.S_EFF_CLP_ID IS NULL THEN 1 ELSE 0 END;

---------------------------------------------------------------------------------------------------------------
-- Stored procedures and functions called on the DB2 path (JDBC { call pkg.proc(...) }), as H2 Java aliases
---------------------------------------------------------------------------------------------------------------
CREATE SCHEMA S_USER_PA;
CREATE SCHEMA S_PERM_PA;
CREATE SCHEMA S_CHK_PERM_PA;
CREATE SCHEMA S_CLS_PA;

-- records a login for the licence monitor (DB version 9.1.6.3 and later); the user is given by name or by id
CREATE ALIAS S_USER_PA.S_LOG_LICENSE_MONITOR_PR AS $$
import java.sql.*;
@CODE
void logLicenseMonitor(Connection con, String user, String osUser) throws SQLException {
    PreparedStatement ps = con.prepareStatement(
        "SELECT S_USR_NAME FROM S_USR_CLASS WHERE S_USR_NAME = ? OR CAST(OBJ_ID AS VARCHAR(20)) = ?");
    ps.setString(1, user);
    ps.setString(2, user);
    ResultSet rs = ps.executeQuery();
    if (!rs.next()) {
        throw new SQLException("Unknown user " + user, "02000", -438);
    }
    String userName = rs.getString(1);
    ps = con.prepareStatement("INSERT INTO S_LMN_TABLE (S_LMN_SESSION, S_LMN_USR_NAME, S_LMN_OS_USER, S_LMN_APPLICATION,"
        + " S_LMN_LOGIN_DATE) VALUES (SESSION_ID(), ?, ?, 'ExploreJavaServer', CURRENT TIMESTAMP)");
    ps.setString(1, userName);
    ps.setString(2, osUser);
    ps.executeUpdate();
}
$$;

-- verifies an active user (by name or by id) and records the login (older DB versions)
CREATE ALIAS S_USER_PA.S_VERIFY_USER_LOGIN_PR AS $$
import java.sql.*;
@CODE
void verifyUserLogin(Connection con, Integer a, Integer b, Integer c, String user, String passwd,
        String application, Integer count) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT S_USR_ACTIVE_STATUS, S_USR_NAME FROM S_USR_CLASS"
        + " WHERE S_USR_NAME = ? OR CAST(OBJ_ID AS VARCHAR(20)) = ?");
    ps.setString(1, user);
    ps.setString(2, user);
    ResultSet rs = ps.executeQuery();
    if (!rs.next()) {
        throw new SQLException("Unknown user " + user, "02000", -438);
    }
    String status = rs.getString(1);
    String userName = rs.getString(2);
    if ("Locked".equals(status) || "Inactive".equals(status)) {
        throw new SQLException("User " + userName + " is " + status, "38000", -438);
    }
    ps = con.prepareStatement("INSERT INTO S_LMN_TABLE (S_LMN_SESSION, S_LMN_USR_NAME, S_LMN_APPLICATION, S_LMN_LOGIN_DATE)"
        + " VALUES (SESSION_ID(), ?, ?, CURRENT TIMESTAMP)");
    ps.setString(1, userName);
    ps.setString(2, application);
    ps.executeUpdate();
}
$$;

-- records the logoff of the logins of this connection
CREATE ALIAS S_USER_PA.S_LOGOFF_PR AS $$
import java.sql.*;
@CODE
void logoff(Connection con) throws SQLException {
    con.createStatement().executeUpdate("UPDATE S_LMN_TABLE SET S_LMN_LOGOFF_DATE = CURRENT TIMESTAMP"
        + " WHERE S_LMN_SESSION = SESSION_ID() AND S_LMN_LOGOFF_DATE IS NULL");
}
$$;

-- changes a password given the old one (values as stored in S_USR_PASSWD)
CREATE ALIAS S_USER_PA.S_CHANGE_USER_PASSWD_PR AS $$
import java.sql.*;
@CODE
void changeUserPasswd(Connection con, Integer a, Integer b, Integer c, String userName, String oldPasswd,
        String newPasswd) throws SQLException {
    PreparedStatement ps = con.prepareStatement("UPDATE S_USR_CLASS SET S_USR_PASSWD = ?,"
        + " S_USR_PWD_MODIFIED_DATE = CURRENT TIMESTAMP WHERE S_USR_NAME = ? AND S_USR_PASSWD = ?");
    ps.setString(1, newPasswd);
    ps.setString(2, userName);
    ps.setString(3, oldPasswd);
    if (ps.executeUpdate() != 1) {
        throw new SQLException("Unknown user or wrong password for " + userName, "38000", -438);
    }
}
$$;

-- records that a group owns a new item
CREATE ALIAS S_PERM_PA.S_INSERT_GOO_PR AS $$
import java.sql.*;
@CODE
void insertGoo(Connection con, Long objId, Long classId, Long userId, Long groupId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("MERGE INTO S_GOO_TABLE (S_GOO_OBJ_ID, S_GOO_CLS_ID, S_GOO_USR_ID,"
        + " S_GOO_PMG_ID, S_GOO_CREATE_DATE) KEY (S_GOO_OBJ_ID, S_GOO_PMG_ID) VALUES (?, ?, ?, ?, CURRENT TIMESTAMP)");
    ps.setLong(1, objId.longValue());
    ps.setLong(2, classId.longValue());
    ps.setLong(3, userId.longValue());
    ps.setLong(4, groupId.longValue());
    ps.executeUpdate();
}
$$;

-- permission of a user (by name, or by id when the name is NULL) to CREATE, UPDATE or DELETE items of a class:
-- 1 allowed, 0 denied. Superusers may do everything. A user row of S_UCP_TABLE for the class decides; else the
-- S_GCP_TABLE rows of the user's groups for the class, or for its nearest ancestor that has such rows, decide:
-- allowed when one of them grants the operation and, for UPDATE and DELETE of an item, when that group owns all
-- items of the class, or the item has no owners in S_GOO_TABLE, or one of the user's groups owns it.
-- No rows at all: allowed.
CREATE ALIAS S_CHK_PERM_PA.CHECK_PERM AS $$
import java.sql.*;
@CODE
int checkPerm(Connection con, String userName, Long userId, Long classId, Long objId, String op) throws SQLException {
    if (!"CREATE".equals(op) && !"UPDATE".equals(op) && !"DELETE".equals(op)) {
        throw new SQLException("Unknown operation " + op, "22023", -171);
    }
    PreparedStatement ps = con.prepareStatement(
        "SELECT OBJ_ID, S_USR_IS_SUPERUSER FROM S_USR_CLASS WHERE S_USR_NAME = ? OR (? IS NULL AND OBJ_ID = ?)");
    ps.setString(1, userName);
    ps.setString(2, userName);
    ps.setLong(3, userId == null ? 0L : userId.longValue());
    ResultSet rs = ps.executeQuery();
    if (!rs.next()) {
        return 0;
    }
    long uid = rs.getLong(1);
    if (rs.getInt(2) == 1) {
        return 1;
    }
    long item = (objId == null) ? 0L : objId.longValue();
    long cls = (classId == null) ? 0L : classId.longValue();
    for (int depth = 0; cls != 0 && depth < 64; depth++) {
        ps = con.prepareStatement("SELECT S_UCP_" + op + "_PERM FROM S_UCP_TABLE WHERE S_UCP_USR_ID = ? AND S_UCP_CLS_ID = ?");
        ps.setLong(1, uid);
        ps.setLong(2, cls);
        rs = ps.executeQuery();
        if (rs.next()) {
            return "1".equals(rs.getString(1)) ? 1 : 0;
        }
        ps = con.prepareStatement("SELECT S_GCP_" + op + "_PERM, S_GCP_OWNS_ALL_ITEMS FROM S_GCP_TABLE"
            + " WHERE S_GCP_CLS_ID = ? AND S_GCP_PMG_ID IN (SELECT S_USG_PMG_ID FROM S_USG_TABLE WHERE S_USG_USR_ID = ?)");
        ps.setLong(1, cls);
        ps.setLong(2, uid);
        rs = ps.executeQuery();
        boolean anyRow = false;
        boolean granted = false;
        boolean ownsAll = false;
        while (rs.next()) {
            anyRow = true;
            if ("1".equals(rs.getString(1))) {
                granted = true;
                ownsAll = ownsAll || "1".equals(rs.getString(2));
            }
        }
        if (anyRow) {
            if (!granted) {
                return 0;
            }
            if ("CREATE".equals(op) || item == 0 || ownsAll) {
                return 1;
            }
            ps = con.prepareStatement("SELECT COUNT(*), SUM(CASE WHEN S_GOO_PMG_ID IN (SELECT S_USG_PMG_ID FROM S_USG_TABLE"
                + " WHERE S_USG_USR_ID = ?) THEN 1 ELSE 0 END) FROM S_GOO_TABLE WHERE S_GOO_OBJ_ID = ?");
            ps.setLong(1, uid);
            ps.setLong(2, item);
            rs = ps.executeQuery();
            rs.next();
            return (rs.getInt(1) == 0 || rs.getInt(2) > 0) ? 1 : 0;
        }
        ps = con.prepareStatement("SELECT S_CLL_CLS_ID_PARENT FROM S_CLL_TABLE WHERE S_CLL_CLS_ID_CHILD = ?");
        ps.setLong(1, cls);
        rs = ps.executeQuery();
        cls = rs.next() ? rs.getLong(1) : 0L;
    }
    return 1;
}
$$;

-- item-level permission checks: return normally when allowed, raise SQLSTATE 42501 (SQLCODE -551) when not
CREATE ALIAS S_CHK_PERM_PA.S_VERIFY_INSERT_DATA_PERM_PR AS $$
import java.sql.*;
@CODE
void verifyInsert(Connection con, String userName, Long classId, Long unused) throws SQLException {
    verify(con, userName, classId, Long.valueOf(0L), "CREATE");
}
private static void verify(Connection con, String userName, Long classId, Long objId, String op) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT S_CHK_PERM_PA.CHECK_PERM(?, NULL, ?, ?, ?) FROM SYSIBM.SYSDUMMY1");
    ps.setString(1, userName);
    ps.setLong(2, classId.longValue());
    ps.setLong(3, objId.longValue());
    ps.setString(4, op);
    ResultSet rs = ps.executeQuery();
    rs.next();
    if (rs.getInt(1) != 1) {
        throw new SQLException("User " + userName + " may not " + op + " items of class " + classId, "42501", -551);
    }
}
$$;

CREATE ALIAS S_CHK_PERM_PA.S_VERIFY_UPDATE_DATA_PERM_PR AS $$
import java.sql.*;
@CODE
void verifyUpdate(Connection con, String userName, Long classId, Long objId) throws SQLException {
    verify(con, userName, classId, objId, "UPDATE");
}
private static void verify(Connection con, String userName, Long classId, Long objId, String op) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT S_CHK_PERM_PA.CHECK_PERM(?, NULL, ?, ?, ?) FROM SYSIBM.SYSDUMMY1");
    ps.setString(1, userName);
    ps.setLong(2, classId.longValue());
    ps.setLong(3, objId.longValue());
    ps.setString(4, op);
    ResultSet rs = ps.executeQuery();
    rs.next();
    if (rs.getInt(1) != 1) {
        throw new SQLException("User " + userName + " may not " + op + " item " + objId, "42501", -551);
    }
}
$$;

CREATE ALIAS S_CHK_PERM_PA.S_VERIFY_DELETE_DATA_PERM_PR AS $$
import java.sql.*;
@CODE
void verifyDelete(Connection con, String userName, Long classId, Long objId) throws SQLException {
    verify(con, userName, classId, objId, "DELETE");
}
private static void verify(Connection con, String userName, Long classId, Long objId, String op) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT S_CHK_PERM_PA.CHECK_PERM(?, NULL, ?, ?, ?) FROM SYSIBM.SYSDUMMY1");
    ps.setString(1, userName);
    ps.setLong(2, classId.longValue());
    ps.setLong(3, objId.longValue());
    ps.setString(4, op);
    ResultSet rs = ps.executeQuery();
    rs.next();
    if (rs.getInt(1) != 1) {
        throw new SQLException("User " + userName + " may not " + op + " item " + objId, "42501", -551);
    }
}
$$;

-- class-level create/update/delete permissions of a user: OUT parameters 3 to 5 (1 granted, 0 denied)
CREATE ALIAS S_CHK_PERM_PA.S_CLS_EDIT_PERM_PR AS $$
import java.sql.*;
import org.h2.tools.SimpleResultSet;
@CODE
ResultSet clsEditPerm(Connection con, Long userId, Long classId, Integer c, Integer u, Integer d) throws SQLException {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("USER_ID", Types.BIGINT, 19, 0);
    rs.addColumn("CLASS_ID", Types.BIGINT, 19, 0);
    rs.addColumn("CREATE_PERM", Types.INTEGER, 10, 0);
    rs.addColumn("UPDATE_PERM", Types.INTEGER, 10, 0);
    rs.addColumn("DELETE_PERM", Types.INTEGER, 10, 0);
    if (con.getMetaData().getURL().startsWith("jdbc:columnlist:")) {
        return rs;
    }
    rs.addRow(userId, classId, perm(con, userId, classId, "CREATE"), perm(con, userId, classId, "UPDATE"),
        perm(con, userId, classId, "DELETE"));
    return rs;
}
private static Integer perm(Connection con, Long userId, Long classId, String op) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT S_CHK_PERM_PA.CHECK_PERM(NULL, ?, ?, 0, ?) FROM SYSIBM.SYSDUMMY1");
    ps.setLong(1, userId.longValue());
    ps.setLong(2, classId.longValue());
    ps.setString(3, op);
    ResultSet rs = ps.executeQuery();
    rs.next();
    return Integer.valueOf(rs.getInt(1));
}
$$;

-- LTRIM of the given leading characters, used on numeric columns in wildcard searches
CREATE ALIAS S_CLS_PA.LTRIMCHAR AS $$
@CODE
String ltrimchar(String value, String chars) {
    if (value == null) {
        return null;
    }
    int i = 0;
    while (i < value.length() - 1 && chars != null && chars.indexOf(value.charAt(i)) >= 0) {
        i++;
    }
    return value.substring(i);
}
$$;

-- attachment counts of items (S_ROT_ATT_COUNT), kept by the system custom functions of the graphics
-- classes (cfsystem CfMmeSystem.updateAttachCountForObject): add one, move one from an item to another, remove one
-- (item 0: none)
CREATE SCHEMA S_CNT_ATT_NOTE_PA;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_ADD_ATT_OBJ_PR AS $$
import java.sql.*;
@CODE
void addAttObj(Connection con, Long objId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("UPDATE S_ROT_CLASS SET S_ROT_ATT_COUNT = COALESCE(S_ROT_ATT_COUNT, 0) + 1"
        + " WHERE OBJ_ID = ?");
    ps.setLong(1, objId.longValue());
    ps.executeUpdate();
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_DELETE_ATT_OBJ_PR AS $$
import java.sql.*;
@CODE
void deleteAttObj(Connection con, Long objId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("UPDATE S_ROT_CLASS SET S_ROT_ATT_COUNT = S_ROT_ATT_COUNT - 1"
        + " WHERE OBJ_ID = ? AND S_ROT_ATT_COUNT > 0");
    ps.setLong(1, objId.longValue());
    ps.executeUpdate();
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_UPDATE_ATT_OBJ_PR AS $$
import java.sql.*;
@CODE
void updateAttObj(Connection con, Long oldObjId, Long newObjId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("UPDATE S_ROT_CLASS SET S_ROT_ATT_COUNT = S_ROT_ATT_COUNT - 1"
        + " WHERE OBJ_ID = ? AND S_ROT_ATT_COUNT > 0");
    ps.setLong(1, oldObjId.longValue());
    ps.executeUpdate();
    ps = con.prepareStatement("UPDATE S_ROT_CLASS SET S_ROT_ATT_COUNT = COALESCE(S_ROT_ATT_COUNT, 0) + 1"
        + " WHERE OBJ_ID = ?");
    ps.setLong(1, newObjId.longValue());
    ps.executeUpdate();
}
$$;

-- class management (cfsystem CfMmeClp and CfMmeCommonProp): the state of a class (0 not mapped, 1 busy,
-- 2 mapped: its table decides), its pending operation (S_CLS_OP; N none, C create, R recreate, M modify), the
-- column name of a new property (the given one, else made of the label) and the check of its attributes
CREATE SCHEMA S_CLP_PA;

CREATE ALIAS S_CLS_PA.S_GET_CLS_STATE_FU AS $$
import java.sql.*;
@CODE
Integer getClsState(Connection con, Long clsId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT CASE WHEN S_CLS_MAP_PHYSICAL = 0 THEN 0 ELSE 2 END"
        + " FROM S_CLS_TABLE WHERE OBJ_ID = ?");
    ps.setLong(1, clsId.longValue());
    ResultSet rs = ps.executeQuery();
    return Integer.valueOf(rs.next() ? rs.getInt(1) : 0);
}
$$;

CREATE ALIAS S_CLS_PA.S_GET_CLS_OP_FU AS $$
import java.sql.*;
import org.h2.tools.SimpleResultSet;
@CODE
ResultSet getClsOp(Connection con, Long clsId, String op) throws SQLException {
    SimpleResultSet out = new SimpleResultSet();
    out.addColumn("CLS_ID", Types.BIGINT, 19, 0);
    out.addColumn("OP", Types.VARCHAR, 16, 0);
    if (clsId == null) {
        return out;
    }
    PreparedStatement ps = con.prepareStatement("SELECT COALESCE(S_CLS_OP, 'N') FROM S_CLS_TABLE WHERE OBJ_ID = ?");
    ps.setLong(1, clsId.longValue());
    ResultSet rs = ps.executeQuery();
    out.addRow(clsId, rs.next() ? rs.getString(1) : "0");
    return out;
}
$$;

CREATE ALIAS S_CLS_PA.S_SET_CLS_OP_PR AS $$
import java.sql.*;
@CODE
void setClsOp(Connection con, Long clsId, String op, Integer flag) throws SQLException {
    PreparedStatement ps = con.prepareStatement("UPDATE S_CLS_TABLE SET S_CLS_OP = ? WHERE OBJ_ID = ?");
    ps.setString(1, op.equals("N") ? null : op);
    ps.setLong(2, clsId.longValue());
    ps.executeUpdate();
    if (op.equals("N")) {
        con.createStatement().executeUpdate("UPDATE S_CLP_TABLE SET S_CLP_OP = NULL WHERE S_CLP_CLS_ID = " + clsId);
        con.createStatement().executeUpdate("UPDATE S_PCP_TABLE SET S_PCP_OP = NULL WHERE S_PCP_CLS_ID = " + clsId);
    }
}
$$;

CREATE ALIAS S_CLP_PA.S_GEN_DBMS_COLUMN_NAME_PR AS $$
import java.sql.*;
import org.h2.tools.SimpleResultSet;
@CODE
ResultSet genDbmsColumnName(Connection con, Long clsId, String label, String name, String out) throws SQLException {
    String col = name != null ? name : label == null ? "" : label;
    col = col.trim().toUpperCase().replaceAll("[^A-Z0-9_]", "_");
    if (col.length() > 30) {
        col = col.substring(0, 30);
    }
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("CLS_ID", Types.BIGINT, 19, 0);
    rs.addColumn("LABEL", Types.VARCHAR, 128, 0);
    rs.addColumn("NAME", Types.VARCHAR, 30, 0);
    rs.addColumn("COL", Types.VARCHAR, 30, 0);
    rs.addRow(clsId, label, name, col);
    return rs;
}
$$;

CREATE ALIAS S_CLP_PA.S_CLP_VALIDATE_PR AS $$
import java.sql.*;
@CODE
void clpValidate(Connection con, Long clsId, String label, String name, Integer isPtr, String displType,
        Integer displLength, Integer displPrec, String caseStyle, String unitDisplPos, Integer isCommaDispl,
        Integer isSciNot, Long lddId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT S_LDD_DBMS_DATA_TYPE FROM S_LDD_TABLE WHERE OBJ_ID = ?");
    ps.setLong(1, lddId.longValue());
    ResultSet rs = ps.executeQuery();
    String type = rs.next() ? rs.getString(1) : "";
    String fits = type.equals("VARCHAR") ? "CUP" : type.equals("TIMESTAMP") ? "DT" : type.equals("DECIMAL") ? "NMI" : "INMB";
    if (isPtr.intValue() == 0 && displType != null && fits.indexOf(displType) < 0) {
        throw new SQLException("Display and storage data types are incompatible");
    }
}
$$;

---------------------------------------------------------------------------------------------------------------
-- the rest of the procedures of the metamodel handlers (cfsystem CfMmeConst). A DDL script returned to
-- a handler (CfMmeSystem.processSQL) is '@' statement, '#' its undo, ..., ending with '^'.
---------------------------------------------------------------------------------------------------------------
CREATE SCHEMA S_CNF_PA;
CREATE SCHEMA S_VVL_PA;
CREATE SCHEMA S_LDD_PA;
CREATE SCHEMA S_SEQ_PA;

-- table name of a class: the given one, else made of the label
CREATE ALIAS S_CLS_PA.S_GEN_DBMS_TABLE_NAME_PR AS $$
import java.sql.*;
import org.h2.tools.SimpleResultSet;
@CODE
ResultSet genDbmsTableName(Connection con, String label, String name, String out) throws SQLException {
    String tab = (name != null ? name : label == null ? "" : label).trim().toUpperCase().replaceAll("[^A-Z0-9_]", "_");
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("LABEL", Types.VARCHAR, 128, 0);
    rs.addColumn("NAME", Types.VARCHAR, 128, 0);
    rs.addColumn("TAB", Types.VARCHAR, 30, 0);
    rs.addRow(label, name, tab.length() > 30 ? tab.substring(0, 30) : tab);
    return rs;
}
$$;

-- DDL of the pending operation of a class: C create its table, R drop and create it, M add the columns of its new
-- properties (S_CLP_OP 'C'); the class is then mapped. H2 may run it more than once a call: its properties lose their
-- pending operation when the class does (S_SET_CLS_OP_PR 'N', stored as none: NULL)
CREATE ALIAS S_CLS_PA.S_MAP_PHYSICAL_PR AS $$
import java.sql.*;
import org.h2.tools.SimpleResultSet;
@CODE
ResultSet mapPhysical(Connection con, Long clsId, String name, String op, String ddl, Long usrId) throws SQLException {
    SimpleResultSet out = new SimpleResultSet();
    String[] names = { "CLS_ID", "NAME", "OP", "DDL", "USR_ID" };
    for (int i = 0; i < names.length; i++) {
        out.addColumn(names[i], Types.VARCHAR, 4000, 0);
    }
    if (clsId == null) {
        return out;
    }
    PreparedStatement ps = con.prepareStatement("SELECT P.S_CLP_NAME, L.S_LDD_DBMS_DATA_TYPE, L.S_LDD_LEN, L.S_LDD_PRECISION,"
        + " P.S_CLP_OP FROM S_CLP_TABLE P JOIN S_LDD_TABLE L ON L.OBJ_ID = P.S_CLP_DATATYPE_ID WHERE P.S_CLP_CLS_ID = ?"
        + " UNION ALL SELECT S_PCP_NAME, 'BIGINT', 0, 0, S_PCP_OP FROM S_PCP_TABLE WHERE S_PCP_CLS_ID = ?");
    ps.setLong(1, clsId.longValue());
    ps.setLong(2, clsId.longValue());
    ResultSet rs = ps.executeQuery();
    StringBuffer cols = new StringBuffer();
    StringBuffer sql = new StringBuffer(op.equals("R") ? "@DROP TABLE " + name : "");
    while (rs.next()) {
        String type = rs.getString(2);
        type += type.equals("VARCHAR") ? "(" + rs.getInt(3) + ")"
            : type.equals("DECIMAL") ? "(" + rs.getInt(3) + "," + rs.getInt(4) + ")" : "";
        cols.append(", ").append(rs.getString(1)).append(" ").append(type);
        if (op.equals("M") && "C".equals(rs.getString(5))) {
            sql.append("@ALTER TABLE " + name + " ADD COLUMN " + rs.getString(1) + " " + type + "#ALTER TABLE " + name
                + " DROP COLUMN " + rs.getString(1));
        }
    }
    if (!op.equals("M")) {
        sql.append("@CREATE TABLE " + name + " (OBJ_ID BIGINT NOT NULL PRIMARY KEY, CLASS_ID BIGINT NOT NULL,"
            + " OBJ_TYPE INTEGER DEFAULT 1 NOT NULL" + cols + ")#DROP TABLE " + name);
    }
    con.createStatement().executeUpdate("UPDATE S_CLS_TABLE SET S_CLS_MAP_PHYSICAL = 1 WHERE OBJ_ID = " + clsId);
    out.addRow(String.valueOf(clsId), name, op, sql + "^", String.valueOf(usrId));
    return out;
}
$$;

-- a class table is its view on H2: nothing to recreate
CREATE ALIAS S_CLS_PA.S_RECREATE_VIEW_PR AS $$
import java.sql.*;
@CODE
ResultSet recreateView(Connection con, Long clsId, String name, String ddl) throws SQLException {
    return con.createStatement().executeQuery("SELECT " + clsId + ", '" + name + "', ''");
}
$$;

CREATE ALIAS S_CLS_PA.S_DROP_CLASS_PR AS $$
import java.sql.*;
@CODE
ResultSet dropClass(Connection con, Long clsId, String name, String ddl) throws SQLException {
    return con.createStatement().executeQuery("SELECT " + clsId + ", '" + name + "', '@DROP TABLE " + name + "^'");
}
$$;

CREATE ALIAS S_CLS_PA.S_SET_CLS_ACTION_PR AS $$
import java.sql.*;
@CODE
void setClsAction(Connection con, Long clsId, Integer flag) throws SQLException {
    con.createStatement().executeUpdate("UPDATE S_CLS_TABLE SET S_CLS_ACTION = NULL WHERE OBJ_ID = " + clsId);
}
$$;

-- the owner class of the properties of a class is its label
CREATE ALIAS S_CLS_PA.S_CLS_SET_OWNER_CLASS_PR AS $$
import java.sql.*;
@CODE
void setOwnerClass(Connection con, Long clsId) throws SQLException {
    String label = "(SELECT S_CLS_LABEL FROM S_CLS_TABLE WHERE OBJ_ID = " + clsId + ")";
    con.createStatement().executeUpdate("UPDATE S_CLP_TABLE SET S_CLP_OWNER_CLASS = " + label + " WHERE S_CLP_CLS_ID = " + clsId);
    con.createStatement().executeUpdate("UPDATE S_PCP_TABLE SET S_PCP_OWNER_CLASS = " + label + " WHERE S_PCP_CLS_ID = " + clsId);
}
$$;

-- removes what refers to a deleted property (S_CLP_TABLE or S_PCP_TABLE id): its form fields and valid values
CREATE ALIAS S_CLP_PA.S_DELETE_CLASS_PROPERTY_PR AS $$
import java.sql.*;
@CODE
void deleteClassProperty(Connection con, Long propId) throws SQLException {
    String[] sql = { "DELETE FROM S_SCH_TABLE WHERE S_SCH_CLP_ID = ? OR S_SCH_PCP_ID = ?",
        "DELETE FROM S_RPF_TABLE WHERE S_RPF_CLP_ID = ? OR S_RPF_PCP_ID = ?",
        "DELETE FROM S_EFF_CLASS WHERE S_EFF_CLP_ID = ? OR S_EFF_PCP_ID = ?",
        "DELETE FROM S_EVV_TABLE WHERE S_EVV_CLP_ID = ? OR S_EVV_CLP_ID = ?",
        "DELETE FROM S_CPV_TABLE WHERE S_CPV_CLP_ID = ? OR S_CPV_CLP_ID = ?" };
    for (int i = 0; i < sql.length; i++) {
        PreparedStatement ps = con.prepareStatement(sql[i]);
        ps.setLong(1, propId.longValue());
        ps.setLong(2, propId.longValue());
        ps.executeUpdate();
    }
}
$$;

-- the views of a class are built from its properties when read: nothing to recreate
CREATE ALIAS S_CNF_PA.S_RECREATE_CONFIGS_PR AS $$
import java.sql.*;
@CODE
void recreateConfigs(Connection con, Long clsId, Long usrId, Integer a, Integer b) throws SQLException {
}
$$;

CREATE ALIAS S_CNF_PA.S_DELETE_CLASS_CONFIGS_PR AS $$
import java.sql.*;
@CODE
void deleteClassConfigs(Connection con, Long clsId) throws SQLException {
    String cic = "SELECT OBJ_ID FROM S_CIC_TABLE WHERE S_CIC_CNF_ID IN (SELECT OBJ_ID FROM S_CNF_TABLE"
        + " WHERE S_CNF_CLS_ID = " + clsId + ")";
    String[] sql = { "DELETE FROM S_SCH_TABLE WHERE S_SCH_CIC_ID IN (" + cic + ")",
        "DELETE FROM S_RPF_TABLE WHERE S_RPF_CIC_ID IN (" + cic + ")",
        "DELETE FROM S_EFF_CLASS WHERE S_EFF_CIC_ID IN (" + cic + ")",
        "DELETE FROM S_CIC_TABLE WHERE OBJ_ID IN (" + cic + ")",
        "DELETE FROM S_CNF_TABLE WHERE S_CNF_CLS_ID = " + clsId };
    for (int i = 0; i < sql.length; i++) {
        con.createStatement().executeUpdate(sql[i]);
    }
}
$$;

-- every class under a class
CREATE ALIAS S_VVL_PA.S_SUBCLASSES_FU AS $$
import java.sql.*;
@CODE
ResultSet subclasses(Connection con, Long clsId) throws SQLException {
    return con.createStatement().executeQuery("WITH RECURSIVE SUB (CLS_ID) AS (SELECT S_CLL_CLS_ID_CHILD FROM S_CLL_TABLE"
        + " WHERE S_CLL_CLS_ID_PARENT = " + clsId + " UNION ALL SELECT L.S_CLL_CLS_ID_CHILD FROM SUB JOIN S_CLL_TABLE L"
        + " ON L.S_CLL_CLS_ID_PARENT = SUB.CLS_ID) SELECT CLS_ID FROM SUB");
}
$$;

-- cascaded valid values: the subclasses of the class get (or lose) the value of the property
CREATE ALIAS S_VVL_PA.S_ADD_ENUMVV_PR AS $$
import java.sql.*;
@CODE
void addEnumVv(Connection con, Long clsId, Long clpId, String descr, String value, Integer cascade, Long usrId,
        Long gphId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("INSERT INTO S_EVV_TABLE (OBJ_ID, S_EVV_CLS_ID, S_EVV_CLP_ID, S_EVV_VALUE,"
        + " S_EVV_NAME, S_EVV_CASCADE_FLAG) SELECT NEXT VALUE FOR OBJ_ID_SEQUENCE, CLS_ID, ?, ?, ?, 1"
        + " FROM S_VVL_PA.S_SUBCLASSES_FU(?)"
        + " WHERE CLS_ID NOT IN (SELECT S_EVV_CLS_ID FROM S_EVV_TABLE WHERE S_EVV_CLP_ID = ? AND S_EVV_VALUE = ?)");
    ps.setLong(1, clpId.longValue());
    ps.setString(2, value);
    ps.setString(3, descr);
    ps.setLong(4, clsId.longValue());
    ps.setLong(5, clpId.longValue());
    ps.setString(6, value);
    ps.executeUpdate();
}
$$;

CREATE ALIAS S_VVL_PA.S_DELETE_ENUMVV_PR AS $$
import java.sql.*;
@CODE
void deleteEnumVv(Connection con, Long clsId, Long clpId, String value, Integer cascade) throws SQLException {
    PreparedStatement ps = con.prepareStatement("DELETE FROM S_EVV_TABLE WHERE S_EVV_CLP_ID = ? AND S_EVV_VALUE = ?"
        + " AND S_EVV_CLS_ID IN (SELECT CLS_ID FROM S_VVL_PA.S_SUBCLASSES_FU(?))");
    ps.setLong(1, clpId.longValue());
    ps.setString(2, value);
    ps.setLong(3, clsId.longValue());
    ps.executeUpdate();
}
$$;

-- a value that is not cascaded concerns its own class only: nothing to check
CREATE ALIAS S_VVL_PA.S_CHECK_ENUMVV_PR AS $$
import java.sql.*;
@CODE
void checkEnumVv(Connection con, Long clpId, String value) throws SQLException {
}
$$;

CREATE ALIAS S_VVL_PA.S_ADD_RANGEVV_PR AS $$
import java.sql.*;
@CODE
void addRangeVv(Connection con, Long clsId, Long clpId, String min, String max, String dflt, Integer cascade,
        Long usrId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("INSERT INTO S_CPV_TABLE (OBJ_ID, S_CPV_CLS_ID, S_CPV_CLP_ID, S_CPV_MIN_VALUE,"
        + " S_CPV_MAX_VALUE, S_CPV_DEFAULT_VALUE) SELECT NEXT VALUE FOR OBJ_ID_SEQUENCE, CLS_ID, ?, ?, ?, ?"
        + " FROM S_VVL_PA.S_SUBCLASSES_FU(?)");
    ps.setLong(1, clpId.longValue());
    ps.setString(2, min);
    ps.setString(3, max);
    ps.setString(4, dflt);
    ps.setLong(5, clsId.longValue());
    ps.executeUpdate();
}
$$;

CREATE ALIAS S_VVL_PA.S_DELETE_RANGEVV_PR AS $$
import java.sql.*;
@CODE
void deleteRangeVv(Connection con, Long clsId, Long clpId, Integer cascade) throws SQLException {
    PreparedStatement ps = con.prepareStatement("DELETE FROM S_CPV_TABLE WHERE S_CPV_CLP_ID = ?"
        + " AND S_CPV_CLS_ID IN (SELECT CLS_ID FROM S_VVL_PA.S_SUBCLASSES_FU(?))");
    ps.setLong(1, clpId.longValue());
    ps.setLong(2, clsId.longValue());
    ps.executeUpdate();
}
$$;

-- 1 when a property has the data type
CREATE ALIAS S_LDD_PA.S_IS_LDD_USED_FU AS $$
import java.sql.*;
@CODE
Integer isLddUsed(Connection con, Long lddId) throws SQLException {
    ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM S_CLP_TABLE WHERE S_CLP_DATATYPE_ID = " + lddId);
    rs.next();
    return Integer.valueOf(rs.getInt(1) > 0 ? 1 : 0);
}
$$;

-- note counts of items (S_ROT_NOTE_COUNT) and attachment counts of classes (S_CLS_ATT_COUNT) are counted again
-- for the items or classes given (0: none)
CREATE ALIAS S_CNT_ATT_NOTE_PA.S_UPDATE_NOTE_PR AS $$
import java.sql.*;
@CODE
void updateNote(Connection con, Long oldObjId, Long newObjId) throws SQLException {
    PreparedStatement ps = con.prepareStatement("UPDATE S_ROT_CLASS SET S_ROT_NOTE_COUNT = (SELECT COUNT(*) FROM S_TXD_CLASS"
        + " WHERE S_TXD_ENTITY_ID = S_ROT_CLASS.OBJ_ID) WHERE OBJ_ID IN (?, ?)");
    ps.setLong(1, oldObjId.longValue());
    ps.setLong(2, newObjId.longValue());
    ps.executeUpdate();
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_ADD_NOTE_PR AS $$
import java.sql.*;
@CODE
void addNote(Connection con, Long objId) throws SQLException {
    con.createStatement().execute("CALL S_CNT_ATT_NOTE_PA.S_UPDATE_NOTE_PR(" + objId + ", 0)");
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_DELETE_NOTE_PR AS $$
import java.sql.*;
@CODE
void deleteNote(Connection con, Long objId) throws SQLException {
    con.createStatement().execute("CALL S_CNT_ATT_NOTE_PA.S_UPDATE_NOTE_PR(" + objId + ", 0)");
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_UPDATE_ATT_CLS_PR AS $$
import java.sql.*;
@CODE
void updateAttCls(Connection con, Long oldClsId, Long newClsId) throws SQLException {
    con.createStatement().executeUpdate("UPDATE S_CLS_TABLE SET S_CLS_ATT_COUNT = (SELECT COUNT(*) FROM S_GCL_CLASS"
        + " WHERE S_GCL_OBJ_CLS_ID = S_CLS_TABLE.OBJ_ID) WHERE OBJ_ID IN (" + oldClsId + ", " + newClsId + ")");
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_ADD_ATT_CLS_PR AS $$
import java.sql.*;
@CODE
void addAttCls(Connection con, Long clsId) throws SQLException {
    con.createStatement().execute("CALL S_CNT_ATT_NOTE_PA.S_UPDATE_ATT_CLS_PR(" + clsId + ", 0)");
}
$$;

CREATE ALIAS S_CNT_ATT_NOTE_PA.S_DELETE_ATT_CLS_PR AS $$
import java.sql.*;
@CODE
void deleteAttCls(Connection con, Long clsId) throws SQLException {
    con.createStatement().execute("CALL S_CNT_ATT_NOTE_PA.S_UPDATE_ATT_CLS_PR(" + clsId + ", 0)");
}
$$;

-- DDL of a sequence (S_SEQ_CLASS item): C create, A alter, D drop
CREATE ALIAS S_SEQ_PA.S_SEQ_DDL_FU AS $$
import java.sql.*;
@CODE
String seqDdl(Connection con, Long seqId, String op) throws SQLException {
    ResultSet rs = con.createStatement().executeQuery("SELECT S_SEQ_NAME, S_SEQ_START_VALUE, S_SEQ_INCREMENT, S_SEQ_MINIMUM,"
        + " S_SEQ_MAXIMUM, S_SEQ_CYCLE_FLAG FROM S_SEQ_CLASS WHERE OBJ_ID = " + seqId);
    if (!rs.next()) {
        return null;
    }
    String name = rs.getString(1);
    String opts = " INCREMENT BY " + rs.getLong(3) + " MINVALUE " + rs.getLong(4) + " MAXVALUE " + rs.getLong(5)
        + (rs.getInt(6) == 1 ? " CYCLE" : " NO CYCLE");
    return op.equals("D") ? "@DROP SEQUENCE " + name + "^" : op.equals("A") ? "@ALTER SEQUENCE " + name + opts + "^"
        : "@CREATE SEQUENCE " + name + " START WITH " + rs.getLong(2) + opts + "#DROP SEQUENCE " + name + "^";
}
$$;

CREATE ALIAS S_SEQ_PA.S_CREATE_SEQUENCE_PR AS $$
import java.sql.*;
@CODE
ResultSet createSequence(Connection con, Long seqId, String ddl, Integer flag) throws SQLException {
    return con.createStatement().executeQuery("SELECT " + seqId + ", S_SEQ_PA.S_SEQ_DDL_FU(" + seqId + ", 'C'), " + flag);
}
$$;

CREATE ALIAS S_SEQ_PA.S_ALTER_SEQUENCE_PR AS $$
import java.sql.*;
@CODE
ResultSet alterSequence(Connection con, Long seqId, String ddl, Integer flag) throws SQLException {
    return con.createStatement().executeQuery("SELECT " + seqId + ", S_SEQ_PA.S_SEQ_DDL_FU(" + seqId + ", 'A'), " + flag);
}
$$;

CREATE ALIAS S_SEQ_PA.S_DROP_SEQUENCE_PR AS $$
import java.sql.*;
@CODE
ResultSet dropSequence(Connection con, Long seqId, String ddl, Integer flag) throws SQLException {
    return con.createStatement().executeQuery("SELECT " + seqId + ", S_SEQ_PA.S_SEQ_DDL_FU(" + seqId + ", 'D'), " + flag);
}
$$;

-- enumerated valid values are items of a class; the label of a view
ALTER TABLE S_EVV_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_EVV_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE S_CNF_TABLE ADD COLUMN S_CNF_LABEL VARCHAR(128);

-- expression functions. The variables, their paths, copy expressions, property mappings and settings are
-- items of classes
ALTER TABLE EXP_VARIABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE EXP_VARIABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE EXP_COPY_EXPRESSION ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE EXP_COPY_EXPRESSION ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE EXP_PROPERTY_MAPPING ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE EXP_PROPERTY_MAPPING ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE EXP_PROPERTY_SETTING ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE EXP_PROPERTY_SETTING ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE EXP_VARIABLE_PATH ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE EXP_VARIABLE_PATH ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
-- class structure: class links, pointer properties and their valid classes are items of a class
ALTER TABLE S_CLL_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_CLL_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE S_PCP_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_PCP_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE S_PVC_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_PVC_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;

-- valid values: range and pattern valid values are items of a class
ALTER TABLE S_CPV_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_CPV_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
ALTER TABLE S_PVV_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_PVV_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;

-- preferences of users and groups: hidden views are items of a class
ALTER TABLE S_UPC_CLASS ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_UPC_CLASS ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;

-- formulas and counters: formulas are items of a class
ALTER TABLE S_FML_TABLE ADD COLUMN CLASS_ID BIGINT;
ALTER TABLE S_FML_TABLE ADD COLUMN OBJ_TYPE INTEGER DEFAULT 1;
