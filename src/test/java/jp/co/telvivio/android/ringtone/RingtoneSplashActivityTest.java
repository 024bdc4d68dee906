/*
 * Starts the launcher activity and follows its licence check to the end. Here the check refuses
 * once the main looper has run 500 ms of posted work, and the screen then shows the not-licensed
 * toast, finishes and starts nothing. The second test presses Back during the check and then calls
 * onLicenseAllowed directly. It checks that an allow arriving after Back still finishes the screen
 * without starting the editor.
 */
package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher starts, the licence check runs through the stand-in and refuses. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSplashActivityTest {

	@Test
	public void startRunsTheLicenceCheckWhichRefuses() {
		ActivityController<RingtoneSplashActivity> controller =
				Robolectric.buildActivity(RingtoneSplashActivity.class).setup();
		RingtoneSplashActivity splash = controller.get();
		assertTrue(splash.getApplication() instanceof RingToneApplication);
		assertTrue(splash.findViewById(android.R.id.content) != null);
		// A toast is already shown on start, before any check result arrives.
		assertEquals("Released by sample_user", ShadowToast.getTextOfLatestToast());

		assertTrue(!splash.isFinishing());
		// Runs main-looper tasks due within the next 500 ms, which is where the refusal lands.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(splash.getString(R.string.MSG_NOT_LICENSED), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void backDuringTheCheckStartsNoEditor() {
		RingtoneSplashActivity splash = Robolectric.buildActivity(RingtoneSplashActivity.class).setup().get();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Called by hand to act as a late allow after Back has been handled.
		splash.onLicenseAllowed();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
