/*
 * Rebuilds a query's join conditions as DB2 inner or outer join conditions while the fields are
 * visited. Each link field's table alias selects the pending joins that mention it. Each selected
 * join becomes a DB2 join holding the table names of its two sides, and a table already named by
 * an earlier DB2 join is passed as null instead. Selected joins leave the pending list, and tables
 * named in them leave the alias list. After the visit, getJoins gives the DB2 joins and getAliases
 * gives the tables no join named.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.server.sqltree.DB2InnerJoinCondition;
import com.i2.explore.jaguar.server.sqltree.DB2JoinCondition;
import com.i2.explore.jaguar.server.sqltree.DB2OuterJoinCondition;
import com.i2.explore.jaguar.server.sqltree.JoinCondition;
import com.i2.explore.jaguar.server.sqltree.OuterJoinCondition;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.TableName;

import java.util.Enumeration;
import java.util.Vector;

class DB2JoinVisitor extends FieldVisitorWithoutLocale {
    /**
     * Each alias is stored twice: _aliases stays complete for name lookups, while
     * _fromclausealiases shrinks as tables move into join conditions. Both are later cast to
     * TableName.
     */
    DB2JoinVisitor(Enumeration aliases, Enumeration joins) {
        if (aliases.hasMoreElements()) {
            while(aliases.hasMoreElements()) {
                SQLElement element = (SQLElement) aliases.nextElement();
                _aliases.add(element);
                _fromclausealiases.add(element);
            }
        }

        if (joins.hasMoreElements()) {
            while(joins.hasMoreElements()) {
                SQLElement element = (SQLElement) joins.nextElement();
                _joins.add(element);
            }
            return;
        }
    }

    public boolean visitField(Field field) throws FieldException {
        return true;
    }

    public boolean visitLink(LinkField field) throws FieldException {
        String alias =
            field.getProperty("TABLE_ALIAS");
        // A link field without TABLE_ALIAS takes part in no join.
        if (alias == null) {
            return true;
        }

        // The loop walks a copy because matched joins are removed from _joins inside it, which
        // would disturb an enumeration of the same vector.
        Enumeration elements = ((Vector) _joins.clone()).elements();

        while (elements.hasMoreElements()) {
            JoinCondition joinelement = (JoinCondition) elements.nextElement();
            boolean isOuterJoin = joinelement instanceof OuterJoinCondition;
            boolean isAliasInJoin = false; 
            String leftTableAlias =
                joinelement.getLeftTableAlias();
            String rightTableAlias =
                joinelement.getRightTableAlias();
            SQLElement leftExp = joinelement.getLeftExp();
            SQLElement rightExp = joinelement.getRightExp();
            Field joinfield = joinelement.getField(); 
            

            // Exact, case-sensitive match of the field's alias against either side of the join.
            isAliasInJoin =
                isAliasInJoin(alias, leftTableAlias, rightTableAlias);

            if (isAliasInJoin) {
                // Null when no stored alias element has that alias.
                TableName leftTableName =
                    getTableNameForAlias(leftTableAlias);
                TableName rightTableName =
                    getTableNameForAlias(rightTableAlias);
                
                // A table already named in an earlier join is not repeated
                if (isAliasAdded(leftTableName))
                    leftTableName = null;
                // The right side is checked after the left, so when both sides resolve to the same
                // TableName the right becomes null. For example, joins A-B then B-C give tables A
                // and B, then null and C.
                if (isAliasAdded(rightTableName))
                    rightTableName = null;

                DB2JoinCondition condition;
                
                // The original condition's class decides between an outer and an inner DB2 join;
                // the expressions and field are carried over unchanged.
                if (isOuterJoin) {
                    condition = new DB2OuterJoinCondition(
                        leftTableName, rightTableName, leftExp, rightExp,
                        joinfield);
                }
                else {
                    condition = new DB2InnerJoinCondition(
                        leftTableName, rightTableName, leftExp, rightExp,
                        joinfield);   
                }
                
                _db2joins.add(condition);
                // Once removed, a later link field carrying this join's other alias cannot produce
                // the same join again.
                _joins.remove(joinelement);
            }
        }
        return true;
    }

    public int visitComposite(CompositeField composite) {
        return 3;
    }

    public boolean isAliasInJoin(String alias, String leftTableAlias,
        String rightTableAlias){
        if(alias.compareTo(leftTableAlias) == 0)
            return true;
        if(alias.compareTo(rightTableAlias) == 0)
            return true;
        return false;
    }

    /**
     * Linear scan returning the first element whose alias matches exactly.
     */
    public TableName getTableNameForAlias(String alias){
        for (int i = 0; i < _aliases.size(); i++) {
            TableName tbn = (TableName)_aliases.get(i);

            if (alias.compareTo(tbn.getAlias()) == 0)
                return tbn;
        }
        return null;
    }

    /**
     * Matches by identity, not equality. The first call for a table removes it from the
     * FROM-clause list, records it and returns false; later calls for the same object return true.
     */
    public boolean isAliasAdded(TableName tablename){

        for (int i = 0; i < _fromclausealiases.size(); i++) {
            TableName tbn =
                (TableName)_fromclausealiases.get(i);
            if(tbn == tablename){
                _fromclausealiases.remove(i);
                break;
            }
        }
        for (int i = 0; i < _joinconditionaliasses.size(); i++) {
            TableName tbn =
                (TableName)_joinconditionaliasses.get(i);
            if (tbn == tablename)
                return true;
        }
        _joinconditionaliasses.add(tablename);
        return false;
    }

    /**
     * Enumerates the live vector of DB2 joins built so far.
     */
    public Enumeration getJoins() {
        return _db2joins.elements();
    }

    /**
     * The tables that no DB2 join condition has named.
     */
    public Enumeration getAliases() {
        return _fromclausealiases.elements();
    }

    private Vector _aliases = new Vector();
    private Vector _joins = new Vector();
    private Vector _fromclausealiases = new Vector();
    private Vector _joinconditionaliasses = new Vector();
    private Vector _db2joins = new Vector();  
}
