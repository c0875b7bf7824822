/*
 * Drives the seeded system custom functions of the metamodel classes through the real edit service
 * as the seeded admin user, then checks their effects with SQL read back through the query
 * service. Most tests insert, modify or delete one item through the edit helpers. These look up
 * the DETAIL view columns by name, fill a one-row EditData and run executeEdit. ok then checks the
 * row status: 1 after an insert, 2 after a modify, 3 after the delete in this file. A refusal is
 * checked by the class of the original exception in row 0's error info. Each test that writes
 * undoes its rows in a finally block through cleanUp, which also clears the server caches so later
 * tests start from the seeded state.
 */
package com.i2.explore.jaguar.server.cfsystem;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.ExpressionCacheBusiness;
import com.i2.explore.jaguar.server.ejbimp.ejbmessageprocessservice.EJBMessageProcessHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice.EJBMMEditServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;

import java.util.Vector;

import org.junit.Test;

/**
 * The seeded system custom functions of the metamodel classes (cfsystem CfMme*), run by edits through the edit
 * service, with the procedures they call.
 */
public class CfMmeSystemTest
{
	/**
	 * Item id in the seeded data; noteCount reads its S_ROT_NOTE_COUNT.
	 */
	private static final long PART = 500101;

	@Test
	public void notesKeepTheNoteCountOfTheirItem() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		EJBMMEditServiceHelper helper = new EJBMMEditServiceHelper();
		// The counts come back as strings; the middle checks compare them as numbers, and the last
		// one compares the strings, because deleting the note must restore the exact starting
		// value.
		String before = noteCount();
		NotesInfo note = helper.createNewNote(session, PART, "Count check", "Counted.", 801);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(noteCount()));
		// Modifying a note must leave the count where the insert put it, one above the start.
		helper.modifyNote(session, note.getId(), true, "Count checked", false, null, false, 0, PART, null);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(noteCount()));
		helper.deleteNote(session, note.getId(), PART, null);
		assertEquals(before, noteCount());
	}

	@Test
	public void aDisplayTypeThatDoesNotFitTheStorageTypeIsRefused() throws Exception
	{
		// The display type given does not fit SHORT_TEXT storage, so the function refuses the row.
		EditData ret = insert("S_CLP_TABLE", "4989", new String[] { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE",
			"S_LDD_NAME" }, new String[] { "Audit Date", "Supplier", "D", "SHORT_TEXT" });
		assertTrue(ret.getErrorInfo(0).getOriginalEx() instanceof XDEditException.IncompatibleDisplayAndStorageTypesException);
		// Beyond the exception, this checks that the refused insert wrote nothing.
		assertEquals("0", sql("SELECT COUNT(*) FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Audit Date'"));
	}

	@Test
	public void aNewClassAndItsPropertyValueUnitSequenceAndViewRunTheirHandlers() throws Exception
	{
		try
		{
			// the class gets a table name made of its label and waits for its table
			ok(insert("S_CLS_TABLE", "110", new String[] { "S_CLS_LABEL", "S_CLS_TYPE" }, new String[] { "Gadget", "C" }));
			// Name and pending operation are read as one concatenated string, so a single
			// assertion checks both values.
			assertEquals("GADGET C", sql("SELECT S_CLS_NAME || ' ' || S_CLS_OP FROM S_CLS_TABLE WHERE S_CLS_LABEL = 'Gadget'"));
			ok(insert("S_CLP_TABLE", "4989", new String[] { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE", "S_LDD_NAME" },
				new String[] { "Gadget Size", "Gadget", "C", "SHORT_TEXT" }));
			// The label "Gadget Size" becomes "GADGET_SIZE": upper case, with the space turned
			// into an underscore.
			assertEquals("GADGET_SIZE", sql("SELECT S_CLP_NAME FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Gadget Size'"));
			// an enumerated value makes the property's values enumerated (on a class the metamodel cache knows)
			ok(insert("S_CLP_TABLE", "4989", new String[] { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE", "S_LDD_NAME" },
				new String[] { "Gadget Grade", "Supplier", "C", "SHORT_TEXT" }));
			// a property of a mapped class is named after its label and waits, with its class, for its column
			assertEquals("GADGET_GRADE Supplier C M", sql("SELECT P.S_CLP_NAME || ' ' || P.S_CLP_OWNER_CLASS || ' ' || P.S_CLP_OP"
				+ " || ' ' || C.S_CLS_OP FROM S_CLP_TABLE P, S_CLS_TABLE C WHERE P.S_CLP_LABEL = 'Gadget Grade' AND C.OBJ_ID = 100004"));
			ok(insert("S_EVV_TABLE", "4992", new String[] { "S_EVV_VALUE", "S_CLS_LABEL", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" },
				new String[] { "Small", "Supplier", "Gadget Grade", "Supplier" }));
			// After its first enumerated value, the property's valid-value flag reads "E".
			assertEquals("E", sql("SELECT S_CLP_VALID_VALUE_FLAG FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Gadget Grade'"));
			// a currency of a name taken is refused
			ok(insert("S_UOM_TABLE", "4991", new String[] { "S_UOM_NAME", "S_UOM_TYPE" }, new String[] { "Gadget Dollar", "Money" }));
			// "GADGET DOLLAR" is refused although only "Gadget Dollar" exists, so the name check
			// ignores case.
			assertTrue(insert("S_UOM_TABLE", "4991", new String[] { "S_UOM_NAME", "S_UOM_TYPE" }, new String[] { "GADGET DOLLAR",
				"Money" }).getErrorInfo(0).getOriginalEx() instanceof XDEditException.CurrencyAlreadyExistsException);
			// but a currency keeps its own name when its symbol changes
			ok(edit("S_UOM_TABLE", "4991", sql("SELECT OBJ_ID FROM S_UOM_TABLE WHERE S_UOM_NAME = 'Gadget Dollar'"),
				new String[] { "S_UOM_DISPL_SYMBOL" }, new String[] { "G$" }, false), 2);
			// the sequence is created in the database
			ok(insert("S_SEQ_CLASS", "4993", new String[] { "S_SEQ_NAME", "S_SEQ_START_VALUE" }, new String[] { "GADGET_SEQ", "100" }));
			// The first NEXT VALUE drawn equals the start value 100, which shows both that the
			// sequence exists and that its start value was applied.
			assertEquals("100", sql("SELECT NEXT VALUE FOR GADGET_SEQ FROM SYSIBM.SYSDUMMY1"));
			// a view without label is labelled with its name
			ok(insert("S_CNF_TABLE", "270", new String[] { "S_CNF_NAME", "S_CNF_TYPE", "S_CLS_LABEL" }, new String[] { "GADGETS",
				"V", "Gadget" }));
			assertEquals("GADGETS", sql("SELECT S_CNF_LABEL FROM S_CNF_TABLE WHERE S_CNF_NAME = 'GADGETS'"));
			// mapped, the class has its table
			mapClass(sql("SELECT OBJ_ID FROM S_CLS_TABLE WHERE S_CLS_LABEL = 'Gadget'"));
			// COUNT of a column fails unless both the table and the column exist, so "0" on the
			// empty table confirms that mapping created them.
			assertEquals("0", sql("SELECT COUNT(GADGET_SIZE) FROM GADGET"));
		}
		finally
		{
			// Dependent rows go first: the view, the enumerated value and the properties, then the
			// class row. Supplier's S_CLS_OP is reset because the Gadget Grade property marked it,
			// and the sequence and table are dropped IF EXISTS because an earlier failure may have
			// stopped them being made.
			cleanUp("DELETE FROM S_CNF_TABLE WHERE S_CNF_NAME = 'GADGETS'",
				"DELETE FROM S_EVV_TABLE WHERE S_EVV_VALUE = 'Small'",
				"DELETE FROM S_CLP_TABLE WHERE S_CLP_LABEL IN ('Gadget Size', 'Gadget Grade')",
				"UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = 100004",
				"DELETE FROM S_CLS_TABLE WHERE S_CLS_LABEL = 'Gadget'",
				"DELETE FROM S_UOM_TABLE WHERE S_UOM_NAME = 'Gadget Dollar'",
				"DELETE FROM S_SEQ_CLASS WHERE S_SEQ_NAME = 'GADGET_SEQ'",
				"DROP SEQUENCE IF EXISTS GADGET_SEQ",
				"DROP TABLE IF EXISTS GADGET");
		}
	}

	@Test
	public void deletingOneOfTwoEnumeratedValuesLeavesThePropertyEnumerated() throws Exception
	{
		String[] names = { "S_EVV_VALUE", "S_CLS_LABEL", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" };
		try
		{
			ok(insert("S_EVV_TABLE", "4992", names, new String[] { "Good", "Supplier", "RATING", "Supplier" }));
			ok(insert("S_EVV_TABLE", "4992", names, new String[] { "Poor", "Supplier", "RATING", "Supplier" }));
			// Operation 4 deletes the item "Poor" with no column values, and the delete is
			// expected to report status 3.
			ok(edit("S_EVV_TABLE", "4992", sql("SELECT OBJ_ID FROM S_EVV_TABLE WHERE S_EVV_VALUE = 'Poor'"), new String[0],
				new String[0], false, 4), 3);
			// The property with id 10304 is RATING of Supplier (the variable test reads back the
			// same id). Its flag stays "E" because "Good" is still enumerated.
			assertEquals("E", sql("SELECT S_CLP_VALID_VALUE_FLAG FROM S_CLP_TABLE WHERE OBJ_ID = 10304"));
		}
		finally
		{
			// Removes every value of the property and sets its flag back to NULL.
			cleanUp("DELETE FROM S_EVV_TABLE WHERE S_EVV_CLP_ID = 10304",
				"UPDATE S_CLP_TABLE SET S_CLP_VALID_VALUE_FLAG = NULL WHERE OBJ_ID = 10304");
		}
	}

	@Test
	public void mappingAClassAddsTheColumnsOfItsNewProperties() throws Exception
	{
		try
		{
			ok(insert("S_CLP_TABLE", "4989", new String[] { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE", "S_LDD_NAME" },
				new String[] { "Site Code", "Supplier", "C", "SHORT_TEXT" }));
			// Object id 100004 is Supplier here; mapping it carries out the pending column of the
			// new property.
			mapClass("100004");
			// The query fails unless the new column exists in MY_SUPPLIER.
			assertEquals("0", sql("SELECT COUNT(SITE_CODE) FROM MY_SUPPLIER"));
		}
		finally
		{
			// The column is dropped first, IF EXISTS, so cleanup also works when the test failed
			// before mapping.
			cleanUp("ALTER TABLE MY_SUPPLIER DROP COLUMN IF EXISTS SITE_CODE",
				"DELETE FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Site Code'",
				"UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = 100004");
		}
	}

	@Test
	public void savingAnExpressionChecksItAndClearsTheExpressionCacheOfItsClass() throws Exception
	{
		String[] names = { "EXP_EXPRESSION_NAME", "EXP_EXPRESSION", "EXP_EXPRESSION_TYPE", "EXP_IS_ACTIVE", "S_CLS_LABEL",
			"S_CLP_LABEL", "S_CLP_OWNER_CLASS" };
		try
		{
			// a sub-expression has no target
			refusedThenSaved("EXP_EXPRESSION", "4950", names, new String[] { "Site Check", "retValue = 1", "Sub", "0", "Supplier",
				"RATING", "Supplier" }, XDEditException.InvalidPropertySpecificationException.class, new String[] { "Site Check",
				"retValue = 'x'", "Regular", "0", "Supplier", "RATING", "Supplier" }, false);
		}
		finally
		{
			// The LIKE-free delete covers both the refused and the saved row, since they share the
			// name.
			cleanUp("DELETE FROM EXP_EXPRESSION WHERE EXP_EXPRESSION_NAME = 'Site Check'");
		}
	}

	@Test
	public void expressionsAndVariablesFindTheirPropertiesByLabel() throws Exception
	{
		String[] names = { "EXP_EXPRESSION_NAME", "EXP_EXPRESSION", "EXP_EXPRESSION_TYPE", "EXP_IS_ACTIVE", "S_CLS_LABEL",
			"S_CLP_CLS_ID", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" };
		ExpressionCacheBusiness cache = AppServerHook.getBroker(XJSTestSession.DB_LABEL).getExpressionCache();
		try
		{
			// Seeding an empty list fills the MY_RESISTOR cache entry, so the assertNull below can
			// only pass if saving the expression cleared it.
			cache.saveExpressionsForTable("MY_RESISTOR", new Vector());
			ok(insert("EXP_EXPRESSION", "4950", names, new String[] { "Name Check", "retValue = 'x'", "Regular", "0", "Resistor",
				"100001", "Part Name", "Part" }));
			// The expression targets a property of Part but is saved on Resistor, and it is the
			// cache of MY_RESISTOR that is cleared.
			assertNull(cache.getExpressionsForTable("MY_RESISTOR"));
			// one expression a target property of a class
			assertEquals("Invalid target property information.", insert("EXP_EXPRESSION", "4950", names, new String[] {
				"Name Check Too", "retValue = 'y'", "Regular", "0", "Resistor", "100001", "Part Name", "Part" }).getErrorInfo(0)
				.getMessage());
			ok(insert("EXP_VARIABLE", "4952", new String[] { "EXP_VARIABLE_NAME", "EXP_REPLACE_NULL_WITH", "S_CLP_LABEL",
				"S_CLP_OWNER_CLASS" }, new String[] { "unit_price", "0", "Unit Price", "Part" }));
			// The label "Unit Price" with owner Part resolves to property id 10005, which is
			// stored as the source property.
			assertEquals("10005", sql("SELECT EXP_SOURCE_PROPERTY FROM EXP_VARIABLE WHERE EXP_VARIABLE_NAME = 'unit_price'"));
		}
		finally
		{
			// LIKE 'Name Check%' also removes "Name Check Too" if its refused insert wrote a row.
			cleanUp("DELETE FROM EXP_EXPRESSION WHERE EXP_EXPRESSION_NAME LIKE 'Name Check%'",
				"DELETE FROM EXP_VARIABLE WHERE EXP_VARIABLE_NAME = 'unit_price'");
		}
	}

	@Test
	public void savingAVariableChecksItAndClearsTheExpressionCaches() throws Exception
	{
		String[] names = { "EXP_VARIABLE_NAME", "EXP_REPLACE_NULL_WITH", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" };
		try
		{
			// a variable name is one word
			refusedThenSaved("EXP_VARIABLE", "4952", names, new String[] { "site rating", "none", "RATING", "Supplier" },
				XDEditException.InvalidVariableContentException.class, new String[] { "site_rating", "none", "RATING", "Supplier" },
				false);
			// The label RATING with owner Supplier resolves to property id 10304.
			assertEquals("10304", sql("SELECT EXP_SOURCE_PROPERTY FROM EXP_VARIABLE WHERE EXP_VARIABLE_NAME = 'site_rating'"));
			// a numeric variable renamed keeps its stored replacement of null
			ok(edit("EXP_VARIABLE", "4952", "510101", new String[] { "EXP_VARIABLE_NAME" }, new String[] { "stock_cost" }, false),
				2);
		}
		finally
		{
			// Restores the seeded variable 510101 to its name "stock_price", which the test
			// changed to "stock_cost".
			cleanUp("DELETE FROM EXP_VARIABLE WHERE EXP_VARIABLE_NAME = 'site_rating'",
				"UPDATE EXP_VARIABLE SET EXP_VARIABLE_NAME = 'stock_price' WHERE OBJ_ID = 510101");
		}
	}

	@Test
	public void savingAVariablePathChecksItsPointerAndClearsTheExpressionCaches() throws Exception
	{
		String[] names = { "EXP_EXPRESSION_NAME", "EXP_VARIABLE_NAME", "EXP_POINTER_TYPE", "EXP_IS_HEAD" };
		try
		{
			// a pointer type needs a pointer
			refusedThenSaved("EXP_VARIABLE_PATH", "4956", names, new String[] { "Stock Value", "mc_power", "Outgoing", "1" },
				XDEditException.InvalidPointerTypeException.class, new String[] { "Stock Value", "mc_power", "", "1" }, true);
			// The saved path, with an empty pointer type, is found by expression id 510001 and
			// variable id 510103, the ids the cleanup also uses for it.
			assertEquals("1", sql("SELECT EXP_IS_HEAD FROM EXP_VARIABLE_PATH WHERE EXP_EXPRESSION = 510001 AND EXP_VARIABLE = 510103"));
		}
		finally
		{
			cleanUp("DELETE FROM EXP_VARIABLE_PATH WHERE EXP_EXPRESSION = 510001 AND EXP_VARIABLE = 510103");
		}
	}

	@Test
	public void organizerItemsOperationsAndClassAttachmentsRunTheirHandlers() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		OrganizerService organizer = XJSTestSession.connect(session).getOrganizerService();
		OrganizerItemInfo item = new OrganizerItemInfo(0);
		item.setName("No Operation");
		item.setType("Operation");
		item.setParentID(58001);
		try
		{
			// The commit must throw; reaching fail means the item was saved, and any exception
			// other than the caught class fails the test.
			organizer.commitOrganizerItemToDB(item, 1);
			fail("an operation item without operation was saved");
		}
		catch (XDEditException.OperationInformationReferenceNullForItemTypeException e)
		{
		}
		OperationInfo operation = new OperationInfo(0);
		operation.setName("Pattern Only");
		operation.setSearchPatternID(6101);
		try
		{
			// The operation names a search pattern but no search view, so the commit must be
			// refused.
			organizer.commitOperationInfoToDB(operation, 1);
			fail("an operation with a search pattern and no search view was saved");
		}
		catch (XDEditException.SearchPatternRequiresConfigurationException e)
		{
		}
		// a class attachment counts for its class
		EJBMMEditServiceHelper helper = new EJBMMEditServiceHelper();
		String count = "SELECT S_CLS_ATT_COUNT FROM S_CLS_TABLE WHERE OBJ_ID = 100001";
		String before = sql(count);
		// The returned link id is what detachClassAttachment needs to undo the attachment.
		long link = helper.attachClassAttachment(session, 100001, 500401);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(sql(count)));
		helper.detachClassAttachment(session, link, 500401, false);
		// Comparing strings checks that detaching restores the exact starting count.
		assertEquals(before, sql(count));
	}

	@Test
	public void classLinksPointersAndTheirValidClassesRunTheirHandlers() throws Exception
	{
		try
		{
			// a class is not linked to itself
			assertTrue(insert("S_CLL_TABLE", "4994", new String[] { "S_CLS_LABEL" }, new String[] { "Supplier" }).getErrorInfo(0)
				.getOriginalEx() instanceof XDEditException.AttemptToSetSameParentAndChildLink);
			// a pointer gets a column name made of its label, the label of its class and waits for its column
			ok(insert("S_PCP_TABLE", "4995", new String[] { "S_PCP_LABEL", "S_CLS_LABEL" }, new String[] { "Gadget Maker",
				"Supplier" }));
			// The label "Gadget Maker" gives the column name "GADGET_MAKER", with operation "C"
			// and owner class Supplier, all read back as one string.
			assertEquals("GADGET_MAKER C Supplier", sql("SELECT S_PCP_NAME || ' ' || S_PCP_OP || ' ' || S_PCP_OWNER_CLASS"
				+ " FROM S_PCP_TABLE WHERE S_PCP_LABEL = 'Gadget Maker'"));
			ok(insert("S_PVC_TABLE", "4996", new String[] { "S_PCP_LABEL", "S_CLS_LABEL" }, new String[] { "Gadget Maker",
				"Supplier" }));
			// a reference counter of the pointer is given an action
			assertTrue(insert("S_GRC_CLASS", "4977", new String[] { "S_PCP_LABEL", "S_CLS_LABEL" }, new String[] { "Gadget Maker",
				"Supplier" }).getErrorInfo(0).getOriginalEx() instanceof XDEditException.GenericReferenceCountMissingException);
		}
		finally
		{
			// The valid classes of the pointer are deleted before the pointer itself, found
			// through a subquery on its label.
			cleanUp("DELETE FROM S_PVC_TABLE WHERE S_PVC_PCP_ID IN (SELECT OBJ_ID FROM S_PCP_TABLE"
				+ " WHERE S_PCP_LABEL = 'Gadget Maker')",
				"DELETE FROM S_PCP_TABLE WHERE S_PCP_LABEL = 'Gadget Maker'",
				"UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = 100004");
		}
	}

	@Test
	public void rangeAndPatternValidValuesRunTheirHandlers() throws Exception
	{
		String[] clp = { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE", "S_LDD_NAME" };
		String[] cpv = { "S_CPV_MIN_VALUE", "S_CPV_MAX_VALUE", "S_CLS_LABEL", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" };
		String[] pvv = { "S_PVV_LABEL", "S_PVV_PATTERN_TYPE", "S_PVV_PATTERN_VALUE", "S_CLS_LABEL", "S_CLP_LABEL",
			"S_CLP_OWNER_CLASS" };
		try
		{
			// a range with its maximum under its minimum is refused, a good one makes the property's values a range
			ok(insert("S_CLP_TABLE", "4989", clp, new String[] { "Gadget Weight", "Supplier", "I", "INTEGER" }));
			// A maximum of 5 under a minimum of 10 is refused; the next insert, 1 to 5, is
			// accepted.
			assertTrue(insert("S_CPV_TABLE", "4997", cpv, new String[] { "10", "5", "Supplier", "Gadget Weight", "Supplier" })
				.getErrorInfo(0).getOriginalEx() instanceof XDEditException.MaxValueLessThanMinValueException);
			ok(insert("S_CPV_TABLE", "4997", cpv, new String[] { "1", "5", "Supplier", "Gadget Weight", "Supplier" }));
			// A valid range turns the property's flag to "R".
			assertEquals("R", sql("SELECT S_CLP_VALID_VALUE_FLAG FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Gadget Weight'"));
			// a Unix pattern is its own expression; a property mapped to a pattern takes pattern values
			ok(insert("S_CLP_TABLE", "4989", clp, new String[] { "Gadget Code", "Supplier", "C", "SHORT_TEXT" }));
			ok(insert("S_PVV_TABLE", "4998", pvv, new String[] { "Gadget Pattern", "U", "^G[0-9]+$", "Supplier", "Gadget Code",
				"Supplier" }));
			// A Unix-type pattern is stored unchanged as its own expression.
			assertEquals("^G[0-9]+$", sql("SELECT S_PVV_UNIX_EXPR FROM S_PVV_TABLE WHERE S_PVV_LABEL = 'Gadget Pattern'"));
			ok(insert("S_PPM_CLASS", "4999", new String[] { "S_PVV_LABEL", "S_CLS_LABEL", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" },
				new String[] { "Gadget Pattern", "Supplier", "Gadget Code", "Supplier" }));
			// Mapping the property to the pattern turns its flag to "P".
			assertEquals("P", sql("SELECT S_CLP_VALID_VALUE_FLAG FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Gadget Code'"));
		}
		finally
		{
			// Rows are deleted in this order: the mapping, the pattern, the range, then the
			// properties they refer to.
			cleanUp("DELETE FROM S_PPM_CLASS",
				"DELETE FROM S_PVV_TABLE WHERE S_PVV_LABEL = 'Gadget Pattern'",
				"DELETE FROM S_CPV_TABLE WHERE S_CPV_MIN_VALUE = '1'",
				"DELETE FROM S_CLP_TABLE WHERE S_CLP_LABEL IN ('Gadget Weight', 'Gadget Code')",
				"UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = 100004");
		}
	}

	@Test
	public void aMaskPatternIsTranslatedThroughTheAliasesOfItsCharacters() throws Exception
	{
		try
		{
			ok(insert("S_PVV_TABLE", "4998", new String[] { "S_PVV_LABEL", "S_PVV_PATTERN_TYPE", "S_PVV_PATTERN_VALUE",
				"S_CLS_LABEL", "S_CLP_LABEL", "S_CLP_OWNER_CLASS" }, new String[] { "Serial Mask", "MASK", "99-99", "Part",
				"Serial Number", "Part" }));
			// Each "9" of "99-99" becomes "[0-9]" while "-" is kept as it is.
			assertEquals("[0-9][0-9]-[0-9][0-9]", sql("SELECT S_PVV_UNIX_EXPR FROM S_PVV_TABLE WHERE S_PVV_LABEL = 'Serial Mask'"));
		}
		finally
		{
			cleanUp("DELETE FROM S_PVV_TABLE WHERE S_PVV_LABEL = 'Serial Mask'");
		}
	}

	@Test
	public void aReferenceCounterCountsTheItemsPointingAtEachItem() throws Exception
	{
		try
		{
			ok(insert("S_GRC_CLASS", "4977", new String[] { "S_GRC_ACTION", "S_PCP_LABEL", "S_CLS_LABEL" }, new String[] {
				"CREATE", "Supplier", "Part" }));
			mapClass("100004");
			// The cleanup deletes every S_GRC_CLASS row, so the only row there is the counter
			// created above.
			String id = sql("SELECT OBJ_ID FROM S_GRC_CLASS");
			// Setting the action to START turns the counter's status to "ON", as checked next.
			ok(edit("S_GRC_CLASS", "4977", id, new String[] { "S_GRC_ACTION" }, new String[] { "START" }, false), 2);
			assertEquals("ON", sql("SELECT S_GRC_STATUS FROM S_GRC_CLASS"));
			ok(edit("S_GRC_CLASS", "4977", id, new String[] { "S_GRC_ACTION" }, new String[] { "REFRESH" }, false), 2);
			// After REFRESH, this counts the suppliers whose counter differs from the real number
			// of parts pointing at them, with NULL read as -1 so a missing value counts as a
			// mismatch; none may differ.
			assertEquals("0", sql("SELECT COUNT(*) FROM MY_SUPPLIER S WHERE COALESCE(CNT_OF_PART_0, -1) <> (SELECT COUNT(*)"
				+ " FROM MY_PART P WHERE P.SUPPLIER_ID = S.OBJ_ID)"));
			// At least one supplier must have a count other than zero, so the match above cannot
			// come from data where no part points at any supplier.
			assertFalse("0".equals(sql("SELECT MAX(CNT_OF_PART_0) FROM MY_SUPPLIER")));
		}
		finally
		{
			cleanUp("DELETE FROM S_GRC_CLASS",
				"ALTER TABLE MY_SUPPLIER DROP COLUMN IF EXISTS CNT_OF_PART_0",
				"DELETE FROM S_CLP_TABLE WHERE S_CLP_NAME = 'CNT_OF_PART_0'",
				"UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = 100004");
		}
	}

	@Test
	public void aReferenceCounterOfAClassLabelledWithASpaceIsNamedWithAnUnderscore() throws Exception
	{
		try
		{
			ok(insert("S_GRC_CLASS", "4977", new String[] { "S_GRC_ACTION", "S_PCP_LABEL", "S_CLS_LABEL" }, new String[] {
				"CREATE", "Supplier", "Supplier Item" }));
			// "Supplier Item" becomes "CNT_OF_SUPPLIER_ITEM_0": the prefix CNT_OF_, the label in
			// upper case with its space turned into an underscore, and the suffix _0.
			assertEquals("CNT_OF_SUPPLIER_ITEM_0", sql("SELECT S_GRC_CTR_DBNAME FROM S_GRC_CLASS"));
			mapClass("100004");
			ok(edit("S_GRC_CLASS", "4977", sql("SELECT OBJ_ID FROM S_GRC_CLASS"), new String[] { "S_GRC_ACTION" },
				new String[] { "REFRESH" }, false), 2);
			// After the refresh, seeded supplier 500001 counts 2 items pointing at it.
			assertEquals("2", sql("SELECT CNT_OF_SUPPLIER_ITEM_0 FROM MY_SUPPLIER WHERE OBJ_ID = 500001"));
		}
		finally
		{
			// Besides the counter and its column, this removes the property row "Number of
			// Supplier Item" that creating the counter added.
			cleanUp("DELETE FROM S_GRC_CLASS",
				"ALTER TABLE MY_SUPPLIER DROP COLUMN IF EXISTS CNT_OF_SUPPLIER_ITEM_0",
				"DELETE FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Number of Supplier Item'",
				"UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = 100004");
		}
	}

	@Test
	public void hiddenAndWindowViewsOfUsersRunTheirHandlers() throws Exception
	{
		try
		{
			// views are hidden from a user or a group, not from nobody
			assertTrue(insert("S_UPC_CLASS", "4979", new String[] { "S_CLS_LABEL" }, new String[] { "Supplier" }).getErrorInfo(0)
				.getOriginalEx() instanceof XDEditException.UserAndUserGroupNullException);
			// With user admin given, the same row is accepted, and one hidden-view row is then
			// stored for class 100004.
			ok(insert("S_UPC_CLASS", "4979", new String[] { "S_USR_NAME", "S_CLS_LABEL" }, new String[] { "admin", "Supplier" }));
			assertEquals("1", sql("SELECT COUNT(*) FROM S_UPC_CLASS WHERE S_UPC_CLS_ID = 100004"));
			// a view (not an edit view) does not open an edit window
			assertTrue(insert("S_SBC_CLASS", "4980", new String[] { "S_USR_NAME", "S_CLS_LABEL", "S_CNF_NAME", "S_CNF_TYPE",
				"S_SBC_WIN_TYPE" }, new String[] { "admin", "Supplier", "DEFAULT", "V", "Edit" }).getErrorInfo(0).getOriginalEx()
				instanceof XDEditException.WindowTypeConfigurationTypeMismatchException);
		}
		finally
		{
			cleanUp("DELETE FROM S_UPC_CLASS");
		}
	}

	@Test
	public void aFormulaIsGivenItsConversionMethod() throws Exception
	{
		String[] names = { "S_FML_NAME", "S_FML_RULE_ADD_MULT", "S_FML_MULT" };
		try
		{
			// With no add-or-multiply rule, the formula has no conversion method and is refused.
			assertTrue(insert("S_FML_TABLE", "4978", names, new String[] { "GADGET_TO_KG", null, "2" }).getErrorInfo(0)
				.getOriginalEx() instanceof XDEditException.NoFormulaConversionMethodException);
			ok(insert("S_FML_TABLE", "4978", names, new String[] { "GADGET_TO_KG", "M", "2" }));
			// Rule "M" with multiplier 2 is stored with conversion method 3.
			assertEquals("3", sql("SELECT S_FML_WHICH_CONV_METHOD FROM S_FML_TABLE WHERE S_FML_NAME = 'GADGET_TO_KG'"));
		}
		finally
		{
			cleanUp("DELETE FROM S_FML_TABLE WHERE S_FML_NAME = 'GADGET_TO_KG'");
		}
	}

	private void ok(EditData ret)
	{
		ok(ret, 1);
	}

	private void ok(EditData ret, int status)
	{
		// A non-null error's message is used as the assertion message, so a failed edit shows why
		// the edit service refused it.
		assertEquals(ret.getErrorInfo(0) == null ? "" : ret.getErrorInfo(0).getMessage(), status, ret.getStatus(0));
	}

	/** Maps a class to the database: its pending change (a new table, new columns) is carried out */
	private void mapClass(String id) throws Exception
	{
		// Setting S_CLS_ACTION to "P" is a modify of the class row, hence the expected status 2.
		ok(edit("S_CLS_TABLE", "110", id, new String[] { "S_CLS_ACTION" }, new String[] { "P" }, false), 2);
	}

	/** Inserts one item of a class through the edit service, a value given for the columns of that name of its DETAIL view. */
	private EditData insert(String table, String classId, String[] names, String[] values) throws Exception
	{
		return insert(table, classId, names, values, false);
	}

	/** As above, the value given for the first column of that name only when firstOnly (not the keys of a pointer to its own class). */
	private EditData insert(String table, String classId, String[] names, String[] values, boolean firstOnly) throws Exception
	{
		return edit(table, classId, null, names, values, firstOnly);
	}

	/** As above, the item of that id modified when an id is given */
	private EditData edit(String table, String classId, String id, String[] names, String[] values, boolean firstOnly)
		throws Exception
	{
		// Without an id the edit is an insert (operation 1); with an id it modifies that item
		// (operation 2).
		return edit(table, classId, id, names, values, firstOnly, id == null ? 1 : 2);
	}

	/** As above, with the given edit operation (4 deletes the item of that id) */
	private EditData edit(String table, String classId, String id, String[] names, String[] values, boolean firstOnly,
		int operation) throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppConnection conn = XJSTestSession.connect(session);
		// Each call opens a fresh admin session and reads the flattened columns of the table's
		// DETAIL view.
		Vector cols = conn.getEditService().getEditViewInfo(table, "DETAIL").getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
		Vector used = new Vector();
		Vector given = new Vector();
		// For each name, every column of that name takes the value, unless firstOnly stops at the
		// first one; used and given grow together, so value c lands in column c.
		for (int c = 0; c < names.length; c++)
			for (int i = 0; i < cols.size(); i++)
				if (((ColumnInfo) cols.elementAt(i)).getColumnName().equals(names[c]))
				{
					used.addElement(cols.elementAt(i));
					given.addElement(values[c]);
					if (firstOnly)
						break;
				}
		// A single row, index 0, carries the class id, the optional object id and the values.
		EditData data = new EditData(used, 1, operation);
		data.setClassId(0, classId);
		if (id != null)
			data.setObjectId(0, id);
		for (int c = 0; c < given.size(); c++)
			data.setValue(0, c, (String) given.elementAt(c));
		return conn.getEditService().executeEdit(data, new EditOptions());
	}

	/**
	 * Inserts an item that its function refuses with the given exception, then one that it saves: the expression
	 * cache of Supplier is kept by the first and cleared by the second.
	 */
	private void refusedThenSaved(String table, String classId, String[] names, String[] refused, Class refusal,
		String[] saved, boolean firstOnly) throws Exception
	{
		ExpressionCacheBusiness cache = AppServerHook.getBroker(XJSTestSession.DB_LABEL).getExpressionCache();
		// Seeding an empty list fills the MY_SUPPLIER cache entry, so the checks below can tell
		// whether each edit cleared it.
		cache.saveExpressionsForTable("MY_SUPPLIER", new Vector());
		assertTrue(refusal.isInstance(insert(table, classId, names, refused, firstOnly).getErrorInfo(0).getOriginalEx()));
		// The refused insert must leave the cache entry in place.
		assertNotNull(cache.getExpressionsForTable("MY_SUPPLIER"));
		ok(insert(table, classId, names, saved, firstOnly));
		// The saved insert must clear it.
		assertNull(cache.getExpressionsForTable("MY_SUPPLIER"));
	}

	/** Runs the SQL that deletes what a test wrote, then empties the server caches that may still hold it */
	private static void cleanUp(String... sqls) throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		for (int i = 0; i < sqls.length; i++)
			broker.update(sqls[i]);
		// The deletes are committed before the caches are cleared, so the caches cannot be filled
		// again from rows that are about to go.
		broker.commit();
		new EJBMessageProcessHelper().clearServerCaches(XJSTestSession.DB_LABEL);
	}

	private String noteCount() throws Exception
	{
		return sql("SELECT S_ROT_NOTE_COUNT FROM S_ROT_CLASS WHERE OBJ_ID = " + PART);
	}

	private String sql(String sql) throws Exception
	{
		// Returns the first column of the first row as a string; String.valueOf turns a null
		// result into "null".
		return String.valueOf(XJSTestSession.connect(XJSTestSession.admin()).getQueryService()
			.executeSql("S_ROT_CLASS", sql, 0, 1).getResult(0, 0));
	}
}
