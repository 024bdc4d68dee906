/*
 * Gives callers the Activity behind any object that implements it.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
