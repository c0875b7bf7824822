package com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.*;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import java.util.Enumeration;
import java.util.Vector;
import org.junit.Test;

public class Scratch14Test
{
	@Test
	public void run() throws Exception
	{
		EJBSessionInfo s = XJSTestSession.admin();
		AppConnection c = XJSTestSession.connect(s);
		EJBQueryServiceHelper q = new EJBQueryServiceHelper();
		EJBMMEditServiceHelper m = new EJBMMEditServiceHelper();
		System.out.println("views " + q.getTableViews(s, "MY_PART", "V"));
		System.out.println("patterns " + q.getPatterns(s, "MY_PART", "DEFAULT", "V", "V"));
		LinkField base = c.getQueryService().getViewInfo("MY_PART", "MY_PART", "PRICE_LIST").getBaseField();
		LinkField tree = new LinkField(1, new TableView("MY_PART", "MY_PART", "TEST_VIEW", "V"));
		for (Enumeration e = base.propertyNames(); e.hasMoreElements();) { String n = (String) e.nextElement(); tree.addProperty(n, base.getProperty(n)); }
		for (Enumeration e = base.getChildren(); e.hasMoreElements();) tree.addChild((Field) e.nextElement());
		System.out.println(tree);
		com.i2.explore.jaguar.common.core.ServerLog._show._sql = true; com.i2.explore.jaguar.common.core.ServerLog._show._edit = true;
		m.saveConfiguration(s, tree, null);
		System.out.println("views " + q.getTableViews(s, "MY_PART", "V"));
		com.i2.explore.jaguar.common.core.ServerLog._show._sql = false; com.i2.explore.jaguar.common.core.ServerLog._show._edit = false;
		ViewInfo vi = c.getQueryService().getViewInfo("MY_PART", "MY_PART", "TEST_VIEW");
		QueryResult r = c.getQueryService().executeQuery("MY_PART", vi.getBaseField(), 0, 10, -1);
		System.out.println("rows " + r.rowsize() + " " + r);
		System.out.println("cnfinfo " + new com.i2.explore.jaguar.server.ejbimp.ejborganizerservice.EJBOrganizerServiceHelper().getConfigurationInfo(s, vi.getBaseField().getTableView().getViewId()));
		String id = "" + vi.getBaseField().getTableView().getViewId();
		Vector groups = new Vector(); groups.add("Engineers");
		ConfigPreferences cp = new ConfigPreferences(id, "Part", "V", new Vector(), groups);
		m.publishRevokeConfiguration(s, cp, true);
		EJBSessionInfo js = XJSTestSession.open("jsmith", "jsmith");
		System.out.println("js views " + q.getTableViews(js, "MY_PART", "V"));
		m.publishRevokeConfiguration(s, cp, false);
		System.out.println("js views " + q.getTableViews(js, "MY_PART", "V"));
		Vector users = new Vector(); users.add("admin");
		cp = new ConfigPreferences(id, "Part", "V", users, new Vector());
		cp.addPreference("S_UGC_PREFERRED", "1", 2, false);
		m.setConfigurationPreference(s, cp);
		System.out.println("pref views " + q.getTableViews(s, "MY_PART", "V"));
		m.deleteConfiguration(s, "MY_PART", "TEST_VIEW", "V");
		System.out.println("after delete " + q.getTableViews(s, "MY_PART", "V"));
	}
}
