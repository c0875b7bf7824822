package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

/*
 * Replaces an edit value escaped as \@SYSDATE with @SYSDATE,
 * so only @SYSDATE is used to represent a system date.
 */
class EscapedAtSysdateVisitor extends FieldVisitorWithoutLocale
{
	public boolean visitField(Field field) throws XDException 
	{
		String value = field.getProperty("EDIT_VALUE");

		if (value == null)
		{
			// visit all fields, but only process non-null values
			return true;
		}

		if (value.equalsIgnoreCase("\\@SYSDATE"))
		{
			field.addProperty("EDIT_VALUE", "@SYSDATE");
		}
		return true;
	}

	public boolean visitLink(LinkField link) throws XDEditException 
	{
		// visit all fields
		return true;
	}
	
	public int visitComposite (CompositeField composite) throws XDException
	{
		visitField(composite);

		return 3;
	}	
}
