/*
 * Exercises EJBOrganizerServiceHelper and a connection's OrganizerService: reading the organizer
 * tree and the detail record behind each kind of item, writing items and scripts through a numeric
 * commit mode, and filtering items by client type, item kind and the user's groups. As the tests
 * use it, mode 1 inserts and returns status 1, mode 2 modifies and returns 2, and mode 4 deletes
 * and returns 3. Tests that write clear the server organizer cache before reading back, so the
 * read goes to the database, and they restore or remove their rows in finally blocks. The private
 * helpers build a one-line script text and turn item lists into name lists.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDEditException;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class EJBOrganizerServiceHelperTest
{
	private EJBOrganizerServiceHelper _helper = new EJBOrganizerServiceHelper();

	@Test
	public void theRootItsItemsAndEachKindOfItemAreRead() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		OrganizerService organizer = XJSTestSession.connect(session).getOrganizerService();
		OrganizerItemInfo root = organizer.getRootOrganizerItem();
		assertEquals("Organizer", root.getName());
		// The root's children come back in this order for client type B.
		assertEquals(Arrays.asList("Catalog", "Dashboards", "Systems Folder"),
			names(organizer.getOrganizerItems(Long.toString(root.getId()), "B", 0)));

		// Each line below reads one kind of detail record by its fixed id. Item 58013 points to
		// operation 59301, whose named search config is PRICE_LIST.
		assertEquals(59301, _helper.getOrganizerItem(session, 58013).getOperationInfoID());
		assertEquals("PRICE_LIST", organizer.getOperationInfo(59301).getNamedSearchConfig());
		assertEquals(Boolean.TRUE, _helper.getExportInfo(session, 59401).isRemoveTrailingBlanks());
		assertEquals("open-export XJSDB admin", _helper.getCommandInfo(session, 59501).getCommandLine());
		assertEquals("hello.py", _helper.getScriptInfo(session, 59101).getScriptName());
		assertEquals("print \"hello from the organizer\"", text(_helper.getScriptTexts(session, 59101)));
		assertEquals("export", _helper.getAliasVariableInfo(session, 59201).getValue());
		assertEquals("PRICE_LIST", _helper.getConfigurationInfo(session, 6024).getViewName());
		assertEquals("Active Parts", _helper.getPatternInfo(session, 6101).getPatternName());
		assertEquals(4, _helper.getDashboardLayoutInfo(session, 59001).getWrapNumber());
	}

	@Test
	public void aFolderAndAScriptAreInsertedChangedAndDeleted() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		OrganizerService organizer = XJSTestSession.connect(session).getOrganizerService();
		// Id 0 marks a new item; commit mode 1 inserts it, and the returned object, with its
		// stored id, replaces the local one.
		OrganizerItemInfo folder = new OrganizerItemInfo(0);
		folder.setName("Test Folder");
		folder.setType("FOLDER");
		folder.setParentID(58001);
		folder.setLevel(2);
		folder.setClientType("ALL");
		folder = organizer.commitOrganizerItemToDB(folder, 1);
		ScriptInfo script = new ScriptInfo(0);
		script.setScriptName("test_organizer.py");
		script.setScriptType("PYTHON");
		// Script text is passed as a Vector of ValuePair, here one line keyed "1".
		script = _helper.commitScriptInfoToDB(session, script, 1, lines("print 1"));
		try
		{
			assertEquals(1, folder.getStatus());
			assertEquals(session.getUserId(), folder.getUserID());
			// Without clearing the cache, the reads below could return the organizer state from
			// before the commit.
			clearOrganizerCache();
			assertEquals("print 1", text(_helper.getScriptTexts(session, script.getId())));

			assertEquals(2, _helper.commitScriptInfoToDB(session, script, 2, lines("print 2")).getStatus());
			clearOrganizerCache();
			assertEquals("print 2", text(_helper.getScriptTexts(session, script.getId())));

			// Deleting with mode 4 reports status 3, after which the item is no longer found.
			assertEquals(3, organizer.commitOrganizerItemToDB(folder, 4).getStatus());
			clearOrganizerCache();
			assertNull(_helper.getOrganizerItem(session, folder.getId()));
		}
		finally
		{
			// The script is always deleted. The folder is deleted only if it still exists, because
			// the try may already have deleted it.
			_helper.commitScriptInfoToDB(session, script, 4, null);
			if (_helper.getOrganizerItem(session, folder.getId()) != null)
				organizer.commitOrganizerItemToDB(folder, 4);
			clearOrganizerCache();
		}
	}

	@Test
	public void aSeededItemOwnedByAllUsersIsModifiedAndReadBack() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		OrganizerService organizer = XJSTestSession.connect(session).getOrganizerService();
		OrganizerItemInfo suppliers = _helper.getOrganizerItem(session, 58012);
		// Group 4004 is the item's owning group; the check after the modify shows that a commit
		// keeps it.
		assertEquals(4004, suppliers.getUserGroupID());
		suppliers.setDescription("Search the suppliers");
		try
		{
			assertEquals(2, organizer.commitOrganizerItemToDB(suppliers, 2).getStatus());
			clearOrganizerCache();
			assertEquals("Search the suppliers", _helper.getOrganizerItem(session, 58012).getDescription());
			assertEquals(4004, _helper.getOrganizerItem(session, 58012).getUserGroupID());
		}
		finally
		{
			// The old description is written back so the item is the same for later tests.
			suppliers.setDescription("Search suppliers");
			organizer.commitOrganizerItemToDB(suppliers, 2);
			clearOrganizerCache();
		}
	}

	@Test
	public void anItemThatDoesNotExistIsNotFound() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// An unknown id gives null rather than an exception, but modifying a script that does not
		// exist throws NoItemWithSpecifiedPKeys.
		assertNull(_helper.getOrganizerItem(session, 999));
		assertNull(XJSTestSession.connect(session).getOrganizerService().getOperationInfo(999));
		ScriptInfo script = new ScriptInfo(0);
		script.setScriptName("no_such_script.py");
		try
		{
			_helper.commitScriptInfoToDB(session, script, 2, null);
			fail("a script that does not exist was modified");
		}
		catch (XDEditException.NoItemWithSpecifiedPKeys e)
		{
		}
	}

	@Test
	public void theItemTypeChoosesTheDashboardOrSaveQueryFolderAndToolsComeFromTheAncestors() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// With no parent, the last argument picks the kind of folder: 1 returns the dashboards,
		// each with its layout attached, and 2 returns the saved queries.
		Vector dashboards = _helper.getOrganizerItems(session, null, "B", 1);
		assertEquals(Arrays.asList("Catalog Dashboard"), names(dashboards));
		assertEquals("Catalog Dashboard", ((OrganizerItemInfo) dashboards.elementAt(0)).getDashboardLayoutInfo().getName());
		assertEquals(Arrays.asList("My Price List"), names(_helper.getOrganizerItems(session, null, "B", 2)));
		// The resistor class gets Export Parts through its ancestors, while the supplier class
		// gets no tools.
		assertEquals(Arrays.asList("Export Parts"), names(_helper.getToolItems(session, "B", "Resistor")));
		assertEquals(0, _helper.getToolItems(session, "B", "Supplier").size());
	}

	@Test
	public void theClientTypeAndTheUsersGroupsFilterTheItems() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		// Client type W adds Web Catalog to the B list, and jsmith's groups add Purchasing
		// Reports.
		assertEquals(Arrays.asList("Parts", "Suppliers", "Price List"),
			names(_helper.getOrganizerItems(admin, "58001", "B", 0)));
		assertEquals(Arrays.asList("Parts", "Suppliers", "Price List", "Web Catalog"),
			names(_helper.getOrganizerItems(admin, "58001", "W", 0)));
		EJBSessionInfo buyer = XJSTestSession.open("jsmith", "jsmith");
		assertEquals(Arrays.asList("Parts", "Suppliers", "Price List", "Purchasing Reports"),
			names(_helper.getOrganizerItems(buyer, "58001", "B", 0)));
	}

	private static void clearOrganizerCache() throws Exception
	{
		EJBManagerServiceHelperFactory.getInstance().clearServerOrganizerCache(XJSTestSession.DB_LABEL);
	}

	/**
	 * Builds the text argument for commitScriptInfoToDB: a single line keyed "1".
	 */
	private static Vector lines(String text)
	{
		Vector texts = new Vector();
		texts.addElement(new ValuePair("1", text));
		return texts;
	}

	/**
	 * Asserts that exactly one line came back and returns its text.
	 */
	private static String text(Vector texts)
	{
		assertEquals(1, texts.size());
		return ((ValuePair) texts.elementAt(0)).getValue();
	}

	/**
	 * Keeps the item order, so assertEquals against a list also checks the order.
	 */
	private static List names(Vector items)
	{
		Vector names = new Vector();
		for (int i = 0; i < items.size(); i++)
			names.addElement(((OrganizerItemInfo) items.elementAt(i)).getName());
		return names;
	}
}
