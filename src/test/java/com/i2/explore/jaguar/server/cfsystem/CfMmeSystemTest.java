package com.i2.explore.jaguar.server.cfsystem;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice.EJBMMEditServiceHelper;
import com.i2.explore.xdapi.XDEditException;

import java.util.Vector;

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

	@Test
	public void aDisplayTypeThatDoesNotFitTheStorageTypeIsRefused() throws Exception
	{
		EditData ret = insert("S_CLP_TABLE", "4989", new String[] { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE",
			"S_LDD_NAME" }, new String[] { "Audit Date", "Supplier", "D", "SHORT_TEXT" });
		assertTrue(ret.getErrorInfo(0).getOriginalEx() instanceof XDEditException.IncompatibleDisplayAndStorageTypesException);
		assertEquals("0", sql("SELECT COUNT(*) FROM S_CLP_TABLE WHERE S_CLP_LABEL = 'Audit Date'"));
	}

	/** Inserts one item of a class through the edit service, its values given for the columns of its DETAIL view. */
	private EditData insert(String table, String classId, String[] names, String[] values) throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppConnection conn = XJSTestSession.connect(session);
		Vector cols = conn.getEditService().getEditViewInfo(table, "DETAIL").getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
		Vector used = new Vector();
		for (int c = 0; c < names.length; c++)
			for (int i = 0; i < cols.size(); i++)
				if (((ColumnInfo) cols.elementAt(i)).getColumnName().equals(names[c]))
					used.addElement(cols.elementAt(i));
		assertEquals(names.length, used.size());
		EditData data = new EditData(used, 1, 1);
		data.setClassId(0, classId);
		for (int c = 0; c < names.length; c++)
			data.setValue(0, c, values[c]);
		return conn.getEditService().executeEdit(data, new EditOptions());
	}

	private String noteCount() throws Exception
	{
		return sql("SELECT S_ROT_NOTE_COUNT FROM S_ROT_CLASS WHERE OBJ_ID = " + PART);
	}

	private String sql(String sql) throws Exception
	{
		return String.valueOf(XJSTestSession.connect(XJSTestSession.admin()).getQueryService()
			.executeSql("S_ROT_CLASS", sql, 0, 1).getResult(0, 0));
	}
}
