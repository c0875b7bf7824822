/*
 * Exercises the metamodel edit helper's handling of saved views, user queries and search patterns
 * as the admin user, and reads the results back through the query and organizer helpers. The view
 * helper looks a view up as a given session sees it, so publishing and revoking can be checked
 * from a non-admin session. Each test creates items whose names start with TEST_CONFIG and deletes
 * them in a finally block, so a failed assertion does not leave them in the shared database for
 * later tests. viewTree copies the PRICE_LIST view's properties and fields into a new view, and
 * pattern sets a search value on its PART_NAME field.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.SearchPatternValue;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.UserQueryHolder;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.jaguar.server.ejbimp.ejborganizerservice.EJBOrganizerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import com.i2.explore.xdapi.XDEditException;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/**
 * Saved configurations (views), user queries and search patterns of the metamodel edit service.
 */
public class EJBMMEditServiceHelperConfigTest
{
	/**
	 * JUnit 4 creates a new test instance for each test method, so each test gets its own helpers.
	 */
	private EJBMMEditServiceHelper _helper = new EJBMMEditServiceHelper();
	private EJBQueryServiceHelper _query = new EJBQueryServiceHelper();

	@Test
	public void aSavedViewIsListedUsedPublishedRevokedPreferredAndDeleted() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		EJBSessionInfo buyer = XJSTestSession.open("jsmith", "jsmith");
		AppConnection conn = XJSTestSession.connect(admin);
		// Saved as a private view, visible only to its owner until it is published.
		_helper.saveConfiguration(admin, viewTree(conn, "TEST_CONFIG_VIEW", true), null);
		try
		{
			TableView view = view(admin, "TEST_CONFIG_VIEW");
			assertTrue(view.isPrivate());
			assertFalse(view.isPreferred());
			String viewId = Integer.toString(view.getViewId());
			// The non-admin user cannot see the private view.
			assertNull(view(buyer, "TEST_CONFIG_VIEW"));
			assertEquals("TEST_CONFIG_VIEW", new EJBOrganizerServiceHelper().getConfigurationInfo(admin, view.getViewId())
				.getViewName());
			LinkField form = conn.getQueryService().getViewInfo("MY_PART", "MY_PART", "TEST_CONFIG_VIEW").getBaseField();
			// Since the fields are copied from PRICE_LIST, the new view runs as a query that
			// returns rows.
			assertTrue(conn.getQueryService().executeQuery("MY_PART", form, 0, 10, -1).rowsize() > 0);

			// As used in this class, the fourth argument lists user names and the fifth group
			// names.
			ConfigPreferences engineers = new ConfigPreferences(viewId, "Part", "V", new Vector(), names("Engineers"));
			_helper.publishRevokeConfiguration(admin, engineers, true);
			// Publishing to Engineers makes the view visible to the non-admin user, so this check
			// relies on that user belonging to Engineers.
			assertNotNull(view(buyer, "TEST_CONFIG_VIEW"));
			_helper.publishRevokeConfiguration(admin, engineers, false);
			assertNull(view(buyer, "TEST_CONFIG_VIEW"));
			// revoking from a group only leaves the view given to a user, and the owner's
			_helper.publishRevokeConfiguration(admin, new ConfigPreferences(viewId, "Part", "V", names("jsmith"), new Vector()), true);
			_helper.publishRevokeConfiguration(admin, new ConfigPreferences(viewId, "Part", "V", new Vector(), names("Administrators")), false);
			assertNotNull(view(buyer, "TEST_CONFIG_VIEW"));
			assertNotNull(view(admin, "TEST_CONFIG_VIEW"));

			ConfigPreferences preferred = new ConfigPreferences(viewId, "Part", "V", names("admin"), new Vector());
			// Marks the view as admin's preferred one; the last two arguments are passed as they
			// stand.
			preferred.addPreference("S_UGC_PREFERRED", "1", 2, false);
			_helper.setConfigurationPreference(admin, preferred);
			assertTrue(view(admin, "TEST_CONFIG_VIEW").isPreferred());
			// The view cache is cleared so getViewInfo with no view name reads the new preference
			// and returns the preferred view as the base.
			EJBManagerServiceHelperFactory.getInstance().clearServerViewCache(XJSTestSession.DB_LABEL);
			assertEquals("TEST_CONFIG_VIEW", _query.getViewInfo(admin, "MY_PART", "MY_PART", null).getBaseField()
				.getViewName());
		}
		finally
		{
			_helper.deleteConfiguration(admin, "MY_PART", "TEST_CONFIG_VIEW", "V");
		}
		// After deletion, even the owner gets null.
		assertNull(view(admin, "TEST_CONFIG_VIEW"));
	}

	@Test
	public void revokingAViewFromAGroupLeavesTheGroupsOtherViews() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		EJBSessionInfo buyer = XJSTestSession.open("jsmith", "jsmith");
		AppConnection conn = XJSTestSession.connect(admin);
		_helper.saveConfiguration(admin, viewTree(conn, "TEST_CONFIG_VIEW_A", true), null);
		_helper.saveConfiguration(admin, viewTree(conn, "TEST_CONFIG_VIEW_B", true), null);
		try
		{
			String a = Integer.toString(view(admin, "TEST_CONFIG_VIEW_A").getViewId());
			String b = Integer.toString(view(admin, "TEST_CONFIG_VIEW_B").getViewId());
			_helper.publishRevokeConfiguration(admin, new ConfigPreferences(a, "Part", "V", new Vector(), names("Engineers")), true);
			_helper.publishRevokeConfiguration(admin, new ConfigPreferences(b, "Part", "V", new Vector(), names("Engineers")), true);
			// Only view A is revoked from Engineers, so B stays visible to the non-admin user.
			_helper.publishRevokeConfiguration(admin, new ConfigPreferences(a, "Part", "V", new Vector(), names("Engineers")), false);
			assertNull(view(buyer, "TEST_CONFIG_VIEW_A"));
			assertNotNull(view(buyer, "TEST_CONFIG_VIEW_B"));
		}
		finally
		{
			_helper.deleteConfiguration(admin, "MY_PART", "TEST_CONFIG_VIEW_A", "V");
			_helper.deleteConfiguration(admin, "MY_PART", "TEST_CONFIG_VIEW_B", "V");
		}
	}

	@Test
	public void aUserQueryAppearsInTheOrganizerAndIsDeletedWithItsView() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		AppConnection conn = XJSTestSession.connect(admin);
		EJBOrganizerServiceHelper organizer = new EJBOrganizerServiceHelper();
		// The count is taken first, so the checks hold whatever saved queries already exist.
		int savedQueries = organizer.getOrganizerItems(admin, null, "B", 2).size();
		OperationInfo operation = new OperationInfo(0);
		operation.setName("Test Config Query");
		operation.setType("SEARCH");
		operation.setConfigClassID(100001);
		operation.setNamedSearchConfig("TEST_CONFIG_QUERY");
		OrganizerItemInfo item = new OrganizerItemInfo(0);
		item.setName("Test Config Query");
		item.setType("OPERATION");
		item.setClientType("B");
		// The query's view is saved as not private, and the returned item carries the ids used in
		// the lookups below.
		item = _helper.saveUserQuery(admin, new UserQueryHolder("Test Config Query",
			viewTree(conn, "TEST_CONFIG_QUERY", false), null, null, operation, item));

		// Clearing the organizer cache makes the next listing read the saved item.
		clearOrganizerCache();
		assertEquals(savedQueries + 1, organizer.getOrganizerItems(admin, null, "B", 2).size());
		assertEquals("TEST_CONFIG_QUERY", conn.getOrganizerService().getOperationInfo(item.getOperationInfoID())
			.getNamedSearchConfig());
		assertNotNull(view(admin, "TEST_CONFIG_QUERY"));

		// With true, the view goes along with the query, which the final assertion confirms.
		assertTrue(_helper.deleteUserQuery(admin, item, true));
		assertEquals(savedQueries, organizer.getOrganizerItems(admin, null, "B", 2).size());
		assertNull(conn.getOrganizerService().getOperationInfo(item.getOperationInfoID()));
		assertNull(view(admin, "TEST_CONFIG_QUERY"));
	}

	@Test
	public void aSearchPatternIsSavedListedAndDeleted() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		PatternHeaderInfo header = patternHeader("Test Config Pattern");
		_helper.savePatternToDB(admin, header, pattern(admin, "Power*"));
		try
		{
			// patternValue finds the pattern by name among PRICE_LIST's patterns and returns its
			// search text.
			assertEquals("Power*", patternValue(admin, "Test Config Pattern"));
		}
		finally
		{
			_helper.deletePatternFromDB(admin, header);
		}
		assertNull(patternValue(admin, "Test Config Pattern"));
	}

	@Test
	public void thePatternNameIsUniqueForItsView() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		PatternHeaderInfo header = patternHeader("Test Config Pattern Twice");
		// A second save under the same header must fail with PatternAlreadyExists; the empty catch
		// is the expected path.
		_helper.savePatternToDB(admin, header, pattern(admin, "A*"));
		try
		{
			_helper.savePatternToDB(admin, header, pattern(admin, "B*"));
			fail("a second pattern of the same name was saved");
		}
		catch (XDEditException.PatternAlreadyExists e)
		{
		}
		finally
		{
			_helper.deletePatternFromDB(admin, header);
		}
		try
		{
			// After the first delete, deleting again must fail with NoSuchPattern.
			_helper.deletePatternFromDB(admin, header);
			fail("a pattern that is not there was deleted");
		}
		catch (XDEditException.NoSuchPattern e)
		{
		}
	}

	@Test
	public void theSystemViewsMayNotBeChanged() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		try
		{
			// Saving over the system view DEFAULT is rejected with
			// AttemptToModifySystemDefinedFormException.
			_helper.saveConfiguration(admin, viewTree(XJSTestSession.connect(admin), "DEFAULT", false), null);
			fail("the DEFAULT view was saved");
		}
		catch (XDEditException.AttemptToModifySystemDefinedFormException e)
		{
		}
		try
		{
			// Deleting the system view DETAIL of type "O" is rejected with the same exception.
			_helper.deleteConfiguration(admin, "MY_PART", "DETAIL", "O");
			fail("the DETAIL view was deleted");
		}
		catch (XDEditException.AttemptToModifySystemDefinedFormException e)
		{
		}
		// The rejected calls leave DEFAULT in place.
		assertNotNull(view(admin, "DEFAULT"));
	}

	/**
	 * A field tree of a query view of Part named name, with the properties of the PRICE_LIST view.
	 */
	static LinkField viewTree(AppConnection conn, String name, boolean isPrivate) throws Exception
	{
		// The source tree whose properties and child fields the new view takes over.
		LinkField priceList = conn.getQueryService().getViewInfo("MY_PART", "MY_PART", "PRICE_LIST").getBaseField();
		// A view of type "V" on MY_PART under the given name; only the private flag is set here.
		TableView view = new TableView("MY_PART", "MY_PART", name, "V");
		view.setPrivateStatus(isPrivate);
		LinkField tree = new LinkField(1, view);
		for (Enumeration names = priceList.propertyNames(); names.hasMoreElements();)
		{
			String property = (String) names.nextElement();
			tree.addProperty(property, priceList.getProperty(property));
		}
		for (Enumeration children = priceList.getChildren(); children.hasMoreElements();)
			tree.addChild((Field) children.nextElement());
		return tree;
	}

	/** the view of Part of the given name that the user may use, or null */
	static TableView view(EJBSessionInfo session, String name) throws Exception
	{
		// getTableViews lists the type "V" views of MY_PART that this session may use, so a view
		// that is not shared with the session is not found.
		Vector views = new EJBQueryServiceHelper().getTableViews(session, "MY_PART", "V");
		for (int i = 0; i < views.size(); i++)
		{
			TableView view = (TableView) views.elementAt(i);
			// The owner table is checked as well, so only a view of Part with that name counts.
			if (view.getViewName().equals(name) && view.getOwnerTableName().equals("MY_PART"))
				return view;
		}
		return null;
	}

	/**
	 * A one-element Vector, the form ConfigPreferences takes for its user and group lists.
	 */
	private static Vector names(String name)
	{
		Vector names = new Vector();
		names.addElement(name);
		return names;
	}

	private static PatternHeaderInfo patternHeader(String name)
	{
		PatternHeaderInfo header = new PatternHeaderInfo(0);
		header.setPatternName(name);
		// Both pattern tests use the same configuration id, so patterns are told apart only by
		// name.
		header.setConfigurationID(6024);
		return header;
	}

	/** a pattern of the PRICE_LIST view searching the part name for value */
	private static PatternInfo pattern(EJBSessionInfo session, String value) throws Exception
	{
		LinkField priceList = XJSTestSession.connect(session).getQueryService()
			.getViewInfo("MY_PART", "MY_PART", "PRICE_LIST").getBaseField();
		PatternInfo pattern = new PatternInfo("pattern", "V");
		for (Enumeration children = priceList.getChildren(); children.hasMoreElements();)
		{
			Field field = (Field) children.nextElement();
			// Only the field of type 2 named PART_NAME gets the value, keyed by its
			// VIEWSPECIFIC_ID parsed as a long.
			if (field.getFieldType() == 2 && "PART_NAME".equals(field.getProperty("NAME")))
				pattern.setPatternValue(Long.parseLong(field.getProperty("VIEWSPECIFIC_ID")), new SearchPatternValue(value));
		}
		return pattern;
	}

	/** the part name searched by the pattern of the PRICE_LIST view of the given name, or null */
	private String patternValue(EJBSessionInfo session, String name) throws Exception
	{
		// Patterns of the PRICE_LIST view; the first value of the matching pattern is the one set
		// by pattern.
		Vector patterns = _query.getPatterns(session, "MY_PART", "PRICE_LIST", "V", "V");
		for (int i = 0; i < patterns.size(); i++)
		{
			PatternInfo pattern = (PatternInfo) patterns.elementAt(i);
			if (pattern.getName().equals(name))
				return ((SearchPatternValue) pattern.getPatternValues().elements().nextElement()).getLegacyValue();
		}
		return null;
	}

	private static void clearOrganizerCache() throws Exception
	{
		// Clears the server's organizer cache for the test database label, so organizer listings
		// are read again.
		EJBManagerServiceHelperFactory.getInstance().clearServerOrganizerCache(XJSTestSession.DB_LABEL);
	}
}
