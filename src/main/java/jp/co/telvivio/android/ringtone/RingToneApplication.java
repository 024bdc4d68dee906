/*
 * Application object that holds the state shared by every screen: the history database, the
 * lifecycle of the shared AudioEditor, and the history entry being edited. onCreate initializes
 * AudioEditor, opens the database and reloads the edited history from the "settings" preferences.
 * onTerminate closes the database and then releases AudioEditor, the reverse of that order. The
 * edited history is kept both in memory and in "settings", and its id is stored separately under
 * CURRENT_HISTORY_ID.
 */
package jp.co.telvivio.android.ringtone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryDatabase;
import jp.co.telvivio.android.ringtone.util.DebugLog;

/**
 * カスタムアプリケーションクラス
 *
 */
public class RingToneApplication extends Application {
	private RingtoneHistoryDatabase database;
	
	public final RingtoneHistoryDatabase getHistoryDatabase() {
		return this.database;
	}
	
///////////////////////////////////////////////////////////////////////////////	
	//	編集中の情報	
///////////////////////////////////////////////////////////////////////////////
	private RingtoneHistoryData currentHistory = null;
	
	/**
	 * 編集中の履歴IDの保存
	 *
	 * @param id 履歴ID
	 */
	public final void setCurrentHistoryId(int id) {
		// commit writes synchronously, so the id is stored before this method returns. A null
		// prefs object skips the write without any error.
		SharedPreferences prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit(); 
			editor.putInt("CURRENT_HISTORY_ID", id);
			editor.commit();
		}
	}
	
	/**
	 * 選択された履歴の保存
	 *
	 * @param history 履歴情報
	 */
	public final void setCurrentHistory(RingtoneHistoryData history) {
		try {
			if (history != null) {
				// The clone, not the caller's object, becomes the baseline that is saved and that
				// isHistoryChanged compares against.
				this.currentHistory = (RingtoneHistoryData)history.clone();
				RingtoneHistoryData.saveHistory(this, "settings", this.currentHistory);
				
			} else {
				RingtoneHistoryData.clearHistory(this, "settings");
				this.currentHistory = null;
			}
		} catch (CloneNotSupportedException e) {
			// When clone is unsupported, the exception is thrown before anything is assigned, so
			// neither the in-memory history nor the preferences change.
			e.printStackTrace();
		}
	}
	
	/**
	 * 無料版かどうかチェック
	 *
	 */
	public final boolean isFreeVersion() {
		
		// flag becomes 1 when the package name ends with "free" and 2 otherwise. Only bit 1 is
		// tested, so a name such as "x.free" gives true and any other name gives false.
		int flag = 0;
		String package_name = getPackageName();
		if (package_name.endsWith("free"))  {
			flag = 1;
		} else {
			flag = 2;
		}
		
		return ((flag & 1) != 0) ? true: false;
	}
	
	/**
	 * 選択された履歴と変更された履歴の比較
	 *
	 * @param history 履歴情報
	 */
	public final boolean isHistoryChanged(RingtoneHistoryData history) {
		
		// Returns false when either history is null, so nothing counts as changed while no history
		// is being edited.
		if (history != null && this.currentHistory != null) {
			return !history.isSameSettings(this.currentHistory);
		} else {
			return false;
		}
	}

	/**
	 * Initializes the shared AudioEditor, opens the database and reloads the edited history from
	 * "settings". getHistoryDatabase() returns null until this has run.
	 */
	@Override
	public void onCreate() {
		DebugLog.logDebug("Application Start onCreate");
	
		//	オーディオ処理の初期化
		AudioEditor.getInstance().initialize(this.getApplicationContext());
		
		//	データベースのオープン
		this.database = new RingtoneHistoryDatabase(this.getApplicationContext());
		
		//	編集中の履歴を取得
		this.currentHistory = RingtoneHistoryData.loadHistory(this, "settings");
		
		return;
	}
	
	@Override
	public void onTerminate() {
		this.database.close();
		AudioEditor.getInstance().release();
		
		DebugLog.logDebug("Application End onTerminate");
	}

}
