/*
 * Robolectric tests that drive EditRingToneActivity through its own views, dialogs and menu, and
 * check the results on screen and in the shared AudioEditor. Each test mounts storage and builds a
 * resumed activity, and tearDown unloads the editor so the singleton starts empty for the next
 * test. Helpers send raw touch events, advance the main looper to hold buttons, and answer dialogs
 * by id. TestHost.waitFor is used wherever a result arrives later.
 */
package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.WaveformLineBuilder;
import jp.co.telvivio.android.ringtone.ui.WaveformView;

/** Jobs 2, 3, 4 and 10: the editor screen. */
@RunWith(RobolectricTestRunner.class)
public class EditRingToneActivityTest {
	/**
	 * Kept so that tests can pause, resume and recreate the activity.
	 */
	private ActivityController<EditRingToneActivity> controller;
	private EditRingToneActivity editor;
	/**
	 * The singleton the activity edits; assertions read the track and times from it.
	 */
	private final AudioEditor audio = AudioEditor.getInstance();

	@Before
	public void setUp() {
		TestHost.mountStorage();
		controller = Robolectric.buildActivity(EditRingToneActivity.class).setup();
		editor = controller.get();
	}

	@After
	public void tearDown() {
		// Unloading clears the singleton's track, so the next test's fresh activity starts without
		// one.
		audio.unload();
	}

	private void loadTone(String name, double seconds) throws Exception {
		TestHost.load(editor, TestHost.writeTone(name, seconds, 44100, 2));
	}

	private String text(int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	private String currentTime() {
		// Reads the field named text by reflection instead of calling getText.
		return ReflectionHelpers.getField(editor.findViewById(R.id.textViewCurrentTime), "text");
	}

	/** start, end and length as the editor shows them */
	private void assertTimes(String start, String end, String length) {
		assertEquals(start, text(R.id.textViewStartTime));
		assertEquals(end, text(R.id.textViewEndTime));
		assertEquals(length, text(R.id.textViewLengthTime));
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The event sits at half the view's height with meta state 0, and it is recycled after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Holds a LongPressButton for the given time. */
	private void press(int id, long millis) {
		View button = editor.findViewById(id);
		touch(button, MotionEvent.ACTION_DOWN, 1);
		// Idling the main looper for the hold time runs delayed callbacks posted while the button
		// is down; with 0, only the press and the release happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		touch(button, MotionEvent.ACTION_UP, 1);
	}

	/** Drags a slider from its middle to x. */
	private void drag(int id, float x) {
		View slider = editor.findViewById(id);
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f);
		// A move half way before the final one gives the gesture detector a scroll to report.
		touch(slider, MotionEvent.ACTION_MOVE, (slider.getWidth() / 2f + x) / 2);
		touch(slider, MotionEvent.ACTION_MOVE, x);
		touch(slider, MotionEvent.ACTION_UP, x);
	}

	@Test
	public void pickedWavLoads() throws Exception {
		File track = TestHost.writeTone("tone.wav", 12, 44100, 2);
		TestHost.registerTrack(track, "Tone", "Tester", "Album", "2011");
		TestHost.load(editor, track);
		assertEquals(12000, audio.getMaxTime());
		assertEquals("Tone", text(R.id.textViewDescription));
		assertEquals("Tester", text(R.id.textViewArtist));
		assertTimes("00:00:00", "00:12:00", "12.00s");
		assertEquals(View.GONE, editor.findViewById(R.id.imageViewProgressAnimation).getVisibility());
		File decoded = new File(audio.getAudioPath());
		assertTrue(decoded.getName().endsWith(".dat"));

		// Loading a second, unregistered track removes the first decoded .dat file and shows the
		// no-title text.
		TestHost.load(editor, TestHost.writeTone("mono.wav", 8, 22050, 1));
		assertEquals(8000, audio.getMaxTime());
		assertFalse(decoded.exists());
		assertEquals(editor.getString(R.string.DISPLAY_NO_TITLE), text(R.id.textViewDescription));
	}

	/** The MediaStore with an (empty) album table; it keeps each cursor it hands out. */
	public static class AlbumStore extends TestHost.MediaStoreTable {
		static final List<Cursor> cursors = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Album queries get an empty cursor with only the ALBUM_ART column; other URIs go to
			// the MediaStoreTable base.
			Cursor cursor = uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)
					? new MatrixCursor(new String[] { MediaStore.Audio.Albums.ALBUM_ART })
					: super.query(uri, projection, selection, args, order);
			// Every cursor is recorded so the test can check that all of them were closed.
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void pickedContentUriClosesItsCursors() throws Exception {
		Robolectric.setupContentProvider(AlbumStore.class, MediaStore.AUTHORITY);
		File track = TestHost.writeTone("content.wav", 6, 44100, 2);
		TestHost.registerTrack(track, "Content", "Tester", "Album", "2011");
		ContentValues album = new ContentValues();
		// Gives the registered track an album id, so the album table becomes part of the lookup
		// whose cursors are counted.
		album.put(MediaStore.Audio.Media.ALBUM_ID, "7");
		editor.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, album, null, null);
		editor.findViewById(R.id.buttonChangeMusic).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)));
		TestHost.waitFor(() -> editor.findViewById(R.id.buttonControlSave).isEnabled());
		assertEquals("Content", text(R.id.textViewDescription));
		// Three cursors are expected from this pick, and each must be closed by the activity.
		assertEquals(3, AlbumStore.cursors.size());
		for (Cursor cursor : AlbumStore.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	private void back() {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private AlertDialog shownDialog(int id) {
		assertEquals(Integer.valueOf(id), shadowOf(editor).getLastShownDialogId());
		AlertDialog dialog = (AlertDialog) shadowOf(editor).getDialogById(id);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void waitForDialog(int id) {
		TestHost.waitFor(() -> Integer.valueOf(id).equals(shadowOf(editor).getLastShownDialogId()));
	}

	/** Clicks a button of the shown dialog. */
	private void answer(int id, int which) {
		shownDialog(id).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tooShortTrackGivesDialog4() throws Exception {
		TestHost.pick(editor, TestHost.writeTone("short.wav", 3, 44100, 2));
		waitForDialog(4);
		// A 3 s track is refused with dialog 4, whose message takes 5 and 20 as its format
		// arguments, and save stays disabled.
		assertEquals(editor.getString(R.string.MSG_MEDIA_LONGTIMEOVER, 5, 20),
				shadowOf(shownDialog(4)).getMessage().toString());
		assertFalse(editor.findViewById(R.id.buttonControlSave).isEnabled());
	}

	@Test
	public void unreadableFileGivesItsDialog() throws Exception {
		// A missing file gives dialog 10. A zero-filled .wav and a text file named .mp3 both give
		// dialog 3, and after the text file nothing is loaded and play is disabled.
		TestHost.pick(editor, new File(editor.getCacheDir(), "missing.wav"));
		waitForDialog(10);
		answer(10, DialogInterface.BUTTON_POSITIVE);
		File junk = new File(editor.getCacheDir(), "junk.wav");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[20000]);
		}
		TestHost.pick(editor, junk);
		waitForDialog(3);
		shownDialog(3);
		answer(3, DialogInterface.BUTTON_POSITIVE);
		File text = new File(editor.getCacheDir(), "notes.mp3");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("just a few notes\n".getBytes("US-ASCII"));
		}
		TestHost.pick(editor, text);
		TestHost.waitFor(() -> shadowOf(editor).getDialogById(3).isShowing());
		shownDialog(3);
		assertEquals("", audio.getAudioPath());
		assertFalse(editor.findViewById(R.id.buttonControlPlayStop).isEnabled());
		answer(3, DialogInterface.BUTTON_POSITIVE);
		// A picked entry that MediaStore no longer has
		editor.findViewById(R.id.buttonChangeMusic).performClick();
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/9")));
		shownDialog(10);
		assertEquals(editor.getString(R.string.LABEL_MESSAGE_SELECTMUSIC), text(R.id.textViewMessage));
	}

	@Test
	public void storageStatesGiveTheirDialogs() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		editor.findViewById(R.id.buttonChangeMusic).performClick();
		// With storage removed, dialog 401 appears and confirming it starts no activity.
		answer(401, DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, shadowOf(editor).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 1000, 1000);
		editor.findViewById(R.id.buttonChangeMusic).performClick();
		answer(404, DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
	}

	@Test
	public void buttonsAndSlidersTrimTheRange() throws Exception {
		loadTone("long.wav", 45);
		// A single press moves start and end by 10 ms. Times show as minutes, seconds and
		// hundredths, so 00:00:01 is 10 ms.
		press(R.id.buttonStartPlus, 0);
		assertTimes("00:00:01", "00:30:01", "30.00s");
		// Holding minus for 600 ms takes the start back from 10 ms to 0 and no lower.
		press(R.id.buttonStartMinus, 600);
		assertTimes("00:00:00", "00:30:00", "30.00s");
		press(R.id.buttonEndPlus, 600);
		// Expected end 30190 ms: a 10 ms step plus three 60 ms repeats during the 600 ms hold,
		// shown as 00:30:19.
		assertEquals(30000 + 10 + 3 * 60, audio.getEndTime());
		assertTimes("00:00:00", "00:30:19", "30.19s");
		press(R.id.buttonLengthPlus, 0);
		assertTimes("00:00:00", "00:30:20", "30.20s");

		// Dragging past either end and then pressing length plus or minus is expected to give
		// lengths of 40 s and 5 s.
		drag(R.id.sliderLength, 10000);
		press(R.id.buttonLengthPlus, 0);
		assertTimes("00:00:00", "00:40:00", "40.00s");
		drag(R.id.sliderLength, 0);
		press(R.id.buttonLengthMinus, 0);
		assertTimes("00:00:00", "00:05:00", "05.00s");
		// Dragging the range slider to the far right moves the 5 s range to the end of the 45 s
		// track, where end plus has no effect.
		drag(R.id.sliderRange, 10000);
		assertTimes("00:40:00", "00:45:00", "05.00s");
		press(R.id.buttonEndPlus, 0);
		assertTimes("00:40:00", "00:45:00", "05.00s");
		drag(R.id.sliderRange, 0);
		assertTimes("00:00:00", "00:05:00", "05.00s");

		// a disabled button does nothing; with a lower bound the range starts there
		editor.findViewById(R.id.buttonEndPlus).setEnabled(false);
		press(R.id.buttonEndPlus, 600);
		assertTimes("00:00:00", "00:05:00", "05.00s");
		// Raising the range slider's lower bound to 1000 means a drag to 0 starts the range at 1
		// s.
		editor.rangeSlider.setValues(1000, 45000);
		drag(R.id.sliderRange, 0);
		assertTimes("00:01:00", "00:06:00", "05.00s");
	}

	/** A short track in a wide view loads; lines follow the offset and the data. */
	@Test
	public void waveformLinesFollowOffsetAndData() throws Exception {
		WaveformView wave = new WaveformView();
		wave.loadWaveform(TestHost.writeTone("blip.wav", 0.1, 44100, 2), new Rect(0, 0, 1000, 100));
		// The tone's samples are read by reflection once hasSamples reports them.
		TestHost.waitFor(wave::hasSamples);
		short[] peaks = ReflectionHelpers.getField(wave, "samples");
		WaveformLineBuilder lines = new WaveformLineBuilder(wave);
		// The first value equals the first argument (10, then 20). For all-zero peaks with 100 as
		// the last argument, element 1 is 50, half of 100.
		assertEquals(10, lines.buildLines(10, peaks, 100)[0], 0);
		assertEquals(20, lines.buildLines(20, peaks, 100)[0], 0);
		assertEquals(50, lines.buildLines(20, new short[peaks.length], 100)[1], 0);
	}

	@Test
	public void playStopsByItselfAtTheRangeEnd() throws Exception {
		loadTone("play.wav", 12);
		// Shrinks the range to its minimum length before playing. Playback must then end on its
		// own after 4 to 10 s, unchecking the toggle and resetting the time.
		drag(R.id.sliderLength, 0);
		View play = editor.findViewById(R.id.buttonControlPlayStop);
		long started = System.currentTimeMillis();
		play.performClick();
		assertTrue(audio.isPlaying());
		TestHost.waitFor(() -> !currentTime().equals("00:00:00"));
		TestHost.waitFor(() -> !audio.isPlaying());
		long took = System.currentTimeMillis() - started;
		assertTrue("stopped after " + took + " ms", took > 4000 && took < 10000);
		assertFalse(((ToggleButton) play).isChecked());
		assertEquals("00:00:00", currentTime());
	}

	@Test
	public void playPausesInTheBackground() throws Exception {
		loadTone("pause.wav", 12);
		View play = editor.findViewById(R.id.buttonControlPlayStop);
		play.performClick();
		// Pausing the activity pauses playback rather than stopping it, and resuming restarts it.
		controller.pause();
		assertTrue(audio.isPaused());
		assertFalse(audio.isPlaying());
		controller.resume();
		assertTrue(audio.isPlaying());
		play.performClick();
		assertFalse(audio.isPlaying());
	}

	@Test
	public void backWithUnsavedChangesAsks() throws Exception {
		loadTone("back.wav", 6);
		// With a loaded track, back asks with dialog 2: negative keeps the screen, and positive
		// finishes it and unloads the track.
		back();
		answer(2, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		assertTrue(editor.findViewById(R.id.buttonControlSave).isEnabled());
		back();
		answer(2, DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		assertEquals("", audio.getAudioPath());
	}

	@Test
	public void backWithoutTrackLeaves() {
		// Without a track, back finishes at once and no dialog is shown.
		back();
		assertTrue(editor.isFinishing());
		assertEquals(null, shadowOf(editor).getLastShownDialogId());
	}

	@Test
	public void recreateRestoresTheTrack() throws Exception {
		File track = TestHost.writeTone("turn.wav", 12, 44100, 2);
		TestHost.registerTrack(track, "Turn", "Tester", "Album", "2011");
		TestHost.load(editor, track);
		// After one start step the activity is recreated; the track, tags, times (11.99 s length)
		// and decoded path must survive.
		press(R.id.buttonStartPlus, 0);
		String path = audio.getAudioPath();
		editor = controller.recreate().get();
		TestHost.waitFor(() -> editor.findViewById(R.id.buttonControlSave).isEnabled());
		assertEquals("Turn", text(R.id.textViewDescription));
		assertEquals("Tester", text(R.id.textViewArtist));
		assertTimes("00:00:01", "00:12:00", "11.99s");
		assertEquals(path, audio.getAudioPath());
	}

	@Test
	public void saveAndDetailNeedATrack() throws Exception {
		Menu menu = new PopupMenu(editor, editor.findViewById(R.id.buttonControlSave)).getMenu();
		// Menu items are created on a PopupMenu's menu. Save and detail stay disabled until a
		// track is loaded, while open is enabled even without one.
		editor.onCreateOptionsMenu(menu);
		editor.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_main_save).isEnabled());
		assertFalse(menu.findItem(R.id.menu_main_detail).isEnabled());
		assertTrue(menu.findItem(R.id.menu_main_open).isEnabled());
		loadTone("menu.wav", 6);
		editor.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_main_save).isEnabled());
		assertTrue(menu.findItem(R.id.menu_main_detail).isEnabled());
	}
}
