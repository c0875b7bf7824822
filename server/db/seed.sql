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
    (11, 'PASSWORD_TEXT', 'VARCHAR', 128, 0),
    (12, 'NUMBER', 'NUMBER', 10, 0);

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
-- Classes: S_ROT_CLASS root; system classes; Part > Electrical Part > Resistor, Relay; Part > Mechanical Part;
-- Supplier. Items are edited only in bottom classes: the seeded parts are in the leaf classes.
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
    (100004, 'MY_SUPPLIER', 'Supplier', 'Supplier', 'Suppliers of parts', 'CATALOG', 'C', 0, NULL, 2),
    (100007, 'MY_MECHANICAL_PART', 'Mechanical Part', 'Mechanical Part', 'Parts without electrical ratings',
        'CATALOG', 'C', 0, NULL, 1),
    (100008, 'MY_RELAY', 'Relay', 'Relay', 'Relays', 'CATALOG', 'C', 0, NULL, 1);

INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (201, 10, 4901, 1),
    (202, 10, 4902, 2),
    (203, 10, 4903, 3),
    (204, 10, 4905, 4),
    (205, 10, 4921, 5),
    (206, 10, 100001, 6),
    (207, 100001, 100002, 1),
    (208, 100002, 100003, 1),
    (209, 10, 100004, 7),
    (211, 100001, 100007, 2),
    (212, 100002, 100008, 2);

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
-- a second locale, for setLocale
INSERT INTO S_JLC_TABLE (OBJ_ID, S_JLC_LANG, S_JLC_COUNTRY, S_JLC_VARIANT, S_JLC_SHORT_NAME) VALUES (2, 'de', 'DE', NULL, 'de');
INSERT INTO S_LOC_TABLE (OBJ_ID, S_LOC_NAME, S_LOC_LANGUAGE_CODE, S_LOC_DATE_FORMAT, S_LOC_TIME_FORMAT, S_LOC_TRUE_WORD,
        S_LOC_FALSE_WORD, S_LOC_DIGIT_SEPARATOR, S_LOC_RADIX_POINT, S_LOC_TIMEZONE_ID, S_LOC_LGR_ID, S_LOC_JLC_ID)
    VALUES (2, 'Deutsch (Deutschland)', 'GERMAN', 'DD.MM.YYYY', 'HH24:MI:SS', 'Wahr', 'Falsch', '<.>', 'C', 0, NULL, 2);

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

-- Resistors are excluded for Purchasing
INSERT INTO S_ECS_TABLE (OBJ_ID, S_ECS_CLS_ID, S_ECS_SOL_ID, S_ECS_PMG_ID) VALUES (4401, 100003, 0, 4002);

-- guest / guest, only in group Guests, which may read parts but not change them and may not read suppliers
INSERT INTO S_PMG_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_PMG_NAME, S_PMG_DESCR) VALUES
    (4003, 4902, 1, 'Guests', 'Visitors with read-only access');
INSERT INTO S_USR_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_USR_NAME, S_USR_PASSWD, S_USR_IS_SUPERUSER, S_USR_MAILADDR,
        S_USR_ACCOUNT, S_USR_PWD_MODIFIED_DATE, S_USR_ACTIVE_STATUS, S_USR_LOC_ID, S_USR_PMG_ID, S_USR_FIRST_NAME,
        S_USR_LAST_NAME, S_USR_PRINTABLE_NAME) VALUES
    (5002, 4901, 1, 'guest', '{1exu}bB2fvAgS26A=', 0, 'guest@example.com', 'xjs', CURRENT TIMESTAMP, 'Active', 1, 4003,
        'Guest', 'User', 'Guest User');
INSERT INTO S_USG_TABLE (OBJ_ID, S_USG_USR_ID, S_USG_PMG_ID) VALUES (4104, 5002, 4003);
INSERT INTO S_GCP_TABLE (OBJ_ID, S_GCP_PMG_ID, S_GCP_CLS_ID, S_GCP_READ_PERM, S_GCP_CREATE_PERM, S_GCP_UPDATE_PERM,
        S_GCP_DELETE_PERM, S_GCP_OWNS_ALL_ITEMS) VALUES
    (4305, 4003, 100001, '1', '0', '0', '0', '0'),
    (4306, 4003, 100004, '0', '0', '0', '0', '0');
INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, BOTTOM_CLASS_ID, S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_CREATE_DATE,
        S_ROT_USR_ID, S_ROT_CREATE_USR_ID, S_ROT_IS_PRIVATE, S_ROT_ATT_COUNT, S_ROT_NOTE_COUNT) VALUES
    (4003, 4902, 1, 4902, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0),
    (5002, 4901, 1, 4901, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 5000, 5000, 0, 0, 0);

---------------------------------------------------------------------------------------------------------------
-- Notes, note types, organizer root
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_ITY_CLASS (OBJ_ID, S_ITY_LABEL, S_ITY_DESCR, S_ITY_LANGUAGE_CODE) VALUES
    (801, 'Comment', 'General comment', 'AMERICAN'),
    (802, 'Issue', 'Known problem', 'AMERICAN'),
    (803, 'Review', 'Design review result', 'AMERICAN');

INSERT INTO S_ORG_CLASS (OBJ_ID, CLASS_ID, S_ORG_ITEM_NAME, S_ORG_DESCRIPTION, S_ORG_ITEM_TYPE, S_ORG_ITEM_SUB_TYPE,
        S_ORG_PARENT_ID, S_ORG_LEVEL, S_ORG_DISPLAY_ORDER, S_ORG_CLASS_ID, S_ORG_REUSE_WINDOWS, S_ORG_SEP_FOLLOW,
        S_ORG_ITEM_MARKER) VALUES
    (58000, 4960, 'Organizer', 'Root of the organizer', 'FOLDER', 'ROOT', NULL, 0, 0, NULL, 0, 0, 'ALL'),
    (58001, 4960, 'Catalog', 'Catalog classes', 'FOLDER', NULL, 58000, 1, 1, NULL, 0, 0, 'ALL'),
    (58002, 4960, 'Dashboards', 'Dashboard layouts', 'FOLDER', 'DASHBOARD', 58000, 1, 2, NULL, 0, 0, 'ALL'),
    (58003, 4960, 'Systems Folder', 'System items and saved queries', 'FOLDER', 'SYSTEM', 58000, 1, 3, NULL, 0, 0, 'ALL'),
    (58011, 4960, 'Parts', 'Search parts', 'CLASS', NULL, 58001, 2, 1, 100001, 1, 0, 'ALL'),
    (58012, 4960, 'Suppliers', 'Search suppliers', 'CLASS', NULL, 58001, 2, 2, 100004, 1, 0, 'ALL');

INSERT INTO S_DSH_CLASS (OBJ_ID, CLASS_ID, S_DSH_LAYOUT_NAME, S_DSH_BUTTON_TYPE, S_DSH_BUTTON_SIZE, S_DSH_LAYOUT_ORDER,
        S_DSH_WRAP_NUMBER, S_DSH_HOR_SPACING, S_DSH_VERT_SPACE, S_DSH_SHOW_DESC) VALUES
    (59001, 4962, 'Catalog Dashboard', 'RECT', '12', 'ROW', 4, 10, 10, 'true');

INSERT INTO S_SCR_CLASS (OBJ_ID, CLASS_ID, S_SCR_SCRIPT_NAME, S_SCR_SCRIPT_TYPE, S_SCR_DEFINED_FOR) VALUES
    (59101, 4966, 'hello.py', 'PYTHON', 'ORGANIZER');
INSERT INTO S_STC_CLASS (OBJ_ID, CLASS_ID, S_STC_SCR_ID, S_STC_SEQ, S_STC_TEXT) VALUES
    (59102, 4967, 59101, 1, 'print "hello from the organizer"');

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

CREATE TABLE MY_MECHANICAL_PART (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL
);

CREATE TABLE MY_RELAY (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL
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
    (500101, 100007, 1, 100007, 'C', '2023-02-01-10.00.00.000000', '2023-02-01-10.00.00.000000', 5000, 5000, 0, 0, 0),
    (500102, 100008, 1, 100008, 'C', '2023-02-02-11.00.00.000000', '2023-02-02-11.00.00.000000', 5001, 5001, 0, 0, 0),
    (500103, 100003, 1, 100003, 'C', '2023-02-03-12.00.00.000000', '2023-02-03-12.00.00.000000', 5001, 5001, 0, 0, 1),
    (500201, 4903, 1, 4903, 'C', '2023-02-04-08.15.00.000000', '2023-02-04-08.15.00.000000', 5001, 5001, 0, 0, 0);

INSERT INTO MY_SUPPLIER (OBJ_ID, CLASS_ID, OBJ_TYPE, SUPPLIER_NAME, COUNTRY, WEB_SITE) VALUES
    (500001, 100004, 1, 'Acme Components', 'US', 'http://acme.example.com'),
    (500002, 100004, 1, 'Nordwind Elektronik', 'DE', 'http://nordwind.example.com');

INSERT INTO MY_PART (OBJ_ID, CLASS_ID, OBJ_TYPE, PART_NUMBER, PART_NAME, STATUS, WEIGHT, UNIT_PRICE, QUANTITY,
        RELEASE_DATE, SERIAL_NO, PART_CODE, SUPPLIER_ID) VALUES
    (500101, 100007, 1, 'P-1000', 'Mounting Bracket', 'Active', 0.25, 3.5, 120, '2023-05-01-00.00.00.000000', 1001, 'MB-100', 500001),
    (500102, 100008, 1, 'P-2000', 'Power Relay', 'Active', 0.05, 7.8, 40, '2023-06-15-00.00.00.000000', 1002, 'PR-200', 500001),
    (500103, 100003, 1, 'P-3000', 'Resistor 4.7k', 'Tested', 0.001, 0.02, 5000, '2023-07-01-00.00.00.000000', 1003, 'RS-470', 500002);

INSERT INTO MY_ELECTRICAL_PART (OBJ_ID, CLASS_ID, OBJ_TYPE, VOLTAGE, MOUNTING, MAX_TEMPERATURE) VALUES
    (500102, 100008, 1, 230, 'THT', 85),
    (500103, 100003, 1, 50, 'SMD', 70);

INSERT INTO MY_RESISTOR (OBJ_ID, CLASS_ID, OBJ_TYPE, RESISTANCE, TOLERANCE, POWER_RATING) VALUES
    (500103, 100003, 1, 4700, '5%', 0.25);

INSERT INTO MY_MECHANICAL_PART (OBJ_ID, CLASS_ID, OBJ_TYPE) VALUES (500101, 100007, 1);
INSERT INTO MY_RELAY (OBJ_ID, CLASS_ID, OBJ_TYPE) VALUES (500102, 100008, 1);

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
    (6014, 'DEFAULT', 'V', 100007, 0, NULL, 'Mechanical parts', 0),
    (6015, 'DEFAULT', 'V', 100008, 0, NULL, 'Relays', 0),
    (6024, 'PRICE_LIST', 'V', 100001, 0, NULL, 'Part prices', 0);

INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_PTR_SEQUENCE)
    SELECT OBJ_ID + 1000, OBJ_ID, S_CNF_CLS_ID, 0 FROM S_CNF_TABLE;

-- search and result forms of the DEFAULT views: the visible properties of the class and its ancestors (the root's
-- only in the root's view); pointers in result forms only
CREATE LOCAL TEMPORARY TABLE SEED_VIEW_CLASSES (CNF_ID BIGINT, CLS_ID BIGINT);
INSERT INTO SEED_VIEW_CLASSES VALUES
    (6010, 10), (6011, 4901), (6012, 4902), (6013, 4903),
    (6020, 100001), (6021, 100001), (6021, 100002), (6022, 100001), (6022, 100002), (6022, 100003), (6023, 100004),
    (6014, 100001), (6014, 100007), (6015, 100001), (6015, 100002), (6015, 100008);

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

---------------------------------------------------------------------------------------------------------------
-- expressions. Part gets STOCK_VALUE = UNIT_PRICE * QUANTITY ('Stock Value'), Resistor gets
-- MAX_CURRENT = sqrt(POWER_RATING / RESISTANCE) in ampere ('Max Current', a python script using math); the seeded
-- values are those the expressions compute. EXP_EXPRESSION is a class under the root whose items have no ROOT
-- entries.
---------------------------------------------------------------------------------------------------------------
ALTER TABLE MY_PART ADD COLUMN STOCK_VALUE DECIMAL(15,4);
ALTER TABLE MY_RESISTOR ADD COLUMN MAX_CURRENT DECIMAL(15,6);
UPDATE MY_PART SET STOCK_VALUE = UNIT_PRICE * QUANTITY;
UPDATE MY_RESISTOR SET MAX_CURRENT = 0.007293 WHERE OBJ_ID = 500103;

INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4950, 'EXP_EXPRESSION', 'Expression', 'Expression', 'Expressions of the expression engine', 'SYSTEM', 'C', 1,
        'SYSTEM without ROOT entries', 2);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES (2950, 10, 4950, 50);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_COMMENTS, S_CLP_OWNER_CLASS,
        S_CLP_DISPLAY_TYPE, S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_DISPLAY_PRECISION, S_CLP_VALID_VALUE_FLAG,
        S_CLP_CASE_STYLE, S_CLP_RELAT_MEANING, S_CLP_DEFAULT_VALUE, S_CLP_DERIVED_EXTERNALLY, S_CLP_IS_VALUE_REQUIRED,
        S_CLP_IS_HIDDEN, S_CLP_DISPLAY_UOM_ID, S_CLP_STORAGE_UOM_ID, S_CLP_UNIT_DISPLAY_POSITION, S_CLP_DATATYPE_ID,
        S_CLP_SEQUENCE_NAME) VALUES
    (10010, 100001, 'STOCK_VALUE', 'Stock Value', 'Value of the parts in stock (expression Stock Value)', 'Part', 'N', 12, 11, 2, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 7, NULL),
    (10204, 100003, 'MAX_CURRENT', 'Max Current', 'Highest current in ampere (expression Max Current)', 'Resistor', 'N', 12, 4, 6, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 7, NULL),
    (1501, 4950, 'EXP_EXPRESSION_NAME', 'Expression Name', 'Name of the expression', 'Expression', 'C', 40, 1, 0, NULL, NULL, 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 3, NULL),
    (1502, 4950, 'EXP_EXPRESSION', 'Expression', 'Python script that sets retValue', 'Expression', 'C', 80, 2, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 4, NULL),
    (1503, 4950, 'EXP_EXPRESSION_LANGUAGE', 'Language', 'Language of the script', 'Expression', 'C', 16, 3, 0, NULL, NULL, NULL, 'Python', 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (1504, 4950, 'EXP_EXPRESSION_TYPE', 'Expression Type', 'Regular, Sub, Copy, Alert, Change Event or PDG', 'Expression', 'C', 16, 4, 0, NULL, NULL, NULL, 'Regular', 0, 1, 0, NULL, NULL, NULL, 10, NULL),
    (1505, 4950, 'EXP_EVALUATION_MODE', 'Evaluation Mode', 'On Line, Off Line or Timer Only', 'Expression', 'C', 16, 5, 0, NULL, NULL, NULL, 'On Line', 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (1506, 4950, 'EXP_ASSOCIATED_CLASS', 'Associated Class', 'Id of the class whose items the expression evaluates', 'Expression', 'I', 10, 6, 0, NULL, NULL, NULL, NULL, 0, 1, 0, NULL, NULL, NULL, 6, NULL),
    (1507, 4950, 'EXP_TARGET_PROPERTY', 'Target Property', 'Id of the property that receives the value', 'Expression', 'I', 10, 7, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 6, NULL),
    (1508, 4950, 'EXP_TARGET_POINTER', 'Target Pointer', 'Id of the pointer that receives the value', 'Expression', 'I', 10, 8, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 6, NULL),
    (1509, 4950, 'EXP_RETURN_VARIABLE_NAME', 'Return Variable', 'Name of the returned variable', 'Expression', 'C', 30, 9, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL),
    (1510, 4950, 'EXP_IS_ACTIVE', 'Active', 'The expression is evaluated', 'Expression', 'B', 1, 10, 0, NULL, NULL, NULL, '1', 0, 0, 0, NULL, NULL, NULL, 9, NULL);

INSERT INTO EXP_EXPRESSION (OBJ_ID, CLASS_ID, OBJ_TYPE, EXP_EXPRESSION_NAME, EXP_EXPRESSION, EXP_EXPRESSION_LANGUAGE,
        EXP_EXPRESSION_TYPE, EXP_EVALUATION_MODE, EXP_ASSOCIATED_CLASS, EXP_TARGET_PROPERTY, EXP_IS_ACTIVE) VALUES
    (510001, 4950, 1, 'Stock Value', 'retValue = stock_price * stock_qty', 'Python', 'Regular', 'On Line', 100001, 10010, 1),
    (510002, 4950, 1, 'Max Current', 'import math
if mc_resistance > 0:
    retValue = round(math.sqrt(mc_power / mc_resistance), 6)
else:
    retValue = 0.0', 'Python', 'Regular', 'On Line', 100003, 10204, 1);

INSERT INTO EXP_VARIABLE (OBJ_ID, EXP_VARIABLE_NAME, EXP_SOURCE_PROPERTY, EXP_SOURCE_EXPRESSION, EXP_REPLACE_NULL_WITH) VALUES
    (510101, 'stock_price', 10005, NULL, '0'),
    (510102, 'stock_qty', 10006, NULL, '0'),
    (510103, 'mc_power', 10203, NULL, '0'),
    (510104, 'mc_resistance', 10201, NULL, '0');

INSERT INTO EXP_VARIABLE_PATH (OBJ_ID, EXP_EXPRESSION, EXP_VARIABLE, EXP_POINTER, EXP_POINTER_TYPE, EXP_NEXT, EXP_IS_HEAD) VALUES
    (510201, 510001, 510101, NULL, NULL, NULL, 1),
    (510202, 510001, 510102, NULL, NULL, NULL, 1),
    (510203, 510002, 510103, NULL, NULL, NULL, 1),
    (510204, 510002, 510104, NULL, NULL, NULL, 1);

-- DETAIL query views ('V', the properties views) of the classes whose properties the expressions read
-- (getAllExpressions takes the tables of the primary keys of the search form, the engine the types of the source
-- properties from the result form): every property of the class and its ancestors (not the root's); pointers in
-- result forms only
INSERT INTO S_CNF_TABLE (OBJ_ID, S_CNF_NAME, S_CNF_TYPE, S_CNF_CLS_ID, S_CNF_IS_PRIVATE, S_CNF_OWNER_ID, S_CNF_DESCR,
        S_CNF_IS_MULTICLASS) VALUES
    (6025, 'DETAIL', 'V', 100001, 0, NULL, 'Properties of a part', 0),
    (6026, 'DETAIL', 'V', 100002, 0, NULL, 'Properties of an electrical part', 0),
    (6027, 'DETAIL', 'V', 100003, 0, NULL, 'Properties of a resistor', 0),
    (6028, 'DETAIL', 'V', 100004, 0, NULL, 'Properties of a supplier', 0),
    (6016, 'DETAIL', 'V', 100007, 0, NULL, 'Properties of a mechanical part', 0),
    (6017, 'DETAIL', 'V', 100008, 0, NULL, 'Properties of a relay', 0);
INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_PTR_SEQUENCE)
    SELECT OBJ_ID + 1000, OBJ_ID, S_CNF_CLS_ID, 0 FROM S_CNF_TABLE
    WHERE OBJ_ID BETWEEN 6025 AND 6028 OR OBJ_ID IN (6016, 6017);

CREATE SEQUENCE SEED_SEQ AS BIGINT START WITH 601000;
CREATE LOCAL TEMPORARY TABLE SEED_VIEW_CLASSES (CNF_ID BIGINT, CLS_ID BIGINT);
INSERT INTO SEED_VIEW_CLASSES VALUES
    (6025, 100001), (6026, 100001), (6026, 100002), (6027, 100001), (6027, 100002), (6027, 100003), (6028, 100004),
    (6016, 100001), (6016, 100007), (6017, 100001), (6017, 100002), (6017, 100008);

INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_PCP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER,
        S_SCH_COLUMN_ORDER, S_SCH_NAME, S_SCH_AUTO_WILDCARD)
    SELECT NEXT VALUE FOR SEED_SEQ, V.CNF_ID + 1000, P.OBJ_ID, NULL, P.DISPLAY_LENGTH, 1,
        P.DISPLAY_ORDER + 100 * (P.CLS_ID - 100000), P.PROPERTY_NAME, 0
    FROM SEED_VIEW_CLASSES V JOIN S_PROP_VW P ON P.CLS_ID = V.CLS_ID
    WHERE P.IS_POINTER = 0
    ORDER BY V.CNF_ID, V.CLS_ID, P.DISPLAY_ORDER;

INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_COLUMN_ORDER,
        S_RPF_NAME, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY, S_RPF_EDITABLE)
    SELECT NEXT VALUE FOR SEED_SEQ, V.CNF_ID + 1000, CASE WHEN P.IS_POINTER = 0 THEN P.OBJ_ID END,
        CASE WHEN P.IS_POINTER = 1 THEN P.OBJ_ID END, P.DISPLAY_LENGTH,
        P.DISPLAY_ORDER + 100 * (P.CLS_ID - 100000), P.PROPERTY_NAME,
        CASE WHEN P.RELAT_MEANING = 'PK' THEN 'A' END, CASE WHEN P.RELAT_MEANING = 'PK' THEN 1 ELSE 0 END, 0
    FROM SEED_VIEW_CLASSES V JOIN S_PROP_VW P ON P.CLS_ID = V.CLS_ID
    ORDER BY V.CNF_ID, V.CLS_ID, P.DISPLAY_ORDER;

DROP TABLE SEED_VIEW_CLASSES;
DROP SEQUENCE SEED_SEQ;

-- EXP_REFRESH_CLASS, the items whose Off Line expressions must be evaluated again, is a class under the
-- root whose items have no ROOT entries, as EXP_EXPRESSION; the engine writes its rows through the edit service
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4951, 'EXP_REFRESH_CLASS', 'Expression Refresh', 'Expression Refresh', 'Items whose Off Line expressions are due',
        'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES (2951, 10, 4951, 51);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (1521, 4951, 'EXP_EXPRESSION', 'Expression', 'Expression Refresh', 'I', 10, 1, 'PK', 0, 6),
    (1522, 4951, 'EXP_EXPRESSION_CLASS', 'Expression Class', 'Expression Refresh', 'C', 40, 2, 'PK', 0, 3),
    (1523, 4951, 'AFFECTED_OBJECT', 'Affected Item', 'Expression Refresh', 'I', 10, 3, 'PK', 0, 6),
    (1524, 4951, 'SPD_REFRESH', 'Refresh', 'Expression Refresh', 'B', 1, 4, NULL, 0, 9),
    (1525, 4951, 'SPD_NEED_REFRESH', 'Needs Refresh', 'Expression Refresh', 'B', 1, 5, NULL, 0, 9);

---------------------------------------------------------------------------------------------------------------
-- attachments. Graphics items (S_GPH_CLASS) are attached to an item privately (S_GPH_OWNER_OBJ_PTR),
-- shared through item links (S_GOL_CLASS) or to a class through class links (S_GCL_CLASS); S_UGG_CLASS holds the
-- preference level of a link for a group. The file of a graphics item is <SERVER_ROOT>/<IMAGE_DIR of the alias file>/
-- <S_GPH_SUBDIR>/<S_GPH_FILE_NAME>; the seeded one is a photo of the resistor P-3000, not attached.
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4906, 'S_GOL_CLASS', 'Graphics Item Link', 'Graphics Item Link', 'Attachments shared with items', 'SYSTEM', 'C', 1, NULL, 0),
    (4907, 'S_GCL_CLASS', 'Graphics Class Link', 'Graphics Class Link', 'Attachments of classes', 'SYSTEM', 'C', 1, NULL, 0),
    (4908, 'S_UGG_CLASS', 'Attachment Preference', 'Attachment Preference', 'Preference levels of attachments for groups',
        'SYSTEM', 'C', 1, NULL, 0);

INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2906, 10, 4906, 41),
    (2907, 10, 4907, 42),
    (2908, 10, 4908, 43);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_COMMENTS, S_CLP_OWNER_CLASS,
        S_CLP_DISPLAY_TYPE, S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_DISPLAY_PRECISION, S_CLP_VALID_VALUE_FLAG,
        S_CLP_CASE_STYLE, S_CLP_RELAT_MEANING, S_CLP_DEFAULT_VALUE, S_CLP_DERIVED_EXTERNALLY, S_CLP_IS_VALUE_REQUIRED,
        S_CLP_IS_HIDDEN, S_CLP_DISPLAY_UOM_ID, S_CLP_STORAGE_UOM_ID, S_CLP_UNIT_DISPLAY_POSITION, S_CLP_DATATYPE_ID,
        S_CLP_SEQUENCE_NAME) VALUES
    (1401, 4905, 'S_GPH_TITLE', 'Title', 'Title of the attachment', 'Graphics', 'C', 40, 1, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 3, NULL),
    (1402, 4905, 'S_GPH_TYPE', 'Type', 'Kind of file (PICTURE, DOCUMENT)', 'Graphics', 'C', 16, 2, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (1403, 4905, 'S_GPH_SUBDIR', 'Folder', 'Folder of the file in the image folder', 'Graphics', 'C', 40, 3, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 3, NULL),
    (1404, 4905, 'S_GPH_FILE_NAME', 'File Name', 'Name of the file', 'Graphics', 'C', 40, 4, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 3, NULL),
    (1405, 4905, 'S_GPH_IS_SHARED', 'Shared', 'Attachment shared with items', 'Graphics', 'B', 1, 5, 0, NULL, NULL, NULL, '0', 0, 0, 0, NULL, NULL, NULL, 9, NULL),
    (1406, 4905, 'S_GPH_CICO_STATUS', 'Check In/Out', 'CI checked in, CO checked out, FZ frozen', 'Graphics', 'C', 8, 6, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (1407, 4905, 'S_GPH_CI_DATE', 'Checked In', 'Time of the last check-in', 'Graphics', 'T', 26, 7, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 8, NULL),
    (1408, 4905, 'S_GPH_CO_DATE', 'Checked Out', 'Time of the check-out', 'Graphics', 'T', 26, 9, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 8, NULL),
    (1409, 4905, 'S_GPH_VERSION', 'Version', 'Version of the file', 'Graphics', 'C', 16, 11, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 10, NULL),
    (1410, 4905, 'S_GPH_VERSION_DATE', 'Version Date', 'Time of the version', 'Graphics', 'T', 26, 12, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 8, NULL),
    (1411, 4905, 'S_GPH_PREFERENCE_LEVEL', 'Preference Level', 'Order of the attachment for its owner', 'Graphics', 'I', 5, 13, 0, NULL, NULL, NULL, '0', 0, 0, 0, NULL, NULL, NULL, 5, NULL),
    (1421, 4907, 'S_GCL_OBJ_CLS_ID', 'Class', 'Id of the class', 'Graphics Class Link', 'I', 10, 1, 0, NULL, NULL, NULL, NULL, 0, 1, 0, NULL, NULL, NULL, 6, NULL),
    (1431, 4908, 'S_UGG_PREFERREDNESS', 'Preference Level', 'Preference level of the attachment for the group', 'Attachment Preference', 'I', 5, 4, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 5, NULL);

INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (2401, 4905, 'S_GPH_OWNER_OBJ_PTR', 'Owner', 'Item the attachment belongs to privately', 'Graphics', NULL, 'O', 'ND', 14, 0, 0),
    (2402, 4905, 'S_GPH_CI_USR_ID', 'Checked In By', 'User of the last check-in', 'Graphics', NULL, 'O', 'ND', 8, 0, 0),
    (2403, 4905, 'S_GPH_CO_USR_ID', 'Checked Out By', 'User holding the check-out', 'Graphics', NULL, 'O', 'ND', 10, 0, 0),
    (2404, 4906, 'S_GOL_OBJ_ID', 'Item', 'Item the attachment is shared with', 'Graphics Item Link', NULL, 'O', 'CD', 1, 1, 0),
    (2405, 4906, 'S_GOL_GPH_OBJ_ID', 'Attachment', 'The attachment', 'Graphics Item Link', NULL, 'O', 'CD', 2, 1, 0),
    (2406, 4907, 'S_GCL_GPH_OBJ_ID', 'Attachment', 'The attachment', 'Graphics Class Link', NULL, 'O', 'CD', 2, 1, 0),
    (2407, 4908, 'S_UGG_GCL_ID', 'Class Link', 'Class link of the attachment', 'Attachment Preference', NULL, 'O', 'CD', 1, 0, 0),
    (2408, 4908, 'S_UGG_GOL_ID', 'Item Link', 'Item link of the attachment', 'Attachment Preference', NULL, 'O', 'CD', 2, 0, 0),
    (2409, 4908, 'S_UGG_PMG_ID', 'User Group', 'Group of the preference (none: every group)', 'Attachment Preference', NULL, 'O', 'CD', 3, 0, 0);

INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (2411, 2401, 10),
    (2412, 2402, 4901),
    (2413, 2403, 4901),
    (2414, 2404, 10),
    (2415, 2405, 4905),
    (2416, 2406, 4905),
    (2417, 2407, 4907),
    (2418, 2408, 4906),
    (2419, 2409, 4902);

INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, BOTTOM_CLASS_ID, S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_CREATE_DATE,
        S_ROT_USR_ID, S_ROT_CREATE_USR_ID, S_ROT_IS_PRIVATE, S_ROT_ATT_COUNT, S_ROT_NOTE_COUNT) VALUES
    (500401, 4905, 1, 4905, 'C', '2023-02-05-10.00.00.000000', '2023-02-05-10.00.00.000000', 5000, 5000, 0, 0, 0);
INSERT INTO S_GPH_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_GPH_TYPE, S_GPH_FILE_NAME, S_GPH_TITLE, S_GPH_SUBDIR,
        S_GPH_IS_SHARED, S_GPH_CICO_STATUS, S_GPH_CI_DATE, S_GPH_CI_USR_ID, S_GPH_VERSION, S_GPH_PREFERENCE_LEVEL) VALUES
    (500401, 4905, 1, 'PICTURE', 'P-3000.png', 'Resistor photo', 'parts', 1, 'CI', '2023-02-05-10.00.00.000000', 5000,
        '1', 0);

INSERT INTO S_GCM_TABLE (OBJ_ID, S_GCM_TYPE, S_GCM_NAME, S_GCM_DESCR, S_GCM_VAR1_ID, S_GCM_VAR1_NAME, S_GCM_VAR1_VALUE,
        S_GCM_VAR2_ID, S_GCM_VAR2_NAME, S_GCM_VAR2_VALUE) VALUES
    (500421, 'PICTURE', 'View picture', 'Opens a picture in the image viewer', 500422, 'UNIX_VIEWER', 'xdg-open', 500423,
        'WINDOWS_VIEWER', 'mspaint.exe');

-- the system custom function of the graphics class: check-in/check-out commands and attachment counts
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500411, 4905, 'com.i2.explore.jaguar.server.cfsystem.CfMmeGrph', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1);

---------------------------------------------------------------------------------------------------------------
-- queries. Drawing (MY_DRAWING), a class whose items are read-secured by group ownership ('N': S_GOR rows;
-- Engineers and Purchasing may read the class): D-100 (Engineers), D-090 (Administrators only), D-110 (Purchasing).
-- A DEFAULT query view and a DETAIL query view (the properties view) of drawings. A function of the catalog (no
-- system package) for executeStoredProcedure.
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT, S_CLS_ITEM_RSECU) VALUES
    (100005, 'MY_DRAWING', 'Drawing', 'Drawing', 'Drawings, readable by the groups owning them', 'CATALOG', 'C', 0,
        NULL, 3, 'N');
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES (210, 10, 100005, 8);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_COMMENTS, S_CLP_OWNER_CLASS,
        S_CLP_DISPLAY_TYPE, S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_DISPLAY_PRECISION, S_CLP_VALID_VALUE_FLAG,
        S_CLP_CASE_STYLE, S_CLP_RELAT_MEANING, S_CLP_DEFAULT_VALUE, S_CLP_DERIVED_EXTERNALLY, S_CLP_IS_VALUE_REQUIRED,
        S_CLP_IS_HIDDEN, S_CLP_DISPLAY_UOM_ID, S_CLP_STORAGE_UOM_ID, S_CLP_UNIT_DISPLAY_POSITION, S_CLP_DATATYPE_ID,
        S_CLP_SEQUENCE_NAME) VALUES
    (10401, 100005, 'DRAWING_NUMBER', 'Drawing Number', 'Number of the drawing', 'Drawing', 'C', 20, 1, 0, NULL, 'U', 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 1, NULL),
    (10402, 100005, 'TITLE', 'Title', 'Title of the drawing', 'Drawing', 'C', 40, 2, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL);

INSERT INTO S_GCP_TABLE (OBJ_ID, S_GCP_PMG_ID, S_GCP_CLS_ID, S_GCP_READ_PERM, S_GCP_CREATE_PERM, S_GCP_UPDATE_PERM,
        S_GCP_DELETE_PERM, S_GCP_OWNS_ALL_ITEMS) VALUES
    (4311, 4001, 100005, '1', '1', '1', '1', '0'),
    (4312, 4002, 100005, '1', '0', '0', '0', '0');

CREATE TABLE MY_DRAWING (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    DRAWING_NUMBER              VARCHAR(30) NOT NULL,
    TITLE                       VARCHAR(64)
);

INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, BOTTOM_CLASS_ID, S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_CREATE_DATE,
        S_ROT_USR_ID, S_ROT_CREATE_USR_ID, S_ROT_IS_PRIVATE, S_ROT_ATT_COUNT, S_ROT_NOTE_COUNT) VALUES
    (500301, 100005, 1, 100005, 'C', '2023-03-01-10.00.00.000000', '2023-03-01-10.00.00.000000', 5001, 5001, 0, 0, 0),
    (500302, 100005, 1, 100005, 'C', '2022-03-01-10.00.00.000000', '2022-03-01-10.00.00.000000', 5000, 5000, 0, 0, 0),
    (500303, 100005, 1, 100005, 'C', '2023-04-01-10.00.00.000000', '2023-04-01-10.00.00.000000', 5001, 5001, 0, 0, 0),
    (500311, 4921, 1, 4921, 'C', '2023-03-01-10.00.00.000000', '2023-03-01-10.00.00.000000', 5001, 5001, 0, 0, 0),
    (500312, 4921, 1, 4921, 'C', '2022-03-01-10.00.00.000000', '2022-03-01-10.00.00.000000', 5000, 5000, 0, 0, 0),
    (500313, 4921, 1, 4921, 'C', '2023-04-01-10.00.00.000000', '2023-04-01-10.00.00.000000', 5001, 5001, 0, 0, 0);
INSERT INTO MY_DRAWING (OBJ_ID, CLASS_ID, OBJ_TYPE, DRAWING_NUMBER, TITLE) VALUES
    (500301, 100005, 1, 'D-100', 'Mounting bracket'),
    (500302, 100005, 1, 'D-090', 'Mounting bracket, first issue'),
    (500303, 100005, 1, 'D-110', 'Relay socket');
INSERT INTO S_GOR_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_GOR_OBJ_PTR, S_GOR_PMG_PTR) VALUES
    (500311, 4921, 1, 500301, 4001),
    (500312, 4921, 1, 500302, 4000),
    (500313, 4921, 1, 500303, 4002);

INSERT INTO S_CNF_TABLE (OBJ_ID, S_CNF_NAME, S_CNF_TYPE, S_CNF_CLS_ID, S_CNF_IS_PRIVATE, S_CNF_OWNER_ID, S_CNF_DESCR,
        S_CNF_IS_MULTICLASS) VALUES
    (6030, 'DEFAULT', 'V', 100005, 0, NULL, 'Drawings', 0),
    (6031, 'DETAIL', 'V', 100005, 0, NULL, 'Properties of a drawing', 0);
INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_PTR_SEQUENCE) VALUES (7030, 6030, 100005, 0), (7031, 6031, 100005, 0);
INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER, S_SCH_COLUMN_ORDER,
        S_SCH_NAME, S_SCH_AUTO_WILDCARD) VALUES
    (6301, 7030, 10401, 20, 1, 1, 'DRAWING_NUMBER', 0),
    (6302, 7030, 10402, 40, 1, 2, 'TITLE', 0);
INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_COLUMN_ORDER,
        S_RPF_NAME, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY) VALUES
    (6311, 7030, 10401, NULL, 20, 1, 'DRAWING_NUMBER', 'A', 1),
    (6312, 7030, 10402, NULL, 40, 2, 'TITLE', NULL, 0),
    (6321, 7031, 10401, NULL, 20, 1, 'DRAWING_NUMBER', 'A', 1),
    (6322, 7031, 10402, NULL, 40, 2, 'TITLE', NULL, 0);

CREATE SCHEMA MY_CATALOG_PA;
-- number of parts with a status
CREATE ALIAS MY_CATALOG_PA.COUNT_PARTS_FN AS $$
import java.sql.*;
@CODE
int countParts(Connection con, String status) throws SQLException {
    PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM MY_PART WHERE STATUS = ?");
    ps.setString(1, status);
    ResultSet rs = ps.executeQuery();
    rs.next();
    return rs.getInt(1);
}
$$;

---------------------------------------------------------------------------------------------------------------
-- the organizer classes (classes under the root whose items have no ROOT entries, edited by the organizer
-- service through the XD API; S_ROOTLESS_ITEM_VW lets MMQ 700 find their items), a Save Query Folder under the
-- Systems Folder with a saved query, an operation, an export, a command, a tool item of Part, a web-only item
-- (client type W), a folder given to group Purchasing only, a dashboard item and a script item
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4960, 'S_ORG_CLASS', 'Organizer Item', 'Organizer Item', 'Folders and items of the organizer', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 9),
    (4961, 'S_UGO_CLASS', 'Organizer Item Owner', 'Organizer Item Owner', 'Users and groups an organizer item is given to', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 1),
    (4962, 'S_DSH_CLASS', 'Dashboard Layout', 'Dashboard Layout', 'Layouts of dashboards', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 1),
    (4963, 'S_OPR_CLASS', 'Operation', 'Operation', 'Operations of organizer items', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 2),
    (4964, 'S_EXP_CLASS', 'Export', 'Export', 'Export definitions', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 1),
    (4965, 'S_TOL_CLASS', 'Tool Command', 'Tool Command', 'Commands of tools', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 1),
    (4966, 'S_SCR_CLASS', 'Script', 'Script', 'Scripts', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 1),
    (4967, 'S_STC_CLASS', 'Script Text', 'Script Text', 'Text lines of scripts', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 1);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2960, 10, 4960, 60),
    (2961, 10, 4961, 61),
    (2962, 10, 4962, 62),
    (2963, 10, 4963, 63),
    (2964, 10, 4964, 64),
    (2965, 10, 4965, 65),
    (2966, 10, 4966, 66),
    (2967, 10, 4967, 67);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (55001, 4960, 'S_ORG_ITEM_NAME', 'Item Name', 'Organizer Item', 'C', 40, 1, NULL, 1, 3),
    (55002, 4960, 'S_ORG_DESCRIPTION', 'Description', 'Organizer Item', 'C', 60, 2, NULL, 0, 3),
    (55003, 4960, 'S_ORG_ITEM_TYPE', 'Item Type', 'Organizer Item', 'C', 16, 3, NULL, 0, 10),
    (55004, 4960, 'S_ORG_ITEM_SUB_TYPE', 'Item Subtype', 'Organizer Item', 'C', 16, 4, NULL, 0, 10),
    (55005, 4960, 'S_ORG_PARENT_ID', 'Parent Item', 'Organizer Item', 'I', 10, 5, NULL, 0, 6),
    (55006, 4960, 'S_ORG_LEVEL', 'Level', 'Organizer Item', 'I', 10, 6, NULL, 0, 5),
    (55007, 4960, 'S_ORG_DISPLAY_ORDER', 'Display Order', 'Organizer Item', 'I', 10, 7, NULL, 0, 5),
    (55008, 4960, 'S_ORG_CLASS_ID', 'Class', 'Organizer Item', 'I', 10, 8, NULL, 0, 6),
    (55009, 4960, 'S_ORG_OPR_INFO_ID', 'Operation', 'Organizer Item', 'I', 10, 9, NULL, 0, 6),
    (55010, 4960, 'S_ORG_EXP_ITEM_ID', 'Item', 'Organizer Item', 'I', 10, 10, NULL, 0, 6),
    (55011, 4960, 'S_ORG_SCR_ID', 'Script', 'Organizer Item', 'I', 10, 11, NULL, 0, 6),
    (55012, 4960, 'S_ORG_PREF_GRF_ID', 'Preferred Attachment', 'Organizer Item', 'I', 10, 12, NULL, 0, 6),
    (55013, 4960, 'S_ORG_LYOUT_INFO_ID', 'Dashboard Layout', 'Organizer Item', 'I', 10, 13, NULL, 0, 6),
    (55014, 4960, 'S_ORG_SHORTCUT_ID', 'Shortcut To', 'Organizer Item', 'I', 10, 14, NULL, 0, 6),
    (55015, 4960, 'S_ORG_FILTER_CLS_ID', 'Class Filter', 'Organizer Item', 'I', 10, 15, NULL, 0, 6),
    (55016, 4960, 'S_ORG_FILTER_SOL_ID', 'Solution Filter', 'Organizer Item', 'I', 10, 16, NULL, 0, 6),
    (55017, 4960, 'S_ORG_USER_ID', 'User', 'Organizer Item', 'I', 10, 17, NULL, 0, 6),
    (55018, 4960, 'S_ORG_USER_GRP_ID', 'User Group', 'Organizer Item', 'I', 10, 18, NULL, 0, 6),
    (55019, 4960, 'S_ORG_BIG_ICON', 'Big Icon', 'Organizer Item', 'C', 40, 19, NULL, 0, 3),
    (55020, 4960, 'S_ORG_SMALL_ICON', 'Small Icon', 'Organizer Item', 'C', 40, 20, NULL, 0, 3),
    (55021, 4960, 'S_ORG_DOUBLE_CLICK', 'Double Click', 'Organizer Item', 'C', 30, 21, NULL, 0, 2),
    (55022, 4960, 'S_ORG_PREF_VIEW', 'Preferred View', 'Organizer Item', 'C', 30, 22, NULL, 0, 2),
    (55023, 4960, 'S_ORG_REUSE_WINDOWS', 'Reuse Windows', 'Organizer Item', 'B', 1, 23, NULL, 0, 9),
    (55024, 4960, 'S_ORG_SEP_FOLLOW', 'Separator Follows', 'Organizer Item', 'B', 1, 24, NULL, 0, 9),
    (55025, 4960, 'S_ORG_TAG', 'Tag', 'Organizer Item', 'C', 30, 25, NULL, 0, 2),
    (55026, 4960, 'S_ORG_URL', 'URL', 'Organizer Item', 'C', 40, 26, NULL, 0, 3),
    (55027, 4960, 'S_ORG_ITEM_MARKER', 'Client Type', 'Organizer Item', 'C', 16, 27, NULL, 0, 10),
    (55101, 4961, 'S_UGO_PMG_ID', 'User Group', 'Organizer Item Owner', 'I', 10, 1, NULL, 0, 6),
    (55102, 4961, 'S_UGO_USR_ID', 'User', 'Organizer Item Owner', 'I', 10, 2, NULL, 0, 6),
    (55201, 4962, 'S_DSH_LAYOUT_NAME', 'Layout Name', 'Dashboard Layout', 'C', 40, 1, 'PK', 1, 3),
    (55202, 4962, 'S_DSH_BUTTON_TYPE', 'Button Shape', 'Dashboard Layout', 'C', 16, 2, NULL, 0, 10),
    (55203, 4962, 'S_DSH_BUTTON_SIZE', 'Character Width', 'Dashboard Layout', 'C', 16, 3, NULL, 0, 10),
    (55204, 4962, 'S_DSH_LAYOUT_ORDER', 'Layout Direction', 'Dashboard Layout', 'C', 16, 4, NULL, 0, 10),
    (55205, 4962, 'S_DSH_WRAP_NUMBER', 'Wrap Number', 'Dashboard Layout', 'I', 10, 5, NULL, 0, 5),
    (55206, 4962, 'S_DSH_HOR_SPACING', 'Horizontal Spacing', 'Dashboard Layout', 'I', 10, 6, NULL, 0, 5),
    (55207, 4962, 'S_DSH_VERT_SPACE', 'Vertical Spacing', 'Dashboard Layout', 'I', 10, 7, NULL, 0, 5),
    (55208, 4962, 'S_DSH_SHOW_DESC', 'Show Description', 'Dashboard Layout', 'C', 5, 8, NULL, 0, 1),
    (55301, 4963, 'S_OPR_NAME', 'Operation Name', 'Operation', 'C', 40, 1, 'PK', 1, 3),
    (55302, 4963, 'S_OPR_DESCRIPTION', 'Description', 'Operation', 'C', 60, 2, NULL, 0, 3),
    (55303, 4963, 'S_OPR_TYPE', 'Operation Type', 'Operation', 'C', 16, 3, NULL, 0, 10),
    (55304, 4963, 'S_OPR_CLASSES_CLASS_ID', 'Class', 'Operation', 'I', 10, 4, NULL, 0, 6),
    (55305, 4963, 'S_OPR_PROP_CONFIG_ID', 'Property View', 'Operation', 'I', 10, 5, NULL, 0, 6),
    (55306, 4963, 'S_OPR_LIST_CNF_ID', 'List Viewer View', 'Operation', 'I', 10, 6, NULL, 0, 6),
    (55307, 4963, 'S_OPR_EDIT_CONFIG_ID', 'Edit View', 'Operation', 'I', 10, 7, NULL, 0, 6),
    (55308, 4963, 'S_OPR_SR_CONFIG', 'Search View', 'Operation', 'I', 10, 8, NULL, 0, 6),
    (55309, 4963, 'S_OPR_SEARCH_PAT_ID', 'Search Pattern', 'Operation', 'I', 10, 9, NULL, 0, 6),
    (55310, 4963, 'S_OPR_EXP_INFO_ID', 'Export', 'Operation', 'I', 10, 10, NULL, 0, 6),
    (55311, 4963, 'S_OPR_UNIX_TOOL_INFO_ID', 'Unix Command', 'Operation', 'I', 10, 11, NULL, 0, 6),
    (55312, 4963, 'S_OPR_WIN_TOOL_INFO_ID', 'Windows Command', 'Operation', 'I', 10, 12, NULL, 0, 6),
    (55313, 4963, 'S_OPR_NAMED_SEARCH', 'Named Search View', 'Operation', 'C', 30, 13, NULL, 0, 2),
    (55314, 4963, 'S_OPR_NAMED_PATTERN', 'Named Search Pattern', 'Operation', 'C', 30, 14, NULL, 0, 2),
    (55315, 4963, 'S_OPR_NAMED_EDIT', 'Named Edit View', 'Operation', 'C', 30, 15, NULL, 0, 2),
    (55316, 4963, 'S_OPR_NAMED_LIST_VIEWER', 'Named List Viewer View', 'Operation', 'C', 30, 16, NULL, 0, 2),
    (55317, 4963, 'S_OPR_CLEAR_SEARCH', 'Clear Search Values', 'Operation', 'B', 1, 17, NULL, 0, 9),
    (55318, 4963, 'S_OPR_CONFIG_PROMPT', 'Prompt For Values', 'Operation', 'B', 1, 18, NULL, 0, 9),
    (55319, 4963, 'S_OPR_ENABLE_CONFIRM', 'Enable View', 'Operation', 'B', 1, 19, NULL, 0, 9),
    (55401, 4964, 'S_EXP_EXPORT_NAME', 'Export Name', 'Export', 'C', 40, 1, 'PK', 1, 3),
    (55402, 4964, 'S_EXP_DESCRIPTION', 'Description', 'Export', 'C', 60, 2, NULL, 0, 3),
    (55403, 4964, 'S_EXP_OUTPUT_MODE', 'Output Mode', 'Export', 'C', 16, 3, NULL, 0, 10),
    (55404, 4964, 'S_EXP_FORMAT', 'Format', 'Export', 'C', 16, 4, NULL, 0, 10),
    (55405, 4964, 'S_EXP_HEADER', 'Header', 'Export', 'C', 16, 5, NULL, 0, 10),
    (55406, 4964, 'S_EXP_FIELD_DELIMITER', 'Field Delimiter', 'Export', 'C', 16, 6, NULL, 0, 10),
    (55407, 4964, 'S_EXP_FIELD_DELIM_CHAR', 'Field Delimiter Character', 'Export', 'C', 4, 7, NULL, 0, 1),
    (55408, 4964, 'S_EXP_RECORD_DELIMITER', 'Record Delimiter', 'Export', 'C', 16, 8, NULL, 0, 10),
    (55409, 4964, 'S_EXP_NULL_VALUE_REP', 'Null Value', 'Export', 'C', 16, 9, NULL, 0, 10),
    (55410, 4964, 'S_EXP_RESULT_ORDER_DEPEND', 'Column Order Dependent', 'Export', 'B', 1, 10, NULL, 0, 9),
    (55411, 4964, 'S_EXP_OBJ_ID', 'Export Object Id', 'Export', 'B', 1, 11, NULL, 0, 9),
    (55412, 4964, 'S_EXP_GEN_RES_FILE', 'Result File', 'Export', 'B', 1, 12, NULL, 0, 9),
    (55413, 4964, 'S_EXP_GEN_SER_FILE', 'Search File', 'Export', 'B', 1, 13, NULL, 0, 9),
    (55414, 4964, 'S_EXP_GEN_ENV_FILE', 'Environment File', 'Export', 'B', 1, 14, NULL, 0, 9),
    (55415, 4964, 'S_EXP_REMOVE_TRAIL_BLANKS', 'Remove Trailing Blanks', 'Export', 'B', 1, 15, NULL, 0, 9),
    (55416, 4964, 'S_EXP_REMOVE_LEAD_BLANKS', 'Remove Leading Blanks', 'Export', 'B', 1, 16, NULL, 0, 9),
    (55501, 4965, 'S_TOL_COMMAND_LABEL', 'Command Name', 'Tool Command', 'C', 40, 1, 'PK', 1, 3),
    (55502, 4965, 'S_TOL_DESCRIPTION', 'Description', 'Tool Command', 'C', 60, 2, NULL, 0, 3),
    (55503, 4965, 'S_TOL_COMMAND_LINE', 'Command Line', 'Tool Command', 'C', 60, 3, NULL, 0, 3),
    (55504, 4965, 'S_TOL_ARGUMENTS', 'Arguments', 'Tool Command', 'C', 60, 4, NULL, 0, 3),
    (55505, 4965, 'S_TOL_INITIAL_CMD_DIR', 'Initial Directory', 'Tool Command', 'C', 60, 5, NULL, 0, 3),
    (55506, 4965, 'S_TOL_ALT_EXP_DIR', 'Export Directory', 'Tool Command', 'C', 60, 6, NULL, 0, 3),
    (55507, 4965, 'S_TOL_ALT_SER_FILE', 'Search File', 'Tool Command', 'C', 60, 7, NULL, 0, 3),
    (55508, 4965, 'S_TOL_ALT_RES_FILE', 'Result File', 'Tool Command', 'C', 60, 8, NULL, 0, 3),
    (55509, 4965, 'S_TOL_ALT_ENV_FILE', 'Environment File', 'Tool Command', 'C', 60, 9, NULL, 0, 3),
    (55510, 4965, 'S_TOL_EXP_DIR_ID', 'Export Directory Alias', 'Tool Command', 'I', 10, 10, NULL, 0, 6),
    (55511, 4965, 'S_TOL_SER_FILE_ID', 'Search File Alias', 'Tool Command', 'I', 10, 11, NULL, 0, 6),
    (55512, 4965, 'S_TOL_RES_FILE_ID', 'Result File Alias', 'Tool Command', 'I', 10, 12, NULL, 0, 6),
    (55513, 4965, 'S_TOL_ENV_FILE_ID', 'Environment File Alias', 'Tool Command', 'I', 10, 13, NULL, 0, 6),
    (55601, 4966, 'S_SCR_SCRIPT_NAME', 'Script Name', 'Script', 'C', 40, 1, 'PK', 1, 3),
    (55602, 4966, 'S_SCR_SCRIPT_TYPE', 'Script Type', 'Script', 'C', 16, 2, NULL, 0, 10),
    (55603, 4966, 'S_SCR_DEFINED_FOR', 'Defined For', 'Script', 'C', 30, 3, NULL, 0, 2),
    (55701, 4967, 'S_STC_SEQ', 'Sequence', 'Script Text', 'I', 10, 1, NULL, 1, 5),
    (55702, 4967, 'S_STC_TEXT', 'Text', 'Script Text', 'C', 80, 2, NULL, 0, 4);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (49680, 4961, 'S_UGO_ORG_ID', 'Organizer Item', 'The organizer item given', 'Organizer Item Owner', NULL, 'O', 'CD', 0, 1, 0),
    (49681, 4967, 'S_STC_SCR_ID', 'Script', 'The script of the line', 'Script Text', NULL, 'O', 'CD', 0, 1, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49690, 49680, 4960),
    (49691, 49681, 4966);

INSERT INTO S_ORG_CLASS (OBJ_ID, CLASS_ID, S_ORG_ITEM_NAME, S_ORG_DESCRIPTION, S_ORG_ITEM_TYPE, S_ORG_PARENT_ID, S_ORG_LEVEL,
        S_ORG_DISPLAY_ORDER, S_ORG_CLASS_ID, S_ORG_OPR_INFO_ID, S_ORG_SCR_ID, S_ORG_LYOUT_INFO_ID, S_ORG_FILTER_CLS_ID,
        S_ORG_URL, S_ORG_REUSE_WINDOWS, S_ORG_SEP_FOLLOW, S_ORG_ITEM_MARKER) VALUES
    (58004, 4960, 'Save Query Folder', 'Folder for all Save Query Items', 'Folder', 58003, 2, 11, NULL, NULL, NULL, NULL,
        NULL, NULL, 0, 0, 'B'),
    (58005, 4960, 'My Price List', 'A saved query', 'OPERATION', 58004, 3, 1, 100001, 59301, NULL, NULL, NULL, NULL, 1,
        0, 'B'),
    (58013, 4960, 'Price List', 'Part prices', 'OPERATION', 58001, 2, 3, 100001, 59301, NULL, NULL, NULL, NULL, 1, 0,
        'ALL'),
    (58014, 4960, 'Web Catalog', 'The catalog on the web', 'URL', 58001, 2, 4, NULL, NULL, NULL, NULL, NULL,
        'http://catalog.example.com', 0, 0, 'W'),
    (58015, 4960, 'Purchasing Reports', 'Reports of the buyers', 'FOLDER', 58001, 2, 5, NULL, NULL, NULL, NULL, NULL,
        NULL, 0, 1, 'ALL'),
    (58021, 4960, 'Catalog Dashboard', 'Dashboard of the catalog', 'DASHBOARD', 58002, 2, 1, NULL, NULL, NULL, 59001,
        NULL, NULL, 0, 0, 'ALL'),
    (58031, 4960, 'Export Parts', 'Export parts to a spreadsheet', 'TOOL', 58003, 2, 1, NULL, 59302, NULL, NULL,
        100001, NULL, 0, 0, 'ALL'),
    (58032, 4960, 'Hello', 'Runs hello.py', 'SCRIPT', 58003, 2, 2, NULL, NULL, 59101, NULL, NULL, NULL, 0, 0, 'ALL');

INSERT INTO S_UGO_CLASS (OBJ_ID, CLASS_ID, S_UGO_ORG_ID, S_UGO_PMG_ID, S_UGO_USR_ID) VALUES (58101, 4961, 58015, 4002, NULL);
-- every item has an owner; the public items are owned by group All Users, which holds every user
INSERT INTO S_PMG_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_PMG_NAME, S_PMG_DESCR) VALUES
    (4004, 4902, 1, 'All Users', 'Every user of Explore');
INSERT INTO S_USG_TABLE (OBJ_ID, S_USG_USR_ID, S_USG_PMG_ID) VALUES (4105, 5000, 4004), (4106, 5001, 4004), (4107, 5002, 4004);
INSERT INTO S_UGO_CLASS (OBJ_ID, CLASS_ID, S_UGO_ORG_ID, S_UGO_PMG_ID, S_UGO_USR_ID) VALUES
    (58200, 4961, 58000, 4004, NULL), (58201, 4961, 58001, 4004, NULL), (58202, 4961, 58002, 4004, NULL),
    (58203, 4961, 58003, 4004, NULL), (58204, 4961, 58004, 4004, NULL), (58205, 4961, 58005, 4004, NULL),
    (58211, 4961, 58011, 4004, NULL), (58212, 4961, 58012, 4004, NULL), (58213, 4961, 58013, 4004, NULL),
    (58214, 4961, 58014, 4004, NULL), (58221, 4961, 58021, 4004, NULL), (58231, 4961, 58031, 4004, NULL),
    (58232, 4961, 58032, 4004, NULL);

INSERT INTO S_OPR_CLASS (OBJ_ID, CLASS_ID, S_OPR_NAME, S_OPR_DESCRIPTION, S_OPR_TYPE, S_OPR_CLASSES_CLASS_ID,
        S_OPR_PROP_CONFIG_ID, S_OPR_EXP_INFO_ID, S_OPR_WIN_TOOL_INFO_ID, S_OPR_NAMED_SEARCH, S_OPR_CLEAR_SEARCH,
        S_OPR_CONFIG_PROMPT, S_OPR_ENABLE_CONFIRM) VALUES
    (59301, 4963, 'Price List', 'Search the part prices', 'SEARCH', 100001, 6024, NULL, NULL, 'PRICE_LIST', 1, 0, 1),
    (59302, 4963, 'Export Parts', 'Export the parts found', 'EXPORT', 100001, NULL, 59401, 59501, NULL, 0, 0, 0);

INSERT INTO S_EXP_CLASS (OBJ_ID, CLASS_ID, S_EXP_EXPORT_NAME, S_EXP_DESCRIPTION, S_EXP_OUTPUT_MODE, S_EXP_FORMAT,
        S_EXP_HEADER, S_EXP_FIELD_DELIMITER, S_EXP_FIELD_DELIM_CHAR, S_EXP_RECORD_DELIMITER, S_EXP_NULL_VALUE_REP,
        S_EXP_RESULT_ORDER_DEPEND, S_EXP_OBJ_ID, S_EXP_GEN_RES_FILE, S_EXP_GEN_SER_FILE, S_EXP_GEN_ENV_FILE,
        S_EXP_REMOVE_TRAIL_BLANKS, S_EXP_REMOVE_LEAD_BLANKS) VALUES
    (59401, 4964, 'Part Export', 'Parts as comma separated values', 'FILE', 'CSV', 'LABEL', 'CHARACTER', ',', 'NEWLINE',
        'NULL', 1, 0, 1, 0, 0, 1, 1);

INSERT INTO S_TOL_CLASS (OBJ_ID, CLASS_ID, S_TOL_COMMAND_LABEL, S_TOL_DESCRIPTION, S_TOL_COMMAND_LINE, S_TOL_ARGUMENTS,
        S_TOL_INITIAL_CMD_DIR, S_TOL_ALT_EXP_DIR) VALUES
    (59501, 4965, 'Spreadsheet', 'Opens the export in a spreadsheet', 'open-export $DB $UN', '--csv', 'export',
        'export');

---------------------------------------------------------------------------------------------------------------
-- shopping carts. Supplier Item (MY_SUPPLIER_ITEM): the offers of the suppliers for parts. A cart
-- (SC_SHOP_CART) belongs to a user (SC_NAME and SC_USER_PTR are its keys); its items (SC_SHOP_CART_ITEM: cart,
-- quantity) of cart group 'Parts' are Part Cart Items (SC_PART_ITEM: the part and the supplier chosen). The group
-- takes parts (and their subclasses) with view SUPPLIERS of Part, whose rows are the offers of a part (backward
-- path SI_PART); the supplier pointer of an offer has the name of the items' supplier pointer,
-- SC_SUPPLIER_ITEM_PTR, which the group names for both views. Carts are given to user groups through
-- U_SHOPING_CART_TO_SHOPPING_GRO. P-1000 is offered by Acme and Nordwind, P-2000 by Acme.
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (100006, 'MY_SUPPLIER_ITEM', 'Supplier Item', 'Supplier Item', 'Offers of parts by suppliers', 'CATALOG', 'C', 0,
        NULL, 3),
    (4970, 'SC_SHOP_CART', 'Shopping Cart', 'Shopping Cart', 'Shopping carts of users', 'SHOPPING', 'C', 1, NULL, 0),
    (4971, 'SC_SHOP_CART_ITEM', 'Shopping Cart Item', 'Shopping Cart Item', 'Items of shopping carts', 'SHOPPING', 'C',
        1, NULL, 0),
    (4972, 'SC_PART_ITEM', 'Part Cart Item', 'Part Cart Item', 'Parts in shopping carts', 'SHOPPING', 'C', 1, NULL, 0),
    (4973, 'U_SHOPING_CART_TO_SHOPPING_GRO', 'Group Shopping Cart', 'Group Shopping Cart',
        'Shopping carts given to user groups', 'SHOPPING', 'C', 1, NULL, 0);

INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2974, 10, 100006, 9),
    (2970, 10, 4970, 70),
    (2971, 10, 4971, 71),
    (2972, 4971, 4972, 1),
    (2973, 10, 4973, 73);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_COMMENTS, S_CLP_OWNER_CLASS,
        S_CLP_DISPLAY_TYPE, S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_DISPLAY_PRECISION, S_CLP_VALID_VALUE_FLAG,
        S_CLP_CASE_STYLE, S_CLP_RELAT_MEANING, S_CLP_DEFAULT_VALUE, S_CLP_DERIVED_EXTERNALLY, S_CLP_IS_VALUE_REQUIRED,
        S_CLP_IS_HIDDEN, S_CLP_DISPLAY_UOM_ID, S_CLP_STORAGE_UOM_ID, S_CLP_UNIT_DISPLAY_POSITION, S_CLP_DATATYPE_ID,
        S_CLP_SEQUENCE_NAME) VALUES
    (10501, 100006, 'SI_NUMBER', 'Supplier Part Number', 'Number of the part at the supplier', 'Supplier Item', 'C', 20, 1, 0, NULL, 'U', 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 1, NULL),
    (10502, 100006, 'SI_PRICE', 'Supplier Price', 'Price of one part at the supplier', 'Supplier Item', 'M', 12, 4, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 706, 706, 'L', 7, NULL),
    (9701, 4970, 'SC_NAME', 'Cart Name', 'Name of the cart', 'Shopping Cart', 'C', 30, 1, 0, NULL, NULL, 'PK', NULL, 0, 1, 0, NULL, NULL, NULL, 2, NULL),
    (9702, 4971, 'SC_ITEM_QTY', 'Quantity', 'Number of parts ordered', 'Shopping Cart Item', 'I', 5, 2, 0, NULL, NULL, NULL, '1', 0, 0, 0, NULL, NULL, NULL, 5, NULL),
    (9703, 4973, 'CART_TYPE', 'Cart Type', 'Kind of cart for the group', 'Group Shopping Cart', 'C', 20, 3, 0, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, NULL, NULL, 2, NULL);

INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (10511, 100006, 'SI_PART', 'Part', 'Part offered', 'Supplier Item', NULL, 'O', 'CD', 2, 1, 0),
    (10512, 100006, 'SC_SUPPLIER_ITEM_PTR', 'Supplier', 'Supplier offering the part', 'Supplier Item', NULL, 'O', 'CD', 3, 1, 0),
    (9711, 4970, 'SC_USER_PTR', 'User', 'Owner of the cart', 'Shopping Cart', 'PK', 'O', 'CD', 2, 1, 0),
    (9712, 4971, 'SC_SHOP_CART_PTR', 'Shopping Cart', 'Cart of the item', 'Shopping Cart Item', NULL, 'O', 'CD', 1, 1, 0),
    (9713, 4972, 'SC_CATALOG_ITEM_PTR', 'Part', 'Part ordered', 'Part Cart Item', NULL, 'O', 'CD', 1, 1, 0),
    (9714, 4972, 'SC_SUPPLIER_ITEM_PTR', 'Supplier', 'Supplier chosen', 'Part Cart Item', NULL, 'O', 'ND', 3, 0, 0),
    (9715, 4973, 'U_GROUP', 'User Group', 'Group the cart is given to', 'Group Shopping Cart', 'PK', 'O', 'CD', 1, 1, 0),
    (9716, 4973, 'SHOPPING_CART', 'Shopping Cart', 'Cart given to the group', 'Group Shopping Cart', 'PK', 'O', 'CD', 2, 1, 0);

INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (10521, 10511, 100001),
    (10522, 10512, 100004),
    (9721, 9711, 4901),
    (9722, 9712, 4970),
    (9723, 9713, 100001),
    (9724, 9714, 100004),
    (9725, 9715, 4902),
    (9726, 9716, 4970);

CREATE TABLE MY_SUPPLIER_ITEM (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    SI_NUMBER                   VARCHAR(30) NOT NULL,
    SI_PART                     BIGINT NOT NULL,
    SC_SUPPLIER_ITEM_PTR        BIGINT NOT NULL,
    SI_PRICE                    DECIMAL(15,4)
);

CREATE TABLE SC_PART_ITEM (
    OBJ_ID                      BIGINT NOT NULL PRIMARY KEY,
    CLASS_ID                    BIGINT NOT NULL,
    OBJ_TYPE                    INTEGER DEFAULT 1 NOT NULL,
    SC_CATALOG_ITEM_PTR         BIGINT NOT NULL,
    SC_SUPPLIER_ITEM_PTR        BIGINT
);

INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, BOTTOM_CLASS_ID, S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_CREATE_DATE,
        S_ROT_USR_ID, S_ROT_CREATE_USR_ID, S_ROT_IS_PRIVATE, S_ROT_ATT_COUNT, S_ROT_NOTE_COUNT) VALUES
    (500501, 100006, 1, 100006, 'C', '2023-03-10-09.00.00.000000', '2023-03-10-09.00.00.000000', 5000, 5000, 0, 0, 0),
    (500502, 100006, 1, 100006, 'C', '2023-03-10-09.00.00.000000', '2023-03-10-09.00.00.000000', 5000, 5000, 0, 0, 0),
    (500503, 100006, 1, 100006, 'C', '2023-03-10-09.00.00.000000', '2023-03-10-09.00.00.000000', 5000, 5000, 0, 0, 0);
INSERT INTO MY_SUPPLIER_ITEM (OBJ_ID, CLASS_ID, OBJ_TYPE, SI_NUMBER, SI_PART, SC_SUPPLIER_ITEM_PTR, SI_PRICE) VALUES
    (500501, 100006, 1, 'AC-1000', 500101, 500001, 3.5),
    (500502, 100006, 1, 'NW-77', 500101, 500002, 3.9),
    (500503, 100006, 1, 'AC-2000', 500102, 500001, 7.8);

INSERT INTO SC_GROUP_MAP (OBJ_ID, SC_GROUP_ID, SC_GROUP_NAME, SC_GROUP_TYPE, SC_ITEM_CLS_ID, SC_CATALOG_CLS_ID,
        SC_CATALOG_CLASS, SC_POINTER_NAME, SC_DESCR, SC_CONFIG_NAME, SC_DOMAIN) VALUES
    (6980, 1, 'Parts', 0, 4972, 100001, 'MY_PART', 'SC_SUPPLIER_ITEM_PTR', 'Parts and their suppliers', 'SUPPLIERS',
        'CATALOG');

-- views: DEFAULT of Part Cart Item (search by cart: its name and its user's name), SUPPLIERS of Part (its offers,
-- path 1), DEFAULT of Group Shopping Cart and of Supplier Item
INSERT INTO S_CNF_TABLE (OBJ_ID, S_CNF_NAME, S_CNF_TYPE, S_CNF_CLS_ID, S_CNF_IS_PRIVATE, S_CNF_OWNER_ID, S_CNF_DESCR,
        S_CNF_IS_MULTICLASS) VALUES
    (6970, 'DEFAULT', 'V', 4972, 0, NULL, 'Parts in carts', 0),
    (6971, 'SUPPLIERS', 'V', 100001, 0, NULL, 'Parts and their offers', 0),
    (6972, 'DEFAULT', 'V', 4973, 0, NULL, 'Carts of groups', 0),
    (6973, 'DEFAULT', 'V', 100006, 0, NULL, 'Supplier items', 0);
INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_INCLUDED_BY_PCP_ID, S_CIC_INCLUDED_BY_BASE_CLS_ID,
        S_CIC_POINTED_TO_BASE_CLS_ID, S_CIC_PTR_PATH, S_CIC_PTR_DIRECTION, S_CIC_PTR_SEQUENCE, S_CIC_WINDOW_TYPE) VALUES
    (7970, 6970, 4972, NULL, NULL, NULL, NULL, 0, 0, NULL),
    (7973, 6971, 100001, NULL, NULL, NULL, NULL, 0, 0, NULL),
    (7974, 6971, 100006, 10511, 100006, 100001, '1', 1, 1, 'R'),
    (7975, 6972, 4973, NULL, NULL, NULL, NULL, 0, 0, NULL),
    (7976, 6973, 100006, NULL, NULL, NULL, NULL, 0, 0, NULL);
INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_PCP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER,
        S_SCH_COLUMN_ORDER, S_SCH_NAME, S_SCH_AUTO_WILDCARD) VALUES
    (6981, 7970, NULL, 9712, 30, 1, 1, 'SC_SHOP_CART_PTR', 0),
    (6982, 7973, 10001, NULL, 20, 1, 1, 'PART_NUMBER', 0),
    (6983, 7975, NULL, 9715, 30, 1, 1, 'U_GROUP', 0),
    (6984, 7975, NULL, 9716, 30, 1, 2, 'SHOPPING_CART', 0),
    (6985, 7976, 10501, NULL, 20, 1, 1, 'SI_NUMBER', 0);
INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_DISPLAY_CONTROL,
        S_RPF_COLUMN_ORDER, S_RPF_NAME, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY, S_RPF_EDITABLE) VALUES
    (6991, 7970, NULL, 9713, 20, NULL, 1, 'SC_CATALOG_ITEM_PTR', NULL, 0, 0),
    (6992, 7970, 9702, NULL, 5, 'QTY', 2, 'SC_ITEM_QTY', NULL, 0, 1),
    (6993, 7970, NULL, 9714, 30, NULL, 3, 'SC_SUPPLIER_ITEM_PTR', NULL, 0, 1),
    (6996, 7973, 10001, NULL, 20, NULL, 1, 'PART_NUMBER', 'A', 1, 0),
    (6997, 7973, 10002, NULL, 40, NULL, 2, 'PART_NAME', NULL, 0, 0),
    (6998, 7974, 10501, NULL, 20, NULL, 3, 'SI_NUMBER', NULL, 0, 0),
    (6999, 7974, NULL, 10512, 30, NULL, 4, 'SC_SUPPLIER_ITEM_PTR', NULL, 0, 0),
    (7000, 7974, 10502, NULL, 12, NULL, 5, 'SI_PRICE', 'A', 2, 0),
    (7001, 7975, NULL, 9715, 30, NULL, 1, 'U_GROUP', NULL, 0, 0),
    (7002, 7975, NULL, 9716, 30, NULL, 2, 'SHOPPING_CART', NULL, 0, 0),
    (7003, 7975, 9703, NULL, 20, NULL, 3, 'CART_TYPE', NULL, 0, 0),
    (7004, 7976, 10501, NULL, 20, NULL, 1, 'SI_NUMBER', 'A', 1, 0),
    (7005, 7976, NULL, 10511, 20, NULL, 2, 'SI_PART', NULL, 0, 0),
    (7006, 7976, NULL, 10512, 30, NULL, 3, 'SC_SUPPLIER_ITEM_PTR', NULL, 0, 0),
    (7007, 7976, 10502, NULL, 12, NULL, 4, 'SI_PRICE', NULL, 0, 0);

---------------------------------------------------------------------------------------------------------------
-- the classes of views (configurations), their forms, preferences and search patterns, edited through
-- the XD API (configpersist, PatternCascadeEdit, the preferences of the metamodel edit service); classes under the
-- root whose items have no ROOT entries. S_CLS_TABLE is the class of classes (label the primary key): a view points
-- to its class, and the view's primary key is its name, type and class.
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (110, 'S_CLS_TABLE', 'Class Definition', 'Class Definition', 'Classes of the metamodel', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (270, 'S_CNF_TABLE', 'View', 'View', 'Views (configurations) of classes', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4981, 'S_CIC_TABLE', 'View Class', 'View Class', 'Classes and pointer paths of views', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4982, 'S_SCH_TABLE', 'Search Form Property', 'Search Form Property', 'Properties of search forms', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4983, 'S_RPF_TABLE', 'Result Form Property', 'Result Form Property', 'Properties of result forms', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4984, 'S_EFF_CLASS', 'Edit Form Property', 'Edit Form Property', 'Properties of edit forms', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4985, 'S_CNR_CLASS', 'View Relation', 'View Relation', 'Sub-views of compound views', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4986, 'S_UGC_CLASS', 'View Preference', 'View Preference', 'Views given to users and groups and their preferences', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4987, 'S_STH_CLASS', 'Search Pattern', 'Search Pattern', 'Search patterns (templates) of views', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4988, 'S_STV_CLASS', 'Search Pattern Value', 'Search Pattern Value', 'Values of search patterns', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2980, 10, 110, 80),
    (2981, 10, 270, 81),
    (2982, 10, 4981, 82),
    (2983, 10, 4982, 83),
    (2984, 10, 4983, 84),
    (2985, 10, 4984, 85),
    (2986, 10, 4985, 86),
    (2987, 10, 4986, 87),
    (2988, 10, 4987, 88),
    (2989, 10, 4988, 89);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (56001, 110, 'S_CLS_LABEL', 'Class Label', 'Class Definition', 'C', 30, 1, 'PK', 1, 2),
    (56002, 110, 'S_CLS_NAME', 'Class Name', 'Class Definition', 'C', 30, 2, NULL, 1, 2),
    (56101, 270, 'S_CNF_NAME', 'View Name', 'View', 'C', 30, 1, 'PK', 1, 2),
    (56102, 270, 'S_CNF_TYPE', 'View Type', 'View', 'C', 1, 2, 'PK', 1, 1),
    (56103, 270, 'S_CNF_IS_PRIVATE', 'Private', 'View', 'B', 1, 3, NULL, 0, 9),
    (56104, 270, 'S_CNF_OWNER_ID', 'Owner', 'View', 'I', 10, 4, NULL, 0, 6),
    (56105, 270, 'S_CNF_DESCR', 'Description', 'View', 'C', 60, 5, NULL, 0, 3),
    (56106, 270, 'S_CNF_IS_MULTICLASS', 'Compound', 'View', 'B', 1, 6, NULL, 0, 9),
    (56107, 270, 'S_CNF_CONFIG_USED_FOR', 'Used For', 'View', 'C', 16, 7, NULL, 0, 10),
    (56201, 4981, 'S_CIC_CLS_ID', 'Class', 'View Class', 'I', 10, 1, NULL, 1, 6),
    (56202, 4981, 'S_CIC_INCLUDED_BY_PCP_ID', 'Included By Pointer', 'View Class', 'I', 10, 2, NULL, 0, 6),
    (56203, 4981, 'S_CIC_INCLUDED_BY_BASE_CLS_ID', 'Included By Class', 'View Class', 'I', 10, 3, NULL, 0, 6),
    (56204, 4981, 'S_CIC_POINTED_TO_BASE_CLS_ID', 'Pointed To Class', 'View Class', 'I', 10, 4, NULL, 0, 6),
    (56205, 4981, 'S_CIC_PTR_PATH', 'Pointer Path', 'View Class', 'C', 30, 5, NULL, 0, 2),
    (56206, 4981, 'S_CIC_PTR_DIRECTION', 'Backward', 'View Class', 'B', 1, 6, NULL, 0, 9),
    (56207, 4981, 'S_CIC_PTR_SEQUENCE', 'Pointer Sequence', 'View Class', 'I', 5, 7, NULL, 0, 5),
    (56208, 4981, 'S_CIC_WINDOW_TYPE', 'Window Type', 'View Class', 'C', 1, 8, NULL, 0, 1),
    (56301, 4982, 'S_SCH_CLP_ID', 'Property', 'Search Form Property', 'I', 10, 1, NULL, 0, 6),
    (56302, 4982, 'S_SCH_PCP_ID', 'Pointer', 'Search Form Property', 'I', 10, 2, NULL, 0, 6),
    (56303, 4982, 'S_SCH_DISPLAY_TYPE', 'Display Type', 'Search Form Property', 'C', 16, 3, NULL, 0, 10),
    (56304, 4982, 'S_SCH_DISPLAY_WIDTH', 'Display Width', 'Search Form Property', 'I', 5, 4, NULL, 0, 5),
    (56305, 4982, 'S_SCH_UOM_ID', 'Unit', 'Search Form Property', 'I', 10, 5, NULL, 0, 6),
    (56306, 4982, 'S_SCH_IS_HIDDEN', 'Hidden', 'Search Form Property', 'B', 1, 6, NULL, 0, 9),
    (56307, 4982, 'S_SCH_ROW_ORDER', 'Row Order', 'Search Form Property', 'I', 5, 7, NULL, 0, 5),
    (56308, 4982, 'S_SCH_COLUMN_ORDER', 'Column Order', 'Search Form Property', 'I', 5, 8, NULL, 0, 5),
    (56309, 4982, 'S_SCH_NAME', 'Name', 'Search Form Property', 'C', 30, 9, NULL, 0, 2),
    (56310, 4982, 'S_SCH_CUSTOM_LABEL', 'Custom Label', 'Search Form Property', 'C', 40, 10, NULL, 0, 3),
    (56311, 4982, 'S_SCH_PREFILL', 'Prefill', 'Search Form Property', 'B', 1, 11, NULL, 0, 9),
    (56312, 4982, 'S_SCH_AUTO_WILDCARD', 'Auto Wildcard', 'Search Form Property', 'I', 5, 12, NULL, 0, 5),
    (56313, 4982, 'S_SCH_IS_DISPLAY_HIDDEN', 'Display Hidden', 'Search Form Property', 'B', 1, 13, NULL, 0, 9),
    (56314, 4982, 'S_SCH_EZ_MARKER', 'Easy Search Marker', 'Search Form Property', 'I', 5, 14, NULL, 0, 5),
    (56401, 4983, 'S_RPF_CLP_ID', 'Property', 'Result Form Property', 'I', 10, 1, NULL, 0, 6),
    (56402, 4983, 'S_RPF_PCP_ID', 'Pointer', 'Result Form Property', 'I', 10, 2, NULL, 0, 6),
    (56403, 4983, 'S_RPF_DISPLAY_TYPE', 'Display Type', 'Result Form Property', 'C', 16, 3, NULL, 0, 10),
    (56404, 4983, 'S_RPF_DISPLAY_WIDTH', 'Display Width', 'Result Form Property', 'I', 5, 4, NULL, 0, 5),
    (56405, 4983, 'S_RPF_DISPLAY_CONTROL', 'Display Control', 'Result Form Property', 'C', 30, 5, NULL, 0, 2),
    (56406, 4983, 'S_RPF_UOM_ID', 'Unit', 'Result Form Property', 'I', 10, 6, NULL, 0, 6),
    (56407, 4983, 'S_RPF_IS_HIDDEN', 'Hidden', 'Result Form Property', 'B', 1, 7, NULL, 0, 9),
    (56408, 4983, 'S_RPF_COLUMN_ORDER', 'Column Order', 'Result Form Property', 'I', 5, 8, NULL, 0, 5),
    (56409, 4983, 'S_RPF_NAME', 'Name', 'Result Form Property', 'C', 30, 9, NULL, 0, 2),
    (56410, 4983, 'S_RPF_CUSTOM_LABEL', 'Custom Label', 'Result Form Property', 'C', 40, 10, NULL, 0, 3),
    (56411, 4983, 'S_RPF_PREFILL', 'Prefill', 'Result Form Property', 'B', 1, 11, NULL, 0, 9),
    (56412, 4983, 'S_RPF_AUTO_WILDCARD', 'Auto Wildcard', 'Result Form Property', 'I', 5, 12, NULL, 0, 5),
    (56413, 4983, 'S_RPF_IS_DISPLAY_HIDDEN', 'Display Hidden', 'Result Form Property', 'B', 1, 13, NULL, 0, 9),
    (56414, 4983, 'S_RPF_TITLE_ALIGNMENT', 'Title Alignment', 'Result Form Property', 'C', 8, 14, NULL, 0, 10),
    (56415, 4983, 'S_RPF_VALUE_ALIGNMENT', 'Value Alignment', 'Result Form Property', 'C', 8, 15, NULL, 0, 10),
    (56416, 4983, 'S_RPF_INITIALIZE', 'Initialize', 'Result Form Property', 'B', 1, 16, NULL, 0, 9),
    (56417, 4983, 'S_RPF_SORT_DIRECTION', 'Sort Direction', 'Result Form Property', 'C', 1, 17, NULL, 0, 1),
    (56418, 4983, 'S_RPF_SORT_PRIORITY', 'Sort Priority', 'Result Form Property', 'I', 5, 18, NULL, 0, 5),
    (56419, 4983, 'S_RPF_EDITABLE', 'Editable', 'Result Form Property', 'B', 1, 19, NULL, 0, 9),
    (56501, 4984, 'S_EFF_CLP_ID', 'Property', 'Edit Form Property', 'I', 10, 1, NULL, 0, 6),
    (56502, 4984, 'S_EFF_PCP_ID', 'Pointer', 'Edit Form Property', 'I', 10, 2, NULL, 0, 6),
    (56503, 4984, 'S_EFF_DISPLAY_TYPE', 'Display Type', 'Edit Form Property', 'C', 16, 3, NULL, 0, 10),
    (56504, 4984, 'S_EFF_DISPLAY_WIDTH', 'Display Width', 'Edit Form Property', 'I', 5, 4, NULL, 0, 5),
    (56505, 4984, 'S_EFF_STORAGE_UOM_ID', 'Unit', 'Edit Form Property', 'I', 10, 5, NULL, 0, 6),
    (56506, 4984, 'S_EFF_IS_HIDDEN', 'Hidden', 'Edit Form Property', 'B', 1, 6, NULL, 0, 9),
    (56507, 4984, 'S_EFF_ROW_ORDER', 'Row Order', 'Edit Form Property', 'I', 5, 7, NULL, 0, 5),
    (56508, 4984, 'S_EFF_COLUMN_ORDER', 'Column Order', 'Edit Form Property', 'I', 5, 8, NULL, 0, 5),
    (56509, 4984, 'S_EFF_CUSTOM_LABEL', 'Custom Label', 'Edit Form Property', 'C', 40, 9, NULL, 0, 3),
    (56510, 4984, 'S_EFF_NAME', 'Name', 'Edit Form Property', 'C', 30, 10, NULL, 0, 2),
    (56511, 4984, 'S_EFF_EDIT_RECOMMENDED', 'Recommended', 'Edit Form Property', 'B', 1, 11, NULL, 0, 9),
    (56512, 4984, 'S_EFF_EDIT_MANDATORY', 'Mandatory', 'Edit Form Property', 'B', 1, 12, NULL, 0, 9),
    (56601, 4985, 'S_CNR_CNF_ID', 'Sub-View', 'View Relation', 'I', 10, 1, NULL, 1, 6),
    (56602, 4985, 'S_CNR_CNF_PARENT_ID', 'Parent View', 'View Relation', 'I', 10, 2, NULL, 0, 6),
    (56603, 4985, 'S_CNR_CIC_ID', 'View Class', 'View Relation', 'I', 10, 3, NULL, 0, 6),
    (56604, 4985, 'S_CNR_HIDE', 'Hide', 'View Relation', 'I', 5, 4, NULL, 0, 5),
    (56605, 4985, 'S_CNR_CUSTOM_LABEL', 'Custom Label', 'View Relation', 'C', 40, 5, NULL, 0, 3),
    (56606, 4985, 'S_CNR_RELATION_CODE', 'Relation Code', 'View Relation', 'C', 8, 6, NULL, 0, 10),
    (56607, 4985, 'S_CNR_DISPLAY_ORDER', 'Display Order', 'View Relation', 'I', 5, 7, NULL, 0, 5),
    (56701, 4986, 'S_UGC_PREFERRED', 'Preferred', 'View Preference', 'B', 1, 1, NULL, 0, 9),
    (56702, 4986, 'S_UGC_PROPERTIES_PREFERRED', 'Properties Preferred', 'View Preference', 'B', 1, 2, NULL, 0, 9),
    (56703, 4986, 'S_UGC_LOGIN_PREFERRED', 'Login Preferred', 'View Preference', 'B', 1, 3, NULL, 0, 9),
    (56704, 4986, 'S_UGC_EASY_SEARCH', 'Easy Search', 'View Preference', 'B', 1, 4, NULL, 0, 9),
    (56801, 4987, 'S_STH_TEMPLATE_NAME', 'Pattern Name', 'Search Pattern', 'C', 30, 1, NULL, 1, 2),
    (56802, 4987, 'S_STH_OWNER_ID', 'Owner', 'Search Pattern', 'I', 10, 2, NULL, 0, 6),
    (56803, 4987, 'S_STH_IS_PRIVATE', 'Private', 'Search Pattern', 'B', 1, 3, NULL, 0, 9),
    (56804, 4987, 'S_STH_TYPE', 'Pattern Type', 'Search Pattern', 'C', 1, 4, NULL, 0, 1),
    (56901, 4988, 'S_STV_SCH_ID', 'Search Form Property', 'Search Pattern Value', 'I', 10, 1, NULL, 1, 6),
    (56902, 4988, 'S_STV_VALUE', 'Value', 'Search Pattern Value', 'C', 40, 2, NULL, 0, 3);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49801, 270, 'S_CNF_CLS_ID', 'Class', 'View', 'PK', 'O', 'RD', 50, 1, 0),
    (49802, 4981, 'S_CIC_CNF_ID', 'View', 'View Class', NULL, 'O', 'CD', 51, 1, 0),
    (49803, 4982, 'S_SCH_CIC_ID', 'View Class', 'Search Form Property', NULL, 'O', 'CD', 52, 1, 0),
    (49804, 4983, 'S_RPF_CIC_ID', 'View Class', 'Result Form Property', NULL, 'O', 'CD', 53, 1, 0),
    (49805, 4984, 'S_EFF_CIC_ID', 'View Class', 'Edit Form Property', NULL, 'O', 'CD', 54, 1, 0),
    (49806, 4985, 'S_CNR_CNF_MASTER_ID', 'Master View', 'View Relation', NULL, 'O', 'CD', 55, 1, 0),
    (49807, 4986, 'S_UGC_CNF_ID', 'View', 'View Preference', NULL, 'O', 'CD', 56, 1, 0),
    (49808, 4986, 'S_UGC_USR_ID', 'User', 'View Preference', NULL, 'O', 'CD', 57, 0, 0),
    (49809, 4986, 'S_UGC_PMG_ID', 'User Group', 'View Preference', NULL, 'O', 'CD', 58, 0, 0),
    (49810, 4987, 'S_STH_CNF_ID', 'View', 'Search Pattern', NULL, 'O', 'CD', 59, 1, 0),
    (49811, 4988, 'S_STV_STH_ID', 'Search Pattern', 'Search Pattern Value', NULL, 'O', 'CD', 60, 1, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49821, 49801, 110),
    (49822, 49802, 270),
    (49823, 49803, 4981),
    (49824, 49804, 4981),
    (49825, 49805, 4981),
    (49826, 49806, 270),
    (49827, 49807, 270),
    (49828, 49808, 4901),
    (49829, 49809, 4902),
    (49830, 49810, 270),
    (49831, 49811, 4987);

---------------------------------------------------------------------------------------------------------------
-- the class of class properties (S_CLP_TABLE, label and owner class the primary key) with the classes
-- its pointers point to (data types S_LDD_TABLE, units S_UOM_TABLE), a DETAIL view to edit it through the edit
-- service, and its system custom function CfMmeClp (as CfMmeGrph for the graphics class)
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4989, 'S_CLP_TABLE', 'Class Property', 'Class Property', 'Scalar properties of classes', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4990, 'S_LDD_TABLE', 'Data Type', 'Data Type', 'Logical data types of properties', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4991, 'S_UOM_TABLE', 'Unit', 'Unit', 'Units of measure', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2990, 10, 4989, 90),
    (2991, 10, 4990, 91),
    (2992, 10, 4991, 92);

INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57001, 4989, 'S_CLP_LABEL', 'Property Label', 'Class Property', 'C', 30, 1, 'PK', 1, 2),
    (57002, 4989, 'S_CLP_NAME', 'DB Name', 'Class Property', 'C', 30, 2, NULL, 0, 1),
    (57003, 4989, 'S_CLP_OWNER_CLASS', 'Owner Class', 'Class Property', 'C', 30, 3, NULL, 0, 2),
    (57004, 4989, 'S_CLP_DISPLAY_TYPE', 'Display Type', 'Class Property', 'C', 1, 4, NULL, 1, 1),
    (57005, 4989, 'S_CLP_DISPLAY_LENGTH', 'Display Length', 'Class Property', 'I', 5, 5, NULL, 0, 5),
    (57006, 4989, 'S_CLP_DISPLAY_PRECISION', 'Display Precision', 'Class Property', 'I', 5, 6, NULL, 0, 5),
    (57007, 4989, 'S_CLP_CASE_STYLE', 'Case Style', 'Class Property', 'C', 1, 7, NULL, 0, 1),
    (57008, 4989, 'S_CLP_UNIT_DISPLAY_POSITION', 'Unit Position', 'Class Property', 'C', 8, 8, NULL, 0, 10),
    (57009, 4989, 'S_CLP_IS_COMMA_DISPLAYED', 'Comma Displayed', 'Class Property', 'B', 1, 9, NULL, 0, 9),
    (57010, 4989, 'S_CLP_IS_SCI_NOTATION', 'Scientific Notation', 'Class Property', 'B', 1, 10, NULL, 0, 9),
    (57011, 4989, 'S_CLP_COMPOSITE_TYPE', 'Composite Type', 'Class Property', 'C', 1, 11, NULL, 0, 1),
    (57012, 4989, 'S_CLP_OP', 'Pending Operation', 'Class Property', 'C', 16, 12, NULL, 0, 10),
    (57101, 4990, 'S_LDD_NAME', 'Data Type Name', 'Data Type', 'C', 30, 1, 'PK', 1, 2),
    (57201, 4991, 'S_UOM_NAME', 'Unit Name', 'Unit', 'C', 30, 1, 'PK', 1, 2),
    (57301, 110, 'S_CLS_TYPE', 'Class Type', 'Class Definition', 'C', 1, 3, NULL, 0, 1);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49812, 4989, 'S_CLP_CLS_ID', 'Class', 'Class Property', 'PK', 'O', 'CD', 61, 1, 0),
    (49813, 4989, 'S_CLP_DATATYPE_ID', 'Data Type', 'Class Property', NULL, 'O', 'ND', 62, 1, 0),
    (49814, 4989, 'S_CLP_STORAGE_UOM_ID', 'Storage Unit', 'Class Property', NULL, 'O', 'ND', 63, 0, 0),
    (49815, 4989, 'S_CLP_DISPLAY_UOM_ID', 'Display Unit', 'Class Property', NULL, 'O', 'ND', 64, 0, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49832, 49812, 110),
    (49833, 49813, 4990),
    (49834, 49814, 4991),
    (49835, 49815, 4991);

INSERT INTO S_CNF_TABLE (OBJ_ID, S_CNF_NAME, S_CNF_TYPE, S_CNF_CLS_ID, S_CNF_IS_PRIVATE, S_CNF_OWNER_ID, S_CNF_DESCR,
        S_CNF_IS_MULTICLASS) VALUES
    (6029, 'DETAIL', 'V', 4989, 0, NULL, 'Properties of a class property', 0);
INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_PTR_SEQUENCE) VALUES (7029, 6029, 4989, 0);
INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_PCP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER,
        S_SCH_COLUMN_ORDER, S_SCH_NAME, S_SCH_AUTO_WILDCARD)
    SELECT 602000 + OBJ_ID - 57000, 7029, OBJ_ID, NULL, DISPLAY_LENGTH, 1, DISPLAY_ORDER, PROPERTY_NAME, 0
    FROM S_PROP_VW WHERE CLS_ID = 4989 AND IS_POINTER = 0;
INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_COLUMN_ORDER,
        S_RPF_NAME, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY, S_RPF_EDITABLE)
    SELECT 602100 + MOD(OBJ_ID, 100) + 50 * IS_POINTER, 7029, CASE WHEN IS_POINTER = 0 THEN OBJ_ID END,
        CASE WHEN IS_POINTER = 1 THEN OBJ_ID END, DISPLAY_LENGTH, DISPLAY_ORDER, PROPERTY_NAME,
        CASE WHEN RELAT_MEANING = 'PK' THEN 'A' END, CASE WHEN RELAT_MEANING = 'PK' THEN 1 ELSE 0 END, 1
    FROM S_PROP_VW WHERE CLS_ID = 4989;

INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500412, 4989, 'com.i2.explore.jaguar.server.cfsystem.CfMmeClp', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1);

---------------------------------------------------------------------------------------------------------------
-- the system custom functions of the metamodel classes (cfsystem CfMme*, as CfMmeGrph and CfMmeClp
-- above), each for the class it handles, with the classes modelled as the functions read them: the item of a note
-- is a pointer (to any item), enumerated valid values (S_EVV_TABLE) point to their class and property, sequences
-- (S_SEQ_CLASS) are a class
---------------------------------------------------------------------------------------------------------------
DELETE FROM S_SCH_TABLE WHERE S_SCH_CLP_ID = 1302;
DELETE FROM S_RPF_TABLE WHERE S_RPF_CLP_ID = 1302;
DELETE FROM S_CLP_TABLE WHERE OBJ_ID = 1302;
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (2301, 4903, 'S_TXD_ENTITY_ID', 'Item', 'Item the note is attached to', 'Note', NULL, 'O', 'CD', 2, 1, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES (2311, 2301, 10);

INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE)
    SELECT 500420 + ROWNUM(), CLS_ID, 'com.i2.explore.jaguar.server.cfsystem.' || CF, 1, 'System', 0, 0, 'Java', 1, 1, 1, 1,
        1, 1
    FROM (VALUES (110, 'CfMmeCls'), (270, 'CfMmeCnf'), (4981, 'CfMmeCic'), (4982, 'CfMmeSpc'), (4983, 'CfMmeRpc'),
        (4986, 'CfMmeUgc'), (4987, 'CfMmeSth'), (4990, 'CfMmeLdd'), (4991, 'CfMmeUom'), (4902, 'CfMmePmg'),
        (4903, 'CfMmeNotes'), (4906, 'CfMmeGol'), (4908, 'CfMmeUga'), (4966, 'CfMmeScript')) AS T (CLS_ID, CF);

-- the properties the functions read and set: the pending operation, mapping, action and item count of a class,
-- the valid value type of a property, the storage of a data type, the symbol and type of a unit, the label of a
-- view (copied from its name when not given)
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4992, 'S_EVV_TABLE', 'Enumerated Value', 'Enumerated Value', 'Enumerated valid values of properties', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4993, 'S_SEQ_CLASS', 'Sequence', 'Sequence', 'Sequences of auto-numbered properties', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2993, 10, 4992, 93),
    (2994, 10, 4993, 94);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57401, 110, 'S_CLS_OP', 'Pending Operation', 'Class Definition', 'C', 16, 4, NULL, 0, 10),
    (57402, 110, 'S_CLS_MAP_PHYSICAL', 'Mapped', 'Class Definition', 'B', 1, 5, NULL, 0, 9),
    (57403, 110, 'S_CLS_ACTION', 'Action', 'Class Definition', 'C', 16, 6, NULL, 0, 10),
    (57404, 110, 'S_CLS_NOBJECT', 'Item Count', 'Class Definition', 'I', 10, 7, NULL, 0, 5),
    (57405, 4989, 'S_CLP_VALID_VALUE_FLAG', 'Valid Value Type', 'Class Property', 'C', 1, 13, NULL, 0, 1),
    (57406, 4990, 'S_LDD_DBMS_DATA_TYPE', 'Storage Type', 'Data Type', 'C', 30, 2, NULL, 1, 2),
    (57407, 4990, 'S_LDD_LEN', 'Length', 'Data Type', 'I', 10, 3, NULL, 0, 5),
    (57408, 4990, 'S_LDD_PRECISION', 'Precision', 'Data Type', 'I', 10, 4, NULL, 0, 5),
    (57423, 270, 'S_CNF_LABEL', 'View Label', 'View', 'C', 40, 8, NULL, 0, 3),
    (57421, 4991, 'S_UOM_DISPL_SYMBOL', 'Symbol', 'Unit', 'C', 16, 2, NULL, 0, 10),
    (57422, 4991, 'S_UOM_TYPE', 'Unit Type', 'Unit', 'C', 16, 3, NULL, 0, 10),
    (57409, 4992, 'S_EVV_VALUE', 'Value', 'Enumerated Value', 'C', 30, 1, 'PK', 1, 3),
    (57410, 4992, 'S_EVV_NAME', 'Description', 'Enumerated Value', 'C', 60, 2, NULL, 0, 3),
    (57411, 4992, 'S_EVV_INTERNAL_NAME', 'Internal Name', 'Enumerated Value', 'C', 30, 3, NULL, 0, 3),
    (57412, 4992, 'S_EVV_CASCADE_FLAG', 'Cascade', 'Enumerated Value', 'B', 1, 4, NULL, 0, 9),
    (57413, 4992, 'S_EVV_DISPLAY_ORDER', 'Display Order', 'Enumerated Value', 'I', 10, 5, NULL, 0, 5),
    (57414, 4993, 'S_SEQ_NAME', 'Sequence Name', 'Sequence', 'C', 30, 1, 'PK', 1, 1),
    (57415, 4993, 'S_SEQ_LABEL', 'Sequence Label', 'Sequence', 'C', 40, 2, NULL, 0, 2),
    (57416, 4993, 'S_SEQ_START_VALUE', 'Start Value', 'Sequence', 'I', 10, 3, NULL, 0, 6),
    (57417, 4993, 'S_SEQ_INCREMENT', 'Increment', 'Sequence', 'I', 10, 4, NULL, 0, 6),
    (57418, 4993, 'S_SEQ_MINIMUM', 'Minimum', 'Sequence', 'I', 10, 5, NULL, 0, 6),
    (57419, 4993, 'S_SEQ_MAXIMUM', 'Maximum', 'Sequence', 'I', 10, 6, NULL, 0, 6),
    (57420, 4993, 'S_SEQ_CYCLE_FLAG', 'Cycle', 'Sequence', 'B', 1, 7, NULL, 0, 9);
-- the table name of a class is made by its function when not given
UPDATE S_CLP_TABLE SET S_CLP_IS_VALUE_REQUIRED = 0 WHERE OBJ_ID = 56002;
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49836, 4992, 'S_EVV_CLS_ID', 'Class', 'Enumerated Value', 'PK', 'O', 'CD', 6, 1, 0),
    (49837, 4992, 'S_EVV_CLP_ID', 'Property', 'Enumerated Value', 'PK', 'O', 'CD', 7, 1, 0),
    (49838, 4992, 'S_EVV_GPH_ID', 'Picture', 'Enumerated Value', NULL, 'O', 'ND', 8, 0, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49839, 49836, 110),
    (49840, 49837, 4989),
    (49841, 49838, 4905);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500440, 4992, 'com.i2.explore.jaguar.server.cfsystem.CfMmeEvv', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500441, 4993, 'com.i2.explore.jaguar.server.cfsystem.CfMmeSeq', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);

-- the expression function (CfExpression) reads the associated class and the target property of an expression as
-- pointers, and the owner class of the target property as one of its keys
DELETE FROM S_CLP_TABLE WHERE OBJ_ID IN (1506, 1507);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (1516, 4950, 'EXP_ASSOCIATED_CLASS', 'Associated Class', 'Class whose items the expression evaluates', 'Expression', NULL, 'O', 'RD', 6, 1, 0),
    (1517, 4950, 'EXP_TARGET_PROPERTY', 'Target Property', 'Property that receives the value', 'Expression', NULL, 'O', 'ND', 7, 0, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (1526, 1516, 110),
    (1527, 1517, 4989);
UPDATE S_CLP_TABLE SET S_CLP_RELAT_MEANING = 'PK' WHERE OBJ_ID = 57003;
-- it finds a target property in the edit form of its class by the property's label: a supplier property to compute
ALTER TABLE MY_SUPPLIER ADD COLUMN RATING VARCHAR(30);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (10304, 100004, 'RATING', 'RATING', 'Supplier', 'C', 10, 4, NULL, 0, 1);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500442, 4950, 'com.i2.explore.jaguar.server.cfsystem.CfExpression', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);

---------------------------------------------------------------------------------------------------------------
-- expression functions. The variables of the expressions (EXP_VARIABLE) are a class whose function
-- CfVariable checks the value that replaces a missing one against the type of the source property, a pointer to
-- a class property as the target property of an expression, or to a sub-expression. The copy expressions
-- (EXP_COPY_EXPRESSION: a Copy expression, its source and target classes, the operation) and the property mappings
-- and settings of their copies are classes whose functions (CfCopyExpression, CfPropertyMapping, CfPropertySetting)
-- check them against the classes they copy between. The paths to the variables (EXP_VARIABLE_PATH, keyed by expression,
-- variable and pointer) are a class whose function CfExpVarPath checks the pointer, its type and the next path
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4952, 'EXP_VARIABLE', 'Expression Variable', 'Expression Variable', 'Variables of the expressions', 'SYSTEM', 'C', 1,
        'SYSTEM without ROOT entries', 4),
    (4953, 'EXP_COPY_EXPRESSION', 'Copy Expression', 'Copy Expression', 'Copies of items between classes', 'SYSTEM', 'C',
        1, 'SYSTEM without ROOT entries', 0),
    (4954, 'EXP_PROPERTY_MAPPING', 'Property Mapping', 'Property Mapping', 'Source properties copied to target properties',
        'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4955, 'EXP_PROPERTY_SETTING', 'Property Setting', 'Property Setting', 'Values set on the copies', 'SYSTEM', 'C', 1,
        'SYSTEM without ROOT entries', 0),
    (4956, 'EXP_VARIABLE_PATH', 'Expression Variable Path', 'Expression Variable Path', 'Pointer paths to the variables',
        'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 4);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2952, 10, 4952, 52),
    (2953, 10, 4953, 53),
    (2954, 10, 4954, 54),
    (2955, 10, 4955, 55),
    (2956, 10, 4956, 56);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (1531, 4952, 'EXP_VARIABLE_NAME', 'Variable Name', 'Expression Variable', 'C', 30, 1, 'PK', 1, 2),
    (1532, 4952, 'EXP_REPLACE_NULL_WITH', 'Replace Null With', 'Expression Variable', 'C', 30, 2, NULL, 0, 2),
    (1533, 4953, 'EXP_OPERATION', 'Operation', 'Copy Expression', 'C', 16, 1, 'PK', 1, 10),
    (1534, 4953, 'EXP_EXPRESSION_RETURN_VALUE', 'Return Value', 'Copy Expression', 'C', 40, 2, NULL, 0, 3),
    (1535, 4954, 'EXP_USE_FOR_SEARCH', 'Use For Search', 'Property Mapping', 'B', 1, 1, NULL, 0, 9),
    (1536, 4955, 'EXP_PROPERTY_VALUE', 'Property Value', 'Property Setting', 'C', 40, 1, NULL, 0, 3),
    (1537, 4955, 'EXP_USE_FOR_SEARCH', 'Use For Search', 'Property Setting', 'B', 1, 2, NULL, 0, 9),
    (1538, 4955, 'EXP_USE_FOR_OVERRIDE', 'Use For Override', 'Property Setting', 'B', 1, 3, NULL, 0, 9),
    (1539, 4956, 'EXP_POINTER_TYPE', 'Pointer Type', 'Expression Variable Path', 'C', 16, 4, NULL, 0, 10),
    (1540, 4956, 'EXP_IS_HEAD', 'Head', 'Expression Variable Path', 'B', 1, 5, NULL, 0, 9);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (1541, 4952, 'EXP_SOURCE_PROPERTY', 'Source Property', 'Property whose value the variable holds', 'Expression Variable', NULL, 'O', 'ND', 3, 0, 0),
    (1542, 4952, 'EXP_SOURCE_EXPRESSION', 'Source Expression', 'Sub-expression whose value the variable holds', 'Expression Variable', NULL, 'O', 'ND', 4, 0, 0),
    (1543, 4953, 'EXP_EXPRESSION', 'Expression', 'Copy expression whose value decides the copy', 'Copy Expression', 'PK', 'O', 'CD', 3, 1, 0),
    (1544, 4953, 'EXP_SOURCE_CLASS', 'Source Class', 'Class whose items are copied', 'Copy Expression', NULL, 'O', 'CD', 4, 1, 0),
    (1545, 4953, 'EXP_TARGET_CLASS', 'Target Class', 'Class that receives the copies', 'Copy Expression', NULL, 'O', 'CD', 5, 1, 0),
    (1546, 4954, 'EXP_COPY_EXPRESSION', 'Copy Expression', 'Copy the mapping belongs to', 'Property Mapping', NULL, 'O', 'CD', 2, 1, 0),
    (1547, 4954, 'EXP_SOURCE_PROPERTY', 'Source Property', 'Property copied', 'Property Mapping', NULL, 'O', 'CD', 3, 1, 0),
    (1548, 4954, 'EXP_TARGET_PROPERTY', 'Target Property', 'Property that receives the copy', 'Property Mapping', NULL, 'O', 'CD', 4, 1, 0),
    (1549, 4955, 'EXP_COPY_EXPRESSION', 'Copy Expression', 'Copy the setting belongs to', 'Property Setting', NULL, 'O', 'CD', 4, 1, 0),
    (1550, 4955, 'EXP_TARGET_PROPERTY', 'Target Property', 'Property set on the copies', 'Property Setting', NULL, 'O', 'CD', 5, 1, 0),
    (1551, 4956, 'EXP_EXPRESSION', 'Expression', 'Expression the path belongs to', 'Expression Variable Path', 'PK', 'O', 'CD', 1, 1, 0),
    (1552, 4956, 'EXP_VARIABLE', 'Variable', 'Variable the path reaches', 'Expression Variable Path', 'PK', 'O', 'CD', 2, 1, 0),
    (1553, 4956, 'EXP_POINTER', 'Pointer', 'Pointer followed from the item', 'Expression Variable Path', 'PK', 'O', 'ND', 3, 0, 0),
    (1554, 4956, 'EXP_NEXT', 'Next', 'Following row of the path', 'Expression Variable Path', NULL, 'O', 'ND', 6, 0, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (1561, 1541, 4989),
    (1562, 1542, 4950),
    (1563, 1543, 4950),
    (1564, 1544, 110),
    (1565, 1545, 110),
    (1566, 1546, 4953),
    (1567, 1547, 4989),
    (1568, 1548, 4989),
    (1569, 1549, 4953),
    (1570, 1550, 4989),
    (1571, 1551, 4950),
    (1572, 1552, 4952),
    (1574, 1554, 4956);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500462, 4952, 'com.i2.explore.jaguar.server.cfsystem.CfVariable', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500463, 4953, 'com.i2.explore.jaguar.server.cfsystem.CfCopyExpression', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500464, 4954, 'com.i2.explore.jaguar.server.cfsystem.CfPropertyMapping', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500465, 4955, 'com.i2.explore.jaguar.server.cfsystem.CfPropertySetting', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500466, 4956, 'com.i2.explore.jaguar.server.cfsystem.CfExpVarPath', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);
-- the copy function searches the expressions and the copy expressions by their first query view, their own DETAIL
INSERT INTO S_CNF_TABLE (OBJ_ID, S_CNF_NAME, S_CNF_TYPE, S_CNF_CLS_ID, S_CNF_IS_PRIVATE, S_CNF_OWNER_ID, S_CNF_DESCR,
        S_CNF_IS_MULTICLASS) VALUES
    (6050, 'DETAIL', 'V', 4950, 0, NULL, 'Properties of an expression', 0),
    (6053, 'DETAIL', 'V', 4953, 0, NULL, 'Properties of a copy expression', 0);
INSERT INTO S_CIC_TABLE (OBJ_ID, S_CIC_CNF_ID, S_CIC_CLS_ID, S_CIC_PTR_SEQUENCE) VALUES (7050, 6050, 4950, 0), (7053, 6053, 4953, 0);
INSERT INTO S_SCH_TABLE (OBJ_ID, S_SCH_CIC_ID, S_SCH_CLP_ID, S_SCH_PCP_ID, S_SCH_DISPLAY_WIDTH, S_SCH_ROW_ORDER,
        S_SCH_COLUMN_ORDER, S_SCH_NAME, S_SCH_AUTO_WILDCARD)
    SELECT 603000 + OBJ_ID, CLS_ID + 2100, OBJ_ID, NULL, DISPLAY_LENGTH, 1, DISPLAY_ORDER, PROPERTY_NAME, 0
    FROM S_PROP_VW WHERE CLS_ID IN (4950, 4953) AND IS_POINTER = 0;
INSERT INTO S_RPF_TABLE (OBJ_ID, S_RPF_CIC_ID, S_RPF_CLP_ID, S_RPF_PCP_ID, S_RPF_DISPLAY_WIDTH, S_RPF_COLUMN_ORDER,
        S_RPF_NAME, S_RPF_SORT_DIRECTION, S_RPF_SORT_PRIORITY, S_RPF_EDITABLE)
    SELECT 604000 + OBJ_ID, CLS_ID + 2100, CASE WHEN IS_POINTER = 0 THEN OBJ_ID END,
        CASE WHEN IS_POINTER = 1 THEN OBJ_ID END, DISPLAY_LENGTH, DISPLAY_ORDER, PROPERTY_NAME,
        CASE WHEN RELAT_MEANING = 'PK' THEN 'A' END, CASE WHEN RELAT_MEANING = 'PK' THEN 1 ELSE 0 END, 1
    FROM S_PROP_VW WHERE CLS_ID IN (4950, 4953);
-- organizer and attachments: the functions of organizer items (CfMmeOrgItem), operations
-- (CfMmeOperInfo) and class attachment links (CfMmeGcl) read the properties they check as pointers
---------------------------------------------------------------------------------------------------------------
DELETE FROM S_CLP_TABLE WHERE OBJ_ID IN (1421, 55008, 55009, 55010, 55012, 55304, 55307, 55308, 55309);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_DESCR, S_PCP_OWNER_CLASS,
        S_PCP_RELAT_MEANING, S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED,
        S_PCP_IS_HIDDEN) VALUES
    (2420, 4907, 'S_GCL_OBJ_CLS_ID', 'Class', 'Id of the class', 'Graphics Class Link', NULL, 'O', 'CD', 1, 1, 0),
    (55031, 4960, 'S_ORG_CLASS_ID', 'Class', NULL, 'Organizer Item', NULL, 'O', 'ND', 8, 0, 0),
    (55032, 4960, 'S_ORG_OPR_INFO_ID', 'Operation', NULL, 'Organizer Item', NULL, 'O', 'ND', 9, 0, 0),
    (55033, 4960, 'S_ORG_EXP_ITEM_ID', 'Item', NULL, 'Organizer Item', NULL, 'O', 'ND', 10, 0, 0),
    (55034, 4960, 'S_ORG_PREF_GRF_ID', 'Preferred Attachment', NULL, 'Organizer Item', NULL, 'O', 'ND', 12, 0, 0),
    (55321, 4963, 'S_OPR_CLASSES_CLASS_ID', 'Class', NULL, 'Operation', NULL, 'O', 'ND', 4, 0, 0),
    (55322, 4963, 'S_OPR_EDIT_CONFIG_ID', 'Edit View', NULL, 'Operation', NULL, 'O', 'ND', 7, 0, 0),
    (55323, 4963, 'S_OPR_SR_CONFIG', 'Search View', NULL, 'Operation', NULL, 'O', 'ND', 8, 0, 0),
    (55324, 4963, 'S_OPR_SEARCH_PAT_ID', 'Search Pattern', NULL, 'Operation', NULL, 'O', 'ND', 9, 0, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (2430, 2420, 110),
    (55041, 55031, 110),
    (55042, 55032, 4963),
    (55043, 55033, 10),
    (55044, 55034, 4905),
    (55331, 55321, 110),
    (55332, 55322, 270),
    (55333, 55323, 270),
    (55334, 55324, 4987);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500443, 4960, 'com.i2.explore.jaguar.server.cfsystem.CfMmeOrgItem', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500444, 4963, 'com.i2.explore.jaguar.server.cfsystem.CfMmeOperInfo', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500445, 4907, 'com.i2.explore.jaguar.server.cfsystem.CfMmeGcl', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);

---------------------------------------------------------------------------------------------------------------
-- class structure: class links (CfMmeCll), pointer properties (CfMmePcp) and their valid classes
-- (CfMmePvc) are classes, their class and pointer references pointers
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4994, 'S_CLL_TABLE', 'Class Link', 'Class Link', 'Parent and child links of classes', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4995, 'S_PCP_TABLE', 'Pointer Property', 'Pointer Property', 'Pointer properties of classes', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4996, 'S_PVC_TABLE', 'Pointer Valid Class', 'Pointer Valid Class', 'Classes a pointer property may point to', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2995, 10, 4994, 95),
    (2996, 10, 4995, 96),
    (2997, 10, 4996, 97);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57501, 4994, 'S_CLL_DISPLAY_ORDER', 'Display Order', 'Class Link', 'I', 10, 3, NULL, 0, 5),
    (57502, 4995, 'S_PCP_LABEL', 'Pointer Label', 'Pointer Property', 'C', 30, 1, 'PK', 1, 2),
    (57503, 4995, 'S_PCP_NAME', 'DB Name', 'Pointer Property', 'C', 30, 2, NULL, 0, 1),
    (57504, 4995, 'S_PCP_DESCR', 'Description', 'Pointer Property', 'C', 60, 3, NULL, 0, 3),
    (57505, 4995, 'S_PCP_OWNER_CLASS', 'Owner Class', 'Pointer Property', 'C', 30, 4, 'PK', 0, 2),
    (57506, 4995, 'S_PCP_RELAT_MEANING', 'Relational Meaning', 'Pointer Property', 'C', 8, 5, NULL, 0, 1),
    (57507, 4995, 'S_PCP_OP', 'Pending Operation', 'Pointer Property', 'C', 16, 6, NULL, 0, 10),
    (57508, 4995, 'S_PCP_PTR_DEL_RULE', 'Delete Rule', 'Pointer Property', 'C', 2, 7, NULL, 0, 1),
    (57509, 4995, 'S_PCP_DISPLAY_ORDER', 'Display Order', 'Pointer Property', 'I', 10, 8, NULL, 0, 5);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49842, 4994, 'S_CLL_CLS_ID_PARENT', 'Parent Class', 'Class Link', 'PK', 'O', 'CD', 1, 1, 0),
    (49843, 4994, 'S_CLL_CLS_ID_CHILD', 'Child Class', 'Class Link', 'PK', 'O', 'CD', 2, 1, 0),
    (49844, 4995, 'S_PCP_CLS_ID', 'Class', 'Pointer Property', 'PK', 'O', 'CD', 9, 1, 0),
    (49845, 4996, 'S_PVC_PCP_ID', 'Pointer Property', 'Pointer Valid Class', 'PK', 'O', 'CD', 1, 1, 0),
    (49846, 4996, 'S_PVC_VALID_CLS_ID', 'Valid Class', 'Pointer Valid Class', 'PK', 'O', 'CD', 2, 1, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49852, 49842, 110),
    (49853, 49843, 110),
    (49854, 49844, 110),
    (49855, 49845, 4995),
    (49856, 49846, 110);
-- the pointer of an expression variable path (block "expression functions") points to a pointer property,
-- which its function (CfExpVarPath) reads by its label and owner class
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES (1573, 1553, 4995);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500446, 4994, 'com.i2.explore.jaguar.server.cfsystem.CfMmeCll', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500447, 4995, 'com.i2.explore.jaguar.server.cfsystem.CfMmePcp', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500448, 4996, 'com.i2.explore.jaguar.server.cfsystem.CfMmePvc', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);

---------------------------------------------------------------------------------------------------------------
-- valid values: range valid values (S_CPV_TABLE, CfMmeRvv), pattern valid values (CfMmePvv) and the
-- maps of properties to patterns (S_PPM_CLASS, CfMmePpm) are classes; their class and property references pointers
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4997, 'S_CPV_TABLE', 'Range Value', 'Range Value', 'Range valid values of properties', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4998, 'S_PVV_TABLE', 'Pattern Value', 'Pattern Value', 'Pattern valid values of properties', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4999, 'S_PPM_CLASS', 'Pattern Map', 'Pattern Map', 'Properties using a pattern', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2998, 10, 4997, 98),
    (2999, 10, 4998, 99),
    (2979, 10, 4999, 79);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57521, 4997, 'S_CPV_MIN_VALUE', 'Minimum', 'Range Value', 'C', 30, 1, NULL, 0, 2),
    (57522, 4997, 'S_CPV_MAX_VALUE', 'Maximum', 'Range Value', 'C', 30, 2, NULL, 0, 2),
    (57523, 4997, 'S_CPV_DEFAULT_VALUE', 'Default', 'Range Value', 'C', 30, 3, NULL, 0, 2),
    (57524, 4997, 'S_CPV_CASCADE_FLAG', 'Cascade', 'Range Value', 'B', 1, 4, NULL, 0, 9),
    (57525, 4998, 'S_PVV_LABEL', 'Pattern Label', 'Pattern Value', 'C', 30, 1, 'PK', 1, 2),
    (57526, 4998, 'S_PVV_PATTERN_VALUE', 'Pattern', 'Pattern Value', 'C', 60, 2, NULL, 0, 3),
    (57527, 4998, 'S_PVV_PATTERN_TYPE', 'Pattern Type', 'Pattern Value', 'C', 16, 3, NULL, 0, 10),
    (57528, 4998, 'S_PVV_UNIX_EXPR', 'Expression', 'Pattern Value', 'C', 60, 4, NULL, 0, 3),
    (57529, 4998, 'S_PVV_COMMENT', 'Comment', 'Pattern Value', 'C', 60, 5, NULL, 0, 3);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49860, 4997, 'S_CPV_CLS_ID', 'Class', 'Range Value', 'PK', 'O', 'CD', 5, 1, 0),
    (49861, 4997, 'S_CPV_CLP_ID', 'Property', 'Range Value', 'PK', 'O', 'CD', 6, 1, 0),
    (49862, 4998, 'S_PVV_CLP_ID', 'Property', 'Pattern Value', NULL, 'O', 'CD', 6, 1, 0),
    (49863, 4999, 'S_PPM_PTR_TO_PROP', 'Property', 'Pattern Map', 'PK', 'O', 'CD', 1, 1, 0),
    (49864, 4999, 'S_PPM_PTR_TO_VV', 'Pattern', 'Pattern Map', 'PK', 'O', 'CD', 2, 1, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49870, 49860, 110),
    (49871, 49861, 4989),
    (49872, 49862, 4989),
    (49873, 49863, 4989),
    (49874, 49864, 4998);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500449, 4997, 'com.i2.explore.jaguar.server.cfsystem.CfMmeRvv', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500450, 4998, 'com.i2.explore.jaguar.server.cfsystem.CfMmePvv', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500451, 4999, 'com.i2.explore.jaguar.server.cfsystem.CfMmePpm', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);
-- a pattern of another type than Unix is translated through the aliases (S_ALS_CLASS) of its characters,
-- those of the mask of the seeded part code pattern (AA-999): A a letter, 9 a digit
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4976, 'S_ALS_CLASS', 'Alias', 'Alias', 'Aliases of names and pattern characters', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 3);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES (2968, 10, 4976, 68);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57571, 4976, 'S_ALS_NAME', 'Alias Name', 'Alias', 'C', 30, 1, 'PK', 1, 2),
    (57572, 4976, 'S_ALS_VALUE', 'Alias Value', 'Alias', 'C', 60, 2, NULL, 0, 3);
INSERT INTO S_ALS_CLASS (OBJ_ID, S_ALS_NAME, S_ALS_VALUE) VALUES (59202, 'A', '[A-Z]'), (59203, '9', '[0-9]');
-- a reference counter (CfMmeGrc) is a NUMBER property of the counted class, filled as a class property
-- with its display order, meaning, default value and derived externally
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57013, 4989, 'S_CLP_DISPLAY_ORDER', 'Display Order', 'Class Property', 'I', 5, 14, NULL, 0, 5),
    (57014, 4989, 'S_CLP_RELAT_MEANING', 'Meaning', 'Class Property', 'C', 8, 15, NULL, 0, 1),
    (57015, 4989, 'S_CLP_DEFAULT_VALUE', 'Default Value', 'Class Property', 'C', 30, 16, NULL, 0, 3),
    (57016, 4989, 'S_CLP_DERIVED_EXTERNALLY', 'Derived Externally', 'Class Property', 'B', 1, 17, NULL, 0, 9);

---------------------------------------------------------------------------------------------------------------
-- preferences of users and groups: the base views hidden from a user or group (S_UPC_CLASS, CfMmeUpc)
-- and the views a user or group starts a class's windows with (S_SBC_CLASS, CfMmeSbc) are classes, their user,
-- group, class and view pointers
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4979, 'S_UPC_CLASS', 'Hidden Views', 'Hidden Views', 'Base views hidden from users and groups', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4980, 'S_SBC_CLASS', 'Window View', 'Window View', 'Views users and groups open the windows of a class with', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2977, 10, 4979, 77),
    (2978, 10, 4980, 78);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57541, 4979, 'S_UPC_HIDE_DEFAULT', 'Hide Default View', 'Hidden Views', 'B', 1, 4, NULL, 0, 9),
    (57542, 4979, 'S_UPC_HIDE_DETAIL', 'Hide Detail View', 'Hidden Views', 'B', 1, 5, NULL, 0, 9),
    (57543, 4980, 'S_SBC_WIN_TYPE', 'Window Type', 'Window View', 'C', 16, 5, NULL, 0, 10);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49880, 4979, 'S_UPC_USR_ID', 'User', 'Hidden Views', NULL, 'O', 'CD', 1, 0, 0),
    (49881, 4979, 'S_UPC_PMG_ID', 'User Group', 'Hidden Views', NULL, 'O', 'CD', 2, 0, 0),
    (49882, 4979, 'S_UPC_CLS_ID', 'Class', 'Hidden Views', NULL, 'O', 'CD', 3, 1, 0),
    (49883, 4980, 'S_SBC_USR_ID', 'User', 'Window View', NULL, 'O', 'CD', 1, 0, 0),
    (49884, 4980, 'S_SBC_PMG_ID', 'User Group', 'Window View', NULL, 'O', 'CD', 2, 0, 0),
    (49885, 4980, 'S_SBC_CLS_ID', 'Class', 'Window View', NULL, 'O', 'CD', 3, 0, 0),
    (49886, 4980, 'S_SBC_CNF_ID', 'View', 'Window View', NULL, 'O', 'CD', 4, 0, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49890, 49880, 4901),
    (49891, 49881, 4902),
    (49892, 49882, 110),
    (49893, 49883, 4901),
    (49894, 49884, 4902),
    (49895, 49885, 110),
    (49896, 49886, 270);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE,
        S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500452, 4979, 'com.i2.explore.jaguar.server.cfsystem.CfMmeUpc', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1),
    (500453, 4980, 'com.i2.explore.jaguar.server.cfsystem.CfMmeSbc', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1);

---------------------------------------------------------------------------------------------------------------
-- formulas and counters: unit conversion formulas (S_FML_TABLE, CfMmeFml; the function of a formula is
-- a pointer, to any item) and the counters of the items pointing at an item (S_GRC_CLASS, CfMmeGrc; the pointer
-- property counted) are classes
---------------------------------------------------------------------------------------------------------------
INSERT INTO S_CLS_TABLE (OBJ_ID, S_CLS_NAME, S_CLS_LABEL, S_CLS_DISPLAY_LABEL, S_CLS_DESCR, S_CLS_GROUP, S_CLS_TYPE,
        S_CLS_IS_SYSTEM_SPECIFIC, S_CLS_USAGE, S_CLS_NOBJECT) VALUES
    (4978, 'S_FML_TABLE', 'Formula', 'Formula', 'Formulas converting values between units', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0),
    (4977, 'S_GRC_CLASS', 'Reference Counter', 'Reference Counter', 'Counters of the items pointing at an item', 'SYSTEM', 'C', 1, 'SYSTEM without ROOT entries', 0);
INSERT INTO S_CLL_TABLE (OBJ_ID, S_CLL_CLS_ID_PARENT, S_CLL_CLS_ID_CHILD, S_CLL_DISPLAY_ORDER) VALUES
    (2976, 10, 4978, 76),
    (2975, 10, 4977, 75);
INSERT INTO S_CLP_TABLE (OBJ_ID, S_CLP_CLS_ID, S_CLP_NAME, S_CLP_LABEL, S_CLP_OWNER_CLASS, S_CLP_DISPLAY_TYPE,
        S_CLP_DISPLAY_LENGTH, S_CLP_DISPLAY_ORDER, S_CLP_RELAT_MEANING, S_CLP_IS_VALUE_REQUIRED, S_CLP_DATATYPE_ID) VALUES
    (57551, 4978, 'S_FML_NAME', 'Formula Name', 'Formula', 'C', 30, 1, 'PK', 1, 2),
    (57552, 4978, 'S_FML_DESCR', 'Description', 'Formula', 'C', 60, 2, NULL, 0, 3),
    (57553, 4978, 'S_FML_RULE_ADD_MULT', 'Rule', 'Formula', 'C', 1, 3, NULL, 0, 1),
    (57554, 4978, 'S_FML_MULT', 'Multiplier', 'Formula', 'N', 20, 4, NULL, 0, 7),
    (57555, 4978, 'S_FML_ADDEND', 'Addend', 'Formula', 'N', 20, 5, NULL, 0, 7),
    (57556, 4978, 'S_FML_OPS', 'Operations', 'Formula', 'C', 60, 6, NULL, 0, 2),
    (57557, 4978, 'S_FML_WHICH_CONV_METHOD', 'Conversion Method', 'Formula', 'C', 16, 7, NULL, 0, 10),
    (57561, 4977, 'S_GRC_ACTION', 'Action', 'Reference Counter', 'C', 16, 1, NULL, 0, 10),
    (57562, 4977, 'S_GRC_STATUS', 'Status', 'Reference Counter', 'C', 16, 2, NULL, 0, 10),
    (57563, 4977, 'S_GRC_REFRESH_MODE', 'Refresh Mode', 'Reference Counter', 'C', 16, 3, NULL, 0, 10),
    (57564, 4977, 'S_GRC_PTRTARGET', 'Counted Class', 'Reference Counter', 'C', 30, 4, NULL, 0, 1),
    (57565, 4977, 'S_GRC_PTROWNER', 'Pointing Class', 'Reference Counter', 'C', 30, 5, NULL, 0, 1),
    (57566, 4977, 'S_GRC_PTR_DBNAME', 'Pointer DB Name', 'Reference Counter', 'C', 30, 6, NULL, 0, 1),
    (57567, 4977, 'S_GRC_CTR_DBNAME', 'Counter DB Name', 'Reference Counter', 'C', 30, 7, NULL, 0, 1);
INSERT INTO S_PCP_TABLE (OBJ_ID, S_PCP_CLS_ID, S_PCP_NAME, S_PCP_LABEL, S_PCP_OWNER_CLASS, S_PCP_RELAT_MEANING,
        S_PCP_ENTITY_TYPE, S_PCP_PTR_DEL_RULE, S_PCP_DISPLAY_ORDER, S_PCP_IS_VALUE_REQUIRED, S_PCP_IS_HIDDEN) VALUES
    (49900, 4978, 'S_FML_FUNC_PTR', 'Function', 'Formula', NULL, 'O', 'ND', 8, 0, 0),
    (49901, 4977, 'S_GRC_PTR_TO_RELATION', 'Pointer Property', 'Reference Counter', 'PK', 'O', 'CD', 8, 1, 0);
INSERT INTO S_PVC_TABLE (OBJ_ID, S_PVC_PCP_ID, S_PVC_VALID_CLS_ID) VALUES
    (49910, 49900, 10),
    (49911, 49901, 4995);
INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, S_EDT_DEBUG,
        S_EDT_FORCE, S_EDT_CF_LANGUAGE, S_EDT_BEF_INS_ENABLE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_AFT_DB_INS_ENABLE,
        S_EDT_BEF_DB_MDF_ENABLE, S_EDT_AFT_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE, S_EDT_AFT_DB_DEL_ENABLE) VALUES
    (500454, 4978, 'com.i2.explore.jaguar.server.cfsystem.CfMmeFml', 1, 'System', 0, 0, 'Java', 1, 1, 1, 1, 1, 1, 1),
    (500455, 4977, 'com.i2.explore.jaguar.server.cfsystem.CfMmeGrc', 1, 'System', 0, 0, 'Java', 0, 1, 1, 1, 1, 1, 1);
