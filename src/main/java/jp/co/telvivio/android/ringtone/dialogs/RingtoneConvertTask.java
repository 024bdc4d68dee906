/*
 * Background task that saves the edited audio as an Ogg ringtone: AudioEditor exports it to a
 * temporary WAV in the app's files directory, then JNIFileConvert encodes that WAV into the
 * ringtone directory with the dialog's tag fields. Progress and the final dismissal reach the UI
 * through a Handler made in onPreExecute. The task holds the dialog only weakly and writes its
 * result code into it: 0 for success, 4 for an I/O failure, 1 for another failure, and 10 when
 * cancelled. The temporary WAV is always deleted, and the Ogg file is deleted on any non-zero
 * result.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.convert.JNIFileConvert;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/**
 * 着信音変換タスク.
 * 音源ファイルをwaveに展開した後、再エンコードを行う。
 */
final class RingtoneConvertTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Weak so the task does not keep the dialog alive; a collected dialog makes convert and
	 * onPostExecute return early.
	 */
	WeakReference dialogRef;
	int progress = 0;
	SaveProgressUpdater progressUpdater = null;
    // UIスレッドへの通知用Handler
    Handler handler = null;
    
    /**
     * コンストラクタ 
     * @param dialog 変換に利用するダイアログインスタンス参照
     */
	public RingtoneConvertTask(final SaveProgressDialog dialog) {
		super();
		this.dialogRef = new WeakReference<SaveProgressDialog>(dialog);
	}

	/**
	 * 着信音の変換処理.
	 * @param params 処理に必要なパラメータ
	 * @return 処理結果
	 */
	private Integer convert(final String... params) {
		// Starts as a failure code so any path that skips the encoder reports failure.
		int result = 1;
		SaveProgressDialog dialog = null;
		File outFile = null;
		File tempFile = null;

		this.progress = 0;
		
		// ダイアログの取得
		dialog = (SaveProgressDialog)this.dialogRef.get();
		if (dialog == null) {
			// No dialog means no parameters to convert with, so the task returns null without
			// creating files.
			return null;
		}
		
		// 変換作業用のディレクトリがない場合は、ここで作成
        File appPath = new File(StorageHelper.getAppFilesPath(dialog.getContext()));
        if (!appPath.exists()) {
            // The temporary WAV goes in this directory, so it must exist before createTempFile.
            appPath.mkdirs();
        }
        
		// 変換の実行
		try {
	        // 出力ファイルの指定
            this.progressUpdater = new SaveProgressUpdater(dialog);
	        String baseFileName = params[0];
	        outFile = new File(StorageHelper.getRingtoneDir(), baseFileName);
	        // 作業ディレクトリにテンポラリファイルを作成.
	        tempFile = File.createTempFile("ART", ".wav", appPath);
	        
	        // Wavファイル変換.
	        boolean convertRet = AudioEditor.getInstance().exportToFile(
            	tempFile,
            	dialog.normalize,
            	new LoadingProgressListener(this));
	        
	        // Wavファイル変換判定.
	        if (convertRet == false) {
	        	// An export failure becomes an IOException so it shares the result 4 path and
	        	// cleanup.
	        	throw new IOException();
	        }
	        
	        // 出力先ファイルのディレクトリが存在しない場合は、作成.
	        if (!outFile.getAbsoluteFile().getParentFile().exists()) {
	            // The encoder writes to outFile's path, so its parent directory is created first.
	            outFile.getAbsoluteFile().getParentFile().mkdirs();
	        }

	        // Oggへ再エンコード
	        result = JNIFileConvert.waveFileToOgg(
                tempFile.getPath(),
                outFile.getPath(),
                dialog.artist,
                dialog.title,
                dialog.albumName,
                dialog.year,
                new ConvertProgressReporter(this));
	        
            // 変換に成功した場合は処理を実行.
            if (result == 0) {
                // 変換済みインスタンスの参照
                dialog.outputFile = outFile;
                
                // プログレスを更新（終了）
                this.progressUpdater.update(-1, 0, 1);
                // Posted through the handler because the updater touches the dialog, which belongs
                // to the UI thread.
                this.handler.post(this.progressUpdater);            
            }
		}
		catch (IOException ioe) {
			// 例外時は、変換したファイルを削除 
            if (outFile != null && outFile.exists()) {
                outFile.delete();
        	}
			// I/O failures, including a failed export, report 4.
			result = 4;
		}
		catch (Exception e) {
            // 例外時は、変換したファイルを削除
            if (outFile != null && outFile.exists()) {
                outFile.delete();
            }
            result = 1;
		}
		finally {
        	// 正常終了でない場合は、.oggを削除
            if (result != 0 && 
            	outFile != null && outFile.exists()) {
                outFile.delete();
            }
            
            // Wavファイルは削除.
            if (tempFile != null && tempFile.exists()) {
            	// The temporary WAV is deleted on every path, success included.
            	tempFile.delete();
            }

            // Cleared so nothing posts progress through this updater after conversion ends.
            this.progressUpdater = null;
        }
        
		// 終了確認
		if (this.isCancelled() == true) {
			// ユーザーによるキャンセル
			dialog.result = 10;
			// ダイアログの終了
			this.handler.post(new DismissDialogAltRunnable(this));
		}
		
		return result;
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Integer doInBackground(final String... params) {
		return this.convert(params);
	}
	
	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Integer result) {
		// Runs on the UI thread with the code from convert; the dialog reads its result field
		// after dismissal.
		super.onPostExecute(result);
		SaveProgressDialog dialog = (SaveProgressDialog)this.dialogRef.get();
		if (dialog == null) {
			return;
		}
		dialog.result = result;
		// ダイアログの終了
		this.handler.post(new DismissDialogRunnable(this));
	}
	
	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
        // Created here because onPreExecute runs on the UI thread, so posts from doInBackground
        // run there too.
        this.handler = new Handler();
	}
	
}
