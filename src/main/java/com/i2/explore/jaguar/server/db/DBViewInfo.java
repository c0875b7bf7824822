/*
 * Holds the columns and child views for one node of a query graph that starts at a base table.
 * Columns enter through addColumn, which files them as search or result columns and rejects alias
 * clashes between columns that differ. Child views form three separate trees: cross-class children
 * built on demand by getCrossClassChild, and search-related and result-related children placed by
 * addRelatedViewChild. Both walk a RelationInfo chain from its root-most parent down to the given
 * path, matching each step by equals against each child's _relationToRoot. Placeholder views fill
 * missing steps in the related trees until the real view for that path is added.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.DBException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DBViewInfo represents a set of columns which start at a table, and
 * end at a specified relation which is part of a join chain.
 */
public class DBViewInfo {

   public DBViewInfo (String tableName) {
      _baseTableName = tableName;
   }

   /**
    * Takes the base table from the relation: for a forward pointer it is the table pointed to,
    * otherwise the relation's own base table; for a root relation the base table stays null.
    */
   public DBViewInfo (RelationInfo relationToRoot) {
      _relationToRoot = relationToRoot;
      if (!relationToRoot.isRoot()) {
         if (relationToRoot.isForwardPtr())
            _baseTableName = relationToRoot.getPointedTableName();
         else
            _baseTableName = relationToRoot.getBaseTableName();
      }
   }

   public DBViewInfo () {
   }

   public String getBaseTableName () {
      return _baseTableName;
   }

   public void setBaseTableName (String name) {
      _baseTableName = name;
   }

   public TableView getTableView () {
      return _tableView;
   }

   public void setTableView (TableView tableView) {
      _tableView = tableView;
   }

   /**
    * Returns the possible additional bottom-end view to be fetched,
    * with only reference properties.
    *
    * @return Embedded TableView ( can be null ).
    */
   public TableView getEmbeddedTableView () {
      return _embeddedTableView;
   }

   /**
    * Sets additional bottom-end view to be fetched, with only reference properties.
    *
    * @param tableView Embedded TableView ( can be null ).
    */
   public void setEmbeddedTableView (TableView tableView) {
      _embeddedTableView = tableView;
   }

   public boolean isSearchRelated () {
      return _isSearchRelatedView;
   }

   /**
    * Sets the view to be a 'search' view.
    */
   public void setSearchRelated (boolean isSearch) {
      _isSearchRelatedView = isSearch;
   }

   /**
    * Gets the <code>isHidden</code> flag.
    *
    * @return The <code>isHidden</code> flag.
    */
   public boolean isHidden () {
      return _isHidden;
   }

   /**
    * Sets the <code>isHidden</code> flag.
    *
    * @param hidden The value for the <code>isHidden</code> flag
    */
   public void setHidden (boolean hidden) {
      _isHidden = hidden;
   }

   public void setCustomLabel (String label) {
      _customLabel = label;
   }

   public String getCustomLabel () {
      return _customLabel;
   }

   public void setLoczCustomLabel (LocaleText loczLabel) {
      _loczCustomLabel = loczLabel;
   }

   public LocaleText getLoczCustomLabel () {
      return _loczCustomLabel;
   }

   /**
    * Retrieves the relation path id ("pathId") of this view.
    */
   public long getPathId () { return _pathId; }

   public void setPathId (long pathId) { _pathId = pathId; }

   public void setFetchStatus (boolean flag) { _isFetched = flag; }

   public boolean getFetchStatus () { return _isFetched; }

   public void setIsListEdit (boolean flag) { _isListEdit = flag; }

   public boolean getIsListEdit () { return _isListEdit; }

   public void setDefaultPattern (PatternInfo defaultPattern) { _defaultPattern=defaultPattern; }

   public PatternInfo getDefaultPattern () { return _defaultPattern; }

   /**
    * Search-field status wins over result-field status, so a column flagged as both is filed only
    * as a search column, and a column flagged as neither is dropped without error. Each Hashtable
    * indexes columns by alias while the matching Vector keeps insertion order; the alias must be
    * non-null because Hashtable rejects null keys.
    */
   public void addColumn (DBColumnInfo column) throws DBException {
      DBColumnInfo oldColumnInfo = null;

      if (column.isSearchField()) {
         oldColumnInfo = (DBColumnInfo)_searchColumnsTable.get(column.getColumnAlias());
         if (oldColumnInfo == null) {
            _searchColumnsTable.put(column.getColumnAlias(),column);
            _searchColumns.addElement(column);
         }
      }
      else if (column.isResultField()) {
         oldColumnInfo = (DBColumnInfo)_resultColumnsTable.get(column.getColumnAlias());
         if (oldColumnInfo == null) {
            _resultColumnsTable.put(column.getColumnAlias(),column);
            _resultColumns.addElement(column);
         }
      }
      // A repeated alias for an equal column is ignored and the first instance is kept; a repeated
      // alias for a different column raises DBException.
      if (( oldColumnInfo != null ) && (!checkForEquality(oldColumnInfo,column)))
         throw new DBException("Same alias generated for column: "+column.toString()+" And column: "+oldColumnInfo.toString());
   }

   /**
    * Columns count as equal when id, table name and column name match and their relations are
    * either both null or both non-null and equal; one null and one non-null relation counts as
    * unequal.
    */
   private boolean checkForEquality (DBColumnInfo col1,DBColumnInfo col2) {
      if (( col1.getId() == col2.getId() ) && (col1.getTableName().equals(col2.getTableName())) &&
          (col1.getColumnName().equals(col2.getColumnName()))) {
         if (( col1._relationToRoot != null) && (col2._relationToRoot != null)) {
            if (col1._relationToRoot.equals(col2._relationToRoot))
               return true;
         }
         else if ((col1._relationToRoot == null) && (col2._relationToRoot == null))
            return true;   // Both null
      }

      return false;
   }

   /**
    * Returns the live internal list, so changes made by a caller alter this view's columns.
    */
   public Vector getResultColumns () {
      return _resultColumns;
   }

   public Vector getSearchColumns () {
      return _searchColumns;
   }

   public Vector getCrossClassChildren () { return _crossclassChildren; }

   public Vector getSearchRelatedViewChildren () { return _searchRelatedViewChildren; }

   public Vector getResultRelatedViewChildren () { return _resultRelatedViewChildren; }

   /**
    * Gets (or create) a cross-class child view to this view,
    * pointed to by the <code>path</code> specified.
    */
   public DBViewInfo getCrossClassChild (RelationInfo path) {
      // Builds the chain root-first: for path C whose parent is B, whose parent is A, the list
      // becomes [A, B, C].
      Vector relPaths = new Vector();
      RelationInfo thisRelInfo = path;

      for ( ; thisRelInfo != null; thisRelInfo = thisRelInfo.getParentRelationInfo() ) {
         relPaths.insertElementAt(thisRelInfo,0);
      }

      // Descends one level per relation, reusing a child whose relation equals the step or
      // creating and attaching a new one, so repeated calls with the same path return the same
      // view instance.
      DBViewInfo retval = this;

      Enumeration en = relPaths.elements();
      while (en.hasMoreElements()) {
         RelationInfo relToMatch = (RelationInfo)en.nextElement();

         DBViewInfo matchingViewInfo = null;
         Enumeration en2 = retval._crossclassChildren.elements();
         while (en2.hasMoreElements()) {
            DBViewInfo thisView = (DBViewInfo)en2.nextElement();
            RelationInfo thisRel = thisView._relationToRoot;
            if (thisRel.equals(relToMatch)) {
               matchingViewInfo = thisView;
               break;
            }
         }
         if (matchingViewInfo == null) {
            matchingViewInfo = new DBViewInfo(relToMatch);
            retval._crossclassChildren.addElement(matchingViewInfo);
         }
         retval = matchingViewInfo;
      }

      return retval;
   }

   /**
    * Adds a related view child to the "query graph" for <code>path</code> specified.
    */
   public void addSearchRelatedViewChild (RelationInfo path, DBViewInfo relView) throws DBException {
      // Places relView at the end of the search-related tree for path, creating placeholders for
      // any missing steps above it.
      addRelatedViewChild(path,relView,true);
   }

   /**
    * Adds a related view child to the "query graph" for <code>path</code> specified.
    */
   public void addResultRelatedViewChild (RelationInfo path, DBViewInfo relView) throws DBException {
      addRelatedViewChild(path,relView,false);
   }

   /**
    * Gets <code>_displayOrder</code> property.
    *
    * @return the <code>_displayOrder</code> property value of this view.
    */
   public int getDisplayOrder () { return _displayOrder; }

   /**
    * Sets the <code>_displayOrder</code> property.
    *
    * @param displayOrder the value to assign to the <code>_displayOrder</code> property.
    */
   public void setDisplayOrder (int displayOrder) {
      _displayOrder = displayOrder;
   }

   /**
    * Walks the chain like getCrossClassChild but in the search or result child list chosen by
    * forSearch; only the final step, path itself, receives relView, while missing earlier steps
    * get placeholder views flagged _dummyForRelatedView.
    */
   private void addRelatedViewChild (RelationInfo path, DBViewInfo relView, boolean forSearch) throws DBException {
      Vector relPaths = new Vector();
      RelationInfo thisRelInfo = path;

      for ( ; thisRelInfo != null; thisRelInfo = thisRelInfo.getParentRelationInfo() ) {
         relPaths.insertElementAt(thisRelInfo,0);
      }

      DBViewInfo currentView = this;

      Enumeration en = relPaths.elements();
      while (en.hasMoreElements()) {
         RelationInfo relToMatch = (RelationInfo)en.nextElement();

         DBViewInfo matchingViewInfo = null;

         Enumeration en2;
         if (forSearch) {
            en2 = currentView._searchRelatedViewChildren.elements();
         }
         else {
            en2 = currentView._resultRelatedViewChildren.elements();
         }

         while (en2.hasMoreElements()) {
            DBViewInfo thisView = (DBViewInfo)en2.nextElement();
            RelationInfo thisRel = thisView._relationToRoot;
            if (thisRel.equals(relToMatch)) {
               matchingViewInfo = thisView;
               break;
            }
         }

         if (matchingViewInfo == null) {
            // Path was inserted first with its parents ahead of it, so it is the last element and
            // this branch ends the loop.
            if (path.equals(relToMatch)) {
               if (forSearch) {
                  currentView._searchRelatedViewChildren.addElement(relView);
               }
               else {
                  currentView._resultRelatedViewChildren.addElement(relView);
               }
            }
            else {
               // The placeholder keeps a slot at this step so deeper views can hang beneath it
               // before the real view for this relation is added.
               matchingViewInfo = new DBViewInfo(relToMatch);
               matchingViewInfo._dummyForRelatedView = true;
               if (forSearch) {
                  currentView._searchRelatedViewChildren.addElement(matchingViewInfo);
               }
               else {
                  currentView._resultRelatedViewChildren.addElement(matchingViewInfo);
               }
            }
         }
         else if (path.equals(relToMatch)) {
            // A placeholder for this path was made by an earlier call for a deeper path; relView
            // takes over the placeholder's children of the same kind and is appended, so its
            // position moves to the end of the list.
            if (matchingViewInfo._dummyForRelatedView) {
               // Replace the placeholder view, taking over its children
               if (forSearch) {
                  relView._searchRelatedViewChildren = matchingViewInfo._searchRelatedViewChildren;
                  currentView._searchRelatedViewChildren.remove(matchingViewInfo);
                  currentView._searchRelatedViewChildren.addElement(relView);
               }
               else {
                  relView._resultRelatedViewChildren = matchingViewInfo._resultRelatedViewChildren;
                  currentView._resultRelatedViewChildren.remove(matchingViewInfo);
                  currentView._resultRelatedViewChildren.addElement(relView);
               }
               return;
            }
            else {
               // A real view already sits at this path, so a second one is rejected.
               throw new DBException(" Found second related view with previously used path at: "+relToMatch.toString());
            }
         }
         // An existing match at a step before path, placeholder or real, is simply descended into.
         currentView = matchingViewInfo;
      }
   }

   public RelationInfo getRelationToRoot () {
      return _relationToRoot;
   }

   public void setRelationToRoot (RelationInfo relationToRoot) {
      _relationToRoot = relationToRoot;
   }

   public String toString () {
      // Example: with no relation, base table T, one search column S and no result columns, the
      // result is "[T]\n{S\n}" where S is that column's toString.
      String str = (_relationToRoot == null ? "" : _relationToRoot.toString());

      str += ("["+_baseTableName+"]")+"\n{";

      Vector cols = getSearchColumns();
      for (int i=0;i<cols.size();i++)
         str += cols.elementAt(i).toString() + "\n";

      cols = getResultColumns();
      for (int i=0;i<cols.size();i++)
         str += cols.elementAt(i).toString() + "\n";

      str += "}";
      return str;
   }

   /**
    * Stays 0 until setPathId is called.
    */
   private long _pathId = 0;
   private RelationInfo _relationToRoot = null;

   private transient DBViewInfo _parent = null;
   private Vector _searchRelatedViewChildren = new Vector(); // DBViewInfo
   private Vector _resultRelatedViewChildren = new Vector(); // DBViewInfo
   private Vector _crossclassChildren = new Vector(); // DBViewInfo
   private Vector _searchColumns = new Vector(); // DBColumnInfo
   private Vector _resultColumns = new Vector(); // DBColumnInfo
   private Hashtable _searchColumnsTable = new Hashtable(); // DBColumnInfo
   private Hashtable _resultColumnsTable = new Hashtable(); // DBColumnInfo

   private String _baseTableName;
   private TableView _tableView = null;
   private TableView _embeddedTableView = null;
   private boolean _isSearchRelatedView = false;
   private String _customLabel;
   private LocaleText _loczCustomLabel;
   private boolean _isFetched = false;
   /**
    * Set only on placeholders created by addRelatedViewChild; a placeholder is removed from its
    * list when the real view replaces it rather than having this flag cleared.
    */
   private boolean _dummyForRelatedView = false;
   private boolean _isListEdit = false;
   private PatternInfo _defaultPattern = null;
   /**
    * Stays -1 until setDisplayOrder is called.
    */
   private int _displayOrder = -1;
   private boolean _isHidden = false;
}
