/*
 * When the length slider track is pressed, sets the AudioEditor length from the slider and
 * refreshes the time display. On release it calls applyRange so the range is reapplied with the
 * new length.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.TrackListener;

final class RingtoneSaveCallback implements TrackListener {
	private EditRingToneActivity activity;
	
	RingtoneSaveCallback(EditRingToneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTrackPressed() {
		AudioEditor.getInstance().setLength(this.activity.lengthSlider.getValue());
		this.activity.updateTimeDisplay();
		return;
	}
	
	@Override
	public final void onTrackReleased() {
		AudioEditor.getInstance().applyRange();
	}
}
