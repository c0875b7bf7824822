package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDEditException;

import java.util.Vector;

/**
 * Walks through a metamodel and gathers the primary key, id and class id fields directly below the base field.
 * 
 */

class EditPKeyVisitor extends FieldVisitorWithoutLocale {

	/**
	 * Constructor remembers the base Field whose direct children are gathered.
	 */

	EditPKeyVisitor(Field baseField) {
		_pkeys = new Vector();
		_baseField = baseField;
	}

	/**
	 * Helper routine called from visitField and visitLink to handle the fields.
	 * 
	 * @param field
	 *            - The field being visited.
	 */

	private boolean visit(Field field) {
		boolean isPKey;

		if (field.getParent() != _baseField)
			return true;

		isPKey = field.isSetTrue("IS_PRIMARY_KEY");
		if (isPKey) {
			_pkeys.addElement(field);
			return true;
		}

		boolean hasIdWrap = field.isSetTrue("IS_ID");
		if (hasIdWrap)
			_ids.addElement(field);

		String DBName = field.getProperty("NAME");
		if (DBName != null && DBName.equals("CLASS_ID"))
			_bottomClassID = field;
		return true;
	}

	/**
	 * Called from Field.visit with a field to walk. Returns true to continue walking sub-fields.
	 */

	public boolean visitField(Field field) throws XDEditException {
		return visit(field);
	}

	/**
	 * Called from Field.visit with a LinkField to walk. Returns true to continue walking sub-fields.
	 */

	public boolean visitLink(LinkField field) {
		return visit(field);
	}

	/**
	 * Called from Field.visit with a composite to walk. Returns 3; the composite field's children are not walked in
	 * edit.
	 */

	public int visitComposite(CompositeField composite) {
		visit(composite);
		return 3;
	}

	/**
	 * Returns the list of primary keys found by this visitor.
	 */

	public Vector getPKeys() {
		return _pkeys;
	}

	/**
	 * Returns the list of id fields found by this visitor that are not primary keys.
	 */

	public Vector getIds() {
		return (_ids);
	}

	/**
	 * Returns the field whose NAME is CLASS_ID, or null if there is none.
	 */

	public Field getBottomClassID() {
		return (_bottomClassID);
	}

	private Vector _pkeys = new Vector();
	private Vector _ids = new Vector();
	private Field _bottomClassID = null;

	private Field _baseField;

}
