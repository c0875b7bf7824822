/*
 * Holds constants shared by the expression code: one version number, two-element String arrays
 * that pair an EXP_ or SPD_ name with an S_ code, copy-expression operation words, and publication
 * driver class names. Only DB_VERSION_917 is computed, once, when the class loads. The arrays
 * group by the three-letter code inside element 1. Each group has one array whose code ends in
 * _CLASS, such as S_EXN_CLASS, and the arrays that share that code belong with it, such as
 * S_EXN_NAME.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.StringUtils;

/**
 * Declares only static members and no constructor, so any instance carries no state.
 */
public class ExpressionSystem {
	/**
	 * Computed once at class load by StringUtils.convertVersionToInt from the dotted string; the
	 * resulting int depends on that method, so it matches only values produced by the same
	 * conversion.
	 */
	public static final int DB_VERSION_917 = StringUtils.convertVersionToInt("9.1.7");
	/**
	 * S_EXN_CLASS heads the S_EXN_ group, which runs from EXP_EXPRESSION_NAME through
	 * EXP_PUB_DRIVER below.
	 */
	public static final String[] EXP_EXPRESSION_CLS = { "EXP_EXPRESSION",
			"S_EXN_CLASS" };

	/**
	 * S_VAR_CLASS heads the S_VAR_ group, from EXP_VARIABLE_NAME through EXP_IS_PRE_EDIT_VALUE.
	 */
	public static final String[] EXP_VARIABLE_CLS = { "EXP_VARIABLE",
			"S_VAR_CLASS" };

	/**
	 * S_EVP_CLASS heads the S_EVP_ group, from EXP_EXPRESSION_EVP through EXP_IS_HEAD.
	 */
	public static final String[] EXP_VARIABLE_PATH = { "EXP_VARIABLE_PATH",
			"S_EVP_CLASS" };

	/**
	 * S_MVP_CLASS heads the S_MVP_ group, from EXP_EXPRESSION_MVP through EXP_PARSER_SCRIPT.
	 */
	public static final String[] EXP_MULTI_VALUE_PARSER = {
			"EXP_MULTI_VALUE_PARSER", "S_MVP_CLASS" };

	/**
	 * S_REF_CLASS heads the S_REF_ group, from EXP_EXPRESSION_REF through SPD_NEED_REFRESH.
	 */
	public static final String[] EXP_REFRESH_CLASS = { "EXP_REFRESH_CLASS",
			"S_REF_CLASS" };

	/**
	 * S_EXI_CLASS heads the S_EXI_ group, whose two other members, EXP_EXPLORE_ITEM and
	 * EXP_EXPRESSION_EXI, are declared after the copy-expression arrays.
	 */
	public static final String[] EXP_EXPRESSION_ITEM = { "EXP_EXPRESSION_ITEM",
			"S_EXI_CLASS" };
	
	//copy expression
		public static final String[] EXP_COPY_EXPRESSION_CLS = { "EXP_COPY_EXPRESSION",
			"S_CEX_CLASS" };

	//copy expression property mapping
		public static final String[] EXP_PROPERTY_MAPPING = { "EXP_PROPERTY_MAPPING",
			"S_PRM_CLASS" };

	//copy expression property setting
		public static final String[] EXP_PROPERTY_SETTING = { "EXP_PROPERTY_SETTING",
			"S_PRS_CLASS" };

	//copy expression pointer mapping
		public static final String[] EXP_POINTER_MAPPING = { "EXP_POINTER_MAPPING",
			"S_PTM_CLASS" };


	public static final String[] EXP_EXPLORE_ITEM = { "EXP_EXPLORE_ITEM",
			"S_EXI_ROT_ID" };

	/**
	 * Element 0 is "EXP_EXPRESSION" here and in the EVP, MVP, REF and CEX variants as well, so
	 * only element 1 tells these arrays apart; matching on element 0 alone cannot separate them.
	 */
	public static final String[] EXP_EXPRESSION_EXI = { "EXP_EXPRESSION",
			"S_EXI_EXN_ID" };

	public static final String[] EXP_EXPRESSION_NAME = { "EXP_EXPRESSION_NAME",
			"S_EXN_NAME" };

	public static final String[] EXP_EXPRESSION_EXN = { "EXP_EXPRESSION",
			"S_EXN_EXPR" };

	public static final String[] EXP_EXPRESSION_LANGUAGE = {
			"EXP_EXPRESSION_LANGUAGE", "S_EXN_LANGUAGE" };

	public static final String[] EXP_EXPRESSION_TYPE = { "EXP_EXPRESSION_TYPE",
			"S_EXN_TYPE" };

	public static final String[] EXP_ASSOCIATED_CLASS = {
			"EXP_ASSOCIATED_CLASS", "S_EXN_CLS_ID" };

	public static final String[] EXP_TARGET_PROPERTY = { "EXP_TARGET_PROPERTY",
			"S_EXN_CLP_ID" };
	
	//Add EXP_EVALUATION_MODE to EXP_EXPRESSION
	public static final String[] EXP_EVALUATION_MODE = { "EXP_EVALUATION_MODE",
				"S_EXN_EVALUATION_MODE" };

	public static final String[] EXP_TARGET_POINTER = { "EXP_TARGET_POINTER",
			"S_EXN_PCP_ID" };

	public static final String[] EXP_RETURN_VARIABLE_NAME = {
			"EXP_RETURN_VARIABLE_NAME", "S_EXN_RTN_VARIABLE_NAME" };

	public static final String[] EXP_IS_ACTIVE = { "EXP_IS_ACTIVE",
			"S_EXN_IS_ACTIVE" };
	//Add EXP_IS_ITEM_LEVEL to EXP_EXPRESSION
	public static final String[] EXP_IS_ITEM_LEVEL = { "EXP_IS_ITEM_LEVEL",
				"S_EXN_IS_ITEM_LEVEL" };
	//Add EXP_PUB_DRIVER to EXP_EXPRESSION
	public static final String[] EXP_PUB_DRIVER = { "EXP_PUB_DRIVER",
			"S_EXN_PUB_DRIVER" };
	

	public static final String[] EXP_VARIABLE_NAME = { "EXP_VARIABLE_NAME",
			"S_VAR_NAME" };

	public static final String[] EXP_SOURCE_PROPERTY = {
			"EXP_SOURCE_PROPERTY", "S_VAR_CLP_ID" };

	public static final String[] EXP_SOURCE_EXPRESSION = {
			"EXP_SOURCE_EXPRESSION", "S_VAR_EXN_ID" };

	public static final String[] EXP_REPLACE_NULL_WITH = {
			"EXP_REPLACE_NULL_WITH", "S_VAR_REP_NULL_WITH" };

	//Add EXP_IS_PRE_EDIT_VALUE to EXP_VARIABLE
	public static final String[] EXP_IS_PRE_EDIT_VALUE = { "EXP_IS_PRE_EDIT_VALUE",
		"S_VAR_IS_PRE_EDIT_VALUE"  };

	public static final String[] EXP_EXPRESSION_EVP = { "EXP_EXPRESSION",
			"S_EVP_EXN_ID" };

	public static final String[] EXP_VARIABLE_EVP = { "EXP_VARIABLE",
			"S_EVP_VAR_ID" };

	public static final String[] EXP_POINTER = { "EXP_POINTER", "S_EVP_PCP_ID" };

	public static final String[] EXP_POINTER_TYPE = { "EXP_POINTER_TYPE",
			"S_EVP_POINTER_TYPE" };

	public static final String[] EXP_NEXT = { "EXP_NEXT",
			"S_EVP_EXPR_VAR_PATH_ID" };

	public static final String[] EXP_IS_HEAD = { "EXP_IS_HEAD", "S_EVP_IS_HEAD" };

	public static final String[] EXP_EXPRESSION_MVP = { "EXP_EXPRESSION",
			"S_MVP_EXN_ID" };

	public static final String[] EXP_VARIABLE_MVP = { "EXP_VARIABLE",
			"S_MVP_VAR_ID" };

	public static final String[] EXP_PARSER_SCRIPT = { "EXP_PAERSER_SCRIPT",
			"S_MVP_PARSER_SCRIPT" };

	public static final String[] EXP_EXPRESSION_REF = { "EXP_EXPRESSION",
			"S_REF_EXN_ID" };

	public static final String[] EXP_EXPRESSION_CLASS = { "EXP_EXPRESSION_CLASS",
			"S_REF_CLS_ID" };

	// affected objects
	public static final String[] EXP_AFFECTED_OBJECT = { "AFFECTED_OBJECT",
		"S_REF_ROT_ID" };

	// Expression Refresh
	public static final String[] SPD_REFRESH = { "SPD_REFRESH",
		"S_REF_REFRESH" };

	public static final String[] SPD_NEED_REFRESH = { "SPD_NEED_REFRESH",
		"S_REF_NEED_REFRESH" };
	
	/**
	 * Continues the S_CEX_ group, headed by EXP_COPY_EXPRESSION_CLS, with source and target class
	 * codes.
	 */
	public static final String[] EXP_SOURCE_CLASS = { "EXP_SOURCE_CLASS",
			"S_CEX_SRC_CLS_ID" };
	
	public static final String[] EXP_TARGET_CLASS = { "EXP_TARGET_CLASS",
			"S_CEX_TRG_CLS_ID" };

	public static final String[] EXP_EXPRESSION_CEX = { "EXP_EXPRESSION",
			"S_CEX_EXN_ID" };
	
	/**
	 * The operation words EXP_INSERT through EXP_NOOPERATION at the end of the class are single
	 * strings, not pairs like this array.
	 */
	public static final String[] EXP_OPERATION = { "EXP_OPERATION",
			"S_CEX_OPERATION" };

	public static final String[] EXP_EXPRESSION_RETURN_VALUE = { "EXP_EXPRESSION_RETURN_VALUE",
			"S_CEX_EXPR_RET_VALUE" };
	
	//EXP_PROPERTY_MAPPING 
	public static final String[] EXP_COPY_EXPRESSION_PRM = { "EXP_COPY_EXPRESSION",
			"S_PRM_CEX_ID" };
	
	//EXP_PROPERTY_MAPPING
	public static final String[] EXP_SOURCE_PROPERTY_PRM = { "EXP_SOURCE_PROPERTY",
			"S_PRM_SRC_CLP_ID" };
	
	//EXP_PROPERTY_MAPPING
	public static final String[] EXP_TARGET_PROPERTY_PRM = { "EXP_TARGET_PROPERTY",
			"S_PRM_TRG_CLP_ID" };
	
	//EXP_PROPERTY_MAPPING
	public static final String[] EXP_USE_FOR_SEARCH_PRM = { "EXP_USE_FOR_SEARCH",
			"S_PRM_USE_FOR_SEARCH" };
	
	//EXP_PROPERTY_SETTING
	public static final String[] EXP_COPY_EXPRESSION_PRS = { "EXP_COPY_EXPRESSION",
			"S_PRS_CEX_ID" };
	
	//EXP_PROPERTY_SETTING
	public static final String[] EXP_TARGET_PROPERTY_PRS = { "EXP_TARGET_PROPERTY",
			"S_PRS_TRG_CLP_ID" };
	
	
	//EXP_PROPERTY_SETTING
	public static final String[] EXP_PROPERTY_VALUE = { "EXP_PROPERTY_VALUE",
			"S_PRS_PROPERTY_VALUE" };
	
	
	//EXP_PROPERTY_SETTING
	public static final String[] EXP_USE_FOR_SEARCH_PRS = { "EXP_USE_FOR_SEARCH",
			"S_PRS_USE_FOR_SEARCH" };
	
	//EXP_PROPERTY_SETTING
	public static final String[] EXP_USE_FOR_OVERRIDE = { "EXP_USE_FOR_OVERRIDE",
			"S_PRS_USE_FOR_OVERRIDE" };
	
	//	EXP_POINTER_MAPPING
	public static final String[] EXP_COPY_EXPRESSION_PTM = { "EXP_COPY_EXPRESSION",
			"S_PTM_CEX_ID" };
	
	//	EXP_POINTER_MAPPING
	public static final String[] EXP_SOURCE_POINTER_PTM = { "EXP_SOURCE_POINTER",
			"S_PTM_SRC_PCP_ID" };
	
	//EXP_POINTER_MAPPING
	public static final String[] EXP_TARGET_POINTER_PTM = { "EXP_TARGET_POINTER",
			"S_PTM_TRG_PCP_ID" };
	
	//EXP_POINTER_MAPPING
	public static final String[] EXP_USE_FOR_SEARCH_PTM = { "EXP_USE_FOR_SEARCH",
			"S_PTM_USE_FOR_SEARCH" };
	
	//For Copy Expression
	public static final String EXP_INSERT = "Insert";
	public static final String EXP_MODIFY = "Modify";
	public static final String EXP_DELETE = "Delete";
	public static final String EXP_MOVE = "Move";
	public static final String EXP_NOOPERATION = "NoOperation";
	
	// Publication drivers for EXP_PUB_DRIVER
	public static final String PY_EXEC_ENGINE_DRIVER = "com.i2.explore.jaguar.pyexecapiimp.PyExecDriverImp";
	/**
	 * Both drivers are fully qualified class names held as plain strings, so nothing here loads or
	 * checks those classes. Expression reads its pub driver value from column 8 of the expression
	 * row.
	 */
	public static final String ALERT_PUB_DRIVER = "com.i2.explore.jaguar.axapiimp.AXDriverImp";

}
