/*
 * When playback on the effect setting screen reports done, stops the shared AudioEditor and
 * unchecks the test play/pause toggle so the button shows the stopped state again.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.control.OnDoneCallback;

final class EffectStopCallback implements OnDoneCallback {
	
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
	EffectStopCallback(EffectSettingActivity activity) {
		// クラス変数の設定
		this.activity = activity;
	}

	@Override
	public final void onDone() {
		AudioEditor.getInstance().stop();
		// EffectToggleClickListener chooses between play and stop from isChecked, so unchecking
		// here keeps that state in line with the stopped audio.
		this.activity.testPlayPauseButton.setChecked(false);
	}
}
