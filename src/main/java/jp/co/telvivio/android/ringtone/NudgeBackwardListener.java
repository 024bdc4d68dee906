package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.SliderDragListener;

final class NudgeBackwardListener implements SliderDragListener {
	private EditRingToneActivity activity;
	
	NudgeBackwardListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDragStart() {
		// Drag start nudges by -10 and drag updates by -30. The drag end only reapplies the range.
		this.activity.shiftLength(-10);
	}
	@Override
	public final void onDragUpdate() {
		this.activity.shiftLength(-30);
	}
	@Override
	public final void onDragEnd() {
		AudioEditor.getInstance().applyRange();
	}
}
