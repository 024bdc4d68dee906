/*
 * Callbacks for a track being pressed and released.
 */
package jp.co.telvivio.android.ringtone.ui;

/**
 * TrackListenerです。
 */
public abstract interface TrackListener {
	public void onTrackPressed();

	public void onTrackReleased();
}
