package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.util.Enumeration;
import java.util.Vector;

class ResurrectVisitor extends FieldVisitorWithoutLocale
{
	EntityGroupList _entityGroups;

	ResurrectVisitor(EntityGroupList entityGroups)
	{ _entityGroups = entityGroups;
	}

	public boolean visitField(Field field) throws FieldException
	{
		return true;
	} // continue traversal

	public boolean visitLink(LinkField link) throws FieldException
	{
		resurrectInheritance(link);
		return true; // continue traversal
	}

	public int visitComposite(CompositeField composite)
	{
		return 3;
	}

	/**
	 * Resurrects the object inheritance under a backward link.
	 */
	private void resurrectBackwardLink(LinkField link) throws FieldException
	{
		String currentTable = link.getCurrentTableName();

		if(currentTable == null)
			throw new SQLBuilderException("Invalid link: missing current table");

		String ownerTable = link.getProperty("OWNER_TABLE");
		String tmpTable = currentTable;
		if(ownerTable != null)
		{
			if(!ownerTable.equals(tmpTable))
			{
				TableInfo tmpTableInfo = getTableInfoByName(tmpTable);
				do // move up one level before starting the search.
				{
					tmpTableInfo = tmpTableInfo.getConcreteParent();
				}
				while(tmpTableInfo != null && !ownerTable.equals(tmpTableInfo.getTableName()));

				boolean isFound = (tmpTableInfo != null);

				if(!isFound)
				{
					throw new FieldException("The link owned by " + ownerTable + " isn't an inherited link");
				}

				// create a new link field and put all the objects that belong to the secured class
				// under it.
				LinkField baseLink = new LinkField(7);
				baseLink.setCurrentTableName(currentTable);
				baseLink.addProperty("NAME", "OBJ_ID");

				if(link.isSetTrue("NORMAL_JOIN"))
					baseLink.addProperty("NORMAL_JOIN", "true");

				Vector children = new Vector();
				for(Enumeration en = link.getChildren(); en.hasMoreElements();)
				{
					Field child = (Field) en.nextElement();
					children.addElement(child);
					baseLink.addChild(child);
				}
				for(Enumeration en = children.elements(); en.hasMoreElements();)
				{
					Field child = (Field) en.nextElement();
					link.removeChild(child);
				}
				resurrectInheritance(baseLink);
				link.setCurrentTableName(ownerTable);
				link.addChild(baseLink);
			}
		}
	}

	/**
	 * Add the ownership type of the children to the parent
	 * @throws FieldException
	 */
	private void addItemOwnershipTagToParent(Field parent, Field child) throws FieldException
	{
		if(child.isLink())
		{
			String itemOwnershipType = child.getProperty("ITEM_OWNERSHIP_TYPE");

			if(itemOwnershipType != null)
			{
				parent.addProperty("ITEM_OWNERSHIP_TYPE", itemOwnershipType);
			}

			if(child.isSetTrue("READ_ACCESS_DENIED"))
				parent.addProperty("READ_ACCESS_DENIED", "true");

		}
	}

	/**
	 * Resurrects the objects inheritance under the link object
	 */
	private void resurrectInheritance(LinkField link) throws FieldException
	{
		String currentTable = link.getCurrentTableName();

		if(currentTable == null)
		{
			if(ServerLog._show._db || ServerLog._show._edit)
			{
				String logInfo = "Link with no getCurrentTableName: _id = " + ", object = " + link;

				ServerLog.info(logInfo);
			}

			throw new SQLBuilderException("Invalid link " + link.getProperty("NAME") + ": missing current table");
		}

		// look for any base links
		Vector inheritFields = new Vector();
		Enumeration children = link.getChildren();
		while(children.hasMoreElements())
		{
			Field field = (Field) children.nextElement();

			// backward links are resurrected separately
			if(field.isLink())
			{
				String direction = field.getProperty("DIRECTION");

				if(direction != null && direction.equals("backward"))
				{
					resurrectBackwardLink((LinkField) field);
					continue;
				}
			}
			String table = field.getProperty("OWNER_TABLE");

			if(table != null && !table.equals(currentTable))
			{
				// now this is where we set the link that originated this field
				if(link.getFieldType() == 1)
				{
					field.addProperty("INHERITED_FROM_BASE", "true");
				}

				inheritFields.addElement(field);
			}

		}

		// now search above for class inheritance until we find a table that matches the owner
		String previousTable = currentTable;
		TableInfo currentTableInfo = getTableInfoByName(currentTable);

		while(currentTableInfo != null)
		{
			currentTableInfo = currentTableInfo.getConcreteParent();
			if(currentTableInfo == null)
				break;
			currentTable = currentTableInfo.getTableName();
			boolean isFound = false;

			for(int i = 0; i < inheritFields.size(); i++)
			{
				Field field = (Field) inheritFields.elementAt(i);
				String table = field.getProperty("OWNER_TABLE");

				if(isFound = currentTable.equals(table))
					break;
			}
			if(isFound)
				break;
		}

		// if a new base link was found then add the link (i.e all the fields) beneath
		// the original link object
		if(currentTableInfo != null)
		{
			LinkField parentLink = new LinkField(7);
			parentLink.setCurrentTableName(currentTable);
			parentLink.addProperty("PREVIOUS_TABLE", previousTable); // the original (lower) OWNER_TABLE
			parentLink.addProperty("NAME", "OBJ_ID");

			if(link.isSetTrue("NORMAL_JOIN"))
			{
				parentLink.addProperty("NORMAL_JOIN", "true");
			}

			link.addChild(parentLink);

			for(int i = 0; i < inheritFields.size(); i++)
			{
				// remove elements from the current link, and put them in the new link
				Field field = (Field) inheritFields.elementAt(i);
				link.removeChild(field);
				parentLink.addChild(field);
				addItemOwnershipTagToParent(parentLink, field);
			}
		}
		else if(inheritFields.size() > 0)
		{
			String msg = "Not inherited fields for base table "
			  + previousTable + " found:" + StringUtils.NEWLINE;

			for(int i = 0; i < inheritFields.size(); i++)
			{
				Field field = (Field) inheritFields.elementAt(i);
				String name = field.getProperty("NAME");
				String ownerTable = field.getProperty("OWNER_TABLE");

				msg += "NAME" + "=" + name + " "
				  + "OWNER_TABLE" + "=" + ownerTable + ";"
				  + StringUtils.NEWLINE;
			}
			throw new SQLBuilderException(msg);
		}
	}

	private TableInfo getTableInfoByName(String tableName) throws FieldException
	{
		TableInfo tableInfo = null;
		try
		{
			tableInfo = _entityGroups.getTableInfoByName(tableName);
		}
		catch(DataLoadException e)
		{
			throw new FieldException(e, "Error getting TableInfo for " + tableName);
		}
		return tableInfo;
	}

}
