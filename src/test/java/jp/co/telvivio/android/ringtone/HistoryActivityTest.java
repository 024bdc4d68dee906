/*
 * Tests the history screen against rows that setUp writes straight into the app's history
 * database. There are two rows: Alpha, and Beta dated one second earlier. Each row gets a copy of
 * a 12-second tone as its .dat source and another copy as its .ogg ringtone. The tests cover
 * listing every row's values, tapping to select and play, long-pressing and confirming Yes to
 * delete a row and its source, and Edit, which finishes with the source path for the editor to
 * reopen with the row's settings. ShadowMediaPlayer is given media info for each .ogg path so that
 * tapping a row can play it.
 */
package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.list.HistoryListData;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/** Job 8: the history screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
	/**
	 * Fixed epoch milliseconds for Alpha; Beta is stored 1000 ms earlier.
	 */
	private static final long DATE_A = 1300000000000L;
	private RingToneApplication app;
	private File datA;
	private File datB;

	@Before
	public void setUp() throws Exception {
		TestHost.mountStorage();
		app = (RingToneApplication) RuntimeEnvironment.getApplication();
		File tone = TestHost.writeTone("tone.wav", 12, 44100, 2);
		File files = new File(StorageHelper.getAppFilesPath(app));
		File ringtones = StorageHelper.getRingtoneDir();
		files.mkdirs();
		ringtones.mkdirs();
		// Alpha: start 2000 ms, length 6000 ms, equalizer 2, speed x1.5, volume x0.8, fade-in on,
		// fade-out off. Beta below: start 0, length 5000, equalizer 0, x1 and x1, fade-in off,
		// fade-out on.
		datA = addRow(tone, new File(files, "ARTa.dat"), new File(ringtones, "Alpha.ogg"), "Alpha", "Ann", DATE_A,
				2000, 6000, 2, 1.5f, 0.8f, 1, 0);
		datB = addRow(tone, new File(files, "ARTb.dat"), new File(ringtones, "Beta.ogg"), "Beta", "Bob", DATE_A - 1000,
				0, 5000, 0, 1f, 1f, 0, 1);
	}

	/** A history row as SaveDialogHelper.saveRingtone writes it, with its files. */
	private File addRow(File tone, File dat, File ogg, String title, String artist, long date, int start, int length,
			int eq, float speed, float volume, int fadeIn, int fadeOut) throws Exception {
		Files.copy(tone.toPath(), dat.toPath());
		Files.copy(tone.toPath(), ogg.toPath());
		// Duration 6000 ms and no preparation delay for the player that plays this path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ogg.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
		RingtoneHistoryData data = new RingtoneHistoryData();
		data.setId(-1);
		data.setTitle(title);
		data.setArtist(artist);
		data.setMediaPath(dat.getPath());
		data.setRingtonePath(ogg.getPath());
		data.setRingtoneSize("1MB");
		// The date is stored as 16 lowercase hex digits of epoch milliseconds, padded with zeros;
		// 1000 would be "00000000000003e8". The list later shows it as a formatted date.
		data.setDate(String.format("%016x", date));
		data.setStartSecond(start);
		data.setSecondLength(length);
		data.setEqualizerType(eq);
		data.setSpeed(speed);
		data.setVolume(volume);
		data.setFadeIn(fadeIn);
		data.setFadeOut(fadeOut);
		app.getHistoryDatabase().updateHistory(0, data);
		return dat;
	}

	/**
	 * Started with no intent, so no editor waits for a result from this screen.
	 */
	private static HistoryActivity open() {
		return Robolectric.buildActivity(HistoryActivity.class).setup().get();
	}

	private static ListView list(HistoryActivity history) {
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		// Lays out the list's rows so getChildAt returns real row views, without a layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	/** Yes on the shown dialog; the dialog hands the click on through the main looper. */
	private static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void editReopensTheTrackWithTheRowSettings() {
		EditRingToneActivity editor = TestHost.startEditor();
		editor.findViewById(R.id.buttonHistory).performClick();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// Request code 3 is the editor's request for the history screen.
		assertEquals(3, started.requestCode);
		assertEquals(HistoryActivity.class.getName(), started.intent.getComponent().getClassName());

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started.intent).setup().get();
		// Tapping Alpha selects it, which is what enables Edit.
		shadowOf(list(history)).performItemClick(0);
		history.findViewById(R.id.buttonEdit).performClick();
		assertTrue(history.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
		Intent result = shadowOf(history).getResultIntent();
		// The result carries Alpha's .dat path, not its .ogg, since the editor reopens the source.
		assertEquals(datA.getPath(), result.getStringExtra("HISTORY_PATH"));

		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
		// The save button turning enabled is the sign that the editor has finished loading the
		// returned file.
		TestHost.waitFor(() -> editor.findViewById(R.id.buttonControlSave).isEnabled());
		AudioEditor audio = AudioEditor.getInstance();
		assertEquals(datA.getPath(), audio.getAudioPath());
		// Each value matches Alpha's row: the range, speed, volume within 0.001, equalizer 2,
		// fade-in on and fade-out off.
		assertEquals(2000, audio.getStartTime());
		assertEquals(6000, audio.getLength());
		assertEquals(1.5f, audio.getSpeed(), 0);
		assertEquals(0.8f, audio.getVolume(), 0.001);
		assertEquals(2, audio.getEqualizer());
		assertTrue(audio.isFadeIn());
		assertFalse(audio.isFadeOut());
		assertEquals("Alpha", ((TextView) editor.findViewById(R.id.textViewDescription)).getText().toString());
		// The other row's source survives the editor's cleanup.
		assertTrue(datB.exists());
	}

	@Test
	public void listShowsEveryRowWithItsValues() {
		HistoryActivity history = open();
		ListView list = list(history);
		// Both rows from setUp, with Alpha first.
		assertEquals(2, list.getAdapter().getCount());
		View a = list.getChildAt(0);
		View b = list.getChildAt(1);
		assertEquals("Alpha", text(a, R.id.textViewTitle));
		assertEquals("Ann", text(a, R.id.textViewArtist));
		// The hex date is shown in the default date format of the test locale.
		assertEquals(DateFormat.getDateInstance().format(new Date(DATE_A)), text(a, R.id.textViewDate));
		// "06.00s" uses the same seconds and hundredths format as the editor's length label.
		assertEquals("06.00s", text(a, R.id.textViewFileTime));
		assertEquals("x1.5", text(a, R.id.textViewSpeed));
		assertEquals("x0.8", text(a, R.id.textViewVolume));
		// This id belongs to a TextView that shows the preset name: equalizer 2 reads "Treble
		// Boost" and 0 reads "Flat".
		assertEquals("Treble Boost", text(a, R.id.imageViewEqualizer));
		assertEquals("Beta", text(b, R.id.textViewTitle));
		assertEquals("Flat", text(b, R.id.imageViewEqualizer));
		// A fade label is coloured "on" or "off" from the row's flag: Alpha has fade-in on and
		// fade-out off, Beta the reverse.
		int on = history.getResources().getColor(R.color.effectLabelColorOn);
		int off = history.getResources().getColor(R.color.effectLabelColorOff);
		assertEquals(on, ((TextView) a.findViewById(R.id.imageViewFadeIn)).getCurrentTextColor());
		assertEquals(off, ((TextView) a.findViewById(R.id.imageViewFadeOut)).getCurrentTextColor());
		assertEquals(off, ((TextView) b.findViewById(R.id.imageViewFadeIn)).getCurrentTextColor());
		assertEquals(on, ((TextView) b.findViewById(R.id.imageViewFadeOut)).getCurrentTextColor());
	}

	@Test
	public void tapSelectsAndPlaysAndTapAgainStops() {
		HistoryActivity history = open();
		ListView list = list(history);
		// Edit stays disabled until a row is selected.
		assertFalse(history.findViewById(R.id.buttonEdit).isEnabled());
		shadowOf(list).performItemClick(1);
		HistoryListData row = (HistoryListData) list.getAdapter().getItem(1);
		assertTrue(row.isChecked());
		assertTrue(row.isPlaying());
		assertTrue(history.mediaPlayer.isPlaying());
		assertTrue(history.findViewById(R.id.buttonEdit).isEnabled());
		// The list is populated again so the row view shows the play icon set by the tap.
		assertEquals(View.VISIBLE, list(history).getChildAt(1).findViewById(R.id.imageViewPlay).getVisibility());

		// A second tap on the playing row stops the player and releases it, leaving the field
		// null. The row stays selected, so Edit stays enabled.
		shadowOf(list).performItemClick(1);
		assertNull(history.mediaPlayer);
		assertFalse(row.isPlaying());
		assertTrue(row.isChecked());
		assertTrue(history.findViewById(R.id.buttonEdit).isEnabled());
	}

	/** No track is open in the editor (its path is ""), slip S2. */
	@Test
	public void longPressAndYesDeletesTheRowAndItsFile() {
		assertEquals("", AudioEditor.getInstance().getAudioPath());
		HistoryActivity history = open();
		ListView list = list(history);
		// The long-press listener is called directly with row 0's view, position 0 and id 0.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Dialog id 2 is the delete confirmation.
		assertEquals(Integer.valueOf(2), shadowOf(history).getLastShownDialogId());
		yes();

		// Only Beta is left in the database and in the adapter. Alpha's .dat is removed and Beta's
		// is kept.
		assertEquals(1, app.getHistoryDatabase().getHistoryCount());
		assertEquals("Beta", app.getHistoryDatabase().loadAll().get(0).getTitle());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(datA.exists());
		assertTrue(datB.exists());
	}

	@Test
	public void deleteSparesTheFileOpenInTheEditor() throws Exception {
		EditRingToneActivity editor = TestHost.startEditor();
		TestHost.load(editor, TestHost.writeTone("open.wav", 12, 44100, 2));
		// The file the editor now holds open; it is not one of the history rows' files.
		File open = new File(AudioEditor.getInstance().getAudioPath());
		HistoryActivity history = open();
		ListView list = list(history);
		// Long-press on Beta, at position 1.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		yes();
		assertFalse(datB.exists());
		assertTrue(open.exists());
	}

	@Test
	public void editOnARowWithoutItsFileShowsDialog3() {
		// Beta's source is removed before the screen opens, so its row still lists but points at
		// nothing.
		assertTrue(datB.delete());
		HistoryActivity history = open();
		shadowOf(list(history)).performItemClick(1);
		history.findViewById(R.id.buttonEdit).performClick();
		// Dialog 3 is shown instead of finishing, and the screen stays open.
		assertEquals(Integer.valueOf(3), shadowOf(history).getLastShownDialogId());
		assertFalse(history.isFinishing());
	}

	@Test
	public void closeFinishesWithoutAResult() {
		HistoryActivity history = open();
		shadowOf(list(history)).performItemClick(0);
		// Closing while the tapped row plays also releases the player and leaves the result as
		// cancelled.
		history.findViewById(R.id.buttonClose).performClick();
		assertTrue(history.isFinishing());
		assertNull(history.mediaPlayer);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(history).getResultCode());
	}
}
