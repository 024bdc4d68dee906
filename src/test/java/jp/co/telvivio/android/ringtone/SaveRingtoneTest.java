/*
 * Saves the editor's range through the name dialog and checks what the save leaves behind: an .ogg
 * in the public Ringtones directory, one MediaStore row marked as a ringtone, and a history row,
 * with the history kept to ten rows. setUp registers a MediaStore provider under both the plain
 * authority and the user-prefixed one, then loads an 8-second tone that is also registered as a
 * track. The tests click through the dialogs and idle the main looper. Because the end of a save
 * is awaited by polling for the completion dialog, the last test can then drive its send,
 * default-ringtone and contact-ringtone buttons.
 */
package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryDatabase;
import jp.co.telvivio.android.ringtone.dialogs.SaveCompleteDialog;
import jp.co.telvivio.android.ringtone.dialogs.SaveNameDialog;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/** Jobs 6 and 7: saving the range as a ringtone, and dialog 103 after it. */
@RunWith(RobolectricTestRunner.class)
public class SaveRingtoneTest {
	private EditRingToneActivity editor;
	private RingtoneHistoryDatabase history;

	/** The host MediaStore, which also knows its rows' types, as a device's does (RingtoneManager asks). */
	public static class TypedMediaStore extends TestHost.MediaStoreTable {
		@Override
		public String getType(Uri uri) {
			// Looks up the row whose _id is the URI's last path segment and returns its mime_type,
			// or null when no row matches. The cursor is closed by the try block.
			try (Cursor c = query(uri, new String[] { "mime_type" }, "_id=?",
					new String[] { uri.getLastPathSegment() }, null)) {
				return c.moveToFirst() ? c.getString(0) : null;
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		TestHost.mountStorage();
		// Registered under the plain authority for the app's own queries and inserts.
		TypedMediaStore store = Robolectric.setupContentProvider(TypedMediaStore.class, MediaStore.AUTHORITY);
		// RingtoneManager adds the user to the authority: "0@media".
		ShadowContentResolver.registerProviderInternal("0@" + MediaStore.AUTHORITY, store);
		editor = TestHost.startEditor();
		// 8 seconds of tone; the saved length reads 8000 ms, and at speed x2 it falls to 4 s,
		// under the five-second minimum.
		File track = TestHost.writeTone("tone.wav", 8, 44100, 2);
		// The track's artist "Tester" is what mediaRows expects on the saved ringtone's row.
		TestHost.registerTrack(track, "Tone", "Tester", "Album", "2011");
		TestHost.load(editor, track);
		history = ((RingToneApplication) editor.getApplication()).getHistoryDatabase();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File ringtone(String name) {
		// Ringtones are saved as the entered name plus ".ogg" in the public Ringtones directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), name + ".ogg");
	}

	/** Save button: returns the name dialog (101). */
	private SaveNameDialog openNameDialog() {
		editor.findViewById(R.id.buttonControlSave).performClick();
		idle();
		// The cast fails if the range was refused and an alert was shown instead, which is why the
		// short-range test clicks Save directly.
		return (SaveNameDialog) ShadowDialog.getLatestDialog();
	}

	private static void enter(SaveNameDialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
		// The external-storage button is what starts the save with the entered name.
		dialog.findViewById(R.id.buttonExternalStorage).performClick();
		idle();
	}

	private static SaveCompleteDialog waitForComplete() {
		// Polls until the latest dialog is the completion dialog and is showing, since one idle is
		// not shown to be enough for the save to end.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SaveCompleteDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (SaveCompleteDialog) ShadowDialog.getLatestDialog();
	}

	private SaveCompleteDialog save(String name) {
		enter(openNameDialog(), name);
		return waitForComplete();
	}

	/** The message of the alert dialog on show, which is then closed. */
	private String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The alert is dismissed after reading so the next check reads a fresh dialog.
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		idle();
		return message;
	}

	private int mediaRows(File file) {
		// Counts the audio rows whose _data is the file's path, so a duplicate row gives a count
		// above one. The first row's title must be the file name without ".ogg", its artist
		// "Tester" and is_ringtone 1.
		try (Cursor c = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title", "artist", "is_ringtone" }, "_data=?", new String[] { file.getPath() }, null)) {
			if (c.moveToFirst()) {
				assertEquals(file.getName().replace(".ogg", ""), c.getString(0));
				assertEquals("Tester", c.getString(1));
				assertEquals(1, c.getInt(2));
			}
			return c.getCount();
		}
	}

	@Test
	public void saveWritesOggMediaStoreAndHistoryOfTen() {
		for (int i = 1; i <= 10; i++) {
			RingtoneHistoryData old = new RingtoneHistoryData();
			// Old rows are dated 1 to 10 as hex, so old1 is the oldest of the ten.
			old.setDate(String.format("%016x", i));
			old.setMediaPath("old" + i + ".dat");
			old.setRingtonePath("/old" + i + ".ogg");
			history.updateHistory(0, old);
		}
		// An eleventh row is added on top of the ten old ones.
		save("My Tone");

		File ogg = ringtone("My Tone");
		assertTrue(ogg.length() > 1000);
		assertEquals(1, mediaRows(ogg));
		RingtoneHistoryData saved = history.loadById(history.findIdByPath(ogg.getPath()));
		assertEquals("My Tone", saved.getTitle());
		assertEquals(AudioEditor.getInstance().getAudioPath(), saved.getMediaPath());
		assertEquals(8000, saved.getSecondLength());
		// The count stays at ten: old1, the oldest, is dropped and old2 is kept.
		assertEquals(10, history.getHistoryCount());
		assertEquals(-1, history.findIdByPath("/old1.ogg"));
		assertTrue(history.findIdByPath("/old2.ogg") != -1);
		// 2047 bytes read as 2 KB, not "1.10"
		assertEquals("2", StorageHelper.formatKilobytes(2047));
	}

	@Test
	public void nameRulesAndOverwrite() {
		SaveNameDialog name = openNameDialog();
		// Two spaces count as too short, like an empty name.
		enter(name, "  ");
		assertEquals(editor.getString(R.string.MSG_FILENAME_LENGTH), alert());
		enter(name, "a:b");
		assertEquals(editor.getString(R.string.MSG_FILENAME_WRONG), alert());
		// 129 characters is over the length limit.
		enter(name, "x".repeat(129));
		assertEquals(editor.getString(R.string.MSG_FILENAME_LENGTH), alert());
		// A rejected name leaves the name dialog open for another try.
		assertTrue(name.isShowing());
		name.cancel();
		idle();

		// The first save of "Same" completes, and its completion dialog is cancelled.
		save("Same").cancel();
		idle();
		enter(openNameDialog(), "Same");
		AlertDialog exists = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.MSG_FILENAME_SAME), shadowOf(exists).getMessage().toString());
		// Confirming the overwrite replaces the file, leaving one MediaStore row and one history
		// row rather than two.
		exists.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		waitForComplete();
		assertEquals(1, mediaRows(ringtone("Same")));
		assertEquals(1, history.getHistoryCount());
	}

	@Test
	public void rangeUnderFiveSecondsIsNotSaved() {
		// Speed x2 turns the 8-second range into 4 seconds, so Save refuses before any name
		// dialog.
		AudioEditor.getInstance().setSpeed(2.0f);
		editor.findViewById(R.id.buttonControlSave).performClick();
		idle();
		assertEquals(editor.getString(R.string.MSG_LENGTH_FAILURE), alert());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SaveNameDialog);
	}

	@Test
	public void completeDialogSendsAndSetsRingtones() {
		SaveCompleteDialog done = save("Bell");
		File ogg = ringtone("Bell");

		// send: a chooser of ACTION_SEND with the file; nothing to take it gives dialog 301
		done.findViewById(R.id.buttonBackSendMail).performClick();
		// The first Send starts a chooser that wraps ACTION_SEND with the file's URI as the
		// stream.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(ogg), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// With activity checks on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, which leads to the no-mailer alert.
		shadowOf(editor.getApplication()).checkActivities(true);
		done.findViewById(R.id.buttonBackSendMail).performClick();
		idle();
		assertEquals(editor.getString(R.string.MSG_MAILER_NOTHING), alert());

		// default ringtone
		done.findViewById(R.id.buttonBackDefaultRingtone).performClick();
		// The stored default URI is resolved through the provider registered under the "0@"
		// authority.
		idle();
		Uri saved = RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE);
		assertNotNull(saved);
		try (Cursor c = editor.getContentResolver().query(saved, new String[] { "_data" }, "_id=?",
				new String[] { saved.getLastPathSegment() }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(ogg.getPath(), c.getString(0));
		}

		// a picked contact's ringtone
		shadowOf(editor.getApplication()).checkActivities(false);
		done.findViewById(R.id.buttonBackContactRingtone).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Contact 7, named Alice, is given a cursor so the app can read the picked contact's
		// display name.
		Uri contact = Uri.withAppendedPath(Contacts.CONTENT_URI, "7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(java.util.Arrays.asList(Contacts._ID, Contacts.DISPLAY_NAME));
		row.setResults(new Object[][] { { "7", "Alice" } });
		ContentResolver resolver = editor.getContentResolver();
		shadowOf(resolver).setCursor(contact, row);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		idle();
		ShadowContentResolver.UpdateStatement update = shadowOf(resolver).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		// The contact's custom ringtone is set to the same MediaStore URI that became the default
		// ringtone.
		assertEquals(saved.toString(), update.getContentValues().getAsString(Contacts.CUSTOM_RINGTONE));
		assertEquals(String.format(editor.getString(R.string.TOAST_RINGTONE_CONTACT), "Alice"),
				ShadowToast.getTextOfLatestToast());

		// Close dismisses the completion dialog.
		done.findViewById(R.id.buttonClose).performClick();
		idle();
		assertFalse(done.isShowing());
	}
}
