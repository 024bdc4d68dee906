/*
 * When clicked, starts or stops playback of the shared AudioEditor according to the checked state
 * of the test play/pause toggle.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

import jp.co.telvivio.android.ringtone.control.AudioEditor;

final class EffectToggleClickListener implements View.OnClickListener {
	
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
	EffectToggleClickListener(EffectSettingActivity activity) {
		// クラス変数の設定
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// A checked toggle means play. EffectStopCallback clears this state when playback
		// finishes, so a later click starts playback again.
		if (this.activity.testPlayPauseButton.isChecked()) {
			AudioEditor.getInstance().play();
		} else {
			AudioEditor.getInstance().stop();
		}
		return;
	}
}
