/*
 * Stops and hides the loading animation once the waveform range is ready, then refreshes the
 * editing activity's controls. It reaches the activity through the FileLoadRunnable that created
 * it.
 */
package jp.co.telvivio.android.ringtone;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import jp.co.telvivio.android.ringtone.ui.RangeChangeListener;

final class AnimationStopCallback implements RangeChangeListener {
	
	private FileLoadRunnable owner;
	
	/**
	 * コンストラクタ
	 *
	 * @param owner 親オブジェクト
	 */
	AnimationStopCallback(FileLoadRunnable owner) {
		this.owner = owner;
	}
	
	//	プログレスバーのアニメーション停止
	@Override
	public final void onRangeChange() {
		// The background is cast to AnimationDrawable. A null background skips the stop, but the
		// view is still hidden and the controls are still refreshed.
		AnimationDrawable animation = (AnimationDrawable)owner.activity.progressAnimation.getBackground();
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
		}
		owner.activity.progressAnimation.setVisibility(View.GONE);
		this.owner.activity.updateControls();
		
	}
}
