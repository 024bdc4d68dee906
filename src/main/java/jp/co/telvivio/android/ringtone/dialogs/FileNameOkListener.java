/*
 * Validates the save name typed in SaveNameDialog when OK is pressed. The trimmed name must be 1
 * to 128 characters and, with ".ogg" appended, a valid file name that does not yet exist in the
 * ringtone directory. Each failure shows an error dialog on the owner and leaves the dialog open;
 * only a name passing every check dismisses it.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

import java.io.File;

import jp.co.telvivio.android.ringtone.common.utility.FileUtil;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/**
 * 保存名入力ダイアログの.
 *         OKボタン押下によるリスナー.
 */
final class FileNameOkListener implements View.OnClickListener {

    /**
     * The dialog whose fields this listener reads and updates.
     */
    private SaveNameDialog dialog;

    /**
     * コンストラクタ.
     * @param dialog このリスナーを参照しているSaveNameDialogインスタンス
     */
    FileNameOkListener(final SaveNameDialog dialog) {
        super();
        this.dialog = dialog;
    }
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
	public final void onClick(View view) {
		// タイトル名の取得
		String name = dialog.nameEdit.getText().toString().trim();	// 名前の編集
		
		// タイトル名のチェック
		if ((name.length() <= 0) || (name.length() > 128)) {
			// エラー表示（名前の長さ）
			dialog.showOwnerDialog(1002);
			// Reached for a trimmed name that is empty or longer than 128 characters; the error is
			// 1002.
			return;
		}
		
		// タイトル名の決定
		String newRingtoneName = name + ".ogg";
		newRingtoneName.trim();
		
		// ファイル名のチェック
		if (!FileUtil.isValidFileName(newRingtoneName)) {
			// エラー表示（不正なファイル名）
			dialog.showOwnerDialog(1001);
			// Invalid file names show error 1001 before any dialog field changes.
			return;
		}
		
		// Name and normalize flag are stored before the existence check, so a duplicate still
		// leaves them updated.
		dialog.name = newRingtoneName;
		
		// 正規化のチェック
		dialog.normalize = dialog.normalizeCheck.isChecked();
		
		// 同一ファイル名の存在チェック
		File newFile = new File(StorageHelper.getRingtoneDir(), newRingtoneName);
		if (newFile.exists()) {
			// エラー表示（ファイルが既に存在）
			dialog.showOwnerDialog(1003);
			// An existing file of the same name shows error 1003; existing files are never
			// overwritten from here.
			return;
		}
		
		// 問題なければ閉じる
		dialog.dismiss();
	}
	
}
