package com.i2.explore.jaguar.server.configpersist;

/*
S_SCH_TABLE
S_SCH_CIC_ID Unique ID of CLS_Search_Controlling_Items object.
S_SCH_CLP_ID Unique ID of CLS_Properties object
S_SCH_PCP_ID Unique ID of CLS_Navigation_Pointers object
S_SCH_DISPLAY_TYPE String
S_SCH_DISPLAY_WIDTH String
S_SCH_UOM_ID Unique ID of CLS_CLS_Units_of_Measurement object, common to all forms that have the same base class
S_SCH_IS_HIDDEN Boolean
S_SCH_ROW_ORDER Ordering of items on a multi-level form
S_SCH_COLUMN_ORDER Ordering of items at a given level within a multi-level form
S_SCH_NAME String
S_SCH_CUSTOM_LABEL String
 */
public interface SCHTableColumns extends CommonTableColumns
{
	
	// foreign keys
	String CIC_ID = "S_SCH_CIC_ID" ;
	// Unique ID of CLS_Properties object
	String PROPERTY_ID = "S_SCH_CLP_ID" ;
	// Unique ID of CLS_Navigation_Pointers object
	String POINTER_ID = "S_SCH_PCP_ID" ;
	
	// other columns
	
	String DISPLAY_TYPE = "S_SCH_DISPLAY_TYPE" ;
	String DISPLAY_WIDTH = "S_SCH_DISPLAY_WIDTH" ;
 	String UOM_ID = "S_SCH_UOM_ID" ;
	String HIDDEN = "S_SCH_IS_HIDDEN" ;
	// column number corresponding to element 0 in a COMPOUND_LAYOUT form.
	String ROW_ORDER = "S_SCH_ROW_ORDER" ;
	// column number for all forms so defined. Column order could be missing if row_order is defined for each column
	String COLUMN_ORDER = "S_SCH_COLUMN_ORDER" ;
	String NAME = "S_SCH_NAME" ;
	String CUSTOM_LABEL = "S_SCH_CUSTOM_LABEL" ;
	
	//Value to Prefill When new record is created.
	String PREFILL = "S_SCH_PREFILL" ;
	String AUTO_WILDCARD_TYPE = "S_SCH_AUTO_WILDCARD" ;
	// Boolean value to indicate if this value Is hidden from display
	String DISPLAY_HIDDEN = "S_SCH_IS_DISPLAY_HIDDEN" ;
	//String Search UI facet: values can be one of MULTISELECT,FLOATSEARCH,STARTSEARCH,LESSGREATER
	String EZ_MARKER = "S_SCH_EZ_MARKER";
}
