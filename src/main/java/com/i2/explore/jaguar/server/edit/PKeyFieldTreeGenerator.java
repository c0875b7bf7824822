package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.RemoveValueVisitor;
import com.i2.explore.jaguar.common.text.SpecialCharParser;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

import java.util.Enumeration;
import java.util.Vector;

/**
* This class translates a Link field tree 
* specified by a GUI or external client in terms of 
* user field names, user pkey names to a Search Tree 
* in terms of database tables and cols. 
* Basically special chars need to be injected in the Tree and comparison properties inserted. 
* to provide for complex conditions when filling in the Pkey values etc
**/
class PKeyFieldTreeGenerator
{
	/**
	* Generates a Search Tree from the Link field tree passed in
	**/
	public LinkField getFieldTree(LinkField basefield) throws XDException
	{
		//fist get the owner table
		String ownertable = basefield.getCurrentTableName();
		if (ownertable == null)
		{
			//This should'nt happen!!!
			throw new XDEditException("Field has no current table.");
		}

		//Now create the new linked field
		LinkField searchField =  new LinkField(1);
		searchField.setCurrentTableName(ownertable);
		//First add the special OBJ_ID field..
		Field idField = new Field(3);
		idField.addProperty("NAME", "OBJ_ID");
		idField.addProperty("OWNER_TABLE", ownertable);
		idField.addProperty("TYPE", String.valueOf('c'));
		idField.addProperty("COLUMN_ALIAS", "OBJ_ID");
		idField.addProperty("IS_ID", "true");
		searchField.addChild(idField);

		//'Now loop through the children and add the basic fields
		//'this is done by copying the pkey and linked table fields 
		//as well ass the type and owner data. 
		//'If you find a link we make a linked field for the link traversed
		Enumeration enum1 = basefield.getChildren();

		while (enum1.hasMoreElements())
		{
			Field field = (Field) enum1.nextElement();
			Field searchTreeField = null;

			if (field.isLink())
			{
				searchTreeField = genLinkFieldTree((LinkField) field,false);
			}
			else
			{
				searchTreeField = genFieldFieldTree(field,true,false);
			}

			searchField.addChild(searchTreeField);
		}

		return searchField;

	}


	private Field genFieldFieldTree(Field insertField, boolean isPKey,boolean dontSpecifyValue) 
		throws XDException
	{
		Field baseField =  new Field(2);

		//'Lets get The name
		String propval = insertField.getProperty("NAME");
		if (propval != null )
		{
			baseField.addProperty("NAME", propval);
		}
		//copy all the label data into the new field
		insertField.copyLabelDataInto(baseField);

		//'Check to see if the owner table was specified
		propval = insertField.getProperty("OWNER_TABLE");

		if (propval != null )
		{
			baseField.addProperty("OWNER_TABLE",  propval);
		}

		//'now deal with the key pair value
		//'Lets look for a value or value set
		if (dontSpecifyValue == false)
		{
			propval = insertField.getProperty("EDIT_VALUE");
			if (propval != null )
			{
				//Add this value to the search Field as a valueset
				if (ValueInfo.isNull(propval))
				{
					propval = "@";
				}
				else
				{
					propval = SpecialCharParser.escapeQuerySpecialChars(propval);
					propval = '"' + propval + '"';
				}
				
				baseField.addProperty("VALUE", propval);
				baseField.addProperty("IS_CANONICAL", "true");
			}
		}

		//'we check to see if the alias has been copied over
		propval = insertField.getProperty("COLUMN_ALIAS");
		if (propval != null )
		{
			baseField.addProperty("COLUMN_ALIAS", propval);
		}

		//'Linked table is only copied below the top level
		if (isPKey == false)
		{
			propval = insertField.getProperty("LINKED_TABLE");
			if (propval != null )
			{
				baseField.addProperty("LINKED_TABLE", propval);
			}
		}		

		//'get the  case
		propval = insertField.getProperty("CASE_STYLE");
		if (propval != null )
		{
			baseField.addProperty("CASE_STYLE", propval);
		}

		//'and data type
		propval = insertField.getProperty("TYPE");
		if (propval == null )
		{
			propval = String.valueOf('c');
		}

		baseField.addProperty("TYPE", propval);

		propval = insertField.getProperty("DISPLAY_PRECISION");
		if (propval != null )
		{
			baseField.addProperty("DISPLAY_PRECISION", propval);
		}
		propval = insertField.getProperty("STORAGE_PRECISION");
		if (propval != null )
		{
			baseField.addProperty("STORAGE_PRECISION", propval);
		}

		return baseField;

	}



	/**
	* Does a translation of the fields in the main tree into 
	* comparable fields in the search tree. Edit values are
	* turned into canonical search values, or dropped when
	* values must not be specified.
	**/
	private LinkField genLinkFieldTree(LinkField insertField, boolean dontSpecifyParamVals) 
		throws XDException
	{
		LinkField baseField = insertField.clone(false);

		//'this ones got to copy all of its properties over
		// one flag for this link field, the other (dontSpecifyParamVals)
		// for its children
		boolean dontSpecifyMyVal = false;


		String propname;
		String propval;
		Enumeration enum1 = insertField.propertyNames();


		while (enum1.hasMoreElements())
		{
			propname = (String)enum1.nextElement();
			propval = insertField.getProperty(propname);

			if (propname.equals("EDIT_VALUE"))
			{
				dontSpecifyMyVal = true;
				if (  dontSpecifyParamVals == true)
				{
					//dont add the value
					continue;
				}
				else
				{
					if (ValueInfo.isNull(propval))
					{
						propval = "@";
					}
					else
					{
						propval = SpecialCharParser.escapeQuerySpecialChars(propval);
						propval = '"' + propval + '"';
					}

					baseField.addProperty("IS_CANONICAL", "true");
					propname = "VALUE";
				}
			}

			baseField.addProperty(propname,propval);
		}

		//        'If the link itself has a value,
		//        'don't specify values for anything (children) beyond it
		if (dontSpecifyMyVal)
		{
			dontSpecifyParamVals = true;
		}

		//        'Now walk through all of the children and copy over the fields and links
		enum1 = insertField.getChildren();

		while (enum1.hasMoreElements())
		{
			Field child = (Field) enum1.nextElement();
			Field searchTreeChild = null;

			if (child.isLink())
			{
				searchTreeChild = genLinkFieldTree((LinkField) child, dontSpecifyParamVals);
			}
			else
			{
				searchTreeChild = genFieldFieldTree(child,false,dontSpecifyParamVals);
			}

			baseField.addChild(searchTreeChild);
		}

		//If some pkey values were set but all of them are null, replace
		//them with a single trap value on the link field

		if ( dontSpecifyParamVals != true)
		{
			ValueVisitor valuefinder = new ValueVisitor();
			//        'well we have them all now check the values. If we have at 
			//        'least one and none of them is specified add a single trap
			//        'string to the base tree. This is to protect the whole server
			//        'in case we get left out pkey fields
			boolean anyvals = false;
			boolean anyofthemvals = false;
			baseField.accept(valuefinder);
			Vector valuefields = valuefinder.getAllValueFields();
			for (int i=0; i<valuefields.size(); i++)
			{
				Field myval = (Field) valuefields.elementAt(i);
				propval = myval.getProperty("VALUE");
				if (propval != null)
				{
					anyvals = true;
					if (ValueInfo.isNull(propval) == false)
					{
						anyofthemvals = true;
					}
				}
			}

			if (anyvals == true && anyofthemvals == false)
			{
				//        'Add a trap string to indicate that this record does not exist
				//              'Delete all the values from the system
				try
				{
					baseField.accept(new RemoveValueVisitor());
				}
				catch (XDException e)
				{
					throw new XDInternalException(e, "Error running RemoveValueVisitor");
				}

				baseField.addProperty("VALUE", "@");
			}

		}

		return baseField;
	}


}
