/*
 * Walks a field tree and applies per-class read security to each link before the SQL is built.
 * visitLink looks up the link's table in the entity group cache and checks whether the user's
 * groups may read that class. Depending on the result it marks the link as denied, records a
 * denial that stops traversal, or adds hidden pseudo columns that carry the item ownership type.
 * visitField always continues, and visitComposite returns 3. After traversal the caller reads
 * isReadAccessDenied and getReadAccessDeniedTable.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.core.Tristate;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitycache.GroupToClassPermissionCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.sqltree.ResultFieldName;

import java.util.Enumeration;
import java.util.Vector;

class ReadSecurityVisitor extends FieldVisitorWithoutLocale
{
	ReadSecurityVisitor(EntityGroupList entityGroups, LoginInfo loginInfo)
	{
		_entityGroups = entityGroups;
		_loginInfo = loginInfo;
	}

	public boolean visitField(Field field) throws FieldException
	{ return true; // continue traversal
	}

	public boolean visitLink(LinkField link) throws FieldException
	{
		String table;
		// A link without a current table cannot be looked up in the cache, so it is rejected as a
		// builder error.
		if((table = link.getCurrentTableName()) == null)
		 throw new SQLBuilderException("No table name defined for the link ");

		EntitySearch search = new EntitySearch(1, table);
		try
		{
			TableInfo clsInfo = (TableInfo) _entityGroups.getTableInfoGroup().findEntity(search);

			char itemOwnershipType = clsInfo.getItemReadOwnershipType();

			// Consider read security at children level 
			if(itemOwnershipType == 'X')
			{
				if(link.getFieldType() == 1)
				{
					if(isAnyChildrenReadSecured(clsInfo, 'N'))
					{
						addPseudoObjIdReadSecurityField(link, clsInfo, 'N', table, true);
					}
					
					if(isAnyChildrenReadSecured(clsInfo, 'G'))
					{
						addPseudoReadSecurityField(link, clsInfo, 'G', true);
					}
					
					if(isAnyChildrenReadSecured(clsInfo, 'U'))
					{
						addPseudoReadSecurityField(link, clsInfo, 'U', true);
					}
				}
	
				return true;
			}	
			
			// An undefined permission counts as no permission, so the user is denied unless read
			// access is explicitly granted.
			boolean hasReadPermissions = hasReadPermissions(clsInfo);
			if(!hasReadPermissions)
			{
				// Hiding an object inherited from the base would break the query. The visitor
				// records the class label, falling back to the table name when there is no label,
				// and returns false to stop traversal.
				if(ResultFieldName.isInheritedFromBase(link))
				{
					// Cannot tolerate hiding of objects inherited from the base
					_readAccessDenied = true;
					String tableLabel = clsInfo.getLabel();
					if(tableLabel == null)
					{
						tableLabel = table;
					}
					_readAccessDeniedTable = tableLabel;
					return false;
				}

				// Mark the link so that the user is known to have no access to the object.
				link.addProperty("READ_ACCESS_DENIED", "true");
			}

			// For 'N' ownership, a type 1 link gets a hidden OBJ_ID pseudo column and any other
			// link gets the related object id column. Either way the generic pseudo field below is
			// skipped.
			if(itemOwnershipType == 'N')
			{
				if(link.getFieldType() == 1)
				{
					addPseudoObjIdReadSecurityField(link, clsInfo, itemOwnershipType, table, false);
					return true;
				}

				addRelatedObjectIdColumn(link);
				return true;
			}

			// For the remaining ownership types, the pseudo field is added only when the link
			// directly selects at least one result column.
			boolean hasResultFields = hasResultFields(link);
			if(hasResultFields)
			{
				addPseudoReadSecurityField(link, clsInfo, itemOwnershipType, false);
			}
			return true;
		}
		catch(DataLoadException ex)
		{
			throw new SQLBuilderException(ex, "Failed to find the TableInfo object from the cache for " + table);
		}
	}

	public int visitComposite(CompositeField composite)
	{ return 3;
	}

	boolean isReadAccessDenied()
	{ return _readAccessDenied;
	}

	String getReadAccessDeniedTable()
	{ return _readAccessDeniedTable;
	}

	/**
	 * Returns false when the cache returns null or an undefined tristate.
	 */
	private boolean hasReadPermissions(TableInfo clsInfo) throws DataLoadException
	{
		boolean retVal = false;
		Tristate permFlag = GroupToClassPermissionCache.hasReadPermissions(_entityGroups, _loginInfo.getUserGroups(), clsInfo);
		if(permFlag != null && permFlag.isDefined())
			retVal = permFlag.get();
		return retVal;
	}

	private boolean hasResultFields(LinkField link) throws FieldException
	{
		boolean retVal = false;
		// Only direct children are scanned. Nested links are skipped, so result fields deeper down
		// do not count.
		for(Enumeration en = link.getChildren(); en.hasMoreElements();)
		{
			Field child = (Field) en.nextElement();
			if(child.isLink())
				continue;
			if(child.getFieldType() == 3)
			{
				return true;
			}
		}

		return retVal;
	}

	/**
	 * Adds a hidden type 8 column aliased PSEUDO. It is owned by the root table of the class
	 * hierarchy, and the ownership type is also stamped on the parent link. CURRENT_TABLE is set
	 * only for the child-secured case, so the concrete class can still be identified.
	 */
	private void addPseudoReadSecurityField(LinkField parent, TableInfo parentClassInfo, char itemOwnershipType,
	  boolean childclassesreadsecured) throws FieldException
	{
        Field field = new Field(8);
		field.addProperty("NAME", "PSEUDO");
		field.addProperty("IS_HIDDEN", "true");
        field.addProperty("COLUMN_ALIAS", "PSEUDO");

		String root = parentClassInfo.getRootTable().getTableName();
		field.addProperty("OWNER_TABLE", root);
        field.addProperty("ITEM_OWNERSHIP_TYPE", itemOwnershipType + "");
		if(childclassesreadsecured)
		{
			field.addProperty("CHILD_CLASS_READ_SECURED", "true");
            field.addProperty("CURRENT_TABLE", parentClassInfo.getTableName());
		}
		else
		 field.addProperty("CHILD_CLASS_READ_SECURED", "false");
		parent.addChild(field);
		parent.addProperty("ITEM_OWNERSHIP_TYPE", itemOwnershipType + "");
	}

	private void addPseudoObjIdReadSecurityField(LinkField parent, TableInfo parentClassInfo, char itemOwnershipType,
	  String table,boolean childclassesreadsecured) throws FieldException
	{
		// Unlike the PSEUDO field, this OBJ_ID column is owned by the link's own current table
		// rather than the root table, and the parent link gets no ownership property.
		Field field = new Field(2);
		field.addProperty("NAME", "OBJ_ID");
		field.addProperty("IS_HIDDEN", "true");
		field.addProperty("OWNER_TABLE", parent.getCurrentTableName());
		field.addProperty("ITEM_OWNERSHIP_TYPE", itemOwnershipType + "");
		if(childclassesreadsecured)
			field.addProperty("CHILD_CLASS_READ_SECURED", "true");
		else
		 field.addProperty("CHILD_CLASS_READ_SECURED", "false");	
		parent.addChild(field);
	}

	public void addRelatedObjectIdColumn(LinkField parent) throws FieldException
	{
		// Adds the objid of the related object into the query, unless the
		// link goes to the base item (which already returns OBJ_ID) or the
		// special column has already been added.

        if (ResultFieldName.isInheritedFromBase(parent))
            return;

        // This flag makes repeated calls on the same link add at most one special column.
        if (parent.isSetTrue("IS_SPECIALOBJECTPOINTER_ADDED"))
            return;


		Field child = new Field(2);
		child.addProperty("NAME", "OBJ_ID");
		child.addProperty("OWNER_TABLE", parent.getCurrentTableName());
		child.addProperty("IS_SPECIALOBJECTPOINTER", "true");
		child.addProperty("TYPE", "g");
		// The new column points back at the table that owns the link, taken from the link's
		// OWNER_TABLE.
		child.addProperty("LINKED_TABLE", parent.getProperty("OWNER_TABLE"));
		parent.addChild(child);
        parent.addProperty("IS_SPECIALOBJECTPOINTER_ADDED", "true");
        child.setColumnAlias();
	}

	/**
	 * Depth-first search that returns true at the first class, the given one or any descendant,
	 * whose read ownership type matches. For example, a class of type 'X' with a grandchild of
	 * type 'G' returns true for 'G' and false for 'U' if no class in the subtree has 'U'.
	 */
	private boolean isAnyChildrenReadSecured( TableInfo tableInfo, char type)
	{
		boolean retVal = false;		
		char itemOwnershipType =  tableInfo.getItemReadOwnershipType();
		if(itemOwnershipType == type)
			return true;
		tableInfo.getChildren();
		Vector children = tableInfo.getChildren();
		if(children != null)
		{
			for(Enumeration en = children.elements(); en.hasMoreElements(); )
			{
				TableInfo tableinfo = (TableInfo)en.nextElement();
				retVal = isAnyChildrenReadSecured(tableinfo, type);
				if(retVal == true)
					break;
			}
		}
		
		return retVal;		
	}
	
	
	/**
	 * Set only in visitLink and never reset, so one visitor reflects a single traversal.
	 */
	boolean _readAccessDenied = false;
	String _readAccessDeniedTable;
	EntityGroupList _entityGroups;
	LoginInfo _loginInfo;

}
