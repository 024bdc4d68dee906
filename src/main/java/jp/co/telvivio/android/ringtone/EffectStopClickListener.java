/*
 * Handles a click by moving the effect setting screen to its previous preset through
 * selectPreviousPreset. No playback is stopped here, and the clicked view is not used.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

final class EffectStopClickListener implements View.OnClickListener {
	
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
	EffectStopClickListener(EffectSettingActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// This is the counterpart of EffectPlayClickListener, which steps the other way with
		// selectNextPreset.
		this.activity.selectPreviousPreset();
		return;
	}
}
