/*
 * On dismiss, removes managed dialog 1 from the activity, so the next showDialog(1) builds a fresh
 * instance instead of reusing the old one.
 */
package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	private EditRingToneActivity activity;
	DialogDismissListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dlg) {
		this.activity.removeDialog(1);
		return;
	}
}
