/*
 * Prunes a LinkField tree of merged-property fields that this user may not see. getTrimmedField
 * asks the broker for the user's view-hide infos on the table. If there are none it returns the
 * input untouched. Otherwise a visitor walks the tree and collects the hidden fields, and each one
 * is then detached from its own parent. The field passed in is changed in place and returned;
 * broker XDExceptions are rethrown as FieldException.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

public class MergedPropTrimmer
{
	DBBroker _broker;
	long _userID;
	String _table;

	public MergedPropTrimmer(DBBroker broker, String table, long userID)
	{
		_broker = broker;
		_table = table;
		_userID = userID;
	}

	public LinkField getTrimmedField(LinkField fieldToTrim) throws FieldException
	{
		LinkField trimmedField = fieldToTrim;
		Hashtable hideInfos;
		try
		{
			hideInfos = _broker.getViewHideInfos(_userID, _table);
			if (hideInfos == null || hideInfos.size() == 0)
			{
				//No trimming required
				return fieldToTrim;
			}
			// Fields are only collected during the walk and removed afterwards, so the tree is not
			// changed while the visitor is walking it.
			MergedPropTrimmerVisitor visitor = new MergedPropTrimmerVisitor(_broker, hideInfos, trimmedField);
			trimmedField.accept(visitor);
			Vector fieldsToRemove = visitor.getFieldsToRemove();
			for (int i = 0; i < fieldsToRemove.size(); i++)
			{
				Field fieldToRemove = (Field) fieldsToRemove.elementAt(i);
				// A collected field may sit under a nested link, so it is removed from its own
				// parent, not from the base field.
				LinkField parent = fieldToRemove.getParent();
				parent.removeChild(fieldToRemove);
			}
		}
		catch (XDException e)
		{
			throw new FieldException(e, e.toString());
		}
		return trimmedField;
	}

	class MergedPropTrimmerVisitor extends FieldVisitorWithoutLocale
	{
		Vector _fieldsToRemove = new Vector();
		LinkField _baseField;// always the parent LinkField (the class node)
		Hashtable _hideInfos;
		DBBroker _broker;

		public MergedPropTrimmerVisitor(DBBroker broker, Hashtable hideInfos, Field baseField)
		{
			_broker = broker;
			_hideInfos = hideInfos;
			_baseField = (LinkField) baseField;
		}

		/**
		 * Returns true only when the field was queued for removal. The field must have the type
		 * code 3 or 2, IS_MERGED set true, and both an ID and an OWNER_TABLE property. Any other
		 * field is kept.
		 */
		private boolean visit(Field field) throws FieldException
		{
			String columnId;
			String table;
			int fieldType;

			fieldType = field.getFieldType();
			// only plain and composite fields can be merged properties
			if ((fieldType != 3) && (fieldType != 2))
			{
				return false;
			}
			if (!field.isSetTrue("IS_MERGED"))
			{
				return false;
			}
			columnId = field.getProperty("ID");
			if (columnId == null)
			{
				return false;
			}
			table = field.getProperty("OWNER_TABLE");
			if (table == null)
			{
				return false;
			}
			try
			{
				// The check uses the DEFAULT view of the owning table. For example, a merged field
				// owned by a table whose default view is hidden is queued; if the view is
				// accessible, the field stays.
				if (_broker.isViewAccessible(_hideInfos, "DEFAULT", table))
				{
					return false;
				}
				_fieldsToRemove.addElement(field);
				return true;
			}
			catch (XDException e)
			{
				throw new FieldException(e, e.toString());
			}
		}

		public boolean visitField(Field field) throws FieldException
		{
			visit(field);
			return true;
		}

		/**
		 * The base field returns true. Every other link is still checked for removal but returns
		 * false.
		 */
		public boolean visitLink(LinkField link) throws FieldException
		{
			if (link == _baseField)
			{
				return true;
			}
			visit(link);
			return false;
		}

		/**
		 * Returns 1 when the composite is queued, otherwise 3.
		 */
		public int visitComposite(CompositeField composite) throws FieldException
		{
			// a removed composite's children are not visited
			if (visit(composite))
			{
				return 1;
			}
			return 3;
		}

		/**
		 * Returns the live vector, so anything added or removed later shows through.
		 */
		public Vector getFieldsToRemove()
		{
			return (_fieldsToRemove);
		}
	};
}
