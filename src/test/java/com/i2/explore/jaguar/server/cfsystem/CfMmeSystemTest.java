package com.i2.explore.jaguar.server.cfsystem;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice.EJBMMEditServiceHelper;

import org.junit.Test;

/**
 * The seeded system custom functions of the metamodel classes (cfsystem CfMme*), run by edits through the edit
 * service, with the procedures they call.
 */
public class CfMmeSystemTest
{
	private static final long PART = 500101;

	@Test
	public void notesKeepTheNoteCountOfTheirItem() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		EJBMMEditServiceHelper helper = new EJBMMEditServiceHelper();
		String before = noteCount();
		NotesInfo note = helper.createNewNote(session, PART, "Count check", "Counted.", 801);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(noteCount()));
		helper.modifyNote(session, note.getId(), true, "Count checked", false, null, false, 0, PART, null);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(noteCount()));
		helper.deleteNote(session, note.getId(), PART, null);
		assertEquals(before, noteCount());
	}

	private String noteCount() throws Exception
	{
		return sql("SELECT S_ROT_NOTE_COUNT FROM S_ROT_CLASS WHERE OBJ_ID = " + PART);
	}

	private String sql(String sql) throws Exception
	{
		return (String) XJSTestSession.connect(XJSTestSession.admin()).getQueryService().executeSql("S_ROT_CLASS", sql, 0, 1)
			.getResult(0, 0);
	}
}
