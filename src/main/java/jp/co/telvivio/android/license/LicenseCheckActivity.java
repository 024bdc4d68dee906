/*
 * Base for screens that need a Google Play license check before use. A subclass supplies the
 * public key and calls startLicenseCheck. The checker answers through the three
 * LicenseCheckerCallback methods, and each answer is moved onto the UI thread. There it either
 * calls onLicenseAllowed or shows the not-licensed toast and finishes. The checker is kept in a
 * field so that onDestroy can shut it down.
 */
package jp.co.telvivio.android.license;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

import jp.co.telvivio.android.ringtone.R;

/**
 * ライセンスチェックを行う画面の基底クラス
 * Asks Google Play's licensing client for the verdict, with the key from getPublicKey().
 */
public abstract class LicenseCheckActivity extends Activity implements LicenseCheckerCallback {
	/** ライセンスチェッカー */
	private LicenseChecker checker = null;

	/**
	 * ライセンス公開鍵を取得します。
	 */
	protected abstract String getPublicKey();

	/**
	 * ライセンスのチェックが完了した際に呼び出されます。
	 */
	protected abstract void onLicenseAllowed();

	/**
	 * ライセンスのチェックを開始します。
	 */
	public final void startLicenseCheck() {
		// StrictPolicy allows use only on a LICENSED answer from the server.
		this.checker = new LicenseChecker(this, new StrictPolicy(), this.getPublicKey());
		this.checker.checkAccess(this);
	}

	@Override
	public final void allow(int reason) {
		// The client may answer on its own thread.
		this.runOnUiThread(this::onLicenseAllowed);
	}

	@Override
	public final void dontAllow(int reason) {
		this.runOnUiThread(this::onLicenseRefused);
	}

	@Override
	public final void applicationError(int errorCode) {
		// An error from the licensing client is handled exactly like a refusal.
		this.runOnUiThread(this::onLicenseRefused);
	}

	/**
	 * ライセンスが無い場合: 利用者に伝えて終了します。
	 */
	private void onLicenseRefused() {
		Toast.makeText(this, R.string.MSG_NOT_LICENSED, Toast.LENGTH_LONG).show();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		if (this.checker != null) {
			this.checker.onDestroy();
		}
		super.onDestroy();
	}
}
