/*
 * Callback the native converters use to report progress as a current count out of a total.
 */
package jp.co.telvivio.android.ringtone.convert;

public interface ProgressListener {
	public boolean onProgress(int aCurrent, int aTotal);
}
