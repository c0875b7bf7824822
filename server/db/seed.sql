-- Seed data of the XJS metamodel database (run after schema.sql).
-- Ids: system classes < 100000, user classes >= 100000; seeded items and metamodel rows below 1000000, where
-- OBJ_ID_SEQUENCE starts.
-- Users: admin / admin (superuser, group Administrators), jsmith / jsmith (groups Engineers and Purchasing).
-- S_USR_PASSWD holds SRMSecure.encrypt(password, EXU key): '{1exu}' and the Base64 of DES/ECB/PKCS5Padding with
-- the raw key of PasswordManager.EXU_KEY (13197afd3d688abf).

CREATE SEQUENCE SEED_SEQ AS BIGINT START WITH 600000;

---------------------------------------------------------------------------------------------------------------
-- Version, constants, alias table
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_DBV_TABLE (S_DBV_VERSION, S_DBV_DESCR, S_DBV_INSTALL_DATE)
    VALUES ('9.1.6.3', 'XJS metamodel on the H2 DB2 stand-in', CURRENT TIMESTAMP);

INSERT INTO S_DBC_TABLE (S_DBC_NAME, S_DBC_VALUE, S_DBC_DESCR) VALUES
    ('SU_PWD_EXPIRATION_DAYS', '365', 'Days before a superuser password expires'),
    ('RU_PWD_EXPIRATION_DAYS', '365', 'Days before a regular user password expires'),
    ('PWD_EXPIRE_WARNING_DAYS', '7', 'Days of warning before a password expires'),
    ('WRONG_PWD_ATTEMPTS', '5', 'Wrong passwords before a user is locked'),
    ('WRONG_PWD_TIME_ALLOWED', '30', 'Minutes within which the wrong passwords count');

INSERT INTO S_ALT_TABLE (S_ALT_NAME, S_ALT_VALUE) VALUES
    ('META_MODEL_CLASS_EDITABLE', 'YES'),
    ('ATTACHMENT_DIR', 'attachments'),
    ('IMAGE_DIR', 'images');

---------------------------------------------------------------------------------------------------------------
-- Logical data types
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_LDD_TABLE (OBJ_ID, S_LDD_NAME, S_LDD_DBMS_DATA_TYPE, S_LDD_LEN, S_LDD_PRECISION) VALUES
    (1, 'SHORT_TEXT', 'VARCHAR', 30, 0),
    (2, 'NAME_TEXT', 'VARCHAR', 64, 0),
    (3, 'LONG_TEXT', 'VARCHAR', 255, 0),
    (4, 'NOTE_TEXT', 'VARCHAR', 4000, 0),
    (5, 'INTEGER', 'INTEGER', 10, 0),
    (6, 'OBJECT_ID', 'BIGINT', 19, 0),
    (7, 'DECIMAL', 'DECIMAL', 15, 4),
    (8, 'TIMESTAMP', 'TIMESTAMP', 26, 6),
    (9, 'FLAG', 'SMALLINT', 5, 0),
    (10, 'STATUS_TEXT', 'VARCHAR', 16, 0),
    (11, 'PASSWORD_TEXT', 'VARCHAR', 128, 0);

---------------------------------------------------------------------------------------------------------------
-- Units of measure, formulas, conversions
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_UOM_TABLE (OBJ_ID, S_UOM_NAME, S_UOM_DISPL_SYMBOL, S_UOM_DESCR, S_UOM_TYPE) VALUES
    (701, 'KILOGRAM', 'kg', 'Kilogram', 'MASS'),
    (702, 'GRAM', 'g', 'Gram', 'MASS'),
    (703, 'VOLT', 'V', 'Volt', 'VOLTAGE'),
    (704, 'OHM', 'Ohm', 'Ohm', 'RESISTANCE'),
    (705, 'KILOOHM', 'kOhm', 'Kiloohm', 'RESISTANCE'),
    (706, 'USD', '$', 'US Dollar', 'CURRENCY'),
    (707, 'CELSIUS', 'C', 'Degree Celsius', 'TEMPERATURE'),
    (708, 'FAHRENHEIT', 'F', 'Degree Fahrenheit', 'TEMPERATURE');

INSERT INTO S_FML_TABLE (OBJ_ID, S_FML_NAME, S_FML_DESCR, S_FML_RULE_ADD_MULT, S_FML_MULT, S_FML_ADDEND,
        S_FML_WHICH_CONV_METHOD) VALUES
    (711, 'KG_TO_G', 'Kilogram to gram', 'M', 1000, 0, 'MULT'),
    (712, 'G_TO_KG', 'Gram to kilogram', 'M', 0.001, 0, 'MULT'),
    (713, 'OHM_TO_KOHM', 'Ohm to kiloohm', 'M', 0.001, 0, 'MULT'),
    (714, 'KOHM_TO_OHM', 'Kiloohm to ohm', 'M', 1000, 0, 'MULT'),
    (715, 'C_TO_F', 'Celsius to Fahrenheit: C * 1.8 + 32', 'M', 1.8, 32, 'MULT'),
    (716, 'F_TO_C', 'Fahrenheit to Celsius: (F - 32) / 1.8', 'A', 0.5555555555555556, -32, 'MULT');

INSERT INTO S_UCF_TABLE (OBJ_ID, S_UCF_UOM_ID_BASE, S_UCF_UOM_ID_TARGET, S_UCF_FML_ID) VALUES
    (721, 701, 702, 711),
    (722, 702, 701, 712),
    (723, 704, 705, 713),
    (724, 705, 704, 714),
    (725, 707, 708, 715),
    (726, 708, 707, 716);

---------------------------------------------------------------------------------------------------------------
-- Classes: S_ROT_CLASS root; system classes; Part > Electrical Part > Resistor; Supplier
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (10, 'S_ROT_CLASS', 'Root', 'Root', 'Root of every item', 'SYSTEM', 'C', 1, NULL, 12),
    (4901, 'S_USR_CLASS', 'User', 'User', 'Users of Explore', 'SYSTEM', 'C', 1, NULL, 2),
    (4902, 'S_PMG_CLASS', 'User Group', 'User Group', 'User groups', 'SYSTEM', 'C', 1, NULL, 3),
    (4903, 'S_TXD_CLASS', 'Note', 'Note', 'Notes attached to items', 'SYSTEM', 'C', 1, NULL, 1),
    (4905, 'S_GPH_CLASS', 'Graphics', 'Graphics', 'Pictures and attachments', 'SYSTEM', 'C', 1, NULL, 0),
    (4921, 'S_GOR_CLASS', 'Group Read Ownership', 'Group Read Ownership', 'Groups that may read an item', 'SYSTEM',
        'C', 1, NULL, 0),
    (100001, 'MY_PART', 'Part', 'Part', 'Catalog parts', 'CATALOG', 'C', 0, NULL, 3),
    (100002, 'MY_ELECTRICAL_PART', 'Electrical Part', 'Electrical Part', 'Parts with electrical ratings', 'CATALOG',
        'C', 0, NULL, 2),
    (100003, 'MY_RESISTOR', 'Resistor', 'Resistor', 'Resistors', 'CATALOG', 'C', 0, NULL, 1),
    (100004, 'MY_SUPPLIER', 'Supplier', 'Supplier', 'Suppliers of parts', 'CATALOG', 'C', 0, NULL, 2);

INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (201, 10, 4901, 1),
    (202, 10, 4902, 2),
    (203, 10, 4903, 3),
    (204, 10, 4905, 4),
    (205, 10, 4921, 5),
    (206, 10, 100001, 6),
    (207, 100001, 100002, 1),
    (208, 100002, 100003, 1),
    (209, 10, 100004, 7);

INSERT INTO S_CLA_TABLE (OBJ_ID, S_CLA_CLS_ID, S_CLA_ALIAS_NAME) VALUES
    (301, 100001, 'Component'),
    (302, 100003, 'Resistance Part'),
    (303, 100004, 'Vendor');

---------------------------------------------------------------------------------------------------------------
-- Properties. Display types: C text, U URL, I integer, N number, M money, D date, T timestamp, B boolean, P picture.
-- Valid value flag: E enumerated, R range, P pattern.
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_COMMENTS, S_CLP_OWNER_CLASS,
        S_CLP_DISPLAY_TYPE, S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_DISPLAY_PRECISION, S_CLP_VALID_VALUE_FLAG,
        S_CLP_CASE_STYLE, S_CLP_RELAT_MEANING, S_CLP_DEFAULT_VALUE, S_CLP_DERIVED_EXTERNALLY, S_CLP_IS_VALUE_REQUIRED,
        S_CLP_IS_HIDDEN, S_CLP_DISPLAY_UOM_ID, S_CLP_STORAGE_UOM_ID, S_CLP_UNIT_DISPLAY_POSITION, S_CLP_DATATYPE_ID,
        S_CLP_SEQUENCE_NAME) VALUES
    -- S_ROT_CLASS
    (1001, 10, 'S_ROT_STATUS', 'Status Code', 'Item status code', 'Root', 'C', 1, 901, 0, NULL, NULL, NULL, 'C', 0, 0, 1, NULL, NULL, NULL, 10, NULL),
    (1002, 10, 'S_ROT_TIME_STAMP', 'Modified', 'Time of the last change', 'Root', 'T', 26, 902, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 8, NULL),
    (1003, 10, 'S_ROT_CREATE_DATE', 'Created', 'Time of creation', 'Root', 'T', 26, 903, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 8, NULL),
    (1004, 10, 'S_ROT_IS_PRIVATE', 'Private', 'Item visible to its owner only', 'Root', 'B', 1, 904, 0, NULL, NULL, NULL, '0', 0, 0, 1, NULL, NULL, NULL, 9, NULL),
    (1005, 10, 'S_ROT_ATT_COUNT', 'Attachments', 'Number of attachments', 'Root', 'I', 5, 905, 0, NULL, NULL, NULL, '0', 1, 0, 1, NULL, NULL, NULL, 5, NULL),
    (1006, 10, 'S_ROT_NOTE_COUNT', 'Notes', 'Number of notes', 'Root', 'I', 5, 906, 0, NULL, NULL, NULL, '0', 1, 0, 1, NULL, NULL, NULL, 5, NULL),
    -- S_USR_CLASS
    (1101, 4901, 'S_USR_NAME', 'User Name', 'Login name', 'User', 'C', 30, 1, 0, NULL, NULL, 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 2, NULL),
    (1102, 4901, 'S_USR_PASSWD', 'Password', 'Encrypted password', 'User', 'C', 30, 2, 0, NULL, NULL, NULL, NULL, 0, 0, 1, NULL, NULL, NULL, 11, NULL),
    (1103, 4901, 'S_USR_IS_SUPERUSER', 'Superuser', 'May do everything', 'User', 'B', 1, 3, 0, NULL, NULL, NULL, '0', 0, 0, 0, NULL, NULL, NULL, 9, NULL),
    (1104, 4901, 'S_USR_ACTIVE_STATUS', 'Active Status', 'Active, Inactive, Change Pwd or Locked', 'User', 'C', 16, 4, 0, 'E', NULL, NULL, 'Active', 0, 1, 0, NULL, NULL, NULL, 10, NULL),
    (1105, 4901, 'S_USR_MAILADDR', 'E-mail', 'E-mail address', 'User', 'C', 40, 5, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 3, NULL),
    (1106, 4901, 'S_USR_TELEPHONE', 'Telephone', 'Telephone number', 'User', 'C', 20, 6, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 1, NULL),
    (1107, 4901, 'S_USR_ACCOUNT', 'Database Account', 'Database account', 'User', 'C', 20, 7, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    (1108, 4901, 'S_USR_PWD_MODIFIED_DATE', 'Password Modified', 'Time of the last password change', 'User', 'T', 26, 8, 0, NULL, NULL, NULL, NULL, 0, 0, 1, NULL, NULL, NULL, 8, NULL),
    (1109, 4901, 'S_USR_LOC_ID', 'Locale', 'Locale id', 'User', 'I', 10, 9, 0, NULL, NULL, NULL, '1', 0, 0, 0, NULL, NULL, NULL, 6, NULL),
    (1110, 4901, 'S_USR_FIRST_NAME', 'First Name', 'First name', 'User', 'C', 30, 10, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    (1111, 4901, 'S_USR_LAST_NAME', 'Last Name', 'Last name', 'User', 'C', 30, 11, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    -- S_PMG_CLASS
    (1201, 4902, 'S_PMG_NAME', 'Group Name', 'Name of the group', 'User Group', 'C', 30, 1, 0, NULL, NULL, 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 2, NULL),
    (1202, 4902, 'S_PMG_DESCR', 'Description', 'Description of the group', 'User Group', 'C', 60, 2, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 3, NULL),
    -- S_TXD_CLASS (notes)
    (1301, 4903, 'S_TXD_ITY_ID', 'Note Type', 'Note type id', 'Note', 'I', 10, 1, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 6, NULL),
    (1302, 4903, 'S_TXD_ENTITY_ID', 'Item', 'Id of the item the note is attached to', 'Note', 'I', 10, 2, 0, NULL, NULL, NULL, NULL, 0, 1, 0, NULL, NULL, NULL, 6, NULL),
    (1303, 4903, 'S_TXD_NAME', 'Synopsis', 'Short text of the note', 'Note', 'C', 40, 3, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    (1304, 4903, 'S_TXD_TEXT', 'Text', 'Text of the note', 'Note', 'C', 80, 4, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 4, NULL),
    (1305, 4903, 'S_TXD_IS_PRIVATE', 'Private', 'Note visible to its owner only', 'Note', 'B', 1, 5, 0, NULL, NULL, NULL, '0', 0, 0, 0, NULL, NULL, NULL, 9, NULL),
    (1306, 4903, 'S_TXD_IS_URGENT', 'Urgent', 'Urgent note', 'Note', 'B', 1, 6, 0, NULL, NULL, NULL, '0', 0, 0, 0, NULL, NULL, NULL, 9, NULL),
    -- MY_PART
    (10001, 100001, 'PART_NUMBER', 'Part Number', 'Catalog number of the part', 'Part', 'C', 20, 1, 0, NULL, 'U', 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 1, NULL),
    (10002, 100001, 'PART_NAME', 'Part Name', 'Name of the part', 'Part', 'C', 40, 2, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    (10003, 100001, 'STATUS', 'Status', 'Life cycle status', 'Part', 'C', 16, 3, 0, 'E', NULL, NULL, 'Prototype', 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (10004, 100001, 'WEIGHT', 'Weight', 'Weight of one part', 'Part', 'N', 12, 4, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 702, 701, 'R', 7, NULL),
    (10005, 100001, 'UNIT_PRICE', 'Unit Price', 'Price of one part', 'Part', 'M', 12, 5, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 706, 706, 'L', 7, NULL),
    (10006, 100001, 'QUANTITY', 'Quantity', 'Parts in stock', 'Part', 'I', 8, 6, 0, 'R', NULL, NULL, '0', 0, 0, 0, NULL, NULL, NULL, 5, NULL),
    (10007, 100001, 'RELEASE_DATE', 'Release Date', 'Date of release', 'Part', 'D', 10, 7, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 8, NULL),
    (10008, 100001, 'SERIAL_NO', 'Serial Number', 'Numbered from PART_NUMBER_SEQUENCE', 'Part', 'I', 10, 8, 0, NULL, NULL, NULL, NULL, 1, 0, 0, NULL, NULL, NULL, 5, 'PART_NUMBER_SEQUENCE'),
    (10009, 100001, 'PART_CODE', 'Part Code', 'Code of the form AA-999', 'Part', 'C', 10, 9, 0, 'P', 'U', NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 1, NULL),
    -- MY_ELECTRICAL_PART
    (10101, 100002, 'VOLTAGE', 'Rated Voltage', 'Maximum voltage', 'Electrical Part', 'N', 10, 1, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 703, 703, 'R', 7, NULL),
    (10102, 100002, 'MOUNTING', 'Mounting', 'Mounting technology', 'Electrical Part', 'C', 8, 2, 0, 'E', NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (10103, 100002, 'MAX_TEMPERATURE', 'Max Temperature', 'Highest operating temperature', 'Electrical Part', 'N', 8, 3, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 707, 707, 'R', 7, NULL),
    -- MY_RESISTOR
    (10201, 100003, 'RESISTANCE', 'Resistance', 'Nominal resistance', 'Resistor', 'N', 12, 1, 3, NULL, NULL, NULL, NULL, 0, 1, 0, 705, 704, 'R', 7, NULL),
    (10202, 100003, 'TOLERANCE', 'Tolerance', 'Resistance tolerance', 'Resistor', 'C', 8, 2, 0, 'E', NULL, NULL, '5%', 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (10203, 100003, 'POWER_RATING', 'Power Rating', 'Power rating in watts', 'Resistor', 'N', 8, 3, 3, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 7, NULL),
    -- MY_SUPPLIER
    (10301, 100004, 'SUPPLIER_NAME', 'Supplier Name', 'Name of the supplier', 'Supplier', 'C', 30, 1, 0, NULL, NULL, 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 2, NULL),
    (10302, 100004, 'COUNTRY', 'Country', 'Country of the supplier', 'Supplier', 'C', 20, 2, 0, 'E', NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    (10303, 100004, 'WEB_SITE', 'Web Site', 'Home page of the supplier', 'Supplier', 'U', 40, 3, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 3, NULL);

INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (2001, 10, 'S_ROT_USR_ID', 'Modified By', 'User of the last change', 'Root', NULL, 'O', 'ND', 907, 0, 0),
    (2002, 10, 'S_ROT_CREATE_USR_ID', 'Created By', 'User who created the item', 'Root', NULL, 'O', 'ND', 908, 0, 0),
    (2101, 4901, 'S_USR_PMG_ID', 'Preferred Group', 'Preferred user group', 'User', NULL, 'O', 'ND', 12, 0, 0),
    (20001, 100001, 'SUPPLIER_ID', 'Supplier', 'Supplier of the part', 'Part', NULL, 'O', 'RD', 10, 0, 0);

INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (2011, 2001, 4901),
    (2012, 2002, 4901),
    (2111, 2101, 4902),
    (20011, 20001, 100004);

-- enumerated valid values; TOLERANCE values and the extra STATUS value 'Tested' are valid for resistors only
INSERT INTO S_EVV_TABLE (OBJ_ID, S_EVV_CLS_ID, S_EVV_CLP_ID, S_EVV_VALUE, S_EVV_NAME, S_EVV_INTERNAL_NAME,
        S_EVV_DISPLAY_ORDER) VALUES
    (3001, 4901, 1104, 'Active', 'User may log in', 'ACTIVE', 1),
    (3002, 4901, 1104, 'Inactive', 'User may not log in', 'INACTIVE', 2),
    (3003, 4901, 1104, 'Change Pwd', 'User must change the password', 'CHANGE_PWD', 3),
    (3004, 4901, 1104, 'Locked', 'Locked after wrong passwords', 'LOCKED', 4),
    (3011, 100001, 10003, 'Prototype', 'Not yet released', 'PROTOTYPE', 1),
    (3012, 100001, 10003, 'Active', 'Released for production', 'ACTIVE', 2),
    (3013, 100001, 10003, 'Obsolete', 'No longer produced', 'OBSOLETE', 3),
    (3014, 100003, 10003, 'Tested', 'Resistance measured and accepted', 'TESTED', 4),
    (3021, 100002, 10102, 'SMD', 'Surface-mount device', 'SMD', 1),
    (3022, 100002, 10102, 'THT', 'Through-hole technology', 'THT', 2),
    (3031, 100003, 10202, '1%', 'Precision', 'TOL_1', 1),
    (3032, 100003, 10202, '5%', 'Standard', 'TOL_5', 2),
    (3033, 100003, 10202, '10%', 'Economy', 'TOL_10', 3),
    (3041, 100004, 10302, 'DE', 'Germany', 'DE', 1),
    (3042, 100004, 10302, 'FR', 'France', 'FR', 2),
    (3043, 100004, 10302, 'JP', 'Japan', 'JP', 3),
    (3044, 100004, 10302, 'US', 'United States', 'US', 4);

-- values cascade: every subclass carries its own copy of the values of an inherited property
INSERT INTO S_EVV_TABLE (OBJ_ID, S_EVV_CLS_ID, S_EVV_CLP_ID, S_EVV_VALUE, S_EVV_NAME, S_EVV_INTERNAL_NAME,
        S_EVV_DISPLAY_ORDER)
    SELECT E.OBJ_ID + 100 * (L.S_CLL_CLS_ID_CHILD - 100000), L.S_CLL_CLS_ID_CHILD, E.S_EVV_CLP_ID, E.S_EVV_VALUE,
        E.S_EVV_NAME, E.S_EVV_INTERNAL_NAME, E.S_EVV_DISPLAY_ORDER
    FROM S_EVV_TABLE E JOIN S_CLL_TABLE L ON L.S_CLL_CLS_ID_PARENT = E.S_EVV_CLS_ID
    WHERE E.S_EVV_CLS_ID = 100001 AND E.S_EVV_CASCADE_FLAG = 1;
INSERT INTO S_EVV_TABLE (OBJ_ID, S_EVV_CLS_ID, S_EVV_CLP_ID, S_EVV_VALUE, S_EVV_NAME, S_EVV_INTERNAL_NAME,
        S_EVV_DISPLAY_ORDER)
    SELECT E.OBJ_ID + 100 * (L.S_CLL_CLS_ID_CHILD - 100000), L.S_CLL_CLS_ID_CHILD, E.S_EVV_CLP_ID, E.S_EVV_VALUE,
        E.S_EVV_NAME, E.S_EVV_INTERNAL_NAME, E.S_EVV_DISPLAY_ORDER
    FROM S_EVV_TABLE E JOIN S_CLL_TABLE L ON L.S_CLL_CLS_ID_PARENT = E.S_EVV_CLS_ID
    WHERE E.S_EVV_CLS_ID = 100002 AND E.S_EVV_CASCADE_FLAG = 1;

INSERT INTO S_CPV_TABLE (OBJ_ID, S_CPV_CLS_ID, S_CPV_CLP_ID, S_CPV_MIN_VALUE, S_CPV_MAX_VALUE, S_CPV_DEFAULT_VALUE) VALUES
    (3101, 100001, 10006, '0', '100000', '0');

INSERT INTO S_PVV_TABLE (OBJ_ID, S_PVV_CLP_ID, S_PVV_LABEL, S_PVV_PATTERN_VALUE, S_PVV_PATTERN_TYPE, S_PVV_UNIX_EXPR,
        S_PVV_COMMENT) VALUES
    (3201, 10009, 'Part code', 'AA-999', 'MASK', '^[A-Z]{2}-[0-9]{3}$', 'Two letters, a dash and three digits');

---------------------------------------------------------------------------------------------------------------
-- Locale, users, groups, permissions
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_LGR_CLASS (OBJ_ID, S_LGR_LOCALE_CODE, S_LGR_ACTIVE, S_LGR_DESCR) VALUES (1, 'en_US', 'Y', 'English');
INSERT INTO S_JLC_TABLE (OBJ_ID, S_JLC_LANG, S_JLC_COUNTRY, S_JLC_VARIANT, S_JLC_SHORT_NAME) VALUES (1, 'en', 'US', NULL, 'us');
INSERT INTO S_LOC_TABLE (OBJ_ID, S_LOC_NAME, S_LOC_LANGUAGE_CODE, S_LOC_DATE_FORMAT, S_LOC_TIME_FORMAT, S_LOC_TRUE_WORD,
        S_LOC_FALSE_WORD, S_LOC_DIGIT_SEPARATOR, S_LOC_RADIX_POINT, S_LOC_TIMEZONE_ID, S_LOC_LGR_ID, S_LOC_JLC_ID)
    VALUES (1, 'English (United States)', 'AMERICAN', 'MM/DD/YYYY', 'HH24:MI:SS', 'True', 'False', '<,>', 'P', 0, 1, 1);

INSERT INTO S_PMG_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_PMG_NAME, S_PMG_DESCR) VALUES
    (4000, 4902, 1, 'Administrators', 'Administrators of Explore'),
    (4001, 4902, 1, 'Engineers', 'Design engineers'),
    (4002, 4902, 1, 'Purchasing', 'Buyers of parts');

INSERT INTO S_USR_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_USR_NAME, S_USR_PASSWD, S_USR_IS_SUPERUSER, S_USR_MAILADDR,
        S_USR_ACCOUNT, S_USR_PWD_MODIFIED_DATE, S_USR_ACTIVE_STATUS, S_USR_LOC_ID, S_USR_PMG_ID, S_USR_PWD_QUESTION,
        S_USR_PWD_ANSWER, S_USR_FIRST_NAME, S_USR_LAST_NAME, S_USR_PRINTABLE_NAME) VALUES
    (5000, 4901, 1, 'admin', '{1exu}k1TNZpPDxEw=', 1, 'admin@example.com', 'xjs', CURRENT TIMESTAMP, 'Active', 1, 4000,
        'Name of the first server?', 'explore', 'System', 'Administrator', 'System Administrator'),
    (5001, 4901, 1, 'jsmith', '{1exu}EbM1b1sITIs=', 0, 'jsmith@example.com', 'xjs', CURRENT TIMESTAMP, 'Active', 1, 4001,
        'Favourite part?', 'resistor', 'John', 'Smith', 'John Smith');

INSERT INTO S_USG_TABLE (OBJ_ID, S_USG_USR_ID, S_USG_PMG_ID) VALUES
    (4101, 5000, 4000),
    (4102, 5001, 4001),
    (4103, 5001, 4002);

-- Administrators manage Engineers
INSERT INTO S_PTP_TABLE (OBJ_ID, S_PTP_PMG_ID1, S_PTP_PMG_ID2) VALUES (4201, 4000, 4001);

-- Engineers work on parts (own items only for updates and deletes), Purchasing maintains suppliers
INSERT INTO S_GCP_TABLE (OBJ_ID, S_GCP_PMG_ID, S_GCP_CLS_ID, S_GCP_READ_PERM, S_GCP_CREATE_PERM, S_GCP_UPDATE_PERM,
        S_GCP_DELETE_PERM, S_GCP_OWNS_ALL_ITEMS) VALUES
    (4301, 4001, 100001, '1', '1', '1', '1', '0'),
    (4302, 4002, 100001, '1', '0', '0', '0', '0'),
    (4303, 4001, 100004, '1', '0', '0', '0', '0'),
    (4304, 4002, 100004, '1', '1', '1', '1', '1');

---------------------------------------------------------------------------------------------------------------
-- Notes, note types, organizer root
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_ITY_CLASS (OBJ_ID, S_ITY_LABEL, S_ITY_DESCR, S_ITY_LANGUAGE_CODE) VALUES
    (801, 'Comment', 'General comment', 'AMERICAN'),
    (802, 'Issue', 'Known problem', 'AMERICAN'),
    (803, 'Review', 'Design review result', 'AMERICAN');

INSERT INTO S_ORG_CLASS (OBJ_ID, S_ORG_ITEM_NAME, S_ORG_DESCRIPTION, S_ORG_ITEM_TYPE, S_ORG_ITEM_SUBTYPE, S_ORG_PARENT_ID,
        S_ORG_LEVEL, S_ORG_DISPLAY_ORDER, S_ORG_CLS_ID, S_ORG_REUSE_WIN, S_ORG_SEP_FOLLOW, S_ORG_ITEM_MARKER) VALUES
    (58000, 'Organizer', 'Root of the organizer', 'FOLDER', 'ROOT', NULL, 0, 0, NULL, 0, 0, 'ALL'),
    (58001, 'Catalog', 'Catalog classes', 'FOLDER', NULL, 58000, 1, 1, NULL, 0, 0, 'ALL'),
    (58002, 'Dashboards', 'Dashboard layouts', 'FOLDER', 'DASHBOARD', 58000, 1, 2, NULL, 0, 0, 'ALL'),
    (58003, 'Saved Queries', 'Saved queries', 'FOLDER', 'SAVEQUERY', 58000, 1, 3, NULL, 0, 0, 'ALL'),
    (58011, 'Parts', 'Search parts', 'CLASS', NULL, 58001, 2, 1, 100001, 1, 0, 'ALL'),
    (58012, 'Suppliers', 'Search suppliers', 'CLASS', NULL, 58001, 2, 2, 100004, 1, 0, 'ALL');

INSERT INTO S_DSH_CLASS (OBJ_ID, S_DSH_NAME, S_DSH_BUTTON_TYPE, S_DSH_BUTTON_SHAPE, S_DSH_CHAR_WIDTH, S_DSH_ORDER,
        S_DSH_WRAP_NUMBER, S_DSH_HORZ_SPACING, S_DSH_VERT_SPACING, S_DSH_SHOW_DESC) VALUES
    (59001, 'Catalog Dashboard', 'ICON', 'RECT', '12', 'ROW', 4, 10, 10, 'true');

INSERT INTO S_SCR_CLASS (OBJ_ID, S_SCR_SCRIPT_NAME, S_SCR_SCRIPT_TYPE, S_SCR_DEFINED_FOR) VALUES
    (59101, 'hello.py', 'PYTHON', 'ORGANIZER');
INSERT INTO S_STC_CLASS (OBJ_ID, S_STC_SCR_ID, S_STC_SEQ, S_STC_TEXT) VALUES
    (59102, 59101, 1, 'print "hello from the organizer"');

INSERT INTO S_ALS_CLASS (OBJ_ID, S_ALS_NAME, S_ALS_VALUE) VALUES (59201, 'EXPORT_DIR', 'export');

---------------------------------------------------------------------------------------------------------------
-- Tables of the user classes (one a concrete class; a Resistor has a row in MY_RESISTOR, MY_ELECTRICAL_PART,
-- MY_PART and S_ROT_CLASS, all with its OBJ_ID and CLASS_ID)
---------------------------------------------------------------------------------------------------------------
CREATE TABLE MY_PART (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    PART_NUMBER                 VARCHAR(30) NOT NULL,
    PART_NAME                   VARCHAR(64),
    STATUS                      VARCHAR(16),
    WEIGHT                      DECIMAL(15,4),
    UNIT_PRICE                  DECIMAL(15,4),
    QUANTITY                    INTEGER,
    RELEASE_DATE                TIMESTAMP,
    SERIAL_NO                   INTEGER,
    PART_CODE                   VARCHAR(30),
    SUPPLIER_ID                 BIGINT
);

CREATE TABLE MY_ELECTRICAL_PART (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    VOLTAGE                     DECIMAL(15,4),
    MOUNTING                    VARCHAR(16),
    MAX_TEMPERATURE             DECIMAL(15,4)
);

CREATE TABLE MY_RESISTOR (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    RESISTANCE                  DECIMAL(15,4),
    TOLERANCE                   VARCHAR(16),
    POWER_RATING                DECIMAL(15,4)
);

CREATE TABLE MY_SUPPLIER (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    SUPPLIER_NAME               VARCHAR(64) NOT NULL,
    COUNTRY                     VARCHAR(64),
    WEB_SITE                    VARCHAR(255)
);

---------------------------------------------------------------------------------------------------------------
-- Items
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, BOTTOM_CLASS_ID, S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_CREATE_DATE,
        S_ROT_USR_ID, S_ROT_CREATE_USR_ID, S_ROT_IS_PRIVATE, S_ROT_ATT_COUNT, S_ROT_NOTE_COUNT) VALUES
    (4000, 4902, 1, 4902, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0),
    (4001, 4902, 1, 4902, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0),
    (4002, 4902, 1, 4902, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0),
    (5000, 4901, 1, 4901, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0),
    (5001, 4901, 1, 4901, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0),
    (500001, 100004, 1, 100004, 'C', '2023-01-10-09.00.00.000000', '2023-01-10-09.00.00.000000', 5000, 5000, 0, 0, 0),
    (500002, 100004, 1, 100004, 'C', '2023-01-11-09.30.00.000000', '2023-01-11-09.30.00.000000', 5000, 5000, 0, 0, 0),
    (500101, 100001, 1, 100001, 'C', '2023-02-01-10.00.00.000000', '2023-02-01-10.00.00.000000', 5000, 5000, 0, 0, 0),
    (500102, 100002, 1, 100002, 'C', '2023-02-02-11.00.00.000000', '2023-02-02-11.00.00.000000', 5001, 5001, 0, 0, 0),
    (500103, 100003, 1, 100003, 'C', '2023-02-03-12.00.00.000000', '2023-02-03-12.00.00.000000', 5001, 5001, 0, 0, 1),
    (500201, 4903, 1, 4903, 'C', '2023-02-04-08.15.00.000000', '2023-02-04-08.15.00.000000', 5001, 5001, 0, 0, 0);

INSERT INTO MY_SUPPLIER (OBJ_ID, CLASS_ID, OBJ_TYPE, SUPPLIER_NAME, COUNTRY, WEB_SITE) VALUES
    (500001, 100004, 1, 'Acme Components', 'US', 'http://acme.example.com'),
    (500002, 100004, 1, 'Nordwind Elektronik', 'DE', 'http://nordwind.example.com');

INSERT INTO MY_PART (OBJ_ID, CLASS_ID, OBJ_TYPE, PART_NUMBER, PART_NAME, STATUS, WEIGHT, UNIT_PRICE, QUANTITY,
        RELEASE_DATE, SERIAL_NO, PART_CODE, SUPPLIER_ID) VALUES
    (500101, 100001, 1, 'P-1000', 'Mounting Bracket', 'Active', 0.25, 3.5, 120, '2023-05-01-00.00.00.000000', 1001, 'MB-100', 500001),
    (500102, 100002, 1, 'P-2000', 'Power Relay', 'Active', 0.05, 7.8, 40, '2023-06-15-00.00.00.000000', 1002, 'PR-200', 500001),
    (500103, 100003, 1, 'P-3000', 'Resistor 4.7k', 'Tested', 0.001, 0.02, 5000, '2023-07-01-00.00.00.000000', 1003, 'RS-470', 500002);

INSERT INTO MY_ELECTRICAL_PART (OBJ_ID, CLASS_ID, OBJ_TYPE, VOLTAGE, MOUNTING, MAX_TEMPERATURE) VALUES
    (500102, 100002, 1, 230, 'THT', 85),
    (500103, 100003, 1, 50, 'SMD', 70);

INSERT INTO MY_RESISTOR (OBJ_ID, CLASS_ID, OBJ_TYPE, RESISTANCE, TOLERANCE, POWER_RATING) VALUES
    (500103, 100003, 1, 4700, '5%', 0.25);

INSERT INTO S_TXD_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_TXD_ITY_ID, S_TXD_ENTITY_ID, S_TXD_NAME, S_TXD_TEXT, S_TXD_IS_PRIVATE,
        S_TXD_IS_URGENT, S_TXD_LOCALE_NAME) VALUES
    (500201, 4903, 1, 803, 500103, 'Resistance checked', 'Measured 4.68 kOhm at 20 C, within tolerance.', 0, 0,
        'English (United States)');

---------------------------------------------------------------------------------------------------------------
-- Views: a public DEFAULT query view ('V') for every class that is queried; Part also has PRICE_LIST.
-- Edit views ('O') are not stored: the server builds the DETAIL form from all properties.
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CNF_TABLE (OBJ_ID, S_CNF_NAME, S_CNF_TYPE, S_CNF_CLS_ID, S_CNF_IS_PRIVATE, S_CNF_OWNER_ID, S_CNF_DESCR,
        S_CNF_IS_MULTICLASS) VALUES
    (6010, 'DEFAULT', 'V', 10, 0, NULL, 'All items', 0),
    (6011, 'DEFAULT', 'V', 4901, 0, NULL, 'Users', 0),
    (6012, 'DEFAULT', 'V', 4902, 0, NULL, 'User groups', 0),
    (6013, 'DEFAULT', 'V', 4903, 0, NULL, 'Notes', 0),
    (6020, 'DEFAULT', 'V', 100001, 0, NULL, 'Parts', 0),
    (6021, 'DEFAULT', 'V', 100002, 0, NULL, 'Electrical parts', 0),
    (6022, 'DEFAULT', 'V', 100003, 0, NULL, 'Resistors', 0),
    (6023, 'DEFAULT', 'V', 100004, 0, NULL, 'Suppliers', 0),
    (6024, 'PRICE_LIST', 'V', 100001, 0, NULL, 'Part prices', 0);

INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_PTR_SEQUENCE)
    SELECT OBJ_ID + 1000, OBJ_ID, S_CNF_CLS_ID, 0 FROM S_CNF_TABLE;

-- search and result forms of the DEFAULT views: the visible properties of the class and its ancestors (the root's
-- only in the root's view); pointers in result forms only
CREATE LOCAL TEMPORARY TABLE SEED_VIEW_CLASSES (CNF_ID BIGINT, CLS_ID BIGINT);
INSERT INTO SEED_VIEW_CLASSES VALUES
    (6010, 10), (6011, 4901), (6012, 4902), (6013, 4903),
    (6020, 100001), (6021, 100001), (6021, 100002), (6022, 100001), (6022, 100002), (6022, 100003), (6023, 100004);

INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_PCP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER,
        S_SCH_COLUMN_ORDER, S_SCH_NAME, S_SCH_AUTO_WILDCARD)
    SELECT NEXT VALUE FOR SEED_SEQ, V.CNF_ID + 1000, P.OBJ_ID, NULL, P.DISPLAY_LENGTH, 1,
        P.DISPLAY_ORDER + CASE WHEN P.CLS_ID >= 100000 THEN 100 * (P.CLS_ID - 100000) ELSE 0 END, P.PROPERTY_NAME, 0
    FROM SEED_VIEW_CLASSES V JOIN S_PROP_VW P ON P.CLS_ID = V.CLS_ID
    WHERE P.IS_POINTER = 0 AND P.IS_HIDDEN = 0 AND P.DISPLAY_TYPE <> 'T'
    ORDER BY V.CNF_ID, V.CLS_ID, P.DISPLAY_ORDER;

INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_COLUMN_ORDER,
        S_RPF_NAME, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY, S_RPF_EDITABLE)
    SELECT NEXT VALUE FOR SEED_SEQ, V.CNF_ID + 1000, CASE WHEN P.IS_POINTER = 0 THEN P.OBJ_ID END,
        CASE WHEN P.IS_POINTER = 1 THEN P.OBJ_ID END, P.DISPLAY_LENGTH,
        P.DISPLAY_ORDER + CASE WHEN P.CLS_ID >= 100000 THEN 100 * (P.CLS_ID - 100000) ELSE 0 END, P.PROPERTY_NAME,
        CASE WHEN P.RELAT_MEANING = 'PK' THEN 'A' END, CASE WHEN P.RELAT_MEANING = 'PK' THEN 1 ELSE 0 END, 0
    FROM SEED_VIEW_CLASSES V JOIN S_PROP_VW P ON P.CLS_ID = V.CLS_ID
    WHERE P.IS_HIDDEN = 0
    ORDER BY V.CNF_ID, V.CLS_ID, P.DISPLAY_ORDER;

DROP TABLE SEED_VIEW_CLASSES;

-- PRICE_LIST: search by number and name, show number, name, price and supplier
INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER, S_SCH_COLUMN_ORDER,
        S_SCH_NAME, S_SCH_CUSTOM_LABEL, S_SCH_AUTO_WILDCARD) VALUES
    (NEXT VALUE FOR SEED_SEQ, 7024, 10001, 20, 1, 1, 'PART_NUMBER', 'Number', 1),
    (NEXT VALUE FOR SEED_SEQ, 7024, 10002, 40, 1, 2, 'PART_NAME', NULL, 1);
INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_COLUMN_ORDER,
        S_RPF_NAME, S_RPF_CUSTOM_LABEL, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY) VALUES
    (NEXT VALUE FOR SEED_SEQ, 7024, 10001, NULL, 20, 1, 'PART_NUMBER', 'Number', 'A', 1),
    (NEXT VALUE FOR SEED_SEQ, 7024, 10002, NULL, 40, 2, 'PART_NAME', NULL, NULL, 0),
    (NEXT VALUE FOR SEED_SEQ, 7024, 10005, NULL, 12, 3, 'UNIT_PRICE', 'Price', 'D', 2),
    (NEXT VALUE FOR SEED_SEQ, 7024, NULL, 20001, 30, 4, 'SUPPLIER_ID', NULL, NULL, 0);

-- the admin's easy-search view
INSERT INTO S_UGC_CLASS (OBJ_ID, S_UGC_PMG_ID, S_UGC_USR_ID, S_UGC_CNF_ID, S_UGC_PREFERRED, S_UGC_EASY_SEARCH)
    VALUES (6201, NULL, 5000, 6020, 0, 1);

-- a public search template of the Part DEFAULT view
INSERT INTO S_STH_CLASS (OBJ_ID, S_STH_TEMPLATE_NAME, S_STH_CNF_ID, S_STH_OWNER_ID, S_STH_IS_PRIVATE, S_STH_TYPE)
    VALUES (6101, 'Active Parts', 6020, 5000, 0, 'S');
INSERT INTO S_STV_CLASS (OBJ_ID, S_STV_STH_ID, S_STV_SCH_ID, S_STV_VALUE)
    SELECT 6102, 6101, OBJ_ID, 'Active' FROM S_SCH_TABLE WHERE S_SCH_CIC_ID = 7020 AND S_SCH_CLP_ID = 10003;

DROP SEQUENCE SEED_SEQ;
