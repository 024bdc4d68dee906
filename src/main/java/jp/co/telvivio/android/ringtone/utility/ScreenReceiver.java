/*
 * Forwards screen-off, screen-on, unlock and ringer-mode broadcasts to the activity stored in the
 * static field, and does nothing while it is null.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class ScreenReceiver extends BroadcastReceiver {
    /**
     * Set by CommonAppActivity.onStart and cleared in onStop, so it always refers to one started
     * activity or null.
     */
    static CommonAppActivity activity;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (activity != null) {
                activity.onScreenOff();
            }
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // Keyguard
            if (activity != null) {
                activity.onScreenUnlocked();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Screen-on behind the keyguard is ignored; USER_PRESENT reports the unlock later.
            if (activity != null && !activity.isScreenLocked()) {
                activity.onScreenUnlocked();
            }
        } else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            // Ringer mode
            if (activity != null && !activity.isScreenLocked()) {
                // Ringer changes are ignored while locked, the same rule markStopped applies.
                activity.onRingerModeChanged();
            }
        }
    }
}
