/*
 * Tests the effect settings screen under Robolectric. The editor is started and given a ten-second
 * tone, the screen is opened with the editor's settings button, and touches and clicks on the
 * screen are checked against the AudioEditor instance. Values set on the screen show in the editor
 * afterwards even though the screen returns RESULT_CANCELED with no data, so they reach the editor
 * through that shared object, not through the result. A test can also set the object before
 * opening the screen to choose where the sliders start. Lifecycle calls follow the system's order:
 * the editor pauses before the screen starts, and the editor gets the result and resumes before
 * the screen stops.
 */
package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.VolumeCustomSlider;

/** Job 5: the effect settings screen, opened from the editor with a track loaded. */
@RunWith(RobolectricTestRunner.class)
public class EffectSettingActivityTest {
	/**
	 * Kept as a controller so open() can pause the editor and the first test can resume it after
	 * the screen returns.
	 */
	private ActivityController<EditRingToneActivity> host;
	private EditRingToneActivity editor;
	/**
	 * Fetched when the test object is built; the asserts read volume, speed, equalizer, fades,
	 * length and play state from it after each gesture.
	 */
	private final AudioEditor audio = AudioEditor.getInstance();

	@Before
	public void setUp() throws Exception {
		// Storage is mounted before the editor starts and before the tone is written to it.
		TestHost.mountStorage();
		// TestHost.startEditor's own start, kept as a controller so the editor can pause and resume.
		host = Robolectric.buildActivity(EditRingToneActivity.class).setup();
		editor = host.get();
		// A 10-second tone, 44100 Hz, two channels; at speed x2.0 its length later reads 5000 ms.
		TestHost.load(editor, TestHost.writeTone("effect.wav", 10, 44100, 2));
	}

	/** Opens the screen with the editor's settings button, as the system would. */
	private ActivityController<EffectSettingActivity> open(Intent[] started) {
		editor.findViewById(R.id.buttonControlSettings).performClick();
		IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
		// Request code 2 is what the editor uses for this screen; a different code would mean the
		// click started another flow.
		assertEquals(2, next.requestCode);
		assertEquals(EffectSettingActivity.class.getName(), next.intent.getComponent().getClassName());
		// Handed back to the caller so receiveResult can be matched to this same request.
		started[0] = next.intent;
		// The editor pauses before the screen is created, started and resumed, as when the system
		// brings a new activity to the front.
		host.pause();
		return Robolectric.buildActivity(EffectSettingActivity.class, next.intent).setup();
	}

	/** A finger dragged along the slider to the x that stands for the value. */
	private static void drag(VolumeCustomSlider slider, int value) {
		// The thumb's centre can move only over the width less one thumb, so this is the span that
		// maps from the lowest to the highest value.
		float track = slider.getWidth() - slider.getThumbWidth();
		// Linear map from value to x, with getPosition taken as the lowest value. For example,
		// with width 300, thumb 20, lowest 1 and max 20, value 5 gives 10 + 280 * 4 / 19 ≈ 68.9. A
		// value outside the range, such as 25 or -5, puts x past an end, and the tests expect the
		// slider to clamp it.
		float x = slider.getThumbWidth() / 2
				+ track * (value - slider.getPosition()) / (slider.getMax() - slider.getPosition());
		float y = slider.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger goes down at the edge opposite the target: at 0 for a target right of centre,
		// otherwise at the full width. The move event then always crosses the slider to x.
		float from = x > slider.getWidth() / 2 ? 0 : slider.getWidth();
		// Down, move and up come 50 ms apart and share one down time, so the slider sees them as
		// one gesture.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** What a SimpleTextView draws. */
	private static String drawn(View view) {
		// Keeps every string passed to drawText while the view draws into a Canvas with no bitmap.
		// Other draw calls go to the base Canvas and are ignored.
		StringBuilder text = new StringBuilder();
		view.draw(new Canvas() {
			@Override
			public void drawText(String s, float x, float y, Paint paint) {
				text.append(s);
			}
		});
		return text.toString();
	}

	/**
	 * Works only for real TextViews. The editor's speed, volume and equalizer labels are read with
	 * drawn instead.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsMadeHereShowInTheEditor() {
		Intent[] started = new Intent[1];
		ActivityController<EffectSettingActivity> screen = open(started);
		EffectSettingActivity effect = screen.get();
		// With only setUp's load done, the screen shows the defaults: volume x1.0 and preset Flat.
		assertEquals("x1.0", text(effect, R.id.textViewVolume));
		assertEquals("Flat", text(effect, R.id.textViewEqualizer));

		// Volume to x0.5; speed dragged past the right end stops at x2.0.
		assertTrue(effect.volumeSlider.getWidth() > 0);
		// Slider units are tenths: 5 gives x0.5, as 15 gives x1.5 in the next test.
		drag(effect.volumeSlider, 5);
		assertEquals(0.5f, audio.getVolume(), 0);
		assertEquals("x0.5", text(effect, R.id.textViewVolume));
		drag(effect.speedSlider, 25);
		assertEquals(2f, audio.getSpeed(), 0);
		assertEquals("x2.0", text(effect, R.id.textViewSpeed));
		// 10 s of the track play in 5 s.
		assertEquals(5000, audio.getLength());

		// A preset from the list, then next (twice: it stays on the last) and previous.
		effect.findViewById(R.id.buttonEqualizer).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Five presets with indices 0 to 4; this test reaches 0 Flat, 3 Vocal and 4 Rock.
		assertEquals(5, shadowOf(list).getItems().length);
		shadowOf(list).clickOnItem(3);
		assertFalse(list.isShowing());
		assertEquals(3, audio.getEqualizer());
		assertEquals("Vocal", text(effect, R.id.textViewEqualizer));
		effect.findViewById(R.id.buttonEqualizerNext).performClick();
		effect.findViewById(R.id.buttonEqualizerNext).performClick();
		assertEquals(4, audio.getEqualizer());
		assertEquals("Rock", text(effect, R.id.textViewEqualizer));
		effect.findViewById(R.id.buttonEqualizerPrev).performClick();
		assertEquals("Vocal", text(effect, R.id.textViewEqualizer));

		// Both fades start off after a fresh load, so one click on each toggle turns it on.
		effect.findViewById(R.id.toggleButtonFadeIn).performClick();
		effect.findViewById(R.id.toggleButtonFadeOut).performClick();
		assertTrue(audio.isFadeIn());
		assertTrue(audio.isFadeOut());

		// Preview: play, stop, play again to the range end, where the button unchecks by itself.
		ToggleButton play = effect.testPlayPauseButton;
		play.performClick();
		assertTrue(audio.isPlaying());
		play.performClick();
		assertFalse(audio.isPlaying());
		play.performClick();
		assertTrue(play.isChecked());
		// Polls until playback reaches the end of the range and the screen unchecks the button by
		// itself.
		TestHost.waitFor(() -> !play.isChecked());
		assertFalse(audio.isPlaying());

		// Back to the editor.
		effect.finish();
		// The screen is finished and paused, and the editor gets the cancelled result and resumes
		// before the screen stops and is destroyed. This puts the editor's resume in the system's
		// order.
		screen.pause();
		shadowOf(editor).receiveResult(started[0], Activity.RESULT_CANCELED, null);
		host.resume();
		screen.stop().destroy();
		assertEquals("x2.0", drawn(editor.findViewById(R.id.textViewSpeed)));
		assertEquals("x0.5", drawn(editor.findViewById(R.id.textViewVolume)));
		assertEquals("Vocal", drawn(editor.findViewById(R.id.textViewEqualizer)));
		// Drawable level 1 on the fade images is what the editor shows for a fade that is on.
		assertEquals(1, ((ImageView) editor.findViewById(R.id.imageViewFadeIn)).getDrawable().getLevel());
		assertEquals(1, ((ImageView) editor.findViewById(R.id.imageViewFadeOut)).getDrawable().getLevel());
		assertEquals(5000, audio.getLength());
		// The length label shows two-digit seconds and hundredths: 5000 ms reads "05.00s".
		assertEquals("05.00s", text(editor, R.id.textViewLengthTime));
	}

	@Test
	public void screenStartsFromTheEditorsValuesAndStaysInRange() {
		// Set before the screen opens, so its sliders and labels must start from these values, not
		// from defaults.
		audio.setVolume(1.5f);
		audio.setEqualizer(1);
		audio.setFadeOut(true);
		EffectSettingActivity effect = open(new Intent[1]).get();
		// Volume x1.5 in tenths; speed is untouched and reads 10 for x1.0.
		assertEquals(15, effect.volumeSlider.getValue());
		assertEquals(10, effect.speedSlider.getValue());
		assertEquals("x1.5", text(effect, R.id.textViewVolume));
		assertFalse(((ToggleButton) effect.findViewById(R.id.toggleButtonFadeIn)).isChecked());
		assertTrue(((ToggleButton) effect.findViewById(R.id.toggleButtonFadeOut)).isChecked());

		// Previous stops at the first preset.
		effect.findViewById(R.id.buttonEqualizerPrev).performClick();
		// Starting from preset 1, the first click reaches 0 and the second leaves it there.
		effect.findViewById(R.id.buttonEqualizerPrev).performClick();
		assertEquals(0, audio.getEqualizer());
		assertEquals("Flat", text(effect, R.id.textViewEqualizer));

		// Volume dragged past the left end stops at its lowest, x0.1; unchecking the fade-out turns it off.
		drag(effect.volumeSlider, -5);
		// x0.1 is slider value 1; the delta of 1e-6 allows float rounding of 1 / 10.
		assertEquals(0.1f, audio.getVolume(), 1e-6);
		effect.findViewById(R.id.toggleButtonFadeOut).performClick();
		assertFalse(audio.isFadeOut());
	}

	@Test
	public void leavingTheScreenStopsThePreview() {
		ActivityController<EffectSettingActivity> screen = open(new Intent[1]);
		screen.get().testPlayPauseButton.performClick();
		assertTrue(audio.isPlaying());
		// Pausing the screen is enough to stop the preview and reset the button, with no click
		// from the user.
		screen.pause();
		assertFalse(audio.isPlaying());
		assertFalse(screen.get().testPlayPauseButton.isChecked());
	}
}
