package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.SliderDragListener;

final class SeekBackwardListener implements SliderDragListener {
	private EditRingToneActivity activity;
	
	SeekBackwardListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDragStart() {
		// Drag start seeks by -10 and drag updates by -60. The drag end only reapplies the range.
		this.activity.shiftEndTime(-10);
	}
	@Override
	public final void onDragUpdate() {
		this.activity.shiftEndTime(-60);
	}
	@Override
	public final void onDragEnd() {
		AudioEditor.getInstance().applyRange();
	}
}
