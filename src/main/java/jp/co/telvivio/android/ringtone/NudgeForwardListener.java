package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.SliderDragListener;

final class NudgeForwardListener implements SliderDragListener {
	private EditRingToneActivity activity;
	
	NudgeForwardListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDragStart() {
		// Drag start nudges by +10 and drag end by +30. Updates only reapply the range.
		this.activity.shiftLength(10);
	}
	@Override
	public final void onDragEnd() {
		this.activity.shiftLength(30);
	}
	@Override
	public final void onDragUpdate() {
		AudioEditor.getInstance().applyRange();
	}
}
