/*
 * Callback that WaveformLoadTask invokes from onPostExecute after binding the loaded peaks to the
 * view.
 */
package jp.co.telvivio.android.ringtone.ui;

public abstract interface WaveformListener {
	/** 波形読み込み完了の通知 */
	public abstract void onWaveformReady();
}
