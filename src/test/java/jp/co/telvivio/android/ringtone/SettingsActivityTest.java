/*
 * Robolectric tests of the settings screen. Each test opens the activity with open(), taps entries
 * with click() and answers dialogs with press(), running the main looper after each step so posted
 * work has landed before the asserts. The first test checks the editor's starting state and its
 * save dialog against choices made here. Another seeds the app's history database, reached through
 * history(), before opening the screen. setUp mounts storage with a MediaStore before any activity
 * starts.
 */
package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryDatabase;
import jp.co.telvivio.android.ringtone.dialogs.AboutDialog;

/** Job 9: the settings screen and the defaults it gives the editor and the save dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The activity from the latest open(); click() reads it, so open() must come first, and a
	 * second open() replaces it.
	 */
	private SettingsActivity settings;

	@Before
	public void setUp() {
		TestHost.mountStorage();
	}

	private SettingsActivity open() {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Lets anything the activity posts while starting run before the test reads its entries.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps the entry in the screen's list, as a finger would. */
	private Preference click(String key) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		// A click needs the entry's position in the list, so the entry is matched by identity
		// against the adapter's items; a key with no entry fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				shadowOf(list).performItemClick(i);
				return preference;
			}
		}
		fail("no entry " + key);
		return null;
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RingtoneHistoryDatabase history() {
		return ((RingToneApplication) RuntimeEnvironment.getApplication()).getHistoryDatabase();
	}

	@Test
	public void defaultsSetHereAreWhatTheEditorStartsWith() throws Exception {
		open();
		// Each tap flips a checkbox entry; the editor is expected to start with fade-in on and
		// fade-out off, and the save dialog with Normalize checked.
		click(settings.getString(R.string.key_settings_fadein));
		click(settings.getString(R.string.key_settings_normalize));

		EditRingToneActivity editor = TestHost.startEditor();
		TestHost.load(editor, TestHost.writeTone("settings.wav", 8, 44100, 2));
		assertTrue(AudioEditor.getInstance().isFadeIn());
		assertFalse(AudioEditor.getInstance().isFadeOut());

		// The save dialog is where the normalize default shows, so it is opened only to read its
		// check box.
		editor.findViewById(R.id.buttonControlSave).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		assertTrue(save.isShowing());
		assertTrue(((CheckBox) save.findViewById(R.id.checkBoxNormalize)).isChecked());
	}

	@Test
	public void clearHistoryAsksAndEmptiesOnYes() {
		RingtoneHistoryData row = new RingtoneHistoryData();
		row.setTitle("Tone");
		row.setDate("2011/01/01 10:00:00");
		row.setMediaPath("/sdcard/ART1.dat");
		row.setRingtonePath("/sdcard/Ringtones/Tone.ogg");
		// One seeded row makes the clear entry enabled and gives the count something to drop from.
		history().updateHistory(0, row);

		open();
		Preference clear = click("key_settings_history_reset");
		assertTrue(clear.isEnabled());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.MSG_MOVEASSETS_DELETE_ALL), shadowOf(confirm).getMessage());
		// The negative answer must close the dialog and leave the single row in place.
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(confirm.isShowing());
		assertEquals(1, history().getHistoryCount());

		click("key_settings_history_reset");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, history().getHistoryCount());

		// With the history empty the entry is disabled, and a tap asks nothing.
		ShadowAlertDialog.reset();
		// A fresh screen is opened so the entry's state is read with the history already empty.
		open();
		assertFalse(click("key_settings_history_reset").isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherEntriesShowTheirInformation() {
		open();
		// The summary is compared with a literal, so it must change whenever the shown version
		// changes.
		assertEquals("Version 1.0", settings.findPreference("key_settings_version").getSummary().toString());

		click("key_settings_about");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		about.dismiss();

		click("key_settings_license");
		LicenseDialog license = (LicenseDialog) ShadowDialog.getLatestDialog();
		assertTrue(license.isShowing());
		// The licence texts appear only once the flipper reaches its second child, so the test
		// keeps running the looper until then.
		TestHost.waitFor(() -> license.flipper.getDisplayedChild() == 1);
		String ffmpeg = ((TextView) license.findViewById(R.id.textViewLicense1)).getText().toString();
		assertTrue(ffmpeg.contains("GNU LESSER GENERAL PUBLIC LICENSE"));
		assertTrue(((TextView) license.findViewById(R.id.textViewLicense2)).getText().length() > 0);
		assertTrue(((TextView) license.findViewById(R.id.textViewLicense3)).getText().length() > 0);
		press(license, DialogInterface.BUTTON_POSITIVE);
		assertFalse(license.isShowing());

		click("key_settings_support");
		AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
		// Requiring the same object shows the support alert is the newest dialog of any kind, not
		// an older one.
		assertSame(support, ShadowDialog.getLatestDialog());
		assertEquals(settings.getString(R.string.SETTINGS_SUPPORT_DETAIL), shadowOf(support).getMessage());
	}
}
