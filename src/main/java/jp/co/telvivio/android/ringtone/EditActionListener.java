/*
 * Reacts to the outcome of a conversion. A cancel closes the file. An error shows a dialog chosen
 * by status and then closes the file. A success loads the converted file into the shared
 * AudioEditor and, if the track length check passes, loads it as the ringtone with the activity's
 * history id.
 */
package jp.co.telvivio.android.ringtone;

import java.io.File;
import java.io.IOException;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.dialogs.ConversionListener;

final class EditActionListener implements ConversionListener {
	
	private EditRingToneActivity activity;
	
	/**
	 * コンストラクタ
	 *
	 * @param activity 着メロ編集画面
	 */
	EditActionListener(EditRingToneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancelled() {
		this.activity.closeFile(true);
		return;
	}
	
	@Override
	public final void onError(int status) {
		
		//	エラー種別に応じたダイアログを表示
		switch (status) {
			case 2:
				this.activity.showDialog(3);
				break;
			
			case 3:
				this.activity.showDialog(5);
				break;
			
			case 4:
				this.activity.showDialog(4);
				break;
			
			case 5:
				this.activity.showDialog(10);
				break;
					
			// Status 2 and any status not listed above both show dialog 3; for example, status 7
			// ends up here.
			default:
				this.activity.showDialog(3);
				break;
		}
		// The file is closed after the dialog is shown, the same as on cancel.
		this.activity.closeFile(true);
		return;
	}
	
	@Override
	public final void onSuccess(File file) {
		
		try {
			// If loadFile throws IOException, dialog 3 is shown and the controls are refreshed,
			// and the catch block does not call closeFile.
			AudioEditor.getInstance().loadFile(file.getPath());	
			// When the length check fails, the file is closed instead of being loaded as the
			// ringtone.
			if (this.activity.checkTrackLength()) {
				this.activity.loadRingtone(file.getPath(), this.activity.historyId);
				
			} else {
				//	処理を終了
				this.activity.closeFile(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.activity.showDialog(3);
			this.activity.updateControls();
		}
		
		return;
	}
}
