/*
 * Receives the playback time, shows it in the current-time text as formatted by
 * StorageHelper.formatDuration, and moves the range slider's marker to the same time so the two
 * stay in step.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.utility.StorageHelper;
import jp.co.telvivio.android.ringtone.utility.TextTimeListener;

final class PlaybackProgressListener implements TextTimeListener {
	
	private EditRingToneActivity activity;
	
	PlaybackProgressListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTextTime(int time) {
		this.activity.currentTimeText.setText(StorageHelper.formatDuration(time), false);
		this.activity.rangeSlider.setMarkerPosition(time);
	}
}
