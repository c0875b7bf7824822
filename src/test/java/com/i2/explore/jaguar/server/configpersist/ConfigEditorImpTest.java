/*
 * Checks that saving a view configuration under a name the class already uses replaces that view
 * instead of adding a second one. The test first saves TEST_RESAVED_VIEW as a copy of the
 * PRICE_LIST view and records its id. It then saves the view again with only PART_NUMBER kept, and
 * compares the id and the fields. viewTree builds the field tree to save, viewId finds the view's
 * id in the class's list of views, and names reads the field names back. The view is deleted in
 * finally whatever the asserts do.
 */
package com.i2.explore.jaguar.server.configpersist;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice.EJBMMEditServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class ConfigEditorImpTest
{
	@Test
	public void savingUnderANameThatExistsForTheClassReplacesThatView() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		AppConnection conn = XJSTestSession.connect(admin);
		EJBMMEditServiceHelper helper = new EJBMMEditServiceHelper();
		// Creates TEST_RESAVED_VIEW with every field of PRICE_LIST, so the second save has an
		// existing view to replace.
		helper.saveConfiguration(admin, viewTree(conn, "PRICE_LIST"), null);
		try
		{
			int viewId = viewId(admin);
			LinkField saved = conn.getQueryService().getViewInfo("MY_PART", "MY_PART", "TEST_RESAVED_VIEW").getBaseField();
			helper.saveConfiguration(admin, viewTree(conn, "TEST_RESAVED_VIEW", "PART_NUMBER"), null);

			// The id is unchanged after the second save, so the view was replaced in place; viewId
			// would also fail if the name were listed twice.
			assertEquals(viewId, viewId(admin));
			LinkField resaved = conn.getQueryService().getViewInfo("MY_PART", "MY_PART", "TEST_RESAVED_VIEW").getBaseField();
			assertTrue(names(saved).contains("UNIT_PRICE"));
			// Only fields named PART_NUMBER remain beside the id fields, which names leaves out.
			assertEquals("[PART_NUMBER, PART_NUMBER]", names(resaved).toString());
		}
		finally
		{
			helper.deleteConfiguration(admin, "MY_PART", "TEST_RESAVED_VIEW", "V");
		}
	}

	/**
	 * The field tree of TEST_RESAVED_VIEW, a view of Part with the properties of view from (only those
	 * named, when names are given).
	 */
	private static LinkField viewTree(AppConnection conn, String from, String... names) throws Exception
	{
		LinkField source = conn.getQueryService().getViewInfo("MY_PART", "MY_PART", from).getBaseField();
		// The new root copies every property of the source root but belongs to TEST_RESAVED_VIEW,
		// so saving it targets that name whichever view it was copied from.
		LinkField tree = new LinkField(1, new TableView("MY_PART", "MY_PART", "TEST_RESAVED_VIEW", "V"));
		for (Enumeration properties = source.propertyNames(); properties.hasMoreElements();)
		{
			String property = (String) properties.nextElement();
			tree.addProperty(property, source.getProperty(property));
		}
		Vector kept = new Vector(java.util.Arrays.asList(names));
		for (Enumeration children = source.getChildren(); children.hasMoreElements();)
		{
			Field child = (Field) children.nextElement();
			// With no names given, every child is kept. Otherwise id fields are always kept, and
			// other fields only when their NAME is listed. For names {PART_NUMBER}, a UNIT_PRICE
			// field is dropped.
			if (names.length == 0 || child.isSetTrue("IS_ID") || kept.contains(child.getProperty("NAME")))
				tree.addChild(child);
		}
		return tree;
	}

	private static int viewId(EJBSessionInfo session) throws Exception
	{
		// Zero means not found; the assert inside the loop fails if a second entry with this name
		// turns up.
		int id = 0;
		Vector views = new EJBQueryServiceHelper().getTableViews(session, "MY_PART", "V");
		for (int i = 0; i < views.size(); i++)
		{
			TableView view = (TableView) views.elementAt(i);
			if (view.getViewName().equals("TEST_RESAVED_VIEW"))
			{
				assertEquals("the view is listed once", 0, id);
				id = view.getViewId();
			}
		}
		return id;
	}

	/** the names of the properties of a form (search and result), without the object id */
	private static Vector names(LinkField form)
	{
		Vector names = new Vector();
		for (Enumeration children = form.getChildren(); children.hasMoreElements();)
		{
			Field child = (Field) children.nextElement();
			// Id fields are skipped, so comparisons cover only the visible properties.
			if (!child.isSetTrue("IS_ID"))
				names.addElement(child.getProperty("NAME"));
		}
		return names;
	}
}
