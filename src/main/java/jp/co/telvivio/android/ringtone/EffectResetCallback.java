/*
 * When an operation reports done, unchecks the play/stop toggle if it exists and marks the editing
 * activity as not playing.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.OnDoneCallback;

final class EffectResetCallback implements OnDoneCallback {
	
	private EditRingToneActivity activity;
	
	EffectResetCallback(EditRingToneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDone() {
		// The null check lets this callback run even before the button has been set up.
		if (this.activity.playStopButton != null) {
			this.activity.playStopButton.setChecked(false);
		}
		this.activity.setPlaying(false);
	}
}
