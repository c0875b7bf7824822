package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.xdapi.XDEditException;

/**
* Class that takes out secured values .
* Removes the edit value of secured fields when it is still the dummy value
* that was sent to the client, so that the real value is not overwritten
**/
class SecureValueVisitor extends FieldVisitorWithoutLocale
{
	SecureValueVisitor(LoginInfo loginInfo)
	{
		_loginInfo = loginInfo;
	}

	public boolean visitField(Field field)
	{
		boolean isSecured = field.isSetTrue("IS_SECURE_READ");
		String value = (String) field.getProperty("EDIT_VALUE");
		if (value == null)
		{
			return true;
		}
		if (isSecured)
		{
			if (value.equals("?*?*?") == false)
			{
				// a real value was entered, keep it
				 return true;
			}
			field.removeProperty("EDIT_VALUE");
			field.removeProperty("EDIT_VALUE_SPECIFIED");
		}
		else
		{
			return true;
		}
		return true;
	}

	public boolean visitLink(LinkField field) throws XDEditException
	{
		return true;
	}

	public int visitComposite(CompositeField composite) throws XDEditException
	{
		return 1;
	}

	private LoginInfo _loginInfo;
}
