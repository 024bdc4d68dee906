/*
 * Handles a click by asking the effect setting screen to select its next preset. The view argument
 * is ignored, so the same listener can be attached to any view that should advance the presets.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

final class EffectPlayClickListener implements View.OnClickListener {
	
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
	EffectPlayClickListener(EffectSettingActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Only the preset selection changes here; playback is neither started nor stopped.
		this.activity.selectNextPreset();
		return;
	}
}
