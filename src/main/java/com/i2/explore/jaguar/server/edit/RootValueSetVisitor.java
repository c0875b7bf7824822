package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

/**
* This is an implementation of Visitor that 
* walks through a tree  and adds the root values(ex dont change group)
* to the system maintained properties 's_rot...' in every tables 
**/
class RootValueSetVisitor extends FieldVisitorWithoutLocale
{
	long _userId;
	DBBroker _broker;
	UserGroupInfo _preferredGroup;
	boolean _isItemReadSecure;
	Field _baseField; // base field of dbdata for this edit operation
	boolean _isOperationInsert; // current operation is insert?
	boolean _isFactTable;
	String _userSpecifiedGroupId; // used so that client version info code//
	// does not overwrite it, anyway group ids will have been checked by now.
	EditOptions _options;
	/**
	* Constructor .. . finds out wether rot props need to be inserted
	* @param baseField base field of dbdata for this edit operation
	* @param broker the active broker //
	* @param preferredGroup // default preferred group
	* @param userId // user for whom item is edited
	* @param isOperationInsert // current operation is insert
	*/
	RootValueSetVisitor(Field baseField, DBBroker broker, UserGroupInfo preferredGroup, long userId, boolean isOperationInsert, EditOptions options)
		throws XDException
	{
		_broker = broker;

		_isItemReadSecure = _broker.isDBFunctionalitySupported(XDDBFunctionalityENC.ITEM_READ_SECURITY);

		//  'Save the date for use with the editing
		_preferredGroup = preferredGroup;
		_userId = userId;
		_baseField = baseField;
		_isOperationInsert = isOperationInsert;

		_isFactTable = baseField.isSetTrue("IS_FACT_TABLE");
		_userSpecifiedGroupId = null;
		_options = options;
	}

	public boolean visitField(Field field) throws XDEditException
	{
		//only the direct children of the base field are processed
		if (_isFactTable)
		{
			//get out of hear!!
			return false;
		}

		if (field.getParent() != _baseField)
		{
			return true;
		}

		String propName = field.getProperty("NAME");

		// Deal with setting the insert date if it has not been set
		//If this is an insert etc. and the s_rot_create_date set it to the same date and time
		//as the creation date .
		if (_isOperationInsert && propName.equals("S_ROT_CREATE_DATE"))
		{
			if (_options.isOverrideSystemProperties() == false || field.getProperty("EDIT_VALUE") == null)
			{
				field.addProperty("EDIT_VALUE", "@SYSDATE");
				field.addProperty("EDIT_VALUE_SPECIFIED", "true");
			}
		}

		//' and meanwhile.. for both inserts and updates we set the time stamp
		//'ignoring schema and db versions
		if (propName.equals("S_ROT_TIME_STAMP"))
		{
			if (_options.isOverrideSystemProperties() && _isOperationInsert == false)
			{
				//ignore
				return true;
			}

			if (_options.isOverrideSystemProperties() == false || field.getProperty("EDIT_VALUE") == null)
			{
				field.addProperty("EDIT_VALUE", "@SYSDATE");
				field.addProperty("EDIT_VALUE_SPECIFIED", "true");
			}
		}

		return true;
	}

	public boolean visitLink(LinkField field) throws XDEditException
	{

		//only the direct children of the base field are processed
		if (_isFactTable)
		{
			//get out of hear!!
			return false;
		}

		if (field.getParent() != _baseField)
		{
			return true;
		}

		//'Check to see if the user has said that the linked instance
		//'must be in a group of his choosing.
		//'If he hasn;t say this is not the owner group.. That way
		//'we rely on the S_ROT_OWNER_GRP$ of the linked in item
		String editValue1;
		String ptrDBName = field.getProperty("NAME");

		if (_isOperationInsert)
		{
			if (_isItemReadSecure && ptrDBName != null && ptrDBName.equals("S_SITEM_OWNER_GROUPSS"))
			{
				//Now looking for insert into owner group
				_userSpecifiedGroupId = field.getProperty("EDIT_VALUE");
				if (_userSpecifiedGroupId != null && _userSpecifiedGroupId.equals("@"))
				{
					_userSpecifiedGroupId = null;
				}

				if (_userSpecifiedGroupId == null && _preferredGroup != null)
				{
					field.addProperty(
						"EDIT_VALUE",
						String.valueOf(_preferredGroup.getGroupId()));
					field.addProperty("EDIT_VALUE_SPECIFIED", "true");
					field.addProperty(
						"EDIT_VALUE",
						String.valueOf(_preferredGroup.getGroupId()));
					field.addProperty("EDIT_VALUE_SPECIFIED", "true");
				}

				if (_userSpecifiedGroupId != null)
				{
					field.addProperty("EDIT_VALUE", _userSpecifiedGroupId);
					// We have no idea on whether the user has
					// the right to update or insert in this group;
					// but we will nevertheless add the value s.t we can take over
					// the checking ; if the user can't add it we can abort easily
					field.addProperty("EDIT_VALUE_SPECIFIED", "true");
				}
			}

			// Now look to see wether the user created this.
			// no real point if he has already generated the values. Aapprently
			// this means that someone is just editing using the DB and knows a priori
			// what the value is .

			if (ptrDBName.equals("S_ROT_CREATE_USR_ID"))
			{
				if (_options.isOverrideSystemProperties() == false || field.getProperty("EDIT_VALUE") == null)
				{
					editValue1 = _userId + "";
					field.addProperty("EDIT_VALUE", editValue1);
					field.addProperty("EDIT_VALUE_SPECIFIED", "true");
					field.addProperty("EDIT_VALUE", editValue1);
					field.addProperty("EDIT_VALUE_SPECIFIED", "true");
				}
			}
		}

		//        'For inserts and updates set the userId
		if (ptrDBName.equals("S_ROT_USR_ID"))
		{
			if (_options.isOverrideSystemProperties() && _isOperationInsert == false)
			{
				//ignore this field
				return true;
			}

			if (_options.isOverrideSystemProperties() == false || field.getProperty("EDIT_VALUE") == null)
			{
				editValue1 = _userId + ""; //string
				field.addProperty("EDIT_VALUE", editValue1);
				field.addProperty("EDIT_VALUE_SPECIFIED", "true");
				field.addProperty("EDIT_VALUE", editValue1);
				field.addProperty("EDIT_VALUE_SPECIFIED", "true");
			}
		}

		return true;
	}

	public int visitComposite(CompositeField composite)
	{
		return 1;
	}

	public String getUserSpecfiedGrpId()
	{
		return _userSpecifiedGroupId;
	}
}
// end of class RootValueSetVisitor
