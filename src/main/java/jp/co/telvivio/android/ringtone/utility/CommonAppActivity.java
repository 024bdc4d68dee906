/*
 * Tracks whether an activity counts as background or foreground and keeps a stopped flag from
 * lifecycle callbacks, screen broadcasts and ringer mode. Subclasses supply the wake-lock hooks
 * that enterBackground and enterForeground call on each state change. onStart registers a
 * ScreenReceiver and points its static activity field here; onStop unregisters it. The launch
 * wrappers record in leavingApp whether the next screen is an explicit component. onResume resets
 * that flag and records this class in the static lastActivityName that markResumed compares
 * against.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

public abstract class CommonAppActivity extends Activity {
	//抽象クラス
	protected abstract void releaseWakeLock();

	protected abstract void acquireWakeLock();

	// バックグランドへの処理
	private void enterBackground() {
		// The flag makes repeated pauses or screen-off events release the lock only once.
		if (!inBackground) {
			inBackground = true;
			releaseWakeLock();
		}
	}

	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
		trackLaunch(intent);
		super.startActivityFromChild(child, intent, requestCode);
	}

	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		trackLaunch(intent);
		return super.startActivityIfNeeded(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		trackLaunch(intent);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int request) {
		trackLaunch(intent);
		super.startActivityForResult(intent, request);
	}

	/**
	 * Implicit intents, and explicit ones whose class name contains "sdk", leave leavingApp false.
	 * For example, an explicit intent for a class named a.b.PlayActivity sets it true until the
	 * next onResume.
	 */
	private void trackLaunch(Intent intent) {
		if (intent.getComponent() == null) {
			leavingApp = false;
		} else {
			String launchClazz = intent.getComponent().getClassName();
			if (launchClazz != null && launchClazz.contains("sdk")) {
				leavingApp = false;
			} else {
				leavingApp = true;
			}
		}
	}

	// フォアグランドへの処理
	private void enterForeground() {
		if (inBackground) {
			inBackground = false;
			acquireWakeLock();
		}
	}

	/**
	 * Vibrate counts as silent, just like silent mode; only normal ringer mode returns false.
	 */
	private boolean isSilentMode() {
		final AudioManager audio = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		boolean silent = false;
		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
			silent = true;
			break;
		}
		return silent;
	}

	private void markStopped() {
		// stopped is only set while the ringer is audible and the keyguard is down.
		if (!stopped && !isSilentMode() && !isScreenLocked()) {
			stopped = true;
		}
	}

	private void markResumed() {
		// Clears stopped only if no explicit launch is pending and the last resumed activity,
		// shared across all instances through the static name, is this class.
		if (stopped && !leavingApp && lastActivityName.equals(getClass()
				.getName())) {
			stopped = false;
		}
	}

	// スクリーンロック時
	public final void onScreenOff() {
		enterBackground();
		markResumed();
	}

	//スクリーンロックがはずされた時
	public final void onScreenUnlocked() {
		enterForeground();
		markStopped();
	}

	//スクリーンロック時はtrue,でないときはfalse
	public final boolean isScreenLocked() {
		final KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		final boolean locked = km.inKeyguardRestrictedInputMode();
		return locked;
	}

	public final void onRingerModeChanged() {
		if (isSilentMode()) {
			markResumed();
		} else {
			markStopped();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		leavingApp = false;
		lastActivityName = getClass().getName();

		// Resuming behind the keyguard stays in background; the later unlock broadcast calls
		// onScreenUnlocked to finish the transition.
		if (!isScreenLocked()) {
			enterForeground();
			markStopped();
		}
	}

	@Override
	protected void onPause() {
		markResumed();
		enterBackground();
		super.onPause();
	}

	private boolean silentFlag = false;
	private boolean leavingApp = false;
	private boolean stopped = false;
	private ScreenReceiver screenReceiver;
	/**
	 * Starts true so the first foreground transition acquires the wake lock.
	 */
	private boolean inBackground = true;
	/**
	 * Static, so it holds whichever subclass resumed most recently.
	 */
	private static String lastActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// スクリーンオフと復帰を処理する
		super.onStart();
		// SCREEN_ON and USER_PRESENT are both needed because the screen can turn on while still
		// locked.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);
		// Only the most recently started activity receives the broadcast callbacks.
		ScreenReceiver.activity = this;
	}

	@Override
	protected void onStop() {
		markResumed();
		unregisterReceiver(screenReceiver);
		// A stopped activity is not kept for the callbacks; the next start sets it again.
		if (ScreenReceiver.activity == this) {
			ScreenReceiver.activity = null;
		}
		super.onStop();
	}
}
