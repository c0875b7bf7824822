/*
 * Serves class-browser requests by looking up TableInfo nodes of the class tree through the
 * session's DBBroker and returning counts, pages, ancestor chains, alias names and permissions.
 * getTableList is the main path. It picks a starting class, using the root when none is given, and
 * optionally finds classes by alias through a metamodel query. It then walks the subtree to
 * collect matches, can sort them case-insensitively with a recursive quicksort, pages the result,
 * and replaces each entry with its ancestor trunk. Several public lookups return null when the
 * broker finds no class.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbclassbrowserservice;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.core.Tristate;
import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.ClassSearchOptions;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.entitycache.GroupToClassPermissionCache;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.AliasNameVisitor;
import com.i2.explore.jaguar.server.ejbimp.ClassAliasVisitor;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class EJBClassBrowserServiceHelper extends EJBServiceHelperBase {
	/**
	 * counts number of child tables / sub classes for the provided table /
	 * class label
	 */
	public int getDescendantTableCount(EJBSessionInfo ejbSessionInfo, String rootLabel) throws XDException {
		// Seeds the recursion with the single root, so its whole subtree is counted but the root
		// itself is not.
		Vector tables = new Vector();
		TableInfo tableInfo = getBroker(ejbSessionInfo).getTableByLabel(rootLabel);
		tables.addElement(tableInfo);
		return (countTables(tables));
	}

	/**
	 * Adds getChildCount for every table in the list and recurses into each non-empty child list.
	 * For example, a root with two children, one of which has three children, gives 2 + 3 = 5 when
	 * the child counts match the child lists.
	 */
	private int countTables(Vector tables) {
		int count = 0;
		TableInfo table;
		for (Enumeration en = tables.elements(); en.hasMoreElements();) {
			table = (TableInfo) en.nextElement();
			count = count + table.getChildCount();
			Vector children;
			children = table.getChildren();
			if (children != null && children.size() > 0) {
				count += countTables(children);
			}
		}
		return (count);
	}

	/**
	 * @param ejbSessionInfo
	 *            The session info for this connection
	 * @param rootClassLabel
	 *            will return hierarchy for this class.
	 */
	public TableInfo getTableHierarchy(EJBSessionInfo ejbSessionInfo, String rootClassLabel) throws XDException {
		// Returns the broker's node without copying it here.
		TableInfo tInfo = getBroker(ejbSessionInfo).getTableByLabel(rootClassLabel);
		return tInfo;
	}

	/**
	 * Used by getTableList, and gives the same result as the public overload.
	 */
	private TableInfo getTableHierarchy(EJBSessionInfo ejbSessionInfo, String rootClassLabel, boolean inServer)
			throws XDException {
		TableInfo tInfo = getBroker(ejbSessionInfo).getTableByLabel(rootClassLabel);
		return tInfo;
	}

	/**
	 * @param ejbSessionInfo
	 *            The session info for this connection
	 * @param label
	 *            The root class label
	 */
	public TableInfo getTableChildren(EJBSessionInfo ejbSessionInfo, String label, int startIndex, int pageSize)
			throws XDException {
		TableInfo ti = getBroker(ejbSessionInfo).getTableByLabel(label);
		if (ti == null) {
			return null;
		}
		Vector tables = ti.getChildren();
		// When there is no child list, only a copy of the class itself is returned.
		if (tables == null) {
			return new TableInfo(ti);
		}

		// A pageSize of 0, or a page that runs past the end, is clamped to the rest of the list.
		// For example, 10 children with startIndex 8 and pageSize 5 give pageSize 2, which selects
		// indices 8 and 9.
		if (pageSize == 0 || ((startIndex + pageSize) > tables.size())) {
			pageSize = tables.size() - startIndex;
		}

		TableInfo t;
		// The result is a new TableInfo built from the parent, and copies of the children on the
		// page are added to it.
		TableInfo nTinfo = new TableInfo(ti);
		for (int i = startIndex; i < (startIndex + pageSize); i++) {
			t = (TableInfo) tables.elementAt(i);
			t = new TableInfo(t);
			nTinfo.addChild(t);
		}
		return nTinfo;
	}

	/**
	 * Returns the information about the Root table.
	 */
	public TableInfo getRootTable(EJBSessionInfo ejbSessionInfo) throws XDException {
		Vector tables = getBroker(ejbSessionInfo).getTableTree();
		// The first element of the broker's table tree is taken as the root, so the tree must be
		// non-empty or elementAt throws.
		TableInfo root = (TableInfo) tables.elementAt(0);
		TableInfo rtn = new TableInfo(root);
		return rtn;
	}

	/**
	 * Gets the Table / Class with the given tablename
	 */
	private TableInfo getTableByName(EJBSessionInfo ejbSessionInfo, String tablename) throws XDException {
		TableInfo tInfo = new TableInfo(getBroker(ejbSessionInfo).getTableByName(tablename));
		return tInfo;
	}

	private TableInfo getTableByLabel(EJBSessionInfo ejbSessionInfo, String tablelabel) throws XDException {
		TableInfo tInfo = new TableInfo(getBroker(ejbSessionInfo).getTableByLabel(tablelabel));
		return tInfo;
	}

	public TableInfo getTableParentsByName(EJBSessionInfo ejbSessionInfo, String tableName) throws XDException {
		return getTableParentsByNameImp(ejbSessionInfo, tableName, null);
	}

	public TableInfo getTableParentsByDisplayLabel(EJBSessionInfo ejbSessionInfo, String dispLabel) throws XDException {
		return getTableParentsByDisplayLabelImp(ejbSessionInfo, dispLabel, null);
	}

	/**
	 * Resolves a display label instead of a label or table name, then builds the same ancestor
	 * trunk.
	 */
	private TableInfo getTableParentsByDisplayLabelImp(EJBSessionInfo ejbSessionInfo, String dispLabel,
			String startingClass) throws XDException {
		TableInfo tblInfo = getBroker(ejbSessionInfo).getTableByDisplayLabel(dispLabel);
		if (tblInfo == null) {
			return null;
		}
		return getTableParentsImp(ejbSessionInfo, tblInfo, startingClass);
	}

	public TableInfo getTableParents(EJBSessionInfo ejbSessionInfo, String tableLabel) throws XDException {
		return getTableParentsByLabelImp(ejbSessionInfo, tableLabel, null);
	}

	// called by getTableList
	private TableInfo getTableParents(EJBSessionInfo ejbSessionInfo, String tableLabel, boolean inServer)
			throws XDException {
		return getTableParentsByLabelImp(ejbSessionInfo, tableLabel, null, inServer);
	}

	private TableInfo getTableParentsByLabelImp(EJBSessionInfo ejbSessionInfo, String tblLabel, String startingClass)
			throws XDException {
		TableInfo tblInfo = getBroker(ejbSessionInfo).getTableByLabel(tblLabel);
		if (tblInfo == null) {
			return null;
		}
		return getTableParentsImp(ejbSessionInfo, tblInfo, startingClass);
	}

	private TableInfo getTableParentsByLabelImp(EJBSessionInfo ejbSessionInfo, String tblLabel, String startingClass,
			boolean inServer) throws XDException {
		TableInfo tblInfo = getBroker(ejbSessionInfo).getTableByLabel(tblLabel);
		if (tblInfo == null) {
			return null;
		}
		return getTableParentsImp(ejbSessionInfo, tblInfo, startingClass, inServer);
	}

	private TableInfo getTableParentsByNameImp(EJBSessionInfo ejbSessionInfo, String tblName, String startingClass)
			throws XDException {
		TableInfo tblInfo = getBroker(ejbSessionInfo).getTableByName(tblName);
		if (tblInfo == null) {
			return null;
		}
		return getTableParentsImp(ejbSessionInfo, tblInfo, startingClass);
	}

	/**
	 * The trunk returned by getAncestorTrunk, given startingClass, is what every public
	 * getTableParents variant returns.
	 */
	private TableInfo getTableParentsImp(EJBSessionInfo ejbSessionInfo, TableInfo ti, String startingClass)
			throws XDException {
		TableInfo trunk = ti.getAncestorTrunk(startingClass);
		TableInfo current = trunk.getParent();
		while (current != null) {
			current = current.getParent();
		}
		return trunk;
	}

	private TableInfo getTableParentsImp(EJBSessionInfo ejbSessionInfo, TableInfo ti, String startingClass,
			boolean inServer) throws XDException {
		TableInfo trunk = ti.getAncestorTrunk(startingClass);
		return trunk;
	}

	/**
	 * Copies the half-open range [startIndex, startIndex + pagesize), clamped to the list size.
	 * For example, size 7 with start 5 and pagesize 5 copies indices 5 and 6.
	 */
	private Vector getClassList(Vector srcList, int startIndex, int pagesize) {
		int size = srcList.size();
		int endIndex = startIndex + pagesize;
		if (endIndex > size) {
			endIndex = size;
		}
		Vector resultVec = new Vector();
		for (int i = startIndex; i < endIndex; i++) {
			resultVec.addElement((TableInfo) srcList.elementAt(i));
		}
		return resultVec;
	}

	private String stripWildCards(String pattern) {
		int len = pattern.length();
		// strip trailing * unless it is preceded by \
		if (pattern.charAt(len - 1) == '*' && pattern.charAt(len - 2) != '\\') {
			pattern = pattern.substring(0, len - 1);
		}
		return pattern;
	}

	public Vector getAliasNames(EJBSessionInfo ejbSessionInfo, String classLabel) throws XDException {
		Properties prop = new Properties();
		// The class label is passed to the metamodel query under the key class.
		prop.put("class", classLabel);
		DBBroker broker = getBroker(ejbSessionInfo);
		MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
		boolean isDbLocz = broker.isDbVersionLocz();
		AliasNameVisitor anv = new AliasNameVisitor(broker, mmLocaleMap, isDbLocz);
		int mmqId;
		// Both the query id and the argument set depend on isDbVersionLocz, and locz label
		// arguments are added only when it is true.
		if (isDbLocz) {
			mmqId = 4061;
			prop = anv.addLoczLabelArgs(prop);
		} else {
			mmqId = 9164061;
		}
		broker.runMetaModelQuery(mmqId, prop, anv);
		Vector aliasNameVec = anv.getAliasNameVector();
		// An empty result is returned as it is, which skips the sort.
		if (aliasNameVec.size() == 0) {
			return aliasNameVec;
		}
		String[] aliasNameArray = new String[aliasNameVec.size()];
		aliasNameVec.copyInto(aliasNameArray);
		// StringUtils.sort orders the names, which are then copied into a new Vector.
		String[] sortedArray = StringUtils.sort(aliasNameArray);
		Vector sortedVec = new Vector();
		for (int aliasIdx = 0; aliasIdx < sortedArray.length; aliasIdx++) {
			sortedVec.add(sortedArray[aliasIdx]);
		}
		return sortedVec;
	}

	public TableInfo getTableById(EJBSessionInfo ejbSessionInfo, long classId) throws XDException {
		TableInfo ti = getBroker(ejbSessionInfo).getTableById(classId);
		if (ti == null) {
			return null;
		}
		// Returns a copy made by the TableInfo constructor instead of the broker's node.
		TableInfo rtn = new TableInfo(ti);
		return rtn;
	}

	/**
	 * Returns the flat list of tables in range [startIndex, startIndex +
	 * pageSize) for ClassSearchOptions specified by options.
	 * 
	 * Note: startIndex actually represents startingIndex in the TableTree from
	 * where result is to be fetched.
	 */
	public Vector getTableList(EJBSessionInfo ejbSessionInfo, ClassSearchOptions options, int startIndex, int pageSize)
			throws XDException {
		ejbSessionInfo.getSessionId();
		String startingClassLabel = options.getStartingClassLabel();
		if (startingClassLabel == null) {
			// When no starting class is given, the search covers the whole tree from the root's
			// label.
			startingClassLabel = getRootTable(ejbSessionInfo).getLabel();
		}
		// The broker's node is used directly, so the walk below can follow its children.
		TableInfo startingClassTableInfo = getTableHierarchy(ejbSessionInfo, startingClassLabel, true);
		Hashtable tableInfosFoundByAlias = null;
		// Alias lookup runs only when isFilterBy(4) holds. Its map lets the walk put alias names
		// onto matching nodes.
		if (options.isFilterBy(4)) {
			tableInfosFoundByAlias = findTableInfosByAlias(ejbSessionInfo, options, startingClassTableInfo,
					startingClassLabel);
		}
		LocaleInfo localeInfo = ejbSessionInfo.getLocaleInfo();
		Vector tableInfoVector = new Vector();
		walkTreeFillingVectorOfTableInfos(localeInfo, startingClassTableInfo, options, tableInfosFoundByAlias,
				tableInfoVector);
		// Sort the tables if required
		if (options.getSortBy() != 0) {
			// A sort setting of 0 keeps the pre-order order of the tree walk.
			qsort(localeInfo, tableInfoVector, options, 0, tableInfoVector.size() - 1);
		}
		// fill the final set of TableInfos with parent pointers
		Vector tableInfosWithParents = new Vector();
		// Paging follows the same clamping as getTableChildren. For example, 3 matches with
		// startIndex 1 and pageSize 0 give pageSize 2.
		if (pageSize == 0 || ((startIndex + pageSize) > tableInfoVector.size())) {
			pageSize = tableInfoVector.size() - startIndex;
		}
		for (int i = startIndex; i < (startIndex + pageSize); i++) {
			TableInfo t = (TableInfo) tableInfoVector.elementAt(i);
			// fetch complete parents (including grandparent, greatgrandparent,
			// etc.)
			t = getTableParents(ejbSessionInfo, t.getLabel(), true);
			// Each page entry is the ancestor trunk for that label, not the node collected by the
			// walk.
			tableInfosWithParents.addElement(t);
		}
		return tableInfosWithParents;
	}

	/**
	 * @param classId
	 *            Id of the class whose permission is requested
	 * 
	 * @return ClassLevelEditPermissions object for the class
	 */
	public ClassLevelEditPermissions getClassLevelEditPermissions(EJBSessionInfo ejbSessionInfo, long classId)
			throws XDException {
		DBBroker broker = getBroker(ejbSessionInfo);
		TableInfo ti = broker.getTableById(classId);
		if (ti == null) {
			return null;
		}
		// The numeric user id is turned into a String that serves as the key for the per-user
		// permission cache on the TableInfo.
		String userId = ejbSessionInfo.getLoginInfo().getUserId() + "";
		ejbSessionInfo.getLoginInfo().getUserGroups();
		ClassLevelEditPermissions clep = ti.getClassLevelEditPermissions(userId);
		// On a cache miss, the permissions are fetched from the broker and stored on the
		// TableInfo, so later calls for the same user and class skip that fetch.
		if (clep == null) {
			clep = broker.getClassLevelEditPermissions(userId, classId + "");
			ti.setClassLevelEditPermissions(userId, clep);
		}
		return clep;
	}

	public boolean hasReadPermissions(EJBSessionInfo ejbSessionInfo, long classId) throws XDException {
		DBBroker broker = getBroker(ejbSessionInfo);
		TableInfo clsInfo = broker.getTableById(classId);
		Tristate permFlag = GroupToClassPermissionCache.hasReadPermissions(broker.getEntityGroups(),
				ejbSessionInfo.getLoginInfo().getUserGroups(), clsInfo);
		// A Tristate that is null or undefined means no group rule decided the matter, and read
		// access then defaults to true.
		if (permFlag != null && permFlag.isDefined()) {
			return permFlag.get();
		}
		return true;
	}

	/**
	 * Returns the classes whose alias matches the search filter, keyed by
	 * label, or null if no alias matches.
	 */
	// this implements the class alias search functionality
	private Hashtable findTableInfosByAlias(EJBSessionInfo ejbSessionInfo, ClassSearchOptions options,
			TableInfo startingClassTableInfo, String startingClassLabel) throws XDException {
		Hashtable tableInfosFoundByAlias = null;
		// The filter is upper-cased before it is passed to the alias query.
		String pattern = options.getFilter().toUpperCase();
		Properties prop = new Properties();
		prop.put("aliasname", pattern);
		DBBroker broker = getBroker(ejbSessionInfo);
		MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
		boolean isDbLocz = broker.isDbVersionLocz();
		ClassAliasVisitor cav = new ClassAliasVisitor(broker, mmLocaleMap, isDbLocz);
		int mmqId;
		// As in getAliasNames, the query id and the extra locz label arguments depend on
		// isDbVersionLocz.
		if (isDbLocz) {
			mmqId = 4060;
			prop = cav.addLoczLabelArgs(prop);
		} else {
			mmqId = 9164060;
		}
		broker.runMetaModelQuery(mmqId, prop, cav);
		Vector valuePairs = cav.getMatchedTables();
		// The map is keyed by label, so when a class matches under several aliases, the last alias
		// is kept.
		if (valuePairs.size() > 0) {
			tableInfosFoundByAlias = new Hashtable();
			String startingClassDBName = startingClassTableInfo.getTableName();
			for (int i = 0; i < valuePairs.size(); i++) {
				ValuePair vp = (ValuePair) valuePairs.elementAt(i);
				String classLabel = vp.getName();
				String alias = vp.getValue();
				// only accept if starting class is null or class is matched or
				// it is a descendent
				TableInfo t = getBroker(ejbSessionInfo).getTableByLabel(classLabel);
				// A match is kept when no starting class was requested, when it is the starting
				// class, or when isParent reports the starting class's table name, not its label,
				// as one of its parents.
				if (options.getStartingClassLabel() == null || t.isParent(startingClassDBName)
						|| classLabel.equals(startingClassLabel)) {
					// The alias is set on the node returned by the broker, not on a copy.
					t.setAliasName(alias);
					tableInfosFoundByAlias.put(t.getLabel(), t);
				}
			}
			return tableInfosFoundByAlias;
		}
		return tableInfosFoundByAlias;
	}

	/**
	 * Walks the tree in pre-order, testing each node with isMatch before its children, so a parent
	 * always comes before its descendants in the vector.
	 */
	private void walkTreeFillingVectorOfTableInfos(LocaleInfo localeInfo, TableInfo tableInfo,
			ClassSearchOptions options, Hashtable tableInfosFoundByAlias, Vector tableInfoVector) throws XDException {
		// A found alias is copied onto the tree node before matching, so isMatch and
		// getLabelForSort can see it.
		if (tableInfosFoundByAlias != null && tableInfosFoundByAlias.containsKey(tableInfo.getLabel())) {
			TableInfo aliasTI = (TableInfo) tableInfosFoundByAlias.get(tableInfo.getLabel());
			tableInfo.setAliasName(aliasTI.getAliasName());
		}
		if (options.isMatch(tableInfo, localeInfo)) {
			tableInfoVector.addElement(tableInfo);
		}
		Vector children = tableInfo.getChildren();
		if (children == null || children.size() == 0) {
			return;
		}
		for (Enumeration en = children.elements(); en.hasMoreElements();) {
			TableInfo childTableInfo = (TableInfo) en.nextElement();
			walkTreeFillingVectorOfTableInfos(localeInfo, childTableInfo, options, tableInfosFoundByAlias,
					tableInfoVector);
		}
	}

	//
	// Sort vector of TableInfo tableNames using given sort type
	// implements a quicksort algorithm
	//
	private void qsort(LocaleInfo localeInfo, Vector tables, ClassSearchOptions options, int low, int high)
			throws XDException {
		// Partitions around the first element as pivot, comparing getLabelForSort values
		// upper-cased. i scans right for a key not below the pivot, j scans left for a key not
		// above it, and each out-of-order pair is swapped. When the scans meet or cross, the pivot
		// is swapped into position j and both sides are sorted recursively. For example, C, A, B
		// puts C into slot 2 by swapping it with B, giving B, A, C, and then B, A becomes A, B.
		int i, j;
		String pivot;
		TableInfo table;
		if (low < high) {
			i = low;
			j = high + 1;
			table = (TableInfo) tables.elementAt(i);
			pivot = options.getLabelForSort(table, localeInfo).toUpperCase();
			for (;;) {
				// i stops at high at the latest, so it never reads past the range.
				while (++i < high && getNameAt(localeInfo, tables, options, i).toUpperCase().compareTo(pivot) < 0) {
				}

				// j cannot pass low, because the pivot at low never compares greater than itself.
				while (getNameAt(localeInfo, tables, options, --j).toUpperCase().compareTo(pivot) > 0) {
				}

				if (i < j) {
					interchangeElements(tables, i, j);
				}

				if (i >= j) {
					interchangeElements(tables, low, j);
					qsort(localeInfo, tables, options, low, j - 1);
					qsort(localeInfo, tables, options, j + 1, high);
					return;
				}
			}
		}
	}

	/**
	 * Returns the label used for sorting tableinfo object at index in vector
	 * tables
	 */
	private String getNameAt(LocaleInfo localeInfo, Vector tables, ClassSearchOptions options, int index)
			throws XDException {
		TableInfo table;
		table = (TableInfo) tables.elementAt(index);
		return options.getLabelForSort(table, localeInfo);
	}

	// interchange vector elements
	private void interchangeElements(Vector tables, int ind1, int ind2) {
		TableInfo tmp;
		tmp = (TableInfo) tables.elementAt(ind1);
		tables.setElementAt((TableInfo) tables.elementAt(ind2), ind1);
		tables.setElementAt(tmp, ind2);
	}

}
