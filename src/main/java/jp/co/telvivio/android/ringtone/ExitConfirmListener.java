/*
 * When exit is confirmed, closes the file with a false flag, clears both the saved history id and
 * the current history held by the application, and finishes the activity.
 */
package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	
	private EditRingToneActivity activity;

	ExitConfirmListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dlg, int which) {
		this.activity.closeFile(false);
		
		//	選択中ステータスのリセット
		RingToneApplication app = (RingToneApplication)this.activity.getApplication();
		// An id of -1 is stored when no history entry is being edited.
		app.setCurrentHistoryId(-1);
		app.setCurrentHistory(null);
	
		this.activity.finish();
		return;
	}
	
}
