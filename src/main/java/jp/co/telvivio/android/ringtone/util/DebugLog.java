/*
 * Debug logging under the tag DEBUG_LOG, and every call does nothing while ENABLED is false.
 */
package jp.co.telvivio.android.ringtone.util;

import android.util.Log;

public final class DebugLog {
	private static final Boolean ENABLED = false;
	public static void logInfo(String message) { if (ENABLED) { Log.i("DEBUG_LOG", message); } }
	public static void logDebug(String message) { if (ENABLED) { Log.d("DEBUG_LOG", message); } }
}
