package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;

/**
 * This visitor will remove EDIT_VALUEs in the fields of collection of items to be deleted
 */
class RemoveEditValueVisitor extends FieldVisitorWithoutLocale
{
	private boolean visit(Field field)
	{
		field.removeProperty("EDIT_VALUE");
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale#visitField(com.i2.explore.jaguar.common.dbdata.Field)
	 */
	public boolean visitField( Field field)
	{
		return visit(field);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale#visitLink(com.i2.explore.jaguar.common.dbdata.LinkField)
	 */
	public boolean visitLink( LinkField field)
	{
		return visit(field);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale#visitComposite(com.i2.explore.jaguar.common.dbdata.CompositeField)
	 */
	public int visitComposite( CompositeField composite)
	{
		visit(composite);
		return 3;
	}

}
// end of class RemoveEditValueVisitor
