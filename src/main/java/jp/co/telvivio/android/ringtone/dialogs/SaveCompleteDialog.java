/*
 * Dialog shown after a ringtone is saved, offering to send the file to another app, set it as the
 * default ringtone, pick a contact, or close. The static create factory is the only way to build
 * it and fills the title, exported file path and content URI the actions use. Those three fields
 * are saved to and restored from the instance state bundle under matching keys, so they survive a
 * dialog being recreated.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import jp.co.telvivio.android.ringtone.R;

/**
 * 保存完了時のダイアログ.
 */
public final class SaveCompleteDialog extends Dialog {
	
	/* コントロールID */
	private Button sendMailButton;	// メール送信ボタン
	private Button defaultRingtoneButton;
	private Button contactRingtoneButton;
	private Button closeButton;
	
	/* 変数 */
	String title = "";
	/**
	 * Absolute path of the saved file; sendMail turns it into a file URI.
	 */
	String exportPath = "";
	/**
	 * Content URI used when setting the default ringtone; null or an empty path makes that action
	 * fail.
	 */
	Uri newUri;
	
	/*
	 * コンストラクタ
	 */
	private SaveCompleteDialog(Context context) {
		// Private so create is the only entry; passing an Activity context makes Dialog record it
		// as the owner activity the actions rely on.
		super(context, R.style.Theme_CustomDialog);
		return;
	}

	/**
	 * ダイアログの生成.
	 * @param activity Acitivty
	 * @param title String
	 * @param exportPath String
	 * @param newUri Uri
	 * @return SaveCompleteDialog
	 */
	public static SaveCompleteDialog create(
		Activity activity, 
		String title, 
		String exportPath,
		Uri newUri) {

		// ダイアログの生成.
		SaveCompleteDialog dialog = new SaveCompleteDialog(activity);
		
		// 引数の受け取り.
		dialog.title = title;
		dialog.exportPath = exportPath;
		dialog.newUri = newUri;
		
		// ダイアログを戻す.
		return dialog;
	}
	
	/**
	 * 保存したファイルを他のアプリケーションへ送信する.
	 * @param dialog 対象のダイアログ
	 */
	static void sendMail(SaveCompleteDialog dialog) {
		Intent intent = new Intent();
		// Sends the saved file as an audio/ogg attachment with the title as subject and empty body
		// text.
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("audio/ogg");
		intent.putExtra(Intent.EXTRA_SUBJECT, dialog.title);
		intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(dialog.exportPath)));
		try {
			// Started with request code 301; if no app can handle the chooser, the owner shows its
			// dialog 301 instead.
			dialog.getOwnerActivity().startActivityForResult(
				Intent.createChooser(intent,
					dialog.getContext().getString(R.string.DIALOG_TITLE_LINKAGE_APPLICATION)),
				301);
		} catch (ActivityNotFoundException e) {
			// 連携できるアプリケーションがない場合
			dialog.getOwnerActivity().showDialog(301);
		}
	}
	
	/**
	 * 保存したファイルをデフォルトの着信音に設定する.
	 * @param dialog 対象のダイアログ
	 */
	static void setDefaultRingtone(SaveCompleteDialog dialog) {
		// Only a non-null URI with a non-empty path is set as the default ringtone; anything else
		// shows the failure toast.
		if (dialog.newUri != null && dialog.newUri.getPath().length() > 0) {
			RingtoneManager.setActualDefaultRingtoneUri(
				dialog.getOwnerActivity(), RingtoneManager.TYPE_RINGTONE, dialog.newUri);
			Toast.makeText(dialog.getOwnerActivity(), R.string.TOAST_RINGTONE_DEFAULT, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(dialog.getOwnerActivity(), R.string.TOAST_RINGTONE_FAILED, Toast.LENGTH_SHORT).show();
		}
	}
	
	/* (非 Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.dialog_save_complete);
		
		/* ダイアログ上のコントロールの初期化 */
		sendMailButton = (Button)findViewById(R.id.buttonBackSendMail);
		// Each button's listener receives this dialog and acts on its fields.
		sendMailButton.setOnClickListener(new DialogConfirmListener(this));
		
		defaultRingtoneButton = (Button)findViewById(R.id.buttonBackDefaultRingtone);
		defaultRingtoneButton.setOnClickListener(new DialogActionListener(this));
		
		contactRingtoneButton = (Button)findViewById(R.id.buttonBackContactRingtone);
		contactRingtoneButton.setOnClickListener(new PickContactClickListener(this));
		
		closeButton = (Button)findViewById(R.id.buttonClose);
		closeButton.setOnClickListener(new DialogCancelListener(this));
		
		return;
	}
	
	/* (非 Javadoc)
	 * @see android.app.Dialog#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Keys must match those written in onSaveInstanceState or the fields come back null.
		title = savedInstanceState.getString("mTitle");
		exportPath = savedInstanceState.getString("mExportPath");
		newUri = savedInstanceState.getParcelable("mNewUri");
	}
	
	/* (非 Javadoc)
	 * @see android.app.Dialog#onSaveInstanceState()
	 */
	@Override
	public final Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();

		state.putString("mTitle", title);
		state.putString("mExportPath", exportPath);
		// Uri is Parcelable, so it can be stored in the bundle directly.
		state.putParcelable("mNewUri", newUri);		

		return state;
	}
	
}
