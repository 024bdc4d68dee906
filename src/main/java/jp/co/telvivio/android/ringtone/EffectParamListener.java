/*
 * When the volume slider track is pressed, converts the slider position into an effect value with
 * EffectSettingActivity.progressToValue, sets it as the shared AudioEditor volume and refreshes
 * the value labels. Releasing the track does nothing.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.TrackListener;

final class EffectParamListener implements TrackListener {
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
	EffectParamListener(EffectSettingActivity activity) {
		// クラス変数の設定
		this.activity = activity;
	}

	@Override
	public final void onTrackPressed() {
		AudioEditor.getInstance().setVolume(EffectSettingActivity.progressToValue(this.activity.volumeSlider.getValue()));
		// Runs after setVolume, so the labels show the value that was just applied.
		this.activity.updateValueLabels();
		return;

	}

	@Override
	public final void onTrackReleased() {
		// Nothing is needed on release because the volume was already set on press.
		return;
	}
	
}
