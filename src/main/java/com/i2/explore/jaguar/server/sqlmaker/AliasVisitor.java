/*
 * Gives each joined table in a field tree a table alias and gathers the tables for a query's FROM
 * list, ordered by decreasing row count. Links with children or NORMAL_JOIN get aliases T0, T1 and
 * so on, in visit order, stored as their TABLE_ALIAS property. Plain fields and leaf links read
 * their parent's alias, so a parent must be visited before its children. When a field carries an
 * ownership type, a read-security factory may put another table in place of the parent's. That
 * table's alias is then written as SECURE_TABLE_ALIAS on the parent and on every ancestor.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.sqltree.ReadSecurityFactory;
import com.i2.explore.jaguar.server.sqltree.TableName;

import java.util.Enumeration;
import java.util.Vector;

class AliasVisitor extends FieldVisitorWithoutLocale {
    AliasVisitor(EntityGroupList entityGroups, LoginInfo loginInfo) {
        _entityGroups = entityGroups;
        _loginInfo = loginInfo;
    }

    public boolean visitField(Field field) throws FieldException {
        String alias = field.getParent().getProperty("TABLE_ALIAS");
        // A missing alias means the parent link was not visited first.
        if(alias == null){
            throw new SQLBuilderException("Alias undefined for the field ");
        }
        String itemOwnershipType = field.getProperty("ITEM_OWNERSHIP_TYPE");
        // Only the first character of the ownership type is passed on, so "OWNER" and "O" choose
        // the same factory.
        if(itemOwnershipType != null) {
            ReadSecurityFactory readSecurityFactory = 
                ReadSecurityFactory.getReadSecurityFactory(
                    itemOwnershipType.charAt(0),
                    'O',
                    _loginInfo, _entityGroups);
            TableName secureFromTable =
                readSecurityFactory.getFromAlias(alias, field);
            String secureTableAlias = alias;
            if(secureFromTable != null)
                secureTableAlias = secureFromTable.getAlias();
            // The security table is added only when its alias differs from the parent's. It is
            // appended, not placed by size.
            if(secureFromTable != null &&
                !secureTableAlias.equals(alias))
                _tableNames.addElement(secureFromTable);
            // If the factory returns null, the parent's own alias is used as the secure alias.
            setSecureTableAlias(secureTableAlias, field.getParent());
        }
        return true;
    }

    public boolean visitLink(LinkField link) throws FieldException {
        int fieldType = link.getFieldType();
        // Leaf links without NORMAL_JOIN join no table and are treated as plain fields below.
        if((link.getNumOfChildren() != 0) ||
            link.isSetTrue("NORMAL_JOIN")) {
            String table;
            if((table = link.getCurrentTableName()) == null)
                throw new SQLBuilderException(
                    "No table name defined for the link");
            // The counter belongs to this visitor, so aliases are unique only within one walk.
            String alias = "T" + _aliasNum;
            ++_aliasNum;
            link.addProperty("TABLE_ALIAS", alias);
            EntitySearch search = new EntitySearch(
                1,
                table);
            int tableSize, i;
            try{
                TableInfo clsInfo = (TableInfo)_entityGroups
                    .getTableInfoGroup().findEntity(search);
                tableSize = clsInfo.getObjectCount();
            } catch(DataLoadException ex) {
                throw new SQLBuilderException(ex,
                    "Failed to find the TableInfo object from the cache for "
                        + table);
            }
            // Keep the table names ordered by decreasing size
            for(i=0; i < _tableNames.size(); i++){
                // A new table goes after all entries of equal or larger size. With sizes 500 and
                // 100 present, a table of 200 stops at index 1, giving 500, 200, 100.
                TableName temp = (TableName)_tableNames.elementAt(i);
                if(temp.getSize() < tableSize)
                    break;
            }
            _tableNames.insertElementAt(
                new TableName(table, alias, tableSize), i);
            // On DB2, a hierarchical link of type 1 gets an extra RPL table aliased HT placed
            // right after its own entry.
            if(fieldType == 1 &&
                link.isSetTrue("IS_HIERARCHICAL_QUERY") &&
                _loginInfo.getDBVendor().equals(DacDefs.DB_VENDOR_DB2))
                _tableNames.insertElementAt(new TableName("RPL", "HT"), ++i);
            return true;
        }
        return visitField(link);
    }

    public int visitComposite(CompositeField composite) {
        return 3;
    }

    /**
     * Walks from the given link up to the root, overwriting any secure alias set earlier on those
     * links.
     */
    private void setSecureTableAlias(String secureTableAlias, Field link)
        throws FieldException {
        Field curLink = link;
        curLink.addProperty("SECURE_TABLE_ALIAS", secureTableAlias);
        Field parentLink = link.getParent();
        while(parentLink != null) {
            parentLink.addProperty("SECURE_TABLE_ALIAS", secureTableAlias);
            curLink = parentLink;
            parentLink = curLink.getParent();
        }
    }

    /**
     * Enumerates the live list in its current order, so it should be read after the walk is done.
     */
    Enumeration getAliases() {
        return _tableNames.elements();
    }

    private Vector _tableNames = new Vector();
    private int _aliasNum = 0;
    private EntityGroupList _entityGroups;
    private LoginInfo _loginInfo;
}
