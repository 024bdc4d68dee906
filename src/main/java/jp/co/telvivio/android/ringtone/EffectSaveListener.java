/*
 * When the speed slider track is pressed, converts the slider position with progressToValue, sets
 * it as the AudioEditor speed, recomputes the stop time from the current length and refreshes the
 * labels. Releasing the track does nothing.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.TrackListener;

final class EffectSaveListener implements TrackListener {
	
	///////////////////////////////////////////////////////////////////////////////
	// クラス変数
	///////////////////////////////////////////////////////////////////////////////
	/** エフェクト設定画面 */
	private EffectSettingActivity activity;
	
	///////////////////////////////////////////////////////////////////////////////
	// コンストラクタ
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * コンストラクタ
	 * @param activity エフェクト設定画面
	 */
	EffectSaveListener(EffectSettingActivity activity) {
		// クラス変数の設定
		this.activity = activity;
	}
	
	@Override
	public final void onTrackPressed() {
		// 設定値の変更
		AudioEditor.getInstance().setSpeed(EffectSettingActivity.progressToValue(this.activity.speedSlider.getValue()));
		// Runs after setSpeed, so updateStopTime sees the new speed setting when it works from
		// getLength().
		AudioEditor.getInstance().updateStopTime(AudioEditor.getInstance().getLength());
		this.activity.updateValueLabels();
		return;
	}

	@Override
	public final void onTrackReleased() {
		return;
	}
}
