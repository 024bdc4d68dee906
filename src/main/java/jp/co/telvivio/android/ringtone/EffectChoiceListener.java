/*
 * Dialog click listener that passes the index of the tapped item straight to the effect setting
 * screen as the new preset.
 */
package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

final class EffectChoiceListener implements DialogInterface.OnClickListener {
	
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
	EffectChoiceListener(EffectSettingActivity activity) {
		// クラス変数の設定
		this.activity = activity;
	}

	/**
	 * 現在のプリセットを変更します。
	 *
	 * @param dialog ダイアログ
	 * @param which  選択された項目
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// selectPreset receives the index unchanged, so the item order in the dialog must line up
		// with the preset order that selectPreset expects.
		this.activity.selectPreset(which);
		return;
	}
}
