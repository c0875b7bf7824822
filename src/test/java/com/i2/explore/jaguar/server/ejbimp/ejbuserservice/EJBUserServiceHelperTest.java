/*
 * Queries the seeded users, groups and locales through EJBUserServiceHelper, and checks setLocale
 * and the lookups of unknown users. Results come back as Vectors of info objects; the two helpers
 * at the end map them to name lists so whole results can be compared in order.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbuserservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class EJBUserServiceHelperTest
{
	private EJBUserServiceHelper _helper = new EJBUserServiceHelper();

	@Test
	public void usersGroupsAndLocaleComeBackAsSeeded() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// jsmith is read by id through the connection's user service and by name through the
		// helper, and both must agree on name and id 5001.
		UserInfo jsmith = XJSTestSession.connect(session).getUserService().getUserInfo(5001);
		assertEquals("jsmith", jsmith.getName());
		assertEquals(4001, jsmith.getPreferredUserGroupId());
		assertEquals(5001, _helper.getUserInfo(session, "jsmith").getId());
		assertEquals(Arrays.asList("jsmith"), userNames(_helper.getUsers(session, 4001)));

		assertEquals("Engineers", _helper.getGroup(session, 4001).getName());
		UserGroupInfo preferred = _helper.getPreferredGroup(session, 5001);
		assertEquals(4001, preferred.getGroupId());
		assertTrue(preferred.isPreferred());
		// The names must come in exactly this order, since the list comparison is ordered.
		assertEquals(Arrays.asList("All Users", "Engineers", "Purchasing"), groupNames(_helper.getAllGroups(session, 5001)));
		// Group 4000 manages Engineers, and Engineers is managed by Administrators: the two
		// directions of the managing relation.
		assertEquals(Arrays.asList("Engineers"), groupNames(_helper.getManagedGroups(session, 4000)));
		assertEquals(Arrays.asList("Administrators"), groupNames(_helper.getManagingGroups(session, 4001)));

		LocaleInfo english = _helper.getLocale(session, 1);
		assertEquals("AMERICAN", english.getLangCode());
		assertEquals("en_US", english.getLocale().toString());
		// Locale 1 belongs to no locale group, so the lookup gives null.
		assertNull(_helper.getLocaleGroup(session, 1));
	}

	@Test
	public void setLocaleChangesTheLocaleOfACopyOfTheLoginAndOfTheBroker() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		LoginInfo before = session.getLoginInfo();
		LocaleInfo german = _helper.getLocale(session, 2);
		assertEquals("de_DE", german.getLocale().toString());

		_helper.setLocale(session, german);
		// setLocale puts a new LoginInfo on the session and leaves the old one at locale 1, so
		// holders of the old object keep the old locale.
		assertNotSame(before, session.getLoginInfo());
		assertEquals(1, before.getLocaleInfo().getLocaleId());
		assertSame(german, session.getLocaleInfo());
		// The broker of the session changes too: its true word is now the German "Wahr".
		assertEquals("Wahr", AppServerHook.getBroker(session.getSessionId()).getLocaleInfo().getTrueWord());
	}

	@Test
	public void unknownUserHasNoUserInfo() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// An id of 0 and a null name both give null, while an unknown name throws, as caught
		// below.
		assertNull(_helper.getUserInfo(session, 0L));
		assertNull(_helper.getUserInfo(session, (String) null));
		try
		{
			_helper.getUserInfo(session, "nobody");
			fail("an unknown user gave a UserInfo");
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// UserInfoVisitor.getUserInfo takes the first row read
		}
	}

	/**
	 * Returns a Vector as a List so that equals against Arrays.asList compares the names element
	 * by element, in order.
	 */
	private static List userNames(Vector users)
	{
		Vector names = new Vector();
		for (int i = 0; i < users.size(); i++)
			names.addElement(((UserInfo) users.elementAt(i)).getName());
		return names;
	}

	/**
	 * Same as userNames, for group names.
	 */
	private static List groupNames(Vector groups)
	{
		Vector names = new Vector();
		for (int i = 0; i < groups.size(); i++)
			names.addElement(((UserGroupInfo) groups.elementAt(i)).getName());
		return names;
	}
}
