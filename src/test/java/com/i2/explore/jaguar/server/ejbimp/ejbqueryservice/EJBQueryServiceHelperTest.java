/*
 * Exercises EJBQueryServiceHelper and a connection's QueryService against the part, supplier,
 * resistor and drawing classes. Searches are built by putting a VALUE on a search field (type 2)
 * of the DEFAULT view form, and results are read by the COLUMN_ALIAS of the matching result field
 * (type 3). Covered are paging by stored query id, counts, unions, aggregates, stored procedure
 * calls, every kind of valid value, form and view metadata, operator syntax, and hiding rows by
 * group. Because search changes the form it is given, most searches ask for a fresh form. Tests
 * that update rows undo the change in finally.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbqueryservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.DBLink;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.PatternVVInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.StoredProcParam;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EvvQueryInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbeditservice.EJBEditServiceHelper;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class EJBQueryServiceHelperTest
{
	private EJBQueryServiceHelper _helper = new EJBQueryServiceHelper();

	@Test
	public void searchOfAClassPagesAndCountsItsMatchingItems() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		LinkField form = search(partForm(qs), "STATUS", "Active");
		// The arguments after the form are start row and page size, and a page size of 0 returns
		// every row. Here only the first of the two active parts is returned.
		QueryResult first = qs.executeQuery("MY_PART", form, 0, 1, 0);
		assertEquals(Arrays.asList("P-1000"), values(first, form, "PART_NUMBER"));
		assertFalse(first.isLastPage());
		// fetchPage continues the stored query by its id from row 1, giving the second and last
		// page.
		QueryResult second = _helper.fetchPage(session, "MY_PART", 1, 1, first.getQueryId());
		assertEquals(Arrays.asList("P-2000"), values(second, form, "PART_NUMBER"));
		assertTrue(second.isLastPage());
		assertEquals(2, qs.getCount("MY_PART", form));
		// getIndividualRows fetches rows by their OBJ_ID, whatever search is on the form; 500103
		// returns P-3000.
		Vector rowIds = new Vector(Arrays.asList(new ValuePair("OBJ_ID", "500103")));
		assertEquals(Arrays.asList("P-3000"), values(qs.getIndividualRows("MY_PART", partForm(qs), rowIds, new QueryOptions()),
				form, "PART_NUMBER"));
		_helper.removeQueryId(session, first.getQueryId());
		try
		{
			// An & with no right operand is refused with XDLEPException.
			qs.executeQuery("MY_PART", search(partForm(qs), "PART_NUMBER", "P-1000 &"), 0, 1, 0);
			fail("a search value without its second operand was run");
		}
		catch (XDLEPException e)
		{
		}
	}

	@Test
	public void rawSqlStoredFunctionAggregatesAndUpdateComputeValues() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		// Raw SQL gives the reference values the aggregates must match.
		QueryResult totals = qs.executeSql("MY_PART", "SELECT SUM(QUANTITY) TOTAL, MAX(QUANTITY) HIGHEST, COUNT(*) N FROM MY_PART", 0, 1);
		LinkField form = partForm(qs);
		field(form, "QUANTITY", 3).addProperty("IS_AGGREGATE", "true");
		// The map is keyed by function name, an underscore and the column alias, as in "SUM_" +
		// alias.
		Map aggregates = _helper.computeAggregateValues(session, "MY_PART", form, new QueryOptions(), false);
		String quantity = field(form, "QUANTITY", 3).getProperty("COLUMN_ALIAS");
		assertEquals(totals.getValue("TOTAL", 0), aggregates.get("SUM_" + quantity));
		assertEquals(totals.getValue("HIGHEST", 0), aggregates.get("MAX_" + quantity));

		// The first parameter is the integer OUT slot for the function's return value, and the
		// second is the IN status string.
		Vector params = new Vector(Arrays.asList(new StoredProcParam(null, StoredProcParam.INTEGER, StoredProcParam.OUT, true),
				new StoredProcParam("Active", StoredProcParam.STRING, StoredProcParam.IN, false)));
		_helper.executeStoredProcedure(session, "xjs", "xjs", "my_catalog_pa", "count_parts_fn", params);
		// After the call, the OUT parameter holds the count as a string, the same count the search
		// for active parts returns.
		assertEquals(String.valueOf(qs.getCount("MY_PART", search(partForm(qs), "STATUS", "Active"))),
				((StoredProcParam) params.elementAt(0)).getValue());
		try
		{
			// A call into a system package is refused, and the message must say so.
			_helper.executeStoredProcedure(session, "xjs", "xjs", "S_USER_PA", "s_logoff_pr", new Vector());
			fail("a system package was run");
		}
		catch (XDException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("system stored procedure"));
		}

		EJBEditServiceHelper edit = new EJBEditServiceHelper();
		// executeUpdate returns the number of rows changed, which equals COUNT(*) because the
		// update has no WHERE clause.
		assertEquals(Integer.parseInt(totals.getValue("N", 0)), edit.executeUpdate(session, "UPDATE MY_PART SET QUANTITY = QUANTITY + 1"));
		try
		{
			QueryResult after = qs.executeSql("MY_PART", "SELECT SUM(QUANTITY) TOTAL FROM MY_PART", 0, 1);
			// Adding 1 to each of the N quantities raises the sum by N; the finally block
			// subtracts 1 again.
			assertEquals(Long.parseLong(totals.getValue("TOTAL", 0)) + Long.parseLong(totals.getValue("N", 0)),
					Long.parseLong(after.getValue("TOTAL", 0)));
		}
		finally
		{
			edit.executeUpdate(session, "UPDATE MY_PART SET QUANTITY = QUANTITY - 1");
		}
	}

	@Test
	public void formsAndViewsListTheClassProperties() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppConnection connection = XJSTestSession.connect(session);
		QueryService qs = connection.getQueryService();
		LinkField form = partForm(qs);
		assertTrue(names(form, 2).containsAll(Arrays.asList("PART_NUMBER", "PART_NAME", "STATUS", "QUANTITY")));
		assertTrue(names(form, 3).containsAll(Arrays.asList("PART_NUMBER", "UNIT_PRICE", "SUPPLIER_ID")));
		// The resistor's form holds its own properties and also PART_NUMBER from the part class.
		assertTrue(names(_helper.getQueryFieldTree(session, "MY_RESISTOR", null, null, new FormOptions()), 3)
				.containsAll(Arrays.asList("RESISTANCE", "VOLTAGE", "PART_NUMBER")));
		assertTrue(names(qs.getEditFieldTree("MY_PART", "DETAIL", new FormOptions()), 3).containsAll(names(form, 3)));
		assertEquals(Arrays.asList("SUPPLIER_NAME", "COUNTRY", "WEB_SITE"),
				names(connection.getEditService().getEditViewInfo("MY_SUPPLIER", "DETAIL").getBaseField(), 3).subList(0, 3));
		// View type O lists only DETAIL for parts, while type V includes DEFAULT and PRICE_LIST.
		assertEquals(Arrays.asList("DETAIL"), viewNames(_helper.getTableViews(session, "MY_PART", "O")));
		assertTrue(viewNames(_helper.getTableViews(session, "MY_PART", "V")).containsAll(Arrays.asList("DEFAULT", "PRICE_LIST")));
		assertEquals("Active Parts", ((PatternInfo) _helper.getPatterns(session, "MY_PART", "DEFAULT", "V", "V").elementAt(0)).getName());
		assertEquals(Arrays.asList("TITLE"),
				names(_helper.getPropPreferredFieldTree(session, "MY_DRAWING", "500301", new FormOptions()), 3).subList(1, 2));
		assertEquals("STATUS", _helper.getSingleProperty(session, 10003, "S", new FormOptions()).getProperty("NAME"));
		assertEquals("images", _helper.getAliasTable(session).getProperty("IMAGE_DIR"));
		Vector links = new Vector();
		// Each DBLink is flattened to table.column so the test can check that parts link to
		// suppliers through SUPPLIER_ID.
		for (Enumeration en = _helper.getRelatedTables(session, "MY_SUPPLIER").elements(); en.hasMoreElements();)
		{
			DBLink link = (DBLink) en.nextElement();
			links.addElement(link.getFromTable() + "." + link.getFromColumn());
		}
		assertTrue(links.toString(), links.contains("MY_PART.SUPPLIER_ID"));
		// An unknown view name gives null.
		assertNull(qs.getViewInfo("MY_PART", "MY_PART", "NO_SUCH_VIEW"));
	}

	@Test
	public void eachKindOfValidValueComesBackForASeededProperty() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryOptions options = new QueryOptions();
		EvvQueryInfo status = evv("MY_PART", "STATUS");
		assertEquals(Arrays.asList("Active", "Obsolete", "Prototype", "Tested"), _helper.getEnumValidValues(session, status).getColumn("VAL"));
		// Setting an internal name and _detail switches to the by-internal-name lookup, which
		// returns the description under the DESCR alias.
		status._internalName = "OBSOLETE";
		status._detail = true;
		assertEquals(Arrays.asList("No longer produced"), _helper.getEnumValidValuesByInternalName(session, status).getColumn("DESCR"));
		assertEquals(4, _helper.getEnumValidValueCount(session, "MY_SUPPLIER", "COUNTRY", "MY_SUPPLIER", null, options));
		// The range comes back as one row with MIN_VALUE and MAX_VALUE columns.
		QueryResult range = _helper.getRangeValidValues(session, "MY_PART", "QUANTITY", "MY_PART", "RVV");
		assertEquals(Arrays.asList("0", "100000"), Arrays.asList(range.getValue("MIN_VALUE", 0), range.getValue("MAX_VALUE", 0)));
		assertEquals("^[A-Z]{2}-[0-9]{3}$", ((PatternVVInfo) _helper.getPatternValidValues(session, 10009).elementAt(0)).getRegularExpression());

		LinkField statusInUse = qualifier(partForm(session), "STATUS", true);
		// The qualifier selects the distinct status values in use, sorted; the first page of one
		// row is Active and its second column.
		QueryResult used = _helper.getQualifiedValidValues(session, "MY_PART", statusInUse, 0, 1, true, false, options, "STATUS",
				"MY_PART", 0);
		assertEquals(Arrays.asList("Active", "Released for production"), Arrays.asList(used.getResult(0, 0), used.getResult(0, 1)));
		// The stored SQL of the first page is run again from row 1, so the next distinct status in
		// use is Tested.
		QueryResult next = _helper.fetchPageForQualified(session, "MY_PART", "MY_PART", used.getSql(), 1, 1, options, statusInUse,
				true, false, "STATUS", "MY_PART", -1);
		assertEquals(Arrays.asList("Tested", "Resistance measured and accepted"), Arrays.asList(next.getResult(0, 0), next.getResult(0, 1)));
		// The qualified range names its bound columns LO and HI, and they must equal the raw MIN
		// and MAX.
		QueryResult bounds = _helper.getQualifiedRangeValidValues(session, "MY_PART", qualifier(partForm(session), "QUANTITY", false), "LO",
				"HI", options);
		QueryResult sql = _helper.executeSql(session, "MY_PART", "SELECT MIN(QUANTITY) LO, MAX(QUANTITY) HI FROM MY_PART", 0, 1);
		assertEquals(Arrays.asList(sql.getValue("LO", 0), sql.getValue("HI", 0)), Arrays.asList(bounds.getValue("LO", 0), bounds.getValue("HI", 0)));
		try
		{
			// An unknown class raises a DBException whose message names it.
			_helper.getEnumValidValues(session, evv("NO_SUCH_CLASS", "STATUS"));
			fail("values of an unknown class");
		}
		catch (DBException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown Class"));
		}
	}

	@Test
	public void searchOperatorsAndWildcardsSelectTheMatchingItems() throws Exception
	{
		QueryService qs = XJSTestSession.connect(XJSTestSession.admin()).getQueryService();
		// The * wildcard matches regardless of case, so p-1* finds P-1000.
		assertEquals(Arrays.asList("P-1000"), partNumbers(qs, search(partForm(qs), "PART_NUMBER", "p-1*")));
		assertEquals(Arrays.asList("P-2000"), partNumbers(qs, search(partForm(qs), "PART_CODE", "PR-?00")));
		// | joins two values with OR, while & needs both at once, so two different part numbers
		// give no row.
		assertEquals(Arrays.asList("P-1000", "P-3000"), partNumbers(qs, search(partForm(qs), "PART_NUMBER", "P-1000 | P-3000")));
		assertEquals(Arrays.asList(), partNumbers(qs, search(partForm(qs), "PART_NUMBER", "P-1000 & P-3000")));
		assertEquals(Arrays.asList("P-3000"), partNumbers(qs, search(partForm(qs), "STATUS", "!Active")));
		// The range includes both ends: quantity 40 (P-2000) and 120 (P-1000) match, and 5000
		// (P-3000) does not.
		assertEquals(Arrays.asList("P-1000", "P-2000"), partNumbers(qs, search(partForm(qs), "QUANTITY", "40:120")));
		// searched in grams, the display unit; stored in kilograms
		assertEquals(Arrays.asList("P-1000"), partNumbers(qs, search(partForm(qs), "WEIGHT", ">100")));
		assertEquals(Arrays.asList("P-2000", "P-3000"), partNumbers(qs, search(partForm(qs), "RELEASE_DATE", ">=2023-06-15")));
		assertEquals(Arrays.asList(), partNumbers(qs, search(partForm(qs), "PART_NAME", "@")));
		LinkField bySupplier = partForm(qs);
		// SUPPLIER_ID is itself a LinkField. Setting a value on its SUPPLIER_NAME child filters
		// the parts by their supplier's name.
		field((LinkField) field(bySupplier, "SUPPLIER_ID", 3), "SUPPLIER_NAME", 3).addProperty("VALUE", "Nord*");
		assertEquals(Arrays.asList("P-3000"), partNumbers(qs, bySupplier));
	}

	@Test
	public void unionOfQueriesDropsDuplicatesUnlessAllowed() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		LinkField active = search(partForm(qs), "STATUS", "Active");
		Vector others = new Vector(Arrays.asList(search(partForm(qs), "PART_NUMBER", "P-1000")));
		// Active gives P-1000 and P-2000, and the second query adds P-1000 again. Without
		// duplicates the union has 2 rows, and with duplicates allowed the count is 3.
		QueryResult union = _helper.executeUnionQuery(session, "MY_PART", active, others, 0, 0, new QueryOptions(), 0, false);
		assertEquals(Arrays.asList("P-1000", "P-2000"), values(union, active, "PART_NUMBER"));
		assertEquals(3, _helper.getUnionCount(session, "MY_PART", active, others, new QueryOptions(), true));
	}

	@Test
	public void pagesStartAfterTheSkippedRowsAndStopAtTheEnd() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		LinkField form = partForm(qs);
		QueryResult all = qs.executeQuery("MY_PART", form, 0, 0, 0);
		int count = qs.getCount("MY_PART", form);
		assertEquals(count, all.rowsize());
		assertTrue(all.isLastPage());
		// A new query starting at row 1 returns the same row as index 1 of the full list, so the
		// row order is stable across queries.
		QueryResult fresh = qs.executeQuery("MY_PART", partForm(qs), 1, 1, 0);
		assertEquals(values(all, form, "PART_NUMBER").subList(1, 2), values(fresh, form, "PART_NUMBER"));
		QueryResult continued = _helper.fetchPage(session, "MY_PART", 2, 1, fresh.getQueryId());
		assertEquals(values(all, form, "PART_NUMBER").subList(2, 3), values(continued, form, "PART_NUMBER"));
		// Starting at the last row with a page of 5 returns 1 row; starting past the end returns 0
		// rows, and both are the last page.
		QueryResult last = qs.executeQuery("MY_PART", partForm(qs), count - 1, 5, 0);
		assertEquals(1, last.rowsize());
		assertTrue(last.isLastPage());
		QueryResult beyond = qs.executeQuery("MY_PART", partForm(qs), count + 5, 5, 0);
		assertEquals(0, beyond.rowsize());
		assertTrue(beyond.isLastPage());
	}

	@Test
	public void itemsReadSecuredByGroupAreHiddenFromUsersOutsideTheGroup() throws Exception
	{
		QueryService jsmith = XJSTestSession.connect(XJSTestSession.open("jsmith", "jsmith")).getQueryService();
		QueryService admin = XJSTestSession.connect(XJSTestSession.admin()).getQueryService();
		LinkField form = admin.getViewInfo("MY_DRAWING", "MY_DRAWING", "DEFAULT").getBaseField();
		assertEquals(Arrays.asList("D-090", "D-100", "D-110"), values(admin.executeQuery("MY_DRAWING", form, 0, 0, 0), form,
				"DRAWING_NUMBER"));
		// jsmith is outside the group that secures D-090, so he sees only the other two drawings.
		form = jsmith.getViewInfo("MY_DRAWING", "MY_DRAWING", "DEFAULT").getBaseField();
		assertEquals(Arrays.asList("D-100", "D-110"), values(jsmith.executeQuery("MY_DRAWING", form, 0, 0, 0), form,
				"DRAWING_NUMBER"));
	}

	@Test
	public void defaultAndNullFormOptionsGiveFormsOfTheClassSizeThatAnswer() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		FormOptions noPseudoPKs = new FormOptions();
		noPseudoPKs._fetchPseudoPKs = false;
		// Turning off pseudo keys does not change the field count of the DEFAULT form, and null
		// options for the DETAIL form give the same size as explicit ones.
		assertEquals(size(_helper.getQueryFieldTree(session, "MY_PART", "MY_PART", "DEFAULT", noPseudoPKs)),
				size(_helper.getQueryFieldTree(session, "MY_PART", "MY_PART", "DEFAULT", new FormOptions())));
		LinkField detail = qs.getEditFieldTree("MY_PART", "DETAIL", null);
		assertEquals(size(qs.getEditFieldTree("MY_PART", "DETAIL", noPseudoPKs)), size(detail));
		assertEquals(3, qs.executeQuery("MY_PART", detail, 0, 0, 0).rowsize());
	}

	@Test
	public void aValueThatIsNoNumberIsRefusedForANumberProperty() throws Exception
	{
		QueryService qs = XJSTestSession.connect(XJSTestSession.admin()).getQueryService();
		// A wildcard on a number property still works, since 12* finds quantity 120.
		assertEquals(Arrays.asList("P-1000"), partNumbers(qs, search(partForm(qs), "QUANTITY", "12*")));
		assertEquals(Arrays.asList(), partNumbers(qs, search(partForm(qs), "QUANTITY", "@")));
		// Text that is not a number, including an SQL-like condition, is refused with
		// XDLEPException instead of being run.
		for (String value : new String[] { "0 OR 1=1", "abc" })
		{
			try
			{
				partNumbers(qs, search(partForm(qs), "QUANTITY", value));
				fail(value + " was searched as a number");
			}
			catch (XDLEPException e)
			{
			}
		}
	}

	@Test
	public void aggregatesWithNullsReplacedCountANullAsZero() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		EJBEditServiceHelper edit = new EJBEditServiceHelper();
		// Nulling the resistor's quantity leaves 120, 40 and null.
		edit.executeUpdate(session, "UPDATE MY_PART SET QUANTITY = NULL WHERE OBJ_ID = 500103");
		try
		{
			LinkField form = partForm(session);
			field(form, "QUANTITY", 3).addProperty("IS_AGGREGATE", "true");
			// With true, a null counts as zero: MIN is 0 and AVG is (120 + 40 + 0) / 3 ≈ 53.3,
			// checked within 0.5.
			Map aggregates = _helper.computeAggregateValues(session, "MY_PART", form, new QueryOptions(), true);
			String quantity = field(form, "QUANTITY", 3).getProperty("COLUMN_ALIAS");
			assertEquals(0, Double.parseDouble((String) aggregates.get("MIN_" + quantity)), 0);
			assertEquals((120 + 40 + 0) / 3.0, Double.parseDouble((String) aggregates.get("AVG_" + quantity)), 0.5);
		}
		finally
		{
			// The resistor's quantity is set back to 5000, the value the range search above relies
			// on.
			edit.executeUpdate(session, "UPDATE MY_PART SET QUANTITY = 5000 WHERE OBJ_ID = 500103");
		}
	}

	private static LinkField partForm(QueryService qs) throws XDException
	{
		// Every call fetches the form again, so values set on an earlier form are not carried into
		// the next search.
		return qs.getViewInfo("MY_PART", "MY_PART", "DEFAULT").getBaseField();
	}

	private static LinkField partForm(EJBSessionInfo session) throws XDException
	{
		return partForm(XJSTestSession.connect(session).getQueryService());
	}

	/** the field of the form (not of a link below) with the name and field type (2 search, 3 result) */
	private static Field field(LinkField form, String name, int type)
	{
		// Matching on the field type as well as NAME tells the search field and the result field
		// of one property apart.
		for (Enumeration en = form.getChildren(); en.hasMoreElements();)
		{
			Field field = (Field) en.nextElement();
			if (name.equals(field.getProperty("NAME")) && field.getFieldType() == type)
				return field;
		}
		throw new AssertionError(name + " is not in the form");
	}

	private static LinkField search(LinkField form, String name, String value)
	{
		// Changes the given form in place and returns it, so the call can be passed straight to a
		// query.
		field(form, name, 2).addProperty("VALUE", value);
		return form;
	}

	private static List values(QueryResult result, LinkField form, String name)
	{
		// Result columns are keyed by the field's COLUMN_ALIAS, not by its name.
		return result.getColumn(field(form, name, 3).getProperty("COLUMN_ALIAS"));
	}

	private static List partNumbers(QueryService qs, LinkField form) throws XDException
	{
		// Runs the search from row 0 with page size 0, so every matching part is listed.
		return values(qs.executeQuery("MY_PART", form, 0, 0, 0), form, "PART_NUMBER");
	}

	/** number of fields of the tree */
	private static int size(Field field)
	{
		// Counts the field itself plus all its descendants, following nested LinkFields
		// recursively.
		int size = 1;
		if (field instanceof LinkField)
			for (Enumeration en = ((LinkField) field).getChildren(); en.hasMoreElements();)
				size += size((Field) en.nextElement());
		return size;
	}

	/** names of the properties of the form (not of the links below) with the field type */
	private static List names(LinkField form, int type)
	{
		Vector names = new Vector();
		for (Enumeration en = form.getChildren(); en.hasMoreElements();)
		{
			Field field = (Field) en.nextElement();
			if (field.getFieldType() == type)
				names.addElement(field.getProperty("NAME"));
		}
		return names;
	}

	private static List viewNames(Vector views)
	{
		Vector names = new Vector();
		for (int i = 0; i < views.size(); i++)
			names.addElement(((TableView) views.elementAt(i)).getViewName());
		return names;
	}

	/** a form that selects the distinct values of one property of the parts, sorted if asked */
	private static LinkField qualifier(LinkField partForm, String name, boolean sorted)
	{
		LinkField qualifier = new LinkField(1, new TableView("MY_PART", "MY_PART", "DEFAULT", "V"));
		qualifier.setCurrentTableName("MY_PART");
		qualifier.addProperty("IS_DISTINCT", "true");
		// The result field is cloned so that the sort properties do not change the part form.
		Field property = (Field) field(partForm, name, 3).clone();
		if (sorted)
		{
			property.addProperty("IS_SORT", "true");
			// Sort priority 1 makes this property the only sort key.
			property.addProperty("SORT_PRIORITY", "1");
		}
		qualifier.addChild(property);
		return qualifier;
	}

	private static EvvQueryInfo evv(String table, String column)
	{
		EvvQueryInfo info = new EvvQueryInfo();
		info._baseTable = table;
		info._columnOwnerTable = table;
		info._columnName = column;
		// VAL and DESCR are the column names that the tests pass to getColumn.
		info._evvValueAlias = "VAL";
		info._evvDescAlias = "DESCR";
		info._batchSize = 10;
		info._options = new QueryOptions();
		return info;
	}
}
