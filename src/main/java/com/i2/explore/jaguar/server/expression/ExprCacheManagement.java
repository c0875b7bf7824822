/*
 * Holds a flat copy of one expression's settings plus an order of execution, so the expression can
 * be kept in a cache and later turned back into an Expression. The first constructor copies every
 * field from an Expression through its getters, and Expression's constructor that takes this type
 * copies them back, so the two form a round trip. Both sides assign references, so the Hashtables
 * and LocaleText end up shared by the two objects rather than duplicated. The four-argument
 * constructor fills only class, name, expression text and type. getLoczTargetProp resolves a label
 * through the locale's metamodel map, and print writes most fields to the server log.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Hashtable;

public class ExprCacheManagement
{

	/**
	 * This starting value only survives with the four-argument constructor; the Expression-based
	 * constructor overwrites it, with null if the expression carries no mode.
	 */
	private String _evaluationMode = "On Line";
	
	/**
	 * Distinct from _associatedClass: this one comes from Expression.getAssociateClass, while
	 * _associatedClass comes from getClassDBName.
	 */
	private String _associateClass = null;
	private String _expressionObjId = null;
	
	/**
	 * Copies everything except source properties, which this type does not hold; orderOfExecution
	 * is the only value not taken from expr, and expr must not be null because every field is read
	 * from it.
	 */
	public ExprCacheManagement(Expression expr, int orderOfExecution)
	{
		_associatedClass = expr.getClassDBName();
		_expressionName = expr.getExprName();
		_expressionType = expr.getExprType();
		_orderOfExecution = orderOfExecution;
		_evaluationMode = expr.getEvaluationMode();
		_associateClass = expr.getAssociateClass();
		_expressionObjId = expr.getExpressionObjId();
		_expression = expr.getExpr();
		_targetClass = expr.getDestClass();
		_targetProp = expr.getDestProp();
		_loczTargetProp = expr.getLoczDestPropLocaleText();
		_targetPropDBName = expr.getDestPropDBName();
		_destPropHash = expr.getDestPropSubordinateHash();
		_destPropSubordLabelHash = expr.getDestPropSubordinateLabelHash();
		_isItemLevel = expr.isItemLevel();
		_pubDriver = expr.getPubDriver();
	}

	/**
	 * Leaves the target fields, hashes, object id, associate class and pub driver null, item level
	 * false, and the evaluation mode at its "On Line" default.
	 */
	public ExprCacheManagement(String assoClass, String exprName,
			String expressionStr, String exprType)
	{
		_associatedClass = assoClass;
		_expressionName = exprName;
		_expressionType = exprType;
		// Starts at 0 and can be changed later through setOrderOfExecution.
		_orderOfExecution = 0;
		_expression = expressionStr;
	}

	public String getExpressionName()
	{
		return _expressionName;
	}

	public String getExpression()
	{
		return _expression;
	}
	
	public String getAssociatedClass()
	{
		return _associatedClass;
	}
	
	public int getOrderOfExecution()
	{
		return _orderOfExecution;
	}

	public void setOrderOfExecution(int exOrder)
	{
		_orderOfExecution = exOrder;
	}

	public String getTargetClass()
	{
		return _targetClass;
	}
	
	public String getTargetPropDBName()
	{
		return _targetPropDBName;
	}

	public String getTargetProp()
	{
		return _targetProp;
	}
	
	public LocaleText getLoczTargetPropLocaleText()
	{
		return _loczTargetProp;
	}
	
	/**
	 * Returns the plain target property when the locale has no metamodel map or no localized text
	 * was captured; otherwise returns whatever label the map gives for that text. An XDException
	 * from the map is rethrown wrapped in XDExpressionException with the same message, and locInfo
	 * must not be null.
	 */
	public String getLoczTargetProp(LocaleInfo locInfo)
	throws XDExpressionException
	{
		try
		{
			LocaleInfo.MetamodelMap map = locInfo.getMetamodelMapping();
		
			if(map == null)
				return getTargetProp();
		
			LocaleText lczt = getLoczTargetPropLocaleText();
		
			if(lczt == null)
				return getTargetProp();
			else
			{
				String lbl = map.getClassPropLabel(lczt);
			
				return lbl;
			}
		}
		catch(XDException xe)
		{
			throw new XDExpressionException(xe, xe.getMessage());
		}
	}
	
	public String getEvaluationMode()
	{
		return _evaluationMode;
	}
	

	public String getAssociateClass()
	{
		return _associateClass;
	}

	public String getExpressionType()
	{
		return _expressionType;
	}
	
	public String getExpressionObjId()
	{
		return _expressionObjId;
	}
	
	public Hashtable getDestPropSubordinateHash()
	{
		return _destPropHash;
	}
	
	public Hashtable getDestPropSubordinateLabelHash()
	{
		return _destPropSubordLabelHash;
	}
	
	public boolean isItemLevel()
	{
		return _isItemLevel;
	}
	
	public String getPubDriver()
	{
		return _pubDriver;
	}
	
	/**
	 * Logs eleven fields; the evaluation mode, associate class, object id and the two hashes are
	 * not written.
	 */
	public void print()
	{
		ServerLog.info(" In ExprCachemgmt " +"_associatedClass ...."+_associatedClass);
		ServerLog.info(" In ExprCachemgmt "+"_expressionName ...."+_expressionName);
		ServerLog.info(" In ExprCachemgmt "+"_orderOfExecution ...."+_orderOfExecution);
		ServerLog.info(" In ExprCachemgmt "+"_expression ...."+_expression);
		ServerLog.info(" In ExprCachemgmt "+"_expressionType ...."+_expressionType);
		ServerLog.info(" In ExprCachemgmt "+"_targetClass ...."+_targetClass);
		ServerLog.info(" In ExprCachemgmt "+"_targetProp ...."+_targetProp);
		// String concatenation logs the LocaleText through its toString, or the word null when it
		// is unset.
		ServerLog.info(" In ExprCachemgmt "+"_loczTargetProp ...."+_loczTargetProp);
		ServerLog.info(" In ExprCachemgmt "+"_targetPropDBName ...."+_targetPropDBName);
		ServerLog.info(" In ExprCachemgmt "+"_isItemLevel ...."+_isItemLevel);
		ServerLog.info(" In ExprCachemgmt "+"_pubDriver ...."+_pubDriver);
	}
	
	/**
	 * Declared after the methods, but like every instance field these are initialized before any
	 * constructor body runs, so the null defaults below never undo values set in a constructor.
	 */
	private String _expressionName;
	private int _orderOfExecution;
	private String _expressionType;
	private String _expression;
	private String _targetClass;
	private String _targetProp;
	private LocaleText _loczTargetProp;
	
	private String _targetPropDBName;
	private String _associatedClass;
	private Hashtable _destPropHash = null;
	private Hashtable _destPropSubordLabelHash = null;
	private boolean _isItemLevel;
	private String _pubDriver;
	
}
