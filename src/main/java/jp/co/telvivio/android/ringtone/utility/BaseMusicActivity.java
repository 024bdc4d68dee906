/*
 * Adds a screen-bright wake lock and an input guard on top of CommonAppActivity. The wake lock
 * exists only when getBackgroundMode() has bit 2 or 4 set. onCreate creates and takes it,
 * CommonAppActivity's background and foreground transitions call releaseWakeLock and
 * acquireWakeLock, and onDestroy releases and drops it. The guard is set when a child activity is
 * launched and cleared in onResume, onActivityResult, onCreate and onDestroy. While it is set,
 * down events from keys, touch and trackball are consumed, the back key is swallowed and
 * startGuardedActivity refuses to launch.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.telvivio.android.ringtone.util.DebugLog;

public abstract class BaseMusicActivity extends CommonAppActivity implements
		ActivityProvider {
	private PowerManager.WakeLock wakeLock = null;
	private boolean guarded = false;

	// バックグランドでの処理を指定する
	public abstract int getBackgroundMode();

	/**
	 * Tests the mode as a bit mask, for example mode 6 or 2 needs the lock and mode 1 does not.
	 */
	private boolean isWakeLockRequired() {
		return (getBackgroundMode() & 2) == 2
				|| (getBackgroundMode() & 4) == 4;
	}

	/**
	 * Releases a held lock before acquiring again, so a foreground return takes it fresh. It does
	 * nothing when the mode never created the lock in onCreate.
	 */
	protected void acquireWakeLock() {
		if (isWakeLockRequired()) {
			if (isWakeLockRequired() && wakeLock != null) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
					DebugLog.logDebug("mWakeLock.release()");
				}
				wakeLock.acquire();
				DebugLog.logDebug("acquire()");
			}
		}
	}

	protected void releaseWakeLock() {
		if (isWakeLockRequired()) {
			if (isWakeLockRequired() && wakeLock != null) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
					DebugLog.logDebug("mWakeLock.release()");
				}
			}
		}
	}

	// 戻るキーを有効にするかどうか
	protected boolean isBackKeyEnabled() {
		return true;
	}

	//キーを押して処理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is swallowed while guarded; up and move events still reach super, so
		// gestures begun earlier can finish.
		return guarded && event.getAction() == KeyEvent.ACTION_DOWN
				|| super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return guarded && event.getAction() == MotionEvent.ACTION_DOWN
				|| super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return guarded && event.getAction() == MotionEvent.ACTION_DOWN
				|| super.dispatchTrackballEvent(event);
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	public final void setGuarded() {
		guarded = true;
	}

	public final boolean isGuarded() {
		return guarded;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A result means the launched screen has returned, so input is accepted again.
		guarded = false;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isWakeLockRequired()) {
			final PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// Created with a fixed tag and taken at once, before the first onResume.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"PLAYING");
			wakeLock.acquire();
		}
		guarded = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (isWakeLockRequired()) {
			if (wakeLock != null) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				wakeLock = null;
			}
		}
		guarded = false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is consumed when guarded or when a subclass disables it; every other key, and back
		// otherwise, goes to super.
		return keyCode == KeyEvent.KEYCODE_BACK
				&& (guarded || !isBackKeyEnabled()) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		guarded = false;
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		// Every plain launch becomes a result request with code 0, so onActivityResult runs on
		// return and clears the guard. It goes through CommonAppActivity.startActivityForResult,
		// which still records the launch target.
		super.startActivityForResult(intent, 0);
		guarded = true;
	}

	public final void startGuardedActivity(final Intent intent,
			final int requestCode) {
		// A second launch while the first is still pending is only logged, not started.
		if (guarded) {
			DebugLog.logDebug("Guard Activity");
		} else {
			startActivityForResult(intent, requestCode);
			guarded = true;
		}
	}
}
