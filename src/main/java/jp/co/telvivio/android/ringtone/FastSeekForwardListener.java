package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.ui.SliderDragListener;

final class FastSeekForwardListener implements SliderDragListener {
	private EditRingToneActivity activity;
	
	FastSeekForwardListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDragStart() {
		// Drag start fast-seeks by +10 and drag updates by +60. The drag end ends the fast seek.
		this.activity.shiftStartTime(10);
	}
	@Override
	public final void onDragUpdate() {
		this.activity.shiftStartTime(60);
	}
	@Override
	public final void onDragEnd() {
		this.activity.restartPlayback();
	}
}
