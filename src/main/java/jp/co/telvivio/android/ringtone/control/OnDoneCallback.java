package jp.co.telvivio.android.ringtone.control;

/**
 * Single-method callback run when an operation finishes.
 */
public interface OnDoneCallback {
	public void onDone();
}
