/*
 * Tests the class browser helper on the seeded class hierarchy: the root class, paging through
 * children, chains of parents, searches by name, label and alias, and the marking of excluded
 * users. Some calls go through the ClassBrowserService of a connection and others go straight to
 * the helper with the session, and the tests expect both to agree. names turns a vector of
 * TableInfo into table names. ancestors walks from a class up through getParent and checks that
 * each parent holds only the one child on the path.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbclassbrowserservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ClassSearchOptions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class EJBClassBrowserServiceHelperTest
{
	private EJBClassBrowserServiceHelper _helper = new EJBClassBrowserServiceHelper();

	@Test
	public void browsesAndSearchesTheSeededHierarchy() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		ClassBrowserService cb = XJSTestSession.connect(session).getClassBrowserService();
		TableInfo root = cb.getRootTable();
		assertEquals("S_ROT_CLASS", root.getTableName());

		// Paging takes a start index and a page size: with size 4, the first page holds children 0
		// to 3 and the second page starts at index 4.
		TableInfo first = _helper.getTableChildren(session, "Root", 0, 4);
		TableInfo second = _helper.getTableChildren(session, "Root", 4, 4);
		assertEquals(Arrays.asList("S_USR_CLASS", "S_PMG_CLASS", "S_TXD_CLASS", "S_GPH_CLASS"), names(first.getChildren()));
		assertEquals("S_GOR_CLASS", names(second.getChildren()).get(0));
		// The second page is full only when the root has at least eight children; with six
		// children it holds min(4, 2) = 2.
		assertEquals(Math.min(4, root.getChildCount() - 4), second.getChildren().size());

		List trunk = Arrays.asList("MY_RESISTOR", "MY_ELECTRICAL_PART", "MY_PART", "S_ROT_CLASS");
		// Parents come back as a single chain, the class first and then each parent up to
		// S_ROT_CLASS. Lookups by table name, by the label given to getTableParents and by display
		// label must all give the same chain.
		assertEquals(trunk, ancestors(cb.getTableParentsByName("MY_RESISTOR")));
		assertEquals(trunk, ancestors(_helper.getTableParents(session, "Resistor")));
		assertEquals(trunk, ancestors(_helper.getTableParentsByDisplayLabel(session, "Resistor")));
		assertEquals("Resistor", cb.getTableById(100003).getLabel());

		// "*part" is matched against labels among the classes under Part, and the results are
		// sorted by label. Resistor has no "part" in its label and is absent; the range 0, 0
		// returns the whole list, as the next test's count of five shows.
		Vector found = _helper.getTableList(session, new ClassSearchOptions("*part", ClassSearchOptions.FILTER_BY_LABEL,
				ClassSearchOptions.SORT_BY_LABEL, "Part"), 0, 0);
		assertEquals(Arrays.asList("MY_ELECTRICAL_PART", "MY_MECHANICAL_PART", "MY_PART"), names(found));
		assertEquals(Arrays.asList("Component"), _helper.getAliasNames(session, "Part"));
		assertEquals(4, _helper.getDescendantTableCount(session, "Part"));
		// An unknown class name gives null rather than an exception.
		assertNull(cb.getTableParentsByName("NO_SUCH_CLASS"));
	}

	@Test
	public void pagesStopAtTheEndOfTheChildrenAndOfTheList() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		assertEquals(Arrays.asList("MY_ELECTRICAL_PART", "MY_MECHANICAL_PART"),
			names(_helper.getTableChildren(session, "Part", 0, 5).getChildren()));
		// Part has two children, so a page starting at index 2 is empty rather than an error.
		assertEquals(0, _helper.getTableChildren(session, "Part", 2, 5).getChildren().size());
		// A class with no children comes back itself, with an empty list of children.
		TableInfo leaf = _helper.getTableChildren(session, "Resistor", 0, 2);
		assertEquals("MY_RESISTOR", leaf.getTableName());
		assertEquals(0, leaf.getChildren().size());

		// With no pattern and no sort, the list holds Part and every class under it in the
		// helper's order. Start 0 with size 2 gives the first two entries. Start 1 with size 5
		// gives only four, because the list has five entries in all.
		ClassSearchOptions all = new ClassSearchOptions(null, 0, ClassSearchOptions.SORT_BY_NONE, "Part");
		assertEquals(Arrays.asList("MY_PART", "MY_ELECTRICAL_PART"), names(_helper.getTableList(session, all, 0, 2)));
		assertEquals(Arrays.asList("MY_ELECTRICAL_PART", "MY_RESISTOR", "MY_RELAY", "MY_MECHANICAL_PART"),
			names(_helper.getTableList(session, all, 1, 5)));
		assertEquals(5, _helper.getTableList(session, all, 0, 0).size());
	}

	@Test
	public void excludedClassIsMarkedForTheUsersOfTheGroup() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		TableInfo resistor = _helper.getTableHierarchy(session, "Resistor");
		assertTrue(resistor.isExcludedUser("5001"));
		assertFalse(resistor.isExcludedUser("5000"));
		// The exclusion belongs to Resistor alone; Part, its ancestor, is not marked for the same
		// user id.
		assertFalse(_helper.getTableHierarchy(session, "Part").isExcludedUser("5001"));
	}

	@Test
	public void searchOptionsFilterSortAndLimitTheSearch() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// The DB-name filter "my_*" matches the upper-case names regardless of case. The results
		// are limited to Electrical Part and the classes under it, and sorted by name.
		Vector byName = _helper.getTableList(session, new ClassSearchOptions("my_*", ClassSearchOptions.FILTER_BY_DB_NAME,
				ClassSearchOptions.SORT_BY_DB_NAME, "Electrical Part"), 0, 0);
		assertEquals(Arrays.asList("MY_ELECTRICAL_PART", "MY_RELAY", "MY_RESISTOR"), names(byName));

		// Flags combine with |, so a class is kept when either its label or its alias matches.
		// MY_RESISTOR enters only through its alias, Resistance Part, and sorts last by its label,
		// Resistor.
		Vector byLabelOrAlias = _helper.getTableList(session, new ClassSearchOptions("*part",
				ClassSearchOptions.FILTER_BY_LABEL | ClassSearchOptions.FILTER_BY_ALIAS, ClassSearchOptions.SORT_BY_LABEL,
				"Part"), 0, 0);
		assertEquals(Arrays.asList("MY_ELECTRICAL_PART", "MY_MECHANICAL_PART", "MY_PART", "MY_RESISTOR"),
			names(byLabelOrAlias));
		assertEquals("Resistance Part", ((TableInfo) byLabelOrAlias.elementAt(3)).getAliasName());

		// With no scope class, the alias search finds MY_SUPPLIER. Scoped to Part it finds
		// nothing, since the supplier is not among Part's classes.
		ClassSearchOptions vendor = new ClassSearchOptions("vend*", ClassSearchOptions.FILTER_BY_ALIAS,
				ClassSearchOptions.SORT_BY_NONE, null);
		assertEquals(Arrays.asList("MY_SUPPLIER"), names(_helper.getTableList(session, vendor, 0, 0)));
		vendor = new ClassSearchOptions("vend*", ClassSearchOptions.FILTER_BY_ALIAS, ClassSearchOptions.SORT_BY_NONE,
				"Part");
		assertEquals(0, _helper.getTableList(session, vendor, 0, 0).size());
	}

	private static List names(Vector tables)
	{
		Vector names = new Vector();
		for (int i = 0; i < tables.size(); i++)
			names.addElement(((TableInfo) tables.elementAt(i)).getTableName());
		return names;
	}

	/** the class and its parents up to the top, each parent having only the class below as child */
	private static List ancestors(TableInfo table)
	{
		Vector names = new Vector();
		// Walks up until getParent returns null. The starting class is not checked, so it may have
		// any number of children.
		for (TableInfo t = table; t != null; t = t.getParent())
		{
			names.addElement(t.getTableName());
			if (t != table)
				assertEquals(1, t.getChildren().size());
		}
		return names;
	}
}
