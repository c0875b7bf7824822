/*
 * Checks that attaching a private item attachment and then detaching it still raise and then
 * restore S_ROT_ATT_COUNT of the RESISTOR object while custom functions are disabled through the
 * system service, which shows that system custom functions keep running when custom functions are
 * off.
 */
package com.i2.explore.jaguar.server.cfuncs;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice.EJBMMEditServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbsystemservice.EJBSystemServiceHelper;

import org.junit.Test;

/**
 * System custom functions: the seeded CfMmeGrph of the graphics class (S_GPH_CLASS) keeps the attachment count of
 * the owner of a private attachment.
 */
public class CFExecuteSequencerTest
{
	private static final long RESISTOR = 500103;
	private static final long PHOTO = 500401;

	@Test
	public void systemCustomFunctionsRunWhileCustomFunctionsAreDisabled() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		EJBSystemServiceHelper system = new EJBSystemServiceHelper();
		EJBMMEditServiceHelper mmEdit = new EJBMMEditServiceHelper();
		int before = attachmentCount(session);
		// From here on custom functions are off, so any count change below must come from system
		// custom functions; the finally block turns them back on even when an assertion fails, so
		// later tests are not left with them disabled.
		system.disableCustomFunctions(session);
		try
		{
			mmEdit.attachPrivateItemAttachment(session, RESISTOR, PHOTO);
			assertEquals(before + 1, attachmentCount(session));
			mmEdit.detachPrivateItemAttachment(session, PHOTO, false);
			assertEquals(before, attachmentCount(session));
		}
		finally
		{
			system.enableCustomFunctions(session);
		}
	}

	private int attachmentCount(EJBSessionInfo session) throws Exception
	{
		// Reads the count as text from the first row and first column of a one-row query and
		// parses it, so it fails if the RESISTOR row is missing.
		return Integer.parseInt(XJSTestSession.connect(session).getQueryService().executeSql("S_ROT_CLASS",
			"SELECT S_ROT_ATT_COUNT FROM S_ROT_CLASS WHERE OBJ_ID = " + RESISTOR, 0, 1).getResult(0, 0));
	}
}
