package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.lep.ExpParserForSQL;
import com.i2.explore.jaguar.server.sqltree.Condition;
import com.i2.explore.jaguar.server.sqltree.ReadSecurityFactory;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.SearchFieldName;
import com.i2.explore.jaguar.server.sqltree.SearchValue;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Field visitor to generate SQL capable of being parsed by the LocaleExpressionParser
 */
class SearchVisitor extends FieldVisitorWithoutLocale
{
    Vector _conditions;
    EntityGroupList _entityGroups;
    ExpParserForSQL _parser;
    private LocaleInfo _localeInfo;
    private Hashtable _generatedConditions;
    LoginInfo _loginInfo;
    Field _baseField;

    SearchVisitor(EntityGroupList entityGroups, LoginInfo loginInfo,
            Field baseField, boolean useStoragePrecision)
    {
        _loginInfo = loginInfo;
        _conditions = new Vector();
        _entityGroups = entityGroups;
        _parser = new ExpParserForSQL(entityGroups, loginInfo);
        _baseField = baseField;
        _useStoragePrecision = useStoragePrecision;

        setBaseFieldParents();
    }

    /**
     * Extract the appropriate parameters and perform whatever parsing is necessary to convert them
     * into a condition, which it then adds to the conditions list.
     */
    private void processSearchValue(Field field)
            throws XDException
    {
        String value;
        SQLElement expression;

        // Skip if there is no actual search value set. If there is no value, this is either not a column
        // we're fetching, or the search happens to be on an existing link and there's no need to search for
        // it. Either way we should just ignore it.
        if((value = (String) field.getProperty("VALUE")) == null)
        {
            return;
        }

        if(!field.isSetTrue("BYPASS_LEP"))
        {
            expression = _parser.initParse(field, value, _useStoragePrecision);
        } else
        {
            String column, tableAlias;
            char type, style;

            type = 'c';
            style = 'S';

            tableAlias = (String) field.getParent().getProperty("TABLE_ALIAS");
            column = (String) field.getProperty("NAME");
            String temp = (String) field.getProperty("TYPE");
            if(temp != null)
                type = temp.charAt(0);
            temp = (String) field.getProperty("CASE_STYLE");
            if(temp != null)
                style = temp.charAt(0);

            SQLElement field_name;
            SQLElement field_value;

            field_name = new SearchFieldName(column, tableAlias, style, _loginInfo, type);
            field_value = new SearchValue(value, type, style, _loginInfo);

            String relational;
            relational = (String) field.getProperty("REL_OPERATOR");
            if(relational == null)
                relational = "=";
            expression = new Condition(field_name, relational, field_value, field);
        }

        _conditions.addElement(expression);
    }

    /**
     * Either generate a read security condition, or it's just a normal field with a value set,
     * so figure out how to do it. The big step of actually parsing goes to processSearchValue
     */
    public boolean visitField(Field field)
            throws XDException
    {
        String itemOwnershipType = field.getProperty("ITEM_OWNERSHIP_TYPE");
        if(itemOwnershipType != null)
        {
            // For user or group ownership, skip the read security condition when the parent's
            // table is one of the base field's parent tables.
            if(itemOwnershipType.charAt(0) == 'U' || itemOwnershipType.charAt(0) == 'G')
            {
                Field parent = field.getParent();
                if(parent != null)
                {
                    String tableName = (String) parent.getProperty("CURRENT_TABLE");
                    if(tableName != null
                            && _baseFieldParents.containsKey(tableName))
                    {
                        return true;
                    }
                }
            }

            ReadSecurityFactory readSecurityFactory = ReadSecurityFactory.getReadSecurityFactory(
                    itemOwnershipType.charAt(0), 'O', _loginInfo, _entityGroups);
            Condition readSecurityExp = readSecurityFactory.getSearchCondition(field);
            if(readSecurityExp != null)
                _conditions.addElement(readSecurityExp);
        } else
        {
            processSearchValue(field);
        }

        return true;
    }

    /**
     * Perform the same action as for a Field type
     */
    public boolean visitLink(LinkField link)
            throws XDException
    {
        // Same as field, but can't have read security; only field types 2 and 3 are searched
        int fieldType = link.getFieldType();
        if(fieldType == 3 || fieldType == 2)
        {
            processSearchValue(link);
        }

        return true;
    }

    /**
     * Visit the children of the composite
     */
    public int visitComposite(CompositeField composite)
    {
        return 3;
    }

    /**
     * Get the list of conditions, ready to be printed and used
     */
    Enumeration getConditions()
    {
        return _conditions.elements();
    }

    public void setBaseFieldParents()
    {
        final String BASE_TABLE_NAME = _baseField.getProperty("CURRENT_TABLE");

        try
        {
            EntitySearch findEntity = new EntitySearch(1, BASE_TABLE_NAME);
            TableInfo baseTableInfo = (TableInfo) _entityGroups.getTableInfoGroup().findEntity(findEntity);
            TableInfo parentTableInfo = null;
            for(parentTableInfo = baseTableInfo.getParent(); (parentTableInfo != null) && !parentTableInfo.isFolder();)
            {
                // S_ROT_CLASS is not included in the parent table list.
                if(!parentTableInfo.getTableName().equals("S_ROT_CLASS"))
                {
                    _baseFieldParents.put(parentTableInfo.getTableName(), "true");
                }

                parentTableInfo = parentTableInfo.getParent();
            }
        } catch(DataLoadException dle)
        {
            // this line intentionally left blank.
        }
    }

    public Condition getObjIdCondition()
            throws XDException
    {
        if(_baseField.getFieldType() == 1)
        {
            String tableAlias;
            char style;

            style = 'S';

            tableAlias = (String) _baseField.getProperty("TABLE_ALIAS");

            String temp;

            temp = (String) _baseField.getProperty("CASE_STYLE");
            if(temp != null)
            {
                style = temp.charAt(0);
            }

            SQLElement field_name;
            SQLElement field_value;

            field_name = new SearchFieldName("OBJ_ID", tableAlias, style, _loginInfo, 'i');
            field_value = new SearchValue("0", 'i', style, _loginInfo);

            _objIdCondition = new Condition(field_name, ">", field_value, _baseField);
        }

        return _objIdCondition;
    }

    Map _baseFieldParents = new HashMap();
    Condition _objIdCondition = null;
    boolean _useStoragePrecision = true;
}
