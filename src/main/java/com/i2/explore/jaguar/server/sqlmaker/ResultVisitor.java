/*
 * Gathers the parts of a SELECT from a field tree. Every field or link of field type 3 becomes a
 * result column and, when flagged, a GROUP BY name and up to two ORDER BY entries. Any link
 * flagged IS_DISTINCT makes the whole query distinct. visitField and visitLink both hand off to
 * visit. After traversal, the getters return enumerations over the accumulated vectors.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.OrderByField;
import com.i2.explore.jaguar.server.sqltree.ResultFieldName;

import java.util.Enumeration;
import java.util.Vector;

class ResultVisitor extends FieldVisitorWithoutLocale
{
	Vector _resultFields = new Vector();
	Vector _groupByFields = new Vector();
	/**
	 * Kept ordered by ascending priority number by placeOrderByField.
	 */
	Vector _orderByFields = new Vector();
	boolean _distinct = false;
	EntityGroupList _entityGroups;
	private LoginInfo _loginInfo;

	ResultVisitor(EntityGroupList egl, LoginInfo loginInfo)
	{
		_entityGroups = egl;
		_loginInfo = loginInfo;
	}

	public boolean visit(Field field) throws FieldException, DataLoadException
	{
		// Only fields of type 3 contribute. Any other field type is skipped, but traversal still
		// continues.
		if(field.getFieldType() != 3)
			return true;

		ResultFieldName resultField = createResultField(field);
		_resultFields.addElement(resultField);

		if(field.isSetTrue("IS_GROUP_BY"))
			_groupByFields.addElement(createFieldName(field));

		int priority = 0;
		if(field.isSetTrue("IS_SORT"))
		{
			String property;
			// With IS_SORT set but no SORT_PRIORITY, no regular ORDER BY entry is added, although
			// a context sort may still be added.
			if((property = field.getProperty("SORT_PRIORITY")) != null)
			{
				try
				{
					priority = Integer.parseInt(property);
				}
				catch(NumberFormatException e)
				{
					throw new FieldException("Incorrect type format on property: SORT_PRIORITY value:" + property);
				}

				OrderByField orderByField = createOrderByField(field, priority);
				placeOrderByField(orderByField, priority);
			}

			// The context priority is parsed without a catch, so a malformed value propagates a
			// NumberFormatException rather than a FieldException.
			if((property = field.getProperty("CONTEXT_SORT_PRI")) != null)
			{
				priority = Integer.parseInt(property);
				OrderByField orderByField = createOrderByFieldForContext(field, priority);
				placeOrderByField(orderByField, priority);
			}
		}

		return true; // continue traversal
	}

	public boolean visitField(Field field) throws FieldException, DataLoadException
	{ return visit(field);
	}

	public boolean visitLink(LinkField link) throws FieldException, DataLoadException
	{
		if(link.isSetTrue("IS_DISTINCT"))
			_distinct = true;
		return visit(link);
	}

	public int visitComposite(CompositeField composite)
	{ return 3;
	}

	private ResultFieldName createResultField(Field field) throws DataLoadException, FieldException
	{
		ResultFieldName resultField = new ResultFieldName(field, _entityGroups, _loginInfo);
		return resultField;
	}

	private FieldName createFieldName(Field field) throws DataLoadException
	{
		// The column is qualified by the parent's TABLE_ALIAS, so the field must have a parent
		// with that alias set.
		FieldName fieldName = new FieldName(field.getProperty("NAME"), field.getParent().getProperty("TABLE_ALIAS"));
		return fieldName;
	}

	private OrderByField createOrderByField(Field field, int priority) throws DataLoadException
	{
		boolean isRegularSort = true;
		OrderByField orderByField = new OrderByField(
		  field, field.getProperty("SORT_DIR"), priority, isRegularSort);
		return orderByField;
	}

	private OrderByField createOrderByFieldForContext(Field field, int priority) throws DataLoadException
	{
		boolean isRegularSort = false;
		OrderByField orderByField = new OrderByField(
		  field, field.getProperty("CONTEXT_SORT_DIR"), priority, isRegularSort);
		return orderByField;
	}

	/**
	 * Linear insertion that places the new entry before the first one with a strictly larger
	 * priority, so equal priorities keep their arrival order. For example, inserting 2 into [1,3]
	 * gives [1,2,3], and inserting another 3 appends it after the existing 3.
	 */
	private void placeOrderByField(OrderByField orderByField, int priority)
	{
		for(int i = 0; i < _orderByFields.size(); ++i)
		{
			OrderByField current = (OrderByField) _orderByFields.elementAt(i);
			if(priority < current.getPriority()) // we assume low number means high priority
			{
				_orderByFields.insertElementAt(orderByField, i);
				return;
			}
		}
		_orderByFields.addElement(orderByField);
	}

	Enumeration getResultFields()
	{ return _resultFields.elements();
	}

	Enumeration getGroupByFields()
	{ return _groupByFields.elements();
	}

	Enumeration getOrderByFields()
	{ return _orderByFields.elements();
	}

	boolean isDistinct()
	{ return _distinct;
	}
}
