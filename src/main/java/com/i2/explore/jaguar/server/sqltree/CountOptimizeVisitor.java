/*
 * Walks the direct condition children of a WHERE clause and sorts them into join conditions that
 * can be dropped and table aliases that must stay; every other clause visit does nothing. Results
 * accumulate across visits in two collections read back through the getters, which return the
 * collections themselves rather than copies.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CountOptimizeVisitor extends ElementVisitor
{
	public CountOptimizeVisitor()
	{
		super();
	}

	void visitSQLStatement(final SQLStatement element) throws SQLBuilderException
	{
	}

	void visitSelectClause(final SelectClause element) throws SQLBuilderException
	{
	}

	void visitFromClause(final FromClause element) throws SQLBuilderException
	{
	}

	void visitWhereClause(final WhereClause element) throws SQLBuilderException
	{
		// Only direct SQLCondition children are examined; conditions nested inside composite
		// children are not reached from here.
		Enumeration children = element.getChildren();
		while (children.hasMoreElements())
		{
			final SQLElement child = (SQLElement) children.nextElement();

			if (child instanceof SQLCondition)
			{
				final SQLCondition cond = (SQLCondition) child;
				visitCondition(cond);
			}
		}
	}

	void visitGroupByClause(final GroupByClause element) throws SQLBuilderException
	{
	}

	void visitHavingClause(final HavingClause element) throws SQLBuilderException
	{
	}

	void visitOrderByClause(final OrderByClause element) throws SQLBuilderException
	{
	}

	void visitCondition(final SQLCondition element) throws SQLBuilderException
	{
		final Field field = element._field;
		String tableName = null;
		if (field != null)
			tableName = field.getProperty("OWNER_TABLE");
		// A condition without a field, without OWNER_TABLE, or on S_ROT_CLASS is never removed;
		// its aliases are recorded instead, from the field's TABLE_ALIAS or, with no field, from
		// both sides.
		if ((field == null) || (tableName == null) || tableName.equals("S_ROT_CLASS"))
		{
			final Field _parent = element._field;
			String alias;
			if (_parent != null)
			{
				alias = _parent.getProperty("TABLE_ALIAS");
				if (alias != null)
					_toBeRemainedTableAlias.put(alias, alias);
			}
			else
			{
				alias = element.getLeftExp().getTableAlias();
				final String alias1 = element.getRightExp().getTableAlias();
				if (alias != null)
					_toBeRemainedTableAlias.put(alias, alias);
				if (alias1 != null)
					_toBeRemainedTableAlias.put(alias1, alias1);
			}
		}
		else
		{
			// A join stays when its field has a VALUE, has DIRECTION backward, or is a link with
			// any child that is itself a link or has a VALUE.
			boolean remain = false;

			final String value = field.getProperty("VALUE");
			if (value != null)
			{
				remain = true;
			}
			else
			{
				final String property = field.getProperty("DIRECTION");
				if ((property != null) && property.equals("backward"))
				{
					remain = true;
				}
				else if (field.isLink() && !remain)
				{
					Enumeration children = ((LinkField) field).getChildren();
					while (children.hasMoreElements())
					{
						final Field tmpField = (Field) children.nextElement();
						if ((tmpField.isLink() || (tmpField.getProperty("VALUE") != null)))
						{
							remain = true;
							break;
						}
					}
				}
			}
			
			if (!remain)
			{
				// Climbs the ancestors looking for one whose CURRENT_TABLE equals this field's
				// PREVIOUS_TABLE and is flagged IS_FACT_TABLE; when none is found, the join stays
				// only if the link is inherited from its base.
				boolean isFactTable = false;
				final String prevTable = field.getProperty("PREVIOUS_TABLE");
				Field parent = field.getParent();
				while ((parent != null))
				{
					final String parentTable = parent.getProperty("CURRENT_TABLE");
					if ((parentTable != null) && parentTable.equals(prevTable))
					{
						isFactTable = parent.isSetTrue("IS_FACT_TABLE");
						if (isFactTable)
							break;
					}
					parent = parent.getParent();
				}
				if (!isFactTable)
				{
					if (ResultFieldName.isInheritedFromBase((LinkField) field))
						remain = true;
				}
			}
			
			// Removable conditions are queued; kept ones contribute the table aliases of both
			// sides.
			if (!remain)
			{
				_toBeRemoveJoin.addElement(element);
			}
			else
			{
				final String alias = element.getLeftExp().getTableAlias();
				final String alias1 = element.getRightExp().getTableAlias();
				if (alias != null)
					_toBeRemainedTableAlias.put(alias, alias);
				if (alias1 != null)
					_toBeRemainedTableAlias.put(alias1, alias1);
			}
		}
	}

	void visitSearchValue(final SearchValue element) throws SQLBuilderException
	{
	}

	public Hashtable getRemainTableAlias()
	{
		return _toBeRemainedTableAlias;
	}

	public Vector getToBeRemoveJoin()
	{
		return _toBeRemoveJoin;
	}

	/**
	 * Used as a set: each alias maps to itself, so repeats collapse.
	 */
	private Hashtable _toBeRemainedTableAlias = new Hashtable();
	private Vector _toBeRemoveJoin = new Vector();

}
