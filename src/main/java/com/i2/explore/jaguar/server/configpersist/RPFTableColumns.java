package com.i2.explore.jaguar.server.configpersist;

public interface RPFTableColumns extends CommonTableColumns
{
	
	// foreign keys
	String CIC_ID = "S_RPF_CIC_ID" ;
	// Unique ID of CLS_Properties object
	String PROPERTY_ID = "S_RPF_CLP_ID" ;
	// Unique ID of CLS_Navigation_Pointers object
	String POINTER_ID = "S_RPF_PCP_ID" ;
	
	// other columns
	
	String DISPLAY_TYPE = "S_RPF_DISPLAY_TYPE" ;
	String DISPLAY_WIDTH = "S_RPF_DISPLAY_WIDTH" ;
	String DISPLAY_CONTROL = "S_RPF_DISPLAY_CONTROL" ;
 	String UOM_ID = "S_RPF_UOM_ID" ;
	String HIDDEN = "S_RPF_IS_HIDDEN" ;
	// column number for all forms so defined. Column order could be missing if row_order is defined for each column
	String COLUMN_ORDER = "S_RPF_COLUMN_ORDER" ;
	String NAME = "S_RPF_NAME" ;
	// ColumnLabel
	String CUSTOM_LABEL = "S_RPF_CUSTOM_LABEL" ;

	//Value to Prefill When new record is created.
	String PREFILL = "S_RPF_PREFILL" ;
	String AUTO_WILDCARD_TYPE = "S_RPF_AUTO_WILDCARD" ;
	// Boolean value to indicate if this column is part of the result display
	String DISPLAY_HIDDEN = "S_RPF_IS_DISPLAY_HIDDEN" ;
	
	// Title alignment for collapsed row mode. Left, Center, Right
	String TITLE_ALIGNMENT = "S_RPF_TITLE_ALIGNMENT" ;
	// Value display alignment for collapsed row mode. Left, Center, Right
	String VALUE_ALIGNMENT = "S_RPF_VALUE_ALIGNMENT" ;
	// Instance of a record uses results property values from preferences. TRUE means values of each property are initialized from this PreferencesInstance. 
	// Each property defined in the preference instance has a PropertyValue instance in the Record instance. This Is independent of display hidden attribute. 
	// If property is used solely for initialization, then the display hidden attribute is set to True
	String INITIALIZE = "S_RPF_INITIALIZE" ;
	// Sort direction ASC (+1) or DESC (-1). If Priority is 0 then ignored. Priority is used for UI type multi-column sorts
	String SORT_DIRECTION = "S_RPF_SORT_DIRECTION" ;
	// Sort priority 0 means there is no sort specified on the column. For 1 or higher the priority value is used to rank the columns when sorting the records presented here. 1 means sort Is to Be done on this column, and so on 
	String SORT_PRIORITY = "S_RPF_SORT_PRIORITY" ;
	// For an editable RPF point, this shows if the associated property  can be edited under this preference
	String EDITABLE = "S_RPF_EDITABLE" ;
}
