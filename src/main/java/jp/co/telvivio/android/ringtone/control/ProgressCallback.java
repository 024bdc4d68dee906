/*
 * A long task reports progress out of max and stops when this returns true.
 */
package jp.co.telvivio.android.ringtone.control;

public interface ProgressCallback {
    boolean shouldStop(int progress, int max);
}
