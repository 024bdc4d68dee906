/*
 * Close-button listener for LicenseDialog that dismisses whichever DialogInterface the click
 * callback passes in.
 */
package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

final class LicenseDialogDismissListener implements DialogInterface.OnClickListener {
	private LicenseDialog dialog;
	
	LicenseDialogDismissListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
