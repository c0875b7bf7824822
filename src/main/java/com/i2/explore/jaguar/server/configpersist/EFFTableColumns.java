package com.i2.explore.jaguar.server.configpersist;

public interface EFFTableColumns extends CommonTableColumns
{
	// Foreign keys
	String CIC_ID = "S_EFF_CIC_ID" ;
	// Unique ID of CLS_Properties object
	String PROPERTY_ID = "S_EFF_CLP_ID" ;
	// Unique ID of CLS_Navigation_Pointers object
	String POINTER_ID = "S_EFF_PCP_ID" ;
	
	// other columns
	String DISPLAY_TYPE = "S_EFF_DISPLAY_TYPE" ;
	String DISPLAY_WIDTH = "S_EFF_DISPLAY_WIDTH" ;
	String STORAGE_UOM_ID = "S_EFF_STORAGE_UOM_ID" ;
	String HIDDEN = "S_EFF_IS_HIDDEN" ;
	// column number corresponding to element 0 in a COMPOUND_LAYOUT form.
	String ROW_ORDER = "S_EFF_ROW_ORDER" ;
	// column number for all forms so defined. Column order could be missing if row_order is defined for each column
	String COLUMN_ORDER = "S_EFF_COLUMN_ORDER" ;
	String CUSTOM_LABEL = "S_EFF_CUSTOM_LABEL" ;
	String NAME = "S_EFF_NAME" ;
	String EDIT_RECOMMENDED = "S_EFF_EDIT_RECOMMENDED" ;
	String EDIT_MANDATORY = "S_EFF_EDIT_MANDATORY" ;
	
}
