package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

public class FieldTreeTrimmer
{	// CLASS DESCRIPTION
	// This class removes fields from a data tree that the client has no permission to see.
	
	// PUBLIC INTERFACE 
	public FieldTreeTrimmer(MetaDataCacheBusiness metaCache, Vector usersGroups)
	{ 
		_usersGroups = usersGroups; 
		_metaCache = metaCache;
	}
	
	MetaDataCacheBusiness _metaCache;
	Vector _usersGroups;
	
	// Returns the given field with the fields the user may not read removed
	public LinkField getTrimmedField(LinkField fieldToTrim) throws FieldException
	{
		LinkField trimmedField = fieldToTrim;
		
		try
		{	// Apply the FieldTreeTrimmerVisitor to mark the fields to be removed
			FieldTreeTrimmerVisitor visitor = new FieldTreeTrimmerVisitor(_metaCache, trimmedField, _usersGroups);
			
			trimmedField.accept(visitor);
			
			// Now remove the fields marked by the visitor
			Vector fieldsToRemove = visitor.getFieldsToRemove();
			
			for (int i=0; i<fieldsToRemove.size(); i++)
			{
				Field fieldToRemove = (Field)fieldsToRemove.elementAt(i);
				LinkField parent = fieldToRemove.getParent();
				
				parent.removeChild(fieldToRemove);
							
				checkParentForRemoval(trimmedField, parent);
			}
			
			
			return trimmedField;
		}
		catch(XDException e)
		{ throw new FieldException(e, e.toString());	}
	}
	
	// PRIVATE METHODS
	
	// Removes a parent that has become childless (unless it is the base field or of type 3 or 2)
	// and then checks its own parent the same way
	private void checkParentForRemoval(Field baseField, Field parent) throws FieldException
	{
		if (parent.getNumOfChildren() == 0 && parent != baseField)
		{
			int fieldType = parent.getFieldType();
			
			if (fieldType == 3 || fieldType == 2) return;
			
			LinkField newParent = parent.getParent();
			
			newParent.removeChild(parent);
			
			checkParentForRemoval(baseField, newParent);
		}
	}
	
	// PRIVATE CLASSES
	
	class FieldTreeTrimmerVisitor extends FieldVisitorWithoutLocale
	{
		public FieldTreeTrimmerVisitor(MetaDataCacheBusiness metaCache, Field baseField, Vector usersGroups)
		{	_baseField = (LinkField)baseField; _usersGroups = usersGroups;_metaCache = metaCache;
		}
		
		public boolean visitField(Field field) throws FieldException
		{
			examineField(field);
			return true;
		}
		
		//determines whether or not a user's group has the permission that corresponds to the column id
		private boolean hasReadPermissions(String columnId) throws XDException
		{
			Vector grpIds = new Vector();
			
			for(int i = 0; i < _usersGroups.size(); i++)
			{
				UserGroupInfo grp = (UserGroupInfo)_usersGroups.elementAt(i);
				grpIds.addElement(new Long(grp.getGroupId()));
			}
			
			return _metaCache.hasReadPermission(grpIds, Long.parseLong(columnId));
		}
		
		public boolean visitLink(LinkField link) throws FieldException
		{ return true; }
		
		// Returns 1 if the composite was marked for removal, 3 otherwise
		public int visitComposite(CompositeField composite) throws FieldException
		{
			if (examineField(composite)) return 1;
			else return 3;
		}
		
		private boolean examineField(Field field) throws FieldException
		{
			int fieldType = field.getFieldType();
			
			//only fields of type 3 or 2 carry a column id to check
			if (fieldType == 3 || fieldType == 2)
			{
				String columnId = field.getProperty("ID");
					
				if (columnId == null) return false;
					
				try
				{	
					//if the user does not have permission to view this field then we want to remove it
					if(!hasReadPermissions(columnId))
					{				
						_fieldsToRemove.addElement(field);
						return true;
					}
					else return false; //don't remove the field
				}
				catch(XDException e)
				{ throw new FieldException(e, e.toString());	
				}
			}
			
			return false;
		}
		
		public Vector getFieldsToRemove() { return _fieldsToRemove; }
		
		Vector _fieldsToRemove = new Vector();
		LinkField _baseField; //root field
		MetaDataCacheBusiness _metaCache;
		Vector _usersGroups;
	}
	
}
