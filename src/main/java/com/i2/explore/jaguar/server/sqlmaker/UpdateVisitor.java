/*
 * Turns the fields of one composite into the SET assignments and WHERE clause of an UPDATE on a
 * single table. The visit methods look only at direct children of the base field. Those marked
 * FOR_EDIT for this table become "name = value" conditions, while IS_ID and OCA_VALUE fields are
 * stored for the key. getWhereClause reads that stored state, so it must be called after the
 * visit. In prepared mode, values are kept in _preparedParams in the order they are met: set
 * fields first, then the identifiers added by getWhereClause.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.jaguar.server.sqltree.Condition;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.InsertValue;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.TableName;
import com.i2.explore.jaguar.server.sqltree.WhereClause;
import com.i2.explore.xdapi.XDLEPException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Field visitor to generate SQL for updating
 */
class UpdateVisitor extends FieldVisitorWithoutLocale
{
    /**
     * Assignment conditions in visiting order, each built as field name, "=" and value.
     */
    Vector _setFields;
    WhereClause _whereClause;
    String _tableName;
    int _links;

    /**
     * Enable prepared SQL generation if the fourth parameter is true.
     */
    UpdateVisitor(Field baseField, String table, LoginInfo loginInfo, boolean generatePreparedSQL)
    {
        _setFields = new Vector();
        _preparedParams = new Vector();
        _whereClause = null;
        _tableName = table;
        _links = 0;
        _loginInfo = loginInfo;
        // loginInfo must be non-null, or this line throws NullPointerException.
        _localeInfo = _loginInfo.getLocaleInfo();
        _baseField = baseField;
        _generatePreparedSQL = generatePreparedSQL;
    }//UpdateVisitor()//

    public boolean visitField(Field field)
            throws FieldException
    {
        // Since we need to pick up fields from the immediate child of a composite, we need to
        // make sure that the parent field matches the expected parent.
        if(field.getParent() != _baseField)
        {
            // The test compares references, so fields under nested composites or other parents add
            // nothing.
            return true;
        }

        try
        {
            // Only insert the value if it's for editing and correctly matches the table we're
            // looking at
            if(field.isSetTrue("FOR_EDIT"))
            {
                String ownerTable = field.getProperty("OWNER_TABLE");
                // A field with no OWNER_TABLE is taken as belonging to whatever table is being
                // updated.
                if(ownerTable == null || ownerTable.equals(_tableName))
                {
                    String fieldValue = (String) field.getProperty("EDIT_VALUE");
                    if(fieldValue == null)
                    {
                        // A missing edit value is passed on as the literal "@" rather than being
                        // skipped.
                        fieldValue = "@";
                    }
                    // TYPE defaults to 'v' when absent, and only its first character is used.
                    char fieldType = 'v';
                    String temp = (String) field.getProperty("TYPE");
                    if(temp != null)
                        fieldType = temp.charAt(0);

                    SQLElement field_name;
                    SQLElement field_value;

                    field_name = new FieldName((String) field.getProperty("NAME"));
                    field_value = new InsertValue(fieldValue, fieldType, _loginInfo);

                    if(_generatePreparedSQL)
                    {
                        // The InsertValue built above still runs first, so its XDLEPException can
                        // still be thrown in prepared mode. The real value and type are then
                        // queued, and the SQL gets "?" in their place.
                        ValueInfo info = new ValueInfo(fieldValue, fieldType);
                        _preparedParams.addElement(info);
                        field_value = new InsertValue("?", 'p', _loginInfo);
                        _setFields.addElement(new Condition(field_name, "=", field_value, field));
                    } else
                        _setFields.addElement(new Condition(field_name, "=", field_value, field));
                }
            }

            String data;
            // This check is independent of FOR_EDIT, so one field can be both assigned and used as
            // a key.
            if(field.isSetTrue("IS_ID"))
            {
                if((data = (String) field.getProperty("NAME")) != null)
                {
                    String value = (String) field.getProperty("EDIT_VALUE");
                    // Only identifiers with an edit value are used in the where clause.
                    if(value != null)
                    {
                        // A second identifier with the same NAME overwrites the earlier value in
                        // the Hashtable.
                        _ids.put(data, value);
                        String idType = (String) field.getProperty("TYPE");
                        if(idType != null)
                        {
                            _types.put(data, idType);
                        }
                    }
                }
            }
            else if((data = field.getProperty("OCA_VALUE")) != null)
            {
                // Because of the else, OCA data on an IS_ID field is ignored. If several fields
                // carry OCA_VALUE, the last one visited wins.
                _ocaValue = data;
                _ocaField = (String) field.getProperty("OCA_FIELD");
                _ocaTable = (String) field.getProperty("OCA_TABLE");
            }
        } catch(XDLEPException xle)
        {
            throw new FieldException(xle, "Error from InsertValue");
        }

        return true;
    }//visitField()//

    public boolean visitLink(LinkField link)
            throws FieldException
    {
        // Since we need to pick up fields from the immediate child of a composite, we need to
        // make sure that the parent field matches the expected parent.
        if(link.getParent() != _baseField)
        {
            return true;
        }

        try
        {
            // Only insert the value if it's for editing and correctly matches the table we're
            // looking at
            if(!link.isSetTrue("FOR_EDIT"))
            {
                return true;
            }
            String ownerTable = (String) link.getProperty("OWNER_TABLE");
            if(ownerTable != null && !ownerTable.equals(_tableName))
            {
                return true;
            }

            // Unlike plain fields, links also need EDIT_VALUE_SPECIFIED, so a FOR_EDIT link
            // without it produces no assignment.
            if(!link.isSetTrue("EDIT_VALUE_SPECIFIED"))
            {
                return true;
            }

            SQLElement field_name;
            SQLElement field_value;

            field_name = new FieldName((String) link.getProperty("NAME"));
            String fieldValue = (String) link.getProperty("EDIT_VALUE");
            if(fieldValue == null)
            {
                fieldValue = "@";
            }
            char fieldType = 'v';
            String temp = (String) link.getProperty("TYPE");
            if(temp != null)
                fieldType = temp.charAt(0);

            field_value = new InsertValue(fieldValue, fieldType, _loginInfo);
            if(_generatePreparedSQL)
            {
                ValueInfo info = new ValueInfo(fieldValue, fieldType);
                _preparedParams.addElement(info);
                field_value = new InsertValue("?", 'p', _loginInfo);
                _setFields.addElement(new Condition(field_name, "=", field_value, link));
                return true;
            } else
                _setFields.addElement(new Condition(field_name, "=", field_value, link));
        } catch(XDLEPException e)
        {
            throw new FieldException(e, "Error from InsertValue");
        }

        return true;
    }//visitLink()//

    /**
     * Should just make the call to visit the children of this
     */
    public int visitComposite(CompositeField composite)
    {
        return 3;
    }//visitComposite()//

    Vector getPreparedParams()
    {
        return _preparedParams;
    }//getPreparedParams()//

    Enumeration getSetFields()
    {
        return _setFields.elements();
    }//getSetFields()//

    SQLElement getWhereClause()
    {
        // The clause is built once and cached. Later calls return it without adding the prepared
        // identifier parameters again.
        if(_whereClause != null)
        {
            return _whereClause;
        }

        // With no identifiers the result is null, even if an OCA value was collected.
        if(_ids.size() > 0)
        {
            Enumeration names;
            String clause = null;
            boolean first = true;

            // Hashtable enumeration order is not defined, so it sets the order of the AND terms.
            // Prepared parameters are added in the same loop, so they stay aligned with the "?"
            // marks.
            names = _ids.keys();
            while(names.hasMoreElements())
            {
                String name, value, type;
                name = (String) names.nextElement();
                value = (String) _ids.get(name);

                if(_generatePreparedSQL)
                {
                    // In prepared mode every identifier is queued with type 'v', whatever its TYPE
                    // was.
                    char fieldType = 'v';
                    ValueInfo info = new ValueInfo(value, fieldType);
                    _preparedParams.addElement(info);
                    value = "?";
                } else if(_types.containsKey(name))
                {
                    type = (String) _types.get(name);
                    if(type != null)
                    {
                        // Only types c, v and h are quoted, with single quotes doubled. For
                        // example, type 'c' and value O'Brien give 'O''Brien' followed by a space.
                        // Other types, such as numbers, are inserted as they are.
                        switch(type.charAt(0))
                        {
                            case 'c':
                            case 'v':
                            case 'h':
                            {
                                value = "'" + value.replaceAll("'", "''") + "' ";
                                break;
                            }
                        }
                    }
                } else
                {
                    // An identifier with no recorded type is quoted as text.
                    value = "'" + value.replaceAll("'", "''") + "' ";
                }

                if(first)
                {
                    // For example, ids {ID="5"} with type 'i' give "WHERE ID=5".
                    clause = "WHERE " + name + "=" + value;
                } else
                {
                    clause += " AND " + name + "=" + value;
                }
                first = false;
            }

            if(_ocaValue != null && _tableName.equals(_ocaTable))
            {
                // The OCA value is appended unquoted and is never turned into a prepared
                // parameter, even in prepared mode. It only applies when its table is the one
                // being updated.
                clause += " AND " + _ocaField + "=" + _ocaValue;
            }

            _whereClause = new WhereClause();
            _whereClause.setClause(clause);
            return _whereClause;
        }

        // No identifiers, so there is no where clause
        return null;
    }//getWhereClause()//

    SQLElement getTableName()
    {
        return new TableName(_tableName);
    }//getTableName()//

    /**
     * Maps the column name of each identifier to its edit value. _types maps the same names to
     * their TYPE strings.
     */
    Hashtable _ids = new Hashtable();
    Hashtable _types = new Hashtable();
    private LocaleInfo _localeInfo;
    private Field _baseField;
    private boolean _generatePreparedSQL = false;
    private Vector _preparedParams;
    private LoginInfo _loginInfo = null;
    private String _ocaValue = null;
    private String _ocaField = null;
    private String _ocaTable = null;
}
