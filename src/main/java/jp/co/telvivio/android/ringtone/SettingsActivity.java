/*
 * Preference screen built from R.xml.settings that wires up four clickable entries and fills in
 * the version summary. The history-reset entry goes through SettingsConfirmPreferenceListener with
 * a confirm message and SettingsClearHistoryListener. It is enabled only when the database holds
 * at least one history entry. onCreateDialog builds LicenseDialog for id 1 and AboutDialog for id
 * 2, and the about and license entries each get their own click listener.
 */
package jp.co.telvivio.android.ringtone;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * 着メロ編集アプリの環境設定画面
 *
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//	Preference設定読み込み
		this.addPreferencesFromResource(R.xml.settings);
		
		//	画面タイトル
		this.setTitle(this.getString(R.string.TITLE_SETTINGS));
		
		//	履歴消去
		Preference clear_preference = this.findPreference("key_settings_history_reset");
		String confirm_message = this.getString(R.string.MSG_MOVEASSETS_DELETE_ALL);
		SettingsClearHistoryListener on_ok_listener = new SettingsClearHistoryListener(this);
		clear_preference.setOnPreferenceClickListener(new SettingsConfirmPreferenceListener(this, confirm_message, on_ok_listener));
		RingToneApplication app = (RingToneApplication)this.getApplication();
		// RingToneApplication.onCreate sets the database before any activity is created, so
		// getHistoryDatabase is not null here. The count is read once, when the screen is created.
		if (app.getHistoryDatabase().getHistoryCount() > 0) {
			clear_preference.setEnabled(true);
		} else {
			// 履歴が0件のため非活性
			clear_preference.setEnabled(false);
		}
		
		//	バージョン情報
		Preference about_preference = this.findPreference("key_settings_about");
		about_preference.setOnPreferenceClickListener(new SettingsDialogTwoListener(this));
		
		//	ライセンス情報
		Preference license_preference = this.findPreference("key_settings_license");
		license_preference.setOnPreferenceClickListener(new SettingsDialogOneListener(this));
		
		//	サポート情報
		Preference support_preference = this.findPreference("key_settings_support");
		support_preference.setOnPreferenceClickListener(new SettingsSupportListener(this));
		
		//	バージョンNo.
		Preference version_preference = this.findPreference("key_settings_version");
		// Stays "0" if the package lookup throws NameNotFoundException, so the summary still
		// receives a version string when the lookup fails.
		String version_no = "0";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version_no = info.versionName;
		} catch (NameNotFoundException e) {
			// 何もしない
		}
		// version_no is passed as the format argument of the resource string; for example, a
		// versionName of "1.2" is substituted into it.
		version_preference.setSummary(String.format(this.getString(R.string.SETTINGS_OTHERS_VERSION_DETAIL), version_no));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// A new dialog object is built whenever Android asks for id 1 or 2. Managed dialogs are
		// then reused until they are removed.
		case 1:
			//	ライセンス情報
			return new LicenseDialog(this);
		
		case 2:
			//	バージョン情報
			return new jp.co.telvivio.android.ringtone.dialogs.AboutDialog(this);
				
		// Any other id falls back to the default PreferenceActivity handling.
		default:
			return super.onCreateDialog(id);
		}
	}
}
