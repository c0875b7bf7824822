package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitor;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PreparedStatementInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.server.sqltree.CommonTableExpressionClause;
import com.i2.explore.jaguar.server.sqltree.DB2FromClause;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.FromClause;
import com.i2.explore.jaguar.server.sqltree.GroupByClause;
import com.i2.explore.jaguar.server.sqltree.InsertClause;
import com.i2.explore.jaguar.server.sqltree.OptimizeVisitor;
import com.i2.explore.jaguar.server.sqltree.OrderByClause;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.SQLStatement;
import com.i2.explore.jaguar.server.sqltree.SelectClause;
import com.i2.explore.jaguar.server.sqltree.UpdateClause;
import com.i2.explore.jaguar.server.sqltree.ValidateVisitor;
import com.i2.explore.jaguar.server.sqltree.ValuesClause;
import com.i2.explore.jaguar.server.sqltree.WhereClause;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDReadSecurityException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SQLBuilder builds the datachart select sql statement and the 
 * update/insert statements from a field tree. The tree is processed
 * step by step by methods such as 
 * <code>processReadSecurity, processInherits, processAlias, processResults
 * processCount, processConditions, processUpdates, processInserts, etc.</code>
 * generateAggregate produces an aggregate query.
 */

public class SQLBuilder {

    /**
     * Create a SQLBuilder without any options.
     */
    public SQLBuilder(EntityGroupList egl, LoginInfo loginInfo) {
        // A null options object means item-level read security runs and storage precision is off.
        this(egl, loginInfo, null);
    }

    /**
     * Create a SQLBuilder which will create queries using the options defined
     * in <code>sqlBuilderOptions</code>.
     */
    public SQLBuilder(EntityGroupList egl, LoginInfo loginInfo,
            SQLBuilderOptions sqlBuilderOptions) {
        _entityGroups = egl;
        _loginInfo = loginInfo;
        // loginInfo must not be null, because its locale is read here.
        _localeInfo = _loginInfo.getLocaleInfo();
        _sqlBuilderOptions = sqlBuilderOptions;
    }

    /**
     * Create a select sql statement that is to be executed on the database 
     * for the baseField.
     *
     * @param baseField - the baseField for the select statement
     * @exception XDException - thrown if errors occur 
     * @return the select sql statement in string
     */
    public String generateSelect(LinkField baseField) throws XDException {
        return genJoinSQL(baseField, true, true);
    }

    /**
     * Create a select sql statement that is to be executed on the database 
     * for the baseField.
     *
     * @param baseField - the baseField for the select statement
     * @param generateOrderByClause - boolean flag indicates to generate the orderby
     * @param generateGroupByClause - boolean flag indicates to generate the groupby
     * @exception XDException - thrown if errors occur
     * @return the select sql statement in string
     */
    public String generateSelect(LinkField baseField,
            boolean generateOrderByClause, boolean generateGroupByClause)
            throws XDException {
        return genJoinSQL(baseField, generateOrderByClause, generateGroupByClause);
    }
    
    /**
     * Create a select sql statement that is to be executed on the database 
     * for the baseField.
     *
     * @param baseField - the baseField for the select statement
     * @param generateOrderByClause - boolean flag indicates to generate the orderby
     * @param generateGroupByClause - boolean flag indicates to generate the groupby
     * @param forCount - boolean flag indicates to generate a count statement
     * @exception XDException - thrown if errors occur
     * @return the select sql statement in string
     */
    public String generateSelect(LinkField baseField,
            boolean generateOrderByClause, boolean generateGroupByClause,
            boolean forCount) throws XDException {
        // The flag is never cleared anywhere in this class, so once it is true every later select
        // from this builder comes out as a count. Passing false clears it, because this method
        // always assigns it.
        _isForCount = forCount;
        return genJoinSQL(baseField, generateOrderByClause, generateGroupByClause);
    }

    /**
     * Create a Count sql statement.
     *
     * @param baseField - the root element of the datachart object
     * @exception XDException - thrown if errors occur
     * @return the COUNT sql statement in string
     */
    public String generateCount(LinkField baseField) throws XDException {
        // Count wins over aggregate in genJoinSQL. Once this flag is set, a later
        // generateAggregate call on the same builder still yields a count.
        _isForCount = true;
        return genJoinSQL(baseField, true, true);
    }
    
    /**
     * Create a Count sql statement by wrapping the given sql statement.
     *
     * @param sql - sql statement to be wrapped in a count statement
     * @exception XDException - thrown if errors occur
     * @return the COUNT sql statement in string
     */
    public String generateCount(String sql) throws XDException {
        // Wraps any complete statement as a derived table named TABA. For example "SELECT A FROM
        // T" becomes "SELECT COUNT(*) FROM (SELECT A FROM T) TABA".
        return new StringBuffer()
            .append("SELECT COUNT(*) FROM (")
            .append(sql)
            .append(") TABA")
            .toString();
    }

    /**
     * Create a aggregate select sql statement.
     *
     * @param baseField - the root element of the datachart object
     * @param replaceNullsWithZeros - specifies whether or not nulls are
     *      replaced with zeros in the aggregate.
     * @exception XDException - thrown if errors occur
     * @return the aggregate select sql statement in string
     */
    public String generateAggregate(LinkField baseField, boolean replaceNullsWithZeros)
            throws XDException {
        // Both values stay on the builder for later calls. Because genJoinSQL checks _isForCount
        // first, an earlier count call overrides this aggregate.
        _isForAggregate = true;
        _replaceNullsWithZeros = replaceNullsWithZeros;
        return genJoinSQL(baseField, true, true);
    }

    /**
     * Create a count sql statement that is to be executed on the database 
     * for the baseField.
     *
     * @param baseField - the baseField for the select statement
     * @param generateOrderByClause - boolean flag indicates to generate the orderby
     * @param generateGroupByClause - boolean flag indicates to generate the groupby
     * @exception XDException - thrown if errors occur
     * @return the count sql statement in string
     */
    public String generateCount(LinkField baseField,
            boolean generateOrderByClause, boolean generateGroupByClause)
            throws XDException {
        _isForCount = true;
        return genJoinSQL(baseField, generateOrderByClause, generateGroupByClause);
    }

    /**
     * Create the Order By and Group By clauses for a select sql statement.
     *
     * @param baseField - the root element of the datachart object
     * @exception XDException - thrown if errors occur
     * @return Order By and Group By clauses
     */
    public String generateOrderByAndGroupBy(LinkField baseField)
            throws XDException {

        // Builds only the GROUP BY and ORDER BY text, in that order, and does not touch
        // _statement. If the visitor reports neither, the result is an empty string.
        String sql = new String();
        ResultVisitor visitor = new ResultVisitor(_entityGroups, _loginInfo);
        baseField.accept(visitor);

        // Group By Clause
        Enumeration elements = visitor.getGroupByFields();
        if (elements.hasMoreElements()) {
            // create Group By Clause
            GroupByClause clause = new GroupByClause();
            // Position values used in this class: 0 for the common table expression, 1 for select,
            // 2 for from, 3 for where, 4 for group by and 7 for order by.
            clause.setPosition(4);
            while (elements.hasMoreElements())
                clause.add((SQLElement) elements.nextElement());
            sql = sql + clause.toString();
        }

        // Order By Clause
        elements = visitor.getOrderByFields();
        if (elements.hasMoreElements()) {
            // create Order By Clause
            OrderByClause clause = new OrderByClause();
            clause.setPosition(7);
            while (elements.hasMoreElements())
                clause.add((SQLElement) elements.nextElement());
            sql = sql + clause.toString();
        }

        return sql;
    }

    /**
     * The steps depend on their order. Consolidation runs first, so read security sees the merged
     * link children. Read security runs before and after inherits, because inherits brings back
     * fields that the first pass never saw. Alias must come before conditions, because on DB2 it
     * leaves _aliases for processDB2Joins. Validation then runs on the optimized tree.
     */
    private String genJoinSQL(LinkField baseField,
            boolean generateOrderByClause, boolean generateGroupByClause)
            throws XDException {
        // create a statement object
        _statement = new SQLStatement();

        // consolidate LinkFields that point to the same class
        this.consolidateLinkFields(baseField);
        
        // read-security, always processed from the root of the tree
        if (_loginInfo.processReadSecurity()) {
            this.processReadSecurity(baseField);
        }
        
        // inherits
        this.processInherits(baseField);
        
        // run read security again for the properties resurrected by the
        // inherits processing
        if (_loginInfo.processReadSecurity()) {
            this.processInheritedPropsReadSecurity(baseField);            
        }
        
        // alias
        this.processAlias(baseField);

        // results
        if (_isForCount)
            this.processCount(baseField);
        else if (_isForAggregate)
            this.processAggregate(baseField);
        else
            this.processResults(baseField, generateOrderByClause,
                    generateGroupByClause);

        // conditions
        this.processConditions(baseField);

        // optimize
        _statement.accept(new OptimizeVisitor(_isForCount));

        // calling accept method of validate visitor
        _statement.accept(new ValidateVisitor());

        // Each call replaces _statement, so one builder must not build two statements at the same
        // time.
        return _statement.toString();
    }

    /**
     * Create the update sql statement for the field.
     *
     * @param baseField - the root of the update sql tree
     * @param tableName - the table for which to generate the update statement
     * @exception XDException - thrown if errors occur
     * @return update statement
     */
    public String generateUpdate(Field baseField, String tableName)
            throws XDException {
        // create a statement object        
        _statement = new SQLStatement();
        // process update clause        
        this.processUpdates(baseField, tableName);
        // return statement
        return _statement.toString();
    }
    
    /**
     * Create the update prepared statement info's for the field.
     *
     * @param baseField - the root of the update prepared statement tree
     * @exception XDException - thrown if errors occur
     * @return vector of prepared statement infos
     */
    public Vector generatePreparedUpdates(LinkField baseField) throws XDException {
        // Must be reset before generating. processUpdates appends one parameter vector per
        // statement, so element i of this vector belongs to SQL statement i.
        _preparedParamVector = new Vector();
        Vector sqlVec = generateUpdates(baseField, true);
        String sql;
        Vector params;
        PreparedStatementInfo pstmtInfo;
        Vector pstmtInfos = new Vector();
        
        for (int i = 0; i < sqlVec.size(); i++) {
            sql = (sqlVec.elementAt(i)).toString();
            params = (Vector)_preparedParamVector.elementAt(i); 
            pstmtInfo = new PreparedStatementInfo(sql, params);
            pstmtInfos.addElement(pstmtInfo);
        }
        return pstmtInfos;
    }
    
    
    public Vector generateUpdates(LinkField baseField) throws XDException {
        return generateUpdates(baseField, false);
    }

    /**
     * Create multiple update sql statements from the root of the update tree.
     * Each statement involves only one table.
     *
     * @param baseField - the root of the update sql tree
     * @param generatePreparedSQL - whether to generate prepared statements
     * @exception XDException - thrown if errors occur
     * @return Vector of sql statements in String
     */
    public Vector generateUpdates(LinkField baseField, boolean generatePreparedSQL) 
            throws XDException {
        // Stored on the builder, because processUpdates reads it while building each statement.
        _generatePreparedSQL = generatePreparedSQL;
        // collect all involved tables
        Vector tables = this.collectInvolvedTables(baseField);

        // create a sql statement for each table and put it in a vector
        Vector updateSqls = new Vector();
        String updateSql;
        // One UPDATE per table. If no field is marked for edit, the result is an empty vector.
        for (int i = 0; i < tables.size(); i++) {
            updateSql = this.generateUpdate(baseField, (String) tables.elementAt(i));
            updateSqls.addElement(updateSql);
        }

        // return the vector of sql statements
        return updateSqls;
    }
    
    /**
     * Walks the root link and its direct fields. visitLink returns true only for the root, so
     * nested links are checked for their own OWNER_TABLE, but their children are not visited. The
     * result has each table once, in the order it was first seen.
     */
    private Vector collectInvolvedTables(LinkField baseField) 
            throws XDException {
        final Vector tables = new Vector();

        FieldVisitor tableCollector = new FieldVisitorWithoutLocale() {
            public boolean visitField(Field child) 
                    throws XDException {
                String table = child.getProperty("OWNER_TABLE");
                // Only FOR_EDIT fields count. Such a field without OWNER_TABLE aborts the whole
                // update.
                if (child.isSetTrue("FOR_EDIT")) {
                    if (table == null)
                        throw new SQLBuilderException(
                                "TABLE property is missing from an update field");
                    if (!tables.contains(table))
                        tables.addElement(table);
                }
                return true;
            }

            public boolean visitLink(LinkField field) 
                    throws XDException {
                visitField(field);
                return (field == baseField); // visit only for root
            }

            public int visitComposite(CompositeField composite) {
                return 3;
            }
        };
        baseField.accept(tableCollector);

        return tables;
    }

    /**
     * Create the insert sql statement for the field.
     *
     * @param baseField - the root of the insert sql tree
     * @param tableName - the table for which to generate the insert statement
     * @param inheritKey - the key from the inherited table to the base table
     * @param commonColumns - common columns shared by parent and child table.
     *        It could be null if two tables are directly related in association.
     * @exception XDException - thrown if errors occur
     * @return insert statement in string
     */
    private String generateInsert(Field baseField, String tableName, 
            String inheritKey, String[] commonColumns) 
            throws XDException {
        _statement = new SQLStatement();
        processInserts(baseField, tableName, inheritKey, commonColumns);
        return _statement.toString();        
    }
    
    
    
    /**
     * Create the insert prepared statement info's for the field.
     *
     * @param baseField - the root of the insert prepared statement tree
     * @param baseTable - table name of the main entity
     * @param exclusiveTableVector - vector of table names that you DON'T 
     *          want to insert into for some reason. If null or emtpy, there 
     *          are no exclusive tables.
     * @exception XDException - thrown if errors occur
     * @return vector of prepared statement infos
     */
    public Vector generatePreparedInserts(LinkField baseField, 
            String baseTable, Vector exclusiveTableVector) throws XDException {
        // Must be reset before generating. processInserts appends one parameter vector per
        // statement, so parameters and SQL stay matched by index.
        _preparedParamVector = new Vector();
        Vector sqlVec = generateInserts(baseField, baseTable, 
                exclusiveTableVector, true);
        String sql;
        Vector params;
        PreparedStatementInfo pstmtInfo;
        Vector pstmtInfos = new Vector();
        
        for (int i = 0; i < sqlVec.size(); i++) {
            sql = (sqlVec.elementAt(i)).toString();
            params = (Vector)_preparedParamVector.elementAt(i); 
            pstmtInfo = new PreparedStatementInfo(sql, params);
            pstmtInfos.addElement(pstmtInfo);
        }
        return pstmtInfos;
    }
    
    
    /**
     * Create the insert sql statement for the field.
     * The base table and all its inherited tables are included in the insert
     * statements except for all the tables in the excludedTables list.
     *
     * @param baseField - the root of the insert sql tree
     * @param baseTable - table name of the main entity
     * @param exclusiveTableVector - vector of table names that you DON'T 
     *          want to insert into for some reason. If null or emtpy, there 
     *          are no exclusive tables.
     * @exception XDException - thrown if errors occur
     * @return Vector of insert statements in string
     */
    public Vector generateInserts(LinkField baseField, String baseTable, 
            Vector exclusiveTableVector) throws XDException {
        return generateInserts(baseField, baseTable, exclusiveTableVector, 
                false);
    }
    
    /**
     * Only the direct children of baseField are scanned here; nested links are not searched. The
     * table list keeps its order: child tables first, then the base table, then its concrete
     * ancestors.
     */
    private Vector generateInserts(LinkField baseField, String baseTable, 
            Vector exclusiveTableVector, boolean generatePreparedSQL) 
            throws XDException {
        _generatePreparedSQL = generatePreparedSQL;
        // collect all tables of the fields            
        Vector tables = new Vector();
        Enumeration children = baseField.getChildren();
        Field child;
        String table;
        while (children.hasMoreElements()) {
            child = (Field) children.nextElement();
            table = child.getProperty("OWNER_TABLE");
            if (child.isSetTrue("FOR_EDIT")) {
                if (table != null) {
                    if (!tables.contains(table) &&
                            (exclusiveTableVector == null || 
                            !(exclusiveTableVector.contains(table))))
                        tables.addElement(table);
                } else
                    throw new SQLBuilderException(
                            "OWNER_TABLE property is missing from an insert field");
            }
        }
                
        // fill in the base table and all its inherited tables
        String inheritedTable = baseTable;
        // If the base table is excluded, none of its ancestors are added either. If an ancestor is
        // excluded, the walk stops there, and every ancestor above it is skipped too.
        if (exclusiveTableVector == null || 
                !(exclusiveTableVector.contains(inheritedTable))) {        
            TableInfo inherTableInfo = this.getTableInfoByName(inheritedTable);
            while (inherTableInfo != null) {
                if (!tables.contains(inheritedTable))
                    tables.addElement(inheritedTable);
  
                inherTableInfo = inherTableInfo.getConcreteParent();
                if (inherTableInfo != null) {
                    inheritedTable = inherTableInfo.getTableName();
                    if (exclusiveTableVector != null && 
                            exclusiveTableVector.contains(inheritedTable))
                        break;
                } else
                    inheritedTable = null;
            } // -- while
        }       
                
        // now get all the insert sql's           
        String tableName;
        String key = null;
        String[] commonColumns = null;
                
        Vector insertSqls = new Vector();
        TableInfo baseTableInfo = this.getTableInfoByName(baseTable);
        boolean isRootLess = baseTableInfo.isInRootlessNonFactHierarchy();
        // Every table must be the base table or one of its concrete ancestors; any other table
        // throws. The base table is inserted with no key and no common columns. An ancestor table
        // gets the key OBJ_ID and COMMON_ASPECT_COLUMNS. For example, with base B and concrete
        // parent A, the list [B, A] gives an insert for B with key null and an insert for A with
        // key OBJ_ID, CLASS_ID and OBJ_TYPE.
        for (int i = 0; i < tables.size(); i++) {
            table = (String) tables.elementAt(i);
            inheritedTable = baseTable;
            boolean isInherited = false;
            key = null;
            commonColumns = null;

            TableInfo inherTableInfo = this.getTableInfoByName(inheritedTable);
            boolean toBreakForRootlessClass = false; 
            while (inherTableInfo != null) {
                if (table.equals(inheritedTable)) {
                    isInherited = true;
                    break;
                } else {
                    inherTableInfo = inherTableInfo.getConcreteParent();
                    if (inherTableInfo != null) {
                        // In a rootless hierarchy, reaching the topmost concrete ancestor ends the
                        // whole method. Only the inserts built so far are returned, and tables
                        // later in the list get none.
                        if (isRootLess &&
                                inherTableInfo.getParent() == null) {                            
                            toBreakForRootlessClass = true;
                            break;
                        }
                        
                        inheritedTable = inherTableInfo.getTableName();
                        key = "OBJ_ID";
                        commonColumns = COMMON_ASPECT_COLUMNS;
                    } else
                        inheritedTable = null;
                }
            }

            if (toBreakForRootlessClass)
                return insertSqls;

            // make sure this table is inherited from the base table
            if (isInherited) {
                tableName = table;
                String insertSql = this.generateInsert(baseField, 
                        tableName, key, commonColumns);
                insertSqls.addElement(insertSql);
            } else
                throw new SQLBuilderException(
                        "Uninherited table found for insert: " + table);
        }

        // return the vector of sql statements
        return insertSqls;
    }

    /**
     * Create a Field with an "in" condition on the specified 
     * <code>rowIds</code> for the given owner table.
     */
    public Field createRowIdField(String ownerTable, Vector rowIds) {
        // Builds a single "in" condition from all pairs. NAME comes from the last pair, so every
        // pair is expected to share one column. For example, pairs (ID,5) and (ID,7) give NAME
        // "ID" and VALUE "(5,7)". An empty vector gives NAME "" and VALUE "()". Values are joined
        // as their text, with no quoting.
        Field newField = new Field(2);
        String columnName = "";
        String values = "(";
        boolean isFirst = true;
        ValuePair pair = null;
        for (int i = 0; i < rowIds.size(); i++) {
            pair = (ValuePair) rowIds.elementAt(i);
            columnName = pair.getName();
            values = values + ((isFirst) ? pair.getValue() : ("," + pair.getValue()));
            isFirst = false;
        }
        values = values + ")";
        newField.addProperty("OWNER_TABLE", ownerTable);
        newField.addProperty("NAME", columnName);
        newField.addProperty("VALUE", values);
        newField.addProperty("REL_OPERATOR", "in");
        newField.addProperty("BYPASS_LEP", "true");
        newField.addProperty("TYPE", "g");
        return newField;
    }    
    
    /**
     * Merges sibling links that share NAME, DIRECTION and CURRENT_TABLE into one link, then
     * recurses into the remaining links. A link marked SUPPRESS_CONSOLIDATION is skipped together
     * with its whole subtree.
     */
    private void consolidateLinkFields(LinkField field)
    throws XDException {
    	
        if (field.isSetTrue("SUPPRESS_CONSOLIDATION")) {
            return;
        }
        
        // get fields in current class
        Enumeration children = field.getChildren();

        Hashtable uniquePointers = new Hashtable();
        
        while (children.hasMoreElements()) {
            Field thisField = (Field)children.nextElement();
            
           
            
            if (!thisField.isLink()) {
                continue;
            }
                
            String dbname = thisField.getProperty("NAME");
            String direction = thisField.getProperty("DIRECTION");
            String pointedClass = thisField.getProperty("CURRENT_TABLE");
            // A missing property becomes the text "null" in the key. For example, two links that
            // both lack NAME, with DIRECTION "up" and the same table, share the key "null:up:T".
            String key = dbname + ":" + direction + ":" + pointedClass;    
            
            if (! uniquePointers.containsKey(key)) {
                uniquePointers.put(key, new Vector());
            }
            
            Vector fieldsWithThisKey = (Vector)uniquePointers.get(key);
            fieldsWithThisKey.add(thisField);
            
        }
        
        // Hashtable key order is unspecified, so the groups can be merged in any order.
        Enumeration keys = uniquePointers.keys(); 
        while (keys.hasMoreElements()) {
        	String key = (String)keys.nextElement();
                   
           Vector linkFields = (Vector)uniquePointers.get(key);
           
           if (linkFields.size() == 1) {
                 continue;
           }
            
           LinkField resultLinkField = null;
           LinkField searchLinkField = null;
           
           Enumeration fields = linkFields.elements();
           while (fields.hasMoreElements()) {
               LinkField child = (LinkField)fields.nextElement();
               
				
               // The last type 3 link in the group wins. Otherwise the last type 2 link wins. If
               // the group has neither, the first field in the group is kept (see below).
               if (child.getFieldType() == 3) {
                   resultLinkField = child;
               }
               if (child.getFieldType() == 2) {
                   searchLinkField = child;
               }
           }           
           
           LinkField keptLinkField = null;
           if (resultLinkField != null) {
               // prefer keeping the result link field
               keptLinkField = resultLinkField;
           } else {
               keptLinkField = searchLinkField;
           }
            
           // now we do up the union of search criteria.
           String searchString = null;
           if (keptLinkField != null) {
               searchString = keptLinkField.getProperty("VALUE");
           }
           
           Vector toBeConsolidated = new Vector();
           fields = linkFields.elements();
           while (fields.hasMoreElements()) {
               // attach the fields above to this one.
               LinkField thisField = (LinkField)fields.nextElement();
               
                   
               if (keptLinkField == null) {
                   keptLinkField = thisField;
                   continue;
               }
               
               if (thisField == keptLinkField) {
                   continue;
               }

               // Only one VALUE survives. The kept field's own VALUE comes first. If it has none,
               // the first other field that has a VALUE hands over its VALUE and its QUERY_UOM.
               String thisSearchString = thisField.getProperty("VALUE");
               
               // only keep this one if its searchstring is null.
               if (thisSearchString != null) {
                   if (searchString != null) {
                       // A field whose VALUE cannot be merged is not consolidated. It stays in the
                       // tree as a separate link with its own children.
                       continue;
                   } else {
                       // transfer the search string to the one we're keeping.
                       keptLinkField.addProperty("VALUE", thisSearchString);
                       
                       // Unit of measure might accompany the search string as it could be expressed as
                       // a relative time.  Grab this if it is here.
                       if (thisField.getProperty("QUERY_UOM") != null) {
                           keptLinkField.addProperty("QUERY_UOM", thisField.getProperty("QUERY_UOM"));
                       }
                       searchString = thisSearchString;
                   }
               }
               
               // NORMAL_JOIN is merged as a logical OR across the consolidated fields.
               if (thisField.isSetTrue("NORMAL_JOIN")) {
                   keptLinkField.addProperty("NORMAL_JOIN", "true");
               }
               
               // move everything under the other fields "under" the one we
               // keep
               toBeConsolidated.add(thisField);
               
           } // while -- fields
           

           // delete the fields we need to delete.
			// we put them in a vector because otherwise we end up messing
			// up the enumeration when we do recursion.
           
           Enumeration consolidatedFields = toBeConsolidated.elements();
           while (consolidatedFields.hasMoreElements()) {
               LinkField thisField = (LinkField)consolidatedFields.nextElement();
               Enumeration consolidateChildren = thisField.getChildren();
               while (consolidateChildren.hasMoreElements()) {
                   Field child = (Field)consolidateChildren.nextElement();
                   keptLinkField.addChild(child);
               }
               thisField.removeAllChildren();
               // A consolidated type 3 field stays in its parent, but with no children left.
               // Fields of any other type are removed.
               if (thisField.getFieldType() != 3) {
                   field.removeChild(thisField);
               }
           }
           
        } // while -- keys
        
        // now consolidate our children.
        children = field.getChildren();
        while (children.hasMoreElements()) {
            Field thisField = (Field)children.nextElement();
            if (!thisField.isLink()) {
                continue;
            }
            consolidateLinkFields((LinkField)thisField);
            
        }     
    }

    private void processReadSecurity(Field field)
            throws XDException {
        
        // With no options, item-level read security always runs.
        if (_sqlBuilderOptions != null) {
            // skip item-level read security when the options disable it
            if (!_sqlBuilderOptions.isItemLevelReadSecurityEnabled()) {
                return;
            }
        }
        
        ReadSecurityVisitor rsVisitor = new ReadSecurityVisitor(_entityGroups, _loginInfo);
        field.accept(rsVisitor);
        // Access denied anywhere in the tree aborts the whole query, naming the denied table.
        if (rsVisitor.isReadAccessDenied()) {
            String tableLabel = rsVisitor.getReadAccessDeniedTable();
            throw new XDReadSecurityException.NoReadAccessToItemsException(tableLabel);
        }
    }
    
    private void processInheritedPropsReadSecurity(Field field)
            throws XDException {
        
        if (_sqlBuilderOptions != null) {
            // skip item-level read security when the options disable it
            if (!_sqlBuilderOptions.isItemLevelReadSecurityEnabled()) {
                return;
            }
        }
        
        InheritedPropsReadSecurityVisitor rsVisitor = new InheritedPropsReadSecurityVisitor(_entityGroups, _loginInfo);
        field.accept(rsVisitor);
    }
    
    
    private void processInherits(Field field) 
    throws XDException {
        // resurrect inherited fields
        ResurrectVisitor iVisitor = new ResurrectVisitor(_entityGroups);
        field.accept(iVisitor);
    }
    
    private void processAlias(Field field) 
    throws XDException {
        // call alias visitor to get all the alias
        AliasVisitor visitor = new AliasVisitor(_entityGroups, _loginInfo);
        field.accept(visitor);
        Enumeration aliases = visitor.getAliases();
        // At least one table alias is required; without one, no FROM clause can be built.
        if (!aliases.hasMoreElements())
            throw new SQLBuilderException("no table specified for query");

        // Need to have the elements for processDB2Joins, do not add to _statement here.
        if (_loginInfo.getDBVendor().equals(DacDefs.DB_VENDOR_DB2)) {
            // get all the tables and alias for creating the from clause
            _aliases = aliases;
        }
        else {
            // create From Clause
            SQLElement clause = new FromClause();
            clause.setPosition(2);
            while (aliases.hasMoreElements())
                clause.add((SQLElement) aliases.nextElement());
            _statement.add(clause);
        }
    }
    
    private void processResults(Field field, 
            boolean generateOrderByClause, boolean generateGroupByClause ) 
    throws XDException {
        // call result visitor to get all the results
        ResultVisitor visitor = new ResultVisitor(_entityGroups, _loginInfo);
        field.accept(visitor);
        Enumeration elements = visitor.getResultFields();
        // A select with no result field is rejected before any clause is added.
        if (!elements.hasMoreElements())
            throw new SQLBuilderException("no result field found");

        // create Select Clause
        SQLElement clause = new SelectClause(visitor.isDistinct());
        clause.setPosition(1);
        while (elements.hasMoreElements())
            clause.add((SQLElement) elements.nextElement());
        _statement.add(clause);
        
        // optionally create Group By Clause
        if (generateGroupByClause) {
            elements = visitor.getGroupByFields();
            if (elements.hasMoreElements()) {
                // create GroupBy Clause
                clause = new GroupByClause();
                clause.setPosition(4);
                while (elements.hasMoreElements())
                    clause.add((SQLElement) elements.nextElement());
                _statement.add(clause);
            }
        }
        
        // optionally create Order By Clause
        if (generateOrderByClause) {
            elements = visitor.getOrderByFields();
            if (elements.hasMoreElements()) {
                // create OrderBy Clause
                clause = new OrderByClause();
                clause.setPosition(7);
                while (elements.hasMoreElements())
                    clause.add((SQLElement) elements.nextElement());
                _statement.add(clause);
            }
        }
    }
    
    private void processCount(Field baseField) 
    throws XDException {
        SQLElement countField = null;
        SQLElement clause = new SelectClause();
        clause.setPosition(1);
        // With IS_DISTINCT, the distinct-column visitor runs first. Any XDException it throws is
        // rethrown as a SQLBuilderException.
        boolean isDistinct = baseField.isSetTrue("IS_DISTINCT");
        if (isDistinct) {
            try {
                DistinctColumnVisitor visitor = new DistinctColumnVisitor();
                baseField.accept(visitor);
                countField = new FieldName("DISTINCT *");
            } catch (XDException e) {
                throw new SQLBuilderException(e,"Failed to create a Count aggregate func");
            }
        } else  {
            // count all rows
            countField = new FieldName("*");
        }
        
        clause.add(countField);
        _statement.add(clause);
        
    }
    
    private void processAggregate(Field baseField)
            throws XDException {
        SQLElement countField = null;
        SQLElement clause = new SelectClause();
        clause.setPosition(1);
        boolean isDistinct = baseField.isSetTrue("IS_DISTINCT");
        // Null replacement and distinctness are handed to the visitor. This method only copies the
        // visitor's fields into the select clause.
        AggregateVisitor visitor = new AggregateVisitor(_loginInfo, isDistinct,
                _replaceNullsWithZeros);
        baseField.accept(visitor);
        Vector agrFields = visitor.getAggregateFields();

        for (int i = 0; i < agrFields.size(); i++) {
            SQLElement elm = (SQLElement) agrFields.elementAt(i);
            clause.add(elm);
        }
        _statement.add(clause);
    }
    private void processConditions(Field field) 
    throws XDException {
        // create Where Clause and join clause
        Enumeration elements = null;
        // The WHERE clause is created only when the first condition needs it. It gathers search
        // conditions, then the hierarchical condition, then the OBJ_ID condition, and finally
        // joins. It is added to the statement only by the vendor join method called at the end.
        SQLElement clause = null;

        // call search visitor to get all the search conditions
        FieldVisitor visitor = new SearchVisitor(_entityGroups, 
                _loginInfo, field,
                _sqlBuilderOptions != null && _sqlBuilderOptions.isUseStoragePrecision());
        field.accept(visitor);
        elements = ((SearchVisitor)visitor).getConditions();
        if (elements.hasMoreElements()) {
            if (clause == null) {
                clause = new WhereClause();
                clause.setPosition(3);
            }

            while (elements.hasMoreElements())
                clause.add((SQLElement) elements.nextElement());
        }

        // Hierachical query for data chart
        if (field.isSetTrue("IS_HIERARCHICAL_QUERY")) {
            FieldVisitor hierarchicalVisitor = 
                new HierarchicalQueryVisitor(_entityGroups, _loginInfo, field);
            field.accept(hierarchicalVisitor);
            SQLElement hierarchicalcondition = 
                ((HierarchicalQueryVisitor) hierarchicalVisitor).
                getHierarchicalCondition();
            if (hierarchicalcondition != null) {
                if (clause == null) {
                    clause = new WhereClause();
                    clause.setPosition(3);
                }
                clause.add(hierarchicalcondition); 
            }
            // On DB2 the hierarchical query also adds a common table expression at position 0,
            // ahead of the select.
            if (_loginInfo.getDBVendor().equals(DacDefs.DB_VENDOR_DB2)) {
                SQLElement commonTableExp = 
                    ((HierarchicalQueryVisitor) hierarchicalVisitor).
                    getCommonTableExpression();
                SQLElement cteClause = new CommonTableExpressionClause(); 
                cteClause.setPosition(0); 
                cteClause.add(commonTableExp);
                _statement.add(cteClause);
            }
        }

        // process conditions for objid
        if (!_loginInfo.isDedicatedMode()) {
            SQLElement objIdCond = ((SearchVisitor)visitor).getObjIdCondition();
            if (objIdCond != null) {
                // add condition to where clause
                if (clause == null) {
                    clause = new WhereClause();
                    clause.setPosition(3);
                }

                clause.add(objIdCond);
            }
        }

        // call join visitor to get all the joins
        visitor = new JoinVisitor();
        field.accept(visitor, 2);
        elements = ((JoinVisitor) visitor).getJoins();

        // processJoins based on the db vendor
        if (_loginInfo.getDBVendor().equals(DacDefs.DB_VENDOR_DB2)) {
            processDB2Joins(field, _aliases, elements, clause);
        }
        else 
            processOracleJoins(elements, clause);
    }


/**
 * Process the where and join clause if exist and add them to 
 * SQL statement.
 * @param elements
 * @param clause
 * @throws XDException
 */
private void processOracleJoins(Enumeration elements, SQLElement clause)
        throws XDException {
    if (elements.hasMoreElements()) {
        if (clause == null) {
            clause = new WhereClause();
            clause.setPosition(3);
        }

        while (elements.hasMoreElements())
            clause.add((SQLElement) elements.nextElement());
    }

    if (clause != null)
        _statement.add(clause);
}

    private void processUpdates(Field field,
            String tableName) throws XDException {
        // call update Visitor to get all the set Fields
        UpdateVisitor visitor = new UpdateVisitor(field, 
                tableName, _loginInfo, _generatePreparedSQL);
        field.accept(visitor);
        Enumeration elements = visitor.getSetFields();
        // An UPDATE needs at least one SET field and a WHERE clause; either one missing throws, so
        // no statement without a WHERE clause is produced.
        if (!elements.hasMoreElements())
            throw new SQLBuilderException("no update field found");

        // create Update Clause
        SQLElement clause = new UpdateClause(visitor.getTableName());
        while (elements.hasMoreElements())
            clause.add((SQLElement) elements.nextElement());
        _statement.add(clause);
        
        // create where clause
        SQLElement whereClause = visitor.getWhereClause();
        if (whereClause == null)
            throw new SQLBuilderException(
                    "No Where clause found for the update statement");
        else
            _statement.add(whereClause);
        
        // Appended once per statement, which keeps the index matching that generatePreparedUpdates
        // relies on.
        if (_generatePreparedSQL) {
            _preparedParamVector.addElement(visitor.getPreparedParams());
        }
    }

    private void processInserts(Field field, String tableName, 
            String inheritKey, String[] commonColumns) throws XDException {
        // call visitor to get result fields and values
        InsertVisitor visitor = new InsertVisitor(field, tableName, 
                inheritKey, commonColumns, _loginInfo, _generatePreparedSQL);
        field.accept(visitor);

        // create Insert Clause
        Enumeration elements = visitor.getInsertFields();
        // An INSERT needs both columns and values; either one empty throws.
        if (!elements.hasMoreElements())
            throw new SQLBuilderException("no insert field found");

        SQLElement clause = new InsertClause(visitor.getTableName());
        while (elements.hasMoreElements())
            clause.add((SQLElement) elements.nextElement());
        _statement.add(clause);

        // get the result fields to create + value clause
        elements = visitor.getValues();
        if (!elements.hasMoreElements())
            throw new SQLBuilderException("no values found for insert");

        // create INSERT VALUES clause
        clause = new ValuesClause();
        while (elements.hasMoreElements())
            clause.add((SQLElement) elements.nextElement());

        _statement.add(clause);
        
        // Appended once per statement, matching the index used in generatePreparedInserts.
        if (_generatePreparedSQL) {
            _preparedParamVector.addElement(visitor.getPreparedParams());
        }
    }

/**
 * Process the from clause for DB2
 * @param field
 * @param tablealiases
 * @param joins
 * @param whereclause
 * @throws XDException
 */

    private void processDB2Joins(Field field, Enumeration tablealiases, Enumeration joins, 
            SQLElement whereclause) 
    throws XDException {
        // Consumes both enumerations, including the _aliases kept by processAlias.
        DB2JoinVisitor visitor = new DB2JoinVisitor(tablealiases, joins);
        field.accept(visitor);
        Enumeration elements;
        DB2FromClause fromclause = null;
        fromclause = new DB2FromClause();
        fromclause.setPosition(2);

        elements = visitor.getJoins();
        if (elements.hasMoreElements()) {
            while (elements.hasMoreElements()) {
                SQLElement element = (SQLElement) elements.nextElement();
                fromclause.addJoin(element);
            }
        }

        elements = visitor.getAliases();
        if (elements.hasMoreElements()) {
            while (elements.hasMoreElements()) {
                SQLElement element = (SQLElement) elements.nextElement();
                fromclause.addAlias(element);
            }
        }

        // The WHERE clause built in processConditions is added here on the DB2 path, because
        // nothing else adds it.
        if (whereclause != null)
            _statement.add(whereclause);

        if (fromclause != null)
            _statement.add(fromclause);

    }

    private TableInfo getTableInfoByName(String tableName)
    throws XDException {
        return _entityGroups.getTableInfoByName(tableName);
    }
    
    
    /**
     * Extra columns written for an inherited ancestor table, on top of its OBJ_ID key.
     */
    private static final String[] COMMON_ASPECT_COLUMNS = {
                        "CLASS_ID",
                        "OBJ_TYPE"
                    };

    private SQLElement _statement;
    private EntityGroupList _entityGroups = null;
    private boolean _isForCount = false;
    private boolean _isForAggregate = false;
    private boolean _replaceNullsWithZeros = false;
    private LocaleInfo _localeInfo;
    private LoginInfo _loginInfo;
    /**
     * Holds one parameter vector per generated statement, in statement order.
     */
    private Vector _preparedParamVector;
    private boolean _generatePreparedSQL = false;
    
    private SQLBuilderOptions _sqlBuilderOptions = null;
    private Enumeration _aliases;
}
