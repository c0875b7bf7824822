/*
 * Defines six SQL aggregate function names as string constants and gathers them, in declaration
 * order, into the AGR_FUNCS array.
 */
package com.i2.explore.jaguar.server.db.defs;

public class AspectAggregateFuncs
{
	public static final String AGR_FN_SUM = "SUM" ;

	public static final String AGR_FN_AVG = "AVG" ;

	public static final String AGR_FN_MAX = "MAX" ;

	public static final String AGR_FN_MIN = "MIN" ;

	public static final String AGR_FN_VARIANCE = "VARIANCE" ;

	public static final String AGR_FN_STDDEV = "STDDEV" ;
	
	public static String [] AGR_FUNCS =
	{
		AGR_FN_SUM,
		AGR_FN_AVG,
		AGR_FN_MAX,
		AGR_FN_MIN,
		AGR_FN_VARIANCE,
		AGR_FN_STDDEV,
	} ;
}
