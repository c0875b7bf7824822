/*
 * Exercises EJBMMEditServiceHelper against the test database through sessions from XJSTestSession,
 * covering notes, attachments linked to an item or to its class, preference levels, check-out and
 * check-in locking, and refusals for a user without rights. Each test reads state through
 * EJBQueryServiceHelper or a connection's QueryService, changes it through the helper, and checks
 * the result by reading it back. Every test that writes undoes its change in a finally block, so
 * the fixed rows named by the constants stay as the other tests expect them. find picks the link
 * to the photo at one attach level out of an attachment list.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ejbimageservice.EJBImageServiceHelperTest;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDNoteDeletePermissionDeniedException;
import com.i2.explore.xdapi.XDNoteInsertPermissionDeniedException;
import com.i2.explore.xdapi.XDNoteUpdatePermissionDeniedException;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.Test;

public class EJBMMEditServiceHelperTest
{
	// seeded: Part P-1000, Power Relay P-2000, Resistor P-3000 and its note, the photo of the resistor
	private static final long PART = 500101;
	private static final long RELAY = 500102;
	private static final long RESISTOR = 500103;
	private static final long RESISTOR_NOTE = 500201;
	private static final long PHOTO = 500401;
	/**
	 * Class id of the parts; used both for the class attachment and in the permission row that the
	 * permission test inserts.
	 */
	private static final long PART_CLASS = 100001;

	/**
	 * JUnit 4 builds a new test instance for each test method, so these helpers are never shared
	 * between tests.
	 */
	private EJBMMEditServiceHelper _helper = new EJBMMEditServiceHelper();
	private EJBQueryServiceHelper _query = new EJBQueryServiceHelper();

	/**
	 * Returns the first entry that is the photo at the given level, or null. The tests read 'I' as
	 * the link made to the item and 'C' as the link made through its class.
	 */
	private static AttachmentInfo find(Vector attachments, char level)
	{
		for (int i = 0; i < attachments.size(); i++)
		{
			AttachmentInfo info = (AttachmentInfo) attachments.elementAt(i);
			if (info.getId() == PHOTO && info.getAttachLevel() == level)
				return info;
		}
		return null;
	}

	@Test
	public void noteIsCreatedReadModifiedAndDeleted() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		// The note count is taken first so the later checks are relative (notes + 1, then notes)
		// and do not depend on how many notes the part already has.
		int notes = _query.getNotes(session, PART).size();
		assertTrue(_query.getNoteTypes(session).size() >= 3);

		// The last argument, 801, is a note type id; the test expects it to come back as the type
		// named Comment, owned by the session user.
		NotesInfo note = _helper.createNewNote(session, PART, "Bracket check", "Holes aligned.", 801);
		try
		{
			assertEquals("Bracket check", note.getSynopsis());
			assertEquals("Comment", note.getType());
			assertEquals("admin", note.getOwnerName());
			assertEquals(notes + 1, _query.getNotes(session, PART).size());

			// Each flag goes with the value after it. Here the synopsis is left alone and only the
			// text is replaced, as the next two assertions confirm.
			note = _helper.modifyNote(session, note.getId(), false, null, true, "Holes re-drilled.", false, 0, PART, null);
			assertEquals("Bracket check", note.getSynopsis());
			assertEquals("Holes re-drilled.", qs.getNoteInfo(note.getId()).getText());
		}
		finally
		{
			// Deleting in finally removes the note even when an assertion above fails; note is
			// assigned before the try, so its id is always set here.
			_helper.deleteNote(session, note.getId(), PART, null);
		}
		// A deleted note is no longer returned by id, and the part's note count is back to what it
		// was at the start.
		assertNull(qs.getNoteInfo(note.getId()));
		assertEquals(notes, _query.getNotes(session, PART).size());
	}

	@Test
	public void notePermissionsAreThoseOfTheOwningItem() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.open("jsmith", "jsmith");
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// jsmith may change parts through his groups; a user permission row takes that away
		broker.update("INSERT INTO S_UCP_TABLE (OBJ_ID, S_UCP_USR_ID, S_UCP_CLS_ID, S_UCP_CREATE_PERM, S_UCP_UPDATE_PERM,"
			+ " S_UCP_DELETE_PERM) VALUES (913001, 5001, " + PART_CLASS + ", '0', '0', '0')");
		// The permission row is committed before the helper runs its checks. The finally block
		// removes it by OBJ_ID 913001 and commits again, so jsmith's group rights come back for
		// later tests.
		broker.commit();
		try
		{
			try
			{
				_helper.createNewNote(session, PART, "Not mine", "", 801);
				fail("note inserted without the insert permission on the part");
			}
			catch (XDNoteInsertPermissionDeniedException e)
			{
			}
			try
			{
				// The note belongs to the resistor, which is a part, so the user row on the part
				// class also denies updating it.
				_helper.modifyNote(session, RESISTOR_NOTE, true, "Changed", false, null, false, 0, RESISTOR, null);
				fail("note modified without the update permission on the resistor (a part)");
			}
			catch (XDNoteUpdatePermissionDeniedException e)
			{
			}
			try
			{
				_helper.deleteNote(session, RESISTOR_NOTE, RESISTOR, "MY_RESISTOR");
				fail("note deleted without the delete permission on the resistor (a part)");
			}
			catch (XDNoteDeletePermissionDeniedException e)
			{
			}
			// The unchanged synopsis shows that none of the three refused calls wrote anything.
			assertEquals("Resistance checked", _query.getNoteInfo(session, RESISTOR_NOTE).getSynopsis());
		}
		finally
		{
			broker.update("DELETE FROM S_UCP_TABLE WHERE OBJ_ID = 913001");
			broker.commit();
		}
	}

	@Test
	public void attachmentIsAttachedListedCheckedOutInAndDetached() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// Both attach calls return the id of the link they create; the listing below checks these
		// ids, and the finally block detaches with them.
		long itemLink = _helper.attachSharedItemAttachment(session, RESISTOR, PHOTO);
		long classLink = _helper.attachClassAttachment(session, PART_CLASS, PHOTO);
		try
		{
			// the resistor shows the photo shared with it and, as a part, the photo of its class
			Vector attachments = _helper.getItemAttachments(session, RESISTOR, true);
			assertEquals(itemLink, find(attachments, 'I').getGclOrGolId());
			assertEquals(classLink, find(attachments, 'C').getGclOrGolId());
			// For the plain part, with the flag false, no link at level C is returned, while the
			// resistor listing above, with true, includes one.
			assertNull(find(_helper.getItemAttachments(session, PART, false), 'C'));
			assertEquals("P-3000.png", find(_helper.getClassAttachments(session, PART_CLASS, false), 'C').getFileName());

			AttachmentInfo shared = find(attachments, 'I');
			// Preference level 3 is written to the shared link and read back through a fresh
			// listing.
			_helper.setOrClearPreferenceLevel(session, shared, 3, 0, null);
			assertEquals(3, find(_helper.getItemAttachments(session, RESISTOR, false), 'I').getPreferenceLevel());

			// Check-out sets status CO and records the user; check-in returns it to CI and clears
			// the user.
			_helper.checkoutAttachment(session, PHOTO);
			AttachmentInfo photo = _query.getAttachmentInfo(session, PHOTO);
			assertEquals("CO", photo.getCheckinStatus());
			assertEquals("admin", photo.getCheckoutUser().getName());
			_helper.checkinAttachment(session, PHOTO);
			photo = _query.getAttachmentInfo(session, PHOTO);
			assertEquals("CI", photo.getCheckinStatus());
			assertNull(photo.getCheckoutUser());
		}
		finally
		{
			// Both links are detached even when a check fails. The check below shows that
			// detaching removes only the links, not the photo record.
			_helper.detachSharedItemAttachment(session, itemLink, PHOTO, false);
			_helper.detachClassAttachment(session, classLink, PHOTO, false);
		}
		assertNull(find(_helper.getItemAttachments(session, RESISTOR, true), 'I'));
		assertNull(find(_helper.getItemAttachments(session, RESISTOR, true), 'C'));
		assertNotNull(_query.getAttachmentInfo(session, PHOTO));
	}

	@Test
	public void attachmentFileIsFetchedFromItsFolderThroughTheImageService() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AttachmentInfo photo = _query.getAttachmentInfo(session, PHOTO);
		assertEquals("Resistor photo", photo.getTitle());
		assertEquals("parts", photo.getSubDir());
		String path = EJBImageServiceHelperTest.imageDir() + "/" + photo.getSubDir() + "/" + photo.getFileName();
		assertArrayEquals(Files.readAllBytes(Paths.get(path)), EJBImageServiceHelperTest.read(session, path));
	}

	@Test
	public void privateAttachmentCountsForItsOwner() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		QueryService qs = XJSTestSession.connect(session).getQueryService();
		// S_ROT_ATT_COUNT holds the relay's attachment count; it is read as a string and compared
		// before and after.
		String count = "SELECT S_ROT_ATT_COUNT FROM S_ROT_CLASS WHERE OBJ_ID = " + RELAY;
		String before = qs.executeSql("S_ROT_CLASS", count, 0, 1).getValue("S_ROT_ATT_COUNT", 0);

		// A private attachment raises the relay's count by exactly one while it exists.
		_helper.attachPrivateItemAttachment(session, RELAY, PHOTO);
		try
		{
			assertNotNull(find(_helper.getItemAttachments(session, RELAY, false), 'I'));
			assertEquals(Integer.parseInt(before) + 1,
				Integer.parseInt(qs.executeSql("S_ROT_CLASS", count, 0, 1).getValue("S_ROT_ATT_COUNT", 0)));
		}
		finally
		{
			// The private detach takes only the photo id, with no item id.
			_helper.detachPrivateItemAttachment(session, PHOTO, false);
		}
		assertNull(find(_helper.getItemAttachments(session, RELAY, false), 'I'));
		// Comparing with the original string proves the count is back to its exact value.
		assertEquals(before, qs.executeSql("S_ROT_CLASS", count, 0, 1).getValue("S_ROT_ATT_COUNT", 0));
	}

	@Test
	public void checkedOutAttachmentIsLockedForOthers() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		EJBSessionInfo jsmith = XJSTestSession.open("jsmith", "jsmith");
		// Admin holds the lock for the whole try. Check-in and unlock by another user, and a
		// second check-out even by the holder, must each throw their own exception.
		_helper.checkoutAttachment(admin, PHOTO);
		try
		{
			try
			{
				_helper.checkinAttachment(jsmith, PHOTO);
				fail("checked in by a user who did not check it out");
			}
			catch (XDEditException.NoLockForCheckInException e)
			{
			}
			try
			{
				_helper.unlockAttachment(jsmith, PHOTO);
				fail("unlocked by a user who did not check it out");
			}
			catch (XDEditException.UnlockException e)
			{
			}
			try
			{
				_helper.checkoutAttachment(admin, PHOTO);
				fail("checked out twice");
			}
			catch (XDEditException.AttachmentAlreadyCheckedOutException e)
			{
			}
			assertEquals("admin", _query.getAttachmentInfo(admin, PHOTO).getCheckoutUser().getName());
		}
		finally
		{
			// Unlock by the holder releases the lock without a check-in and returns the status to
			// CI.
			_helper.unlockAttachment(admin, PHOTO);
		}
		assertEquals("CI", _query.getAttachmentInfo(admin, PHOTO).getCheckinStatus());
		try
		{
			// Unlocking an attachment that is not checked out is refused.
			_helper.unlockAttachment(admin, PHOTO);
			fail("unlocked an attachment that is not checked out");
		}
		catch (XDEditException.UnlockException e)
		{
		}
	}
}
