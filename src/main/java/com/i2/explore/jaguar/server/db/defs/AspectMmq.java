/*
 * Defines integer ids for the queries of the legacy aspect database, along with string argument
 * names and the expected MQF version string. The interface has no methods, so every member is an
 * implicitly public static final constant. A second set of ids is computed from the base ids by
 * adding a fixed offset: 9160000 for the names ending _PRE_LOCZ and _PRE_XORG, and 9140000 for the
 * single _PRE_RSEC name. Each derived id therefore moves with its base id. All values are
 * compile-time constants, so Java inlines them into calling classes, and those classes must be
 * recompiled when a value here changes.
 */
package com.i2.explore.jaguar.server.db.defs;

/**
 * 
 * Contains the identifiers of the MMQs for the legacy aspect database. Also holds the MMQ arguments and the strings verifying the MQF file.
 *
 */
public interface AspectMmq {
	/**
	 * Every base query id in this block is below 10000. Adding 9160000 further down therefore
	 * gives ids from 9160130 to 9169958, which stay clear of this block and of the 33045 to 34130
	 * item block.
	 */
	int GET_PVV_INFO_MMQ                    = 128;
	int GET_EVV_INFO_MMQ                 = 130;
	int GET_EVV_DTL_MMQ                     = 134;
	int GET_EVV_MMQ                         = 135;
	int GET_EVV_BY_NAME_MMQ                 = 136;
	int GET_EVV_COUNT_MMQ                   = 137;
	int GET_EVV_FOR_LOCALE_MMQ              = 138;
	int GET_RVV_MMQ                         = 140;
	
	int GET_REFERRING_TABLES_MMQ            = 155;
	
	int GET_POINTER_PATH_MMQ           = 302;
	
	int GET_NOTES_INFO_MMQ            = 320;
	int GET_NOTE_INFO_MMQ             = 330;
	int GET_NOTE_TYPE_INFO_MMQ        = 335;
	
	int GET_VIEW_PROP_INFO_MMQ      = 351;
	int GET_SUBORD_PROP_INFO_MMQ            = 352;
	
	int GET_PK_PROP_INFO_MMQ   = 360;
	int GET_SINGLE_PROP_INFO_MMQ          = 370;
	
	//TODO: Why are these performance queries not prefixed like the other ones. Possible issue with single prep objects.
	int GET_SCH_XLATE_EVV_MMQ               = 380; // SEARCH_MATCH_EVV_ID
	int GET_SCH_FORM_INFO_MMQ               = 382;
		
	int GET_ITEM_ATTACH_INFO_MMQ            = 400;
	
	int GET_CLASS_ATTACH_INFO_MMQ          = 410;
	
	int GET_GRAPHICS_COMMANDS_MMQ     = 420;

	int GET_USER_GRPS_MMQ             = 423;
	int GET_GRPS_USERS_MMQ            = 424;
	int GET_USR_DENY_PROPS_MMQ        = 430;
	
	int GET_GROUP_CLASS_PERM_MMQ           = 435;
	
	int GET_GCP_INFO_MMQ = 436;
	
	//TODO: Why is this one prefixed "RELATED...",  while the others are GET...?
	int RELATED_OBJECTS_MMQ               = 615;
	
	int GET_USER_INFO_MMQ             = 655;
	int GET_USER_INFO_BYID_MMQ           = 656;
	
	int GET_BOTTOM_TABLE_MMQ          = 700;
	
	int GET_NEXT_SEQUENCE_MMQ          = 920;
	
	int GET_SEARCH_PATTERNS_MMQ             = 1080;
	int GET_DEFAULT_PATTERN_MMQ             = 1081;
	int GET_PATTERN_ID_MMQ              = 1082;
	int GET_EDIT_PATTERNS_MMQ          = 1083;

	int DETAIL_EDIT_PROPS_MMQ		= 2030; //CHDED_EDIT_ATTRS

	int GET_CONFIGS_MMQ		=	2090; 
	int GET_USER_CONFIGS_MMQ	=	2091;
	int GET_USER_PROP_CONFIGS_MMQ	=	2092;
	/**
	 * Unlike its neighbours this has no _MMQ suffix, but it is still a base id:
	 * CONFIG_INFO_ITEM_PRE_LOCZ is computed from it.
	 */
	int CONFIG_INFO_ITEM			=	2093;
	int CONFIG_PERM_BY_USERGROUP	=	2095;
	int HIDDEN_BASE_CONFIGS			=	2098;
	

	
	int GET_SUBCONFIGS_MMQ				= 3000;
	int GET_EDITVIEW_PROP_INFO_MMQ        = 3010;
	
	int GET_DBVERSION_MMQ    = 3090;
	
	int GET_CLASS_FOR_ALIAS_MMQ               = 4060;
	int GET_ALIAS_FOR_CLASS_MMQ               = 4061;
	int GET_PTRN_VAR_MMQ                    = 4160;
	int GET_EXCLUDE_CLS_MMQ                 = 4250; //CRC_ID
	
	int GET_CLASS_HIER_MMQ                  = 4650;
	
	//TODO: This is the concept, but not fully understood. Why are these being uses from the libraries section
	int GET_ALL_FORMULAS_MMQ                = 4820;
	int GET_ALL_UNITS_MMQ                   = 4825;
	/**
	 * This lacks the _MMQ suffix, while its derived constant is named
	 * GET_ALL_UNIT_CONVS_MMQ_PRE_LOCZ, so a search by name has to allow for the differing
	 * spelling.
	 */
	int GET_ALL_UNIT_CONVS                  = 4830;
	
	int GET_READ_PERMISSION_MMQ       = 4832;
	int INSERT_ROT_CLASS                  	= 5020;
	int UPDATE_ROT_CLASS               		= 5030;
	
	int ROOT_ORGANIZER_ITEM                 = 6020;
	int ORGANIZER_ITEMS                     = 6030;
	int ORGANIZER_ITEM                      = 6040;
	int TOOL_ITEMS  =	6050;
	
	int QUERY_CUSTOM_FUNCS                  = 7180;
	int SESSION_CUSTOM_FUNCS                = 7190;
	int UOM_CUSTOM_FUNCS                 = 7200;
	int ATTACH_CUSTOM_FUNCS                 = 7210;
	int EDIT_CUSTOM_FUNCS                   = 7220;
	
	int GET_SCRIPT_TEXT_MMQ          = 7500;
	
	int GET_EZ_CONFIG_MMQ   =	8000;
	
	int GET_ALL_ALIASES_MMQ                 = 9700;
	
	int LOCALES_FOR_USER_MMQ = 9800;
	
	// Configuration Management MMQ IDs
	int GET_ALL_CART_NAMES = 9900;
	/**
	 * The configuration management ids run from 9900 to 9959 and are the highest base ids below
	 * 10000. Their offset forms therefore reach the top of the derived band, for example
	 * GET_USERS_BY_GROUP_MMQ 9958 becomes 9169958.
	 */
	int GET_CART_NAMES_FOR_SCGROUP = 9901;
	int GET_ALIAS_NAMES_FOR_SCGROUP = 9902;
	
	int GET_CART_ID_BY_NAME = 9910;
	
	int GET_CART_MAP_TYPE = 9920;
	
	int GET_GROUPTYPES_FOR_CART = 9940;
	int GET_SHOP_CART_GRPS_MMQ = 9941;
	
	int GET_ALL_USER_INFO = 9950;
	int GET_ALL_USER_INFO_BY_NAME = 9951;
	
	int GET_GRP_DTL_MMQ = 9952;
	
	int GET_PREF_GRP_DTL_MMQ = 9953;
	
	int ONE_LOCALE_MMQ = 9955;
	int GET_MNGD_GRPS_MMQ = 9956;
	int GET_MGR_GRP_MMQ = 9957;
	int GET_USERS_BY_GROUP_MMQ = 9958;
	int GET_PTP_MMQ = 9959;
	
	/**
	 * Each _PRE_LOCZ id is its base id plus 9160000, for example GET_EVV_INFO_MMQ 130 becomes
	 * 9160130. The offset is written out in every expression rather than held in one constant, so
	 * changing it means editing each of these lines.
	 */
	int GET_EVV_INFO_MMQ_PRE_LOCZ = (GET_EVV_INFO_MMQ + 9160000);
	int GET_EVV_DTL_MMQ_PRE_LOCZ = (GET_EVV_DTL_MMQ + 9160000);
	int GET_EVV_MMQ_PRE_LOCZ = (GET_EVV_MMQ + 9160000);
	int GET_EVV_COUNT_MMQ_PRE_LOCZ = (GET_EVV_COUNT_MMQ + 9160000);
	int GET_QUAL_EVV_DTL_MMQ_PRE_LOCZ = (GET_EVV_FOR_LOCALE_MMQ + 9160000);
	
	int GET_REFERRING_TABLES_MMQ_PRE_LOCZ = (GET_REFERRING_TABLES_MMQ + 9160000);
	int GET_POINTER_PATH_MMQ_PRE_LOCZ = (GET_POINTER_PATH_MMQ + 9160000);
	int GET_VIEW_PROP_INFO_MMQ_PRE_LOCZ = (GET_VIEW_PROP_INFO_MMQ + 9160000);
	int GET_PK_PROP_INFO_MMQ_PRE_LOCZ = (GET_PK_PROP_INFO_MMQ + 9160000);
	int GET_SINGLE_PROP_INFO_MMQ_PRE_LOCZ = (GET_SINGLE_PROP_INFO_MMQ + 9160000);
	
	int GET_USER_GRPS_MMQ_PRE_LOCZ = (GET_USER_GRPS_MMQ + 9160000);
	
	int GET_SEARCH_PATTERNS_MMQ_PRE_LOCZ = (GET_SEARCH_PATTERNS_MMQ + 9160000);
	int GET_DEFAULT_PATTERN_MMQ_PRE_LOCZ = (GET_DEFAULT_PATTERN_MMQ + 9160000);
	
	int DETAIL_EDIT_PROPS_MMQ_PRE_LOCZ = (DETAIL_EDIT_PROPS_MMQ + 9160000);
	
	int GET_CONFIGS_MMQ_PRE_LOCZ = (GET_CONFIGS_MMQ +9160000);
	int GET_USER_CONFIGS_MMQ_PRE_LOCZ = (GET_USER_CONFIGS_MMQ +9160000);
	int GET_USER_PROP_CONFIGS_MMQ_PRE_LOCZ = (GET_USER_PROP_CONFIGS_MMQ +9160000);
	int CONFIG_INFO_ITEM_PRE_LOCZ = (CONFIG_INFO_ITEM +9160000);
	int GET_SUBCONFIGS_MMQ_PRE_LOCZ = (GET_SUBCONFIGS_MMQ +9160000);
	
	int GET_EDITVIEW_PROP_INFO_MMQ_PRE_LOCZ = (GET_EDITVIEW_PROP_INFO_MMQ + 9160000);
	
	int GET_CLASS_FOR_ALIAS_MMQ_PRE_LOCZ = (GET_CLASS_FOR_ALIAS_MMQ + 9160000);
	int GET_ALIAS_FOR_CLASS_MMQ_PRE_LOCZ = (GET_ALIAS_FOR_CLASS_MMQ + 9160000);
	
	int GET_CLASS_HIER_MMQ_PRE_LOCZ = (GET_CLASS_HIER_MMQ + 9160000);
	
	int GET_ALL_FORMULAS_MMQ_PRE_LOCZ = (GET_ALL_FORMULAS_MMQ + 9160000);
	int GET_ALL_UNITS_MMQ_PRE_LOCZ = (GET_ALL_UNITS_MMQ + 9160000);
	int GET_ALL_UNIT_CONVS_MMQ_PRE_LOCZ = (GET_ALL_UNIT_CONVS + 9160000);
	
	int ROOT_ORGANIZER_ITEM_PRE_LOCZ = (ROOT_ORGANIZER_ITEM + 9160000);
	int ORGANIZER_ITEMS_PRE_LOCZ = (ORGANIZER_ITEMS + 9160000);
	int ORGANIZER_ITEM_PRE_LOCZ = (ORGANIZER_ITEM + 9160000);
	int TOOL_ITEMS_PRE_LOCZ = (TOOL_ITEMS + 9160000);
	
	int LOCALES_FOR_USER_MMQ_PRE_LOCZ = (LOCALES_FOR_USER_MMQ + 9160000);
	
	int GET_SHOP_CART_GRPS_MMQ_PRE_LOCZ = (GET_SHOP_CART_GRPS_MMQ + 9160000);
	
	/**
	 * The _PRE_XORG ids use the same 9160000 offset as the _PRE_LOCZ ids, so GET_ALL_USER_INFO
	 * 9950 becomes 9169950; only the suffix differs.
	 */
	int GET_ALL_USER_INFO_PRE_XORG = (GET_ALL_USER_INFO + 9160000);
	int GET_ALL_USER_INFO_BY_NAME_PRE_XORG = (GET_ALL_USER_INFO_BY_NAME + 9160000);
	int GET_GRP_DTL_MMQ_PRE_LOCZ = (GET_GRP_DTL_MMQ + 9160000);
	int GET_PREF_GRP_DTL_MMQ_PRE_LOCZ = (GET_PREF_GRP_DTL_MMQ + 9160000);
	int ONE_LOCALE_MMQ_PRE_LOCZ = (ONE_LOCALE_MMQ + 9160000);
	int GET_MNGD_GRPS_MMQ_PRE_LOCZ = (GET_MNGD_GRPS_MMQ + 9160000);
	int GET_MGR_GRP_MMQ_PRE_LOCZ = (GET_MGR_GRP_MMQ + 9160000);	
	int GET_USERS_BY_GROUP_MMQ_PRE_XORG = (GET_USERS_BY_GROUP_MMQ + 9160000);
	int OPERATION_INFO_ITEM_PRE_LOCZ = 91633045;
	
	//The item (column) names
	int OPERATION_INFO_ITEM                  	= 33045;
	int EXPORT_INFO_ITEM                    	= 33046;
	int COMMAND_INFO_ITEM                   	= 33047;
	int SCRIPT_INFO_ITEM                    	= 33048;
	int SCRIPT_TEXT                         	= 33049;
	int GET_SINGLE_ATTACH_INFO               	= 33050; // ATTACH ITEM
	int ALIAS_INFO_ITEM                     	= 33051;
	int PATTERN_HEADER_INFO_ITEM            	= 33053;
	int DASHBOARD_LAYOUT_INFO_ITEM          	= 33054;
	int GET_PICTURE_ATTACHMENT                	=	33055;
	int GET_GOR_GRPIDS_FOR_OBJIDS    = 33056;
	int INSERT_GOR_CLASS    = 33057;
	
	/**
	 * These ids step by 10 from 34010 to 34130, and none of them has an offset counterpart in this
	 * interface.
	 */
	int LOCALE_GROUP_MMQ = 34010;
	int METAMODEL_BOOTSTRAP_MMQ = 34020;
	int USER_USERGROUP_MAPPING = 34030;
	int NO_READ_PERM_CLASSES = 34040;
	int GET_USR_PWD_QUESTION_STATUS = 34050;
	int GET_USR_PWD_ANSWER = 34060;
	int UPDATE_USR_PASSWORD = 34070;
	int UPDATE_LAST_MODIFIED_DATE = 34080;
	int GET_USR_PWD_DB_CONSTANTS = 34090;
	int UPDATE_DB_CONSTANT = 34100;
	int UPDATE_USR_ACTIVE_STATUS = 34110;
	int GCP_EDIT_PERM = 34120;
	int UCP_EDIT_PERM = 34130;
	
	/**
	 * This uses the offset 9140000 instead of 9160000, so GET_CLASS_HIER_MMQ 4650 gives 9144650
	 * here against 9164650 for GET_CLASS_HIER_MMQ_PRE_LOCZ. The two derived ids of the same base
	 * therefore stay distinct.
	 */
	int GET_CLASS_HIER_MMQ_PRE_RSEC = (GET_CLASS_HIER_MMQ + 9140000);
	
	/**
	 * Argument names are lowercase strings whose values need not echo the constant names. For
	 * example COLUMN_LIST_ARG holds proplist and CLASS_ID_ARRAY_ARG holds arrayofclassids, so a
	 * search for an argument should use the string value.
	 */
	String ALIAS_COL_ARG                    = "aliascol";
	String CLASS_ID_ARG                     = "classid";
	String CLASS_ID_ARRAY_ARG               = "arrayofclassids";
	String CONFIG_ID_ARG                    = "configid";
	String CONFIG_NAME_ARG                  = "configname";
	String DEFAULT_PATTERN_NAME_ARG         = "defaultpatternname";
	String FORMULA_ID_ARG                   = "formulaid";
	String ITEM_NAME_ARG                    = "itemname";
	String NEW_DATATYPE_ID_ARG              = "newdatatypeid";
	String OBJECT_ID_ARG                    = "objectid";
	String OBJ_ID_COL_ARG                   = "objidcol";
	String OLD_DATATYPE_ID_ARG              = "olddatatypeid";
	String PATTERN_NAME_ARG                 = "patternname";
	String PROP_ID_ARG                      = "propid";
	String PTR_ID_ARG                       = "ptrid";
	String TABLE_ARG                        = "table";
	String TIMESTAMP_FMT_ARG                = "timestampformat";
	String UNIT_CONV_ID_ARG                 = "unitconvid";
	String UNIT_ID_ARG                      = "unitid";
	String USER_GROUP_ID_ARG                = "usergroupid";
	String USER_ID_ARG                      = "userid";
	String COLUMN_LIST_ARG                  = "proplist";
    String MM_TABLE_ARG                     = "mmtable";
    String LCZ_PTR_ARG                      = "mmlzptr";
    String WHERE_COND_ARG                   = "wherecond";
	
	/**
	 * This follows the same lowercase argument-name form as the constants above but has no _ARG
	 * suffix.
	 */
	String COMPOSITES_ID = "arrayofcompositeids";
	// Expected version of the MQF files
	String VERSION = "VERSION";
	/**
	 * Paired with VERSION above, which holds the key text, this holds the value expected for that
	 * key when checking an MQF file. It is a String rather than a number, so 1.191 keeps its exact
	 * digits.
	 */
	String EXPECTED_MQF_VERSION = "1.191";


}
