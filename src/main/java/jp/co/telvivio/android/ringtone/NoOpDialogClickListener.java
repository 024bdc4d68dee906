/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action of their own.
 */
package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	private SettingsConfirmPreferenceListener owner;
	
	NoOpDialogClickListener(SettingsConfirmPreferenceListener owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
