/*
 * AsyncTask that calls SplashActivity.load() on a worker thread, then finishes that activity on
 * the UI thread once the call returns.
 */
package jp.co.telvivio.android.ringtone.common.utility;

import android.os.AsyncTask;

/**
 * 非同期ローダ
 *
 */
public final class SplashLoader extends AsyncTask<Void, Void, Boolean> {
	private SplashActivity activity = null;	// SplashActivity
	/**
	 * Set by cancel(). AsyncTask.cancel is never called, so onPostExecute still runs.
	 */
	private boolean cancelRequested = false;

	/**
	 * コンストラクタ
	 * @param activity SplashActivity
	 */
	public SplashLoader(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * キャンセル
	 */
	public final void cancel() {
		cancelRequested = true;
	}

	@Override
	protected final Boolean doInBackground(Void... args) {
		return activity.load();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		if (cancelRequested) {
			success = false;
		}
		boolean start = success.booleanValue();
		// The activity is finished whether the result is true or false.
		activity.finish();
	}
}
