/*
 * Splash screen that runs a license check before opening the editor. onCreate shows a long toast,
 * sets the splash layout and posts a SplashDelayRunnable that calls startLicenseCheck after 500
 * ms. The base LicenseCheckActivity takes its key from getPublicKey and calls onLicenseAllowed
 * when the check passes. That callback opens EditRingToneActivity unless back was pressed, then
 * finishes this screen. backPressed is the only state that the key handler and that callback
 * share.
 */
package jp.co.telvivio.android.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import jp.co.telvivio.android.license.LicenseCheckActivity;

/**
 * 着メロ編集アプリのスプラッシュ画面
 *
 */
public class RingtoneSplashActivity extends LicenseCheckActivity {
///////////////////////////////////////////////////////////////////////////////
//	ライセンスチェック
///////////////////////////////////////////////////////////////////////////////
	/** 難読化されたライセンス公開鍵 */
	private static final char[] BYTCE_S = new char[] {
		'\uffb2', '\uffb6', '\uffb8', '\uff99', '\uffb2', '\uffbe', '\uffcf', '\uffb8',
		'\uffbc', '\uffac', '\uff8e', '\uffb8', '\uffac', '\uffb6', '\uff9d', '\uffcc', '\uffbb', '\uffae',
		'\uffba', '\uffbd', '\uffbe', '\uffae', '\uffaa', '\uffbe', '\uffbe', '\uffcb', '\uffb8', '\uffb1',
		'\uffbe', '\uffbb', '\uffbc', '\uffbd', '\uff96', '\uffae', '\uffb4', '\uffbd', '\uff98', '\uffae',
		'\uffbc', '\uffb6', '\uffc9', '\uffb5', '\uff86', '\uffd4', '\uffad', '\uffa5', '\uff9d', '\uffb1',
		'\uffab', '\uff9a', '\uff9b', '\uffaa', '\uffaa', '\uff9a', '\uff8e', '\uffa5', '\uffb1', '\uff90',
		'\uff92', '\uff91', '\uffd4', '\uff89', '\uffa8', '\uffc8', '\uffc8', '\uffcb', '\uff9e', '\uffc7',
		'\uffb2', '\uffc8', '\uff8f', '\uffbc', '\uffcb', '\uffb5', '\uffa8', '\uff88', '\uffd0', '\uffa7',
		'\uff8c', '\uffb2', '\uffb0', '\uff9e', '\uff9d', '\uffc8', '\uffce', '\uff8c', '\uff9e', '\uffb3',
		'\uff9c', '\uff9d', '\uffc8', '\uff86', '\uff93', '\uffc6', '\uffb8', '\uff86', '\uffb8', '\uff8f',
		'\uff8e', '\uff9d', '\uffb4', '\uff8d', '\uff8d', '\uff8e', '\uff91', '\uff96', '\uff90', '\uff87',
		'\uff94', '\uffcf', '\uffd4', '\uffab', '\uffb7', '\uff9a', '\uff92', '\uffcc', '\uffb2', '\uffc7',
		'\uffcc', '\uff9a', '\uffbe', '\uffbd', '\uff8a', '\uffa5', '\uff9e', '\uff91', '\uffad', '\uff8b',
		'\uff9e', '\uffb2', '\uff8b', '\uffcd', '\uffbe', '\uffb5', '\uff8f', '\uffaf', '\uff97', '\uff91',
		'\uff88', '\uffb8', '\uff91', '\uffcc', '\uffaa', '\uff94', '\uffac', '\uffac', '\uffb1', '\uffc6',
		'\uff95', '\uffba', '\uffb1', '\uff9e', '\uffb7', '\uff8d', '\uffa8', '\uffcd', '\uffba', '\uffbd',
		'\uff93', '\uffcf', '\uff86', '\uffa8', '\uffb0', '\uffa7', '\uffc7', '\uff92', '\uffcf', '\uffb0',
		'\uffba', '\uffb6', '\uffcf', '\uff94', '\uff8a', '\uff8d', '\uffcc', '\uffad', '\uffc8', '\uffb1',
		'\uffcb', '\uffbd', '\uffc6', '\uff9a', '\uffba', '\uffbc', '\uffbc', '\uffd4', '\uffc7', '\uff9e',
		'\uffc9', '\uffa9', '\uffac', '\uffd4', '\uffbc', '\uffbb', '\uffb2', '\uffbd', '\uff92', '\uffad',
		'\uff86', '\uffc7', '\uffaa', '\uff91', '\uff8f', '\uffce', '\uffb1', '\uffcc', '\uff91', '\uffa9',
		'\uff89', '\uff88', '\uffb6', '\uffbb', '\uffbe', '\uffae', '\uffbe', '\uffbd',
	};
	
	/**
	 * 着メロ編集アプリ用のライセンス公開鍵を取得します。
	 *
	 * @return 文字列に変換したライセンス公開鍵
	 */
	@Override
	protected final String getPublicKey() {
		// Each stored char c is XORed with 0xffff, which flips all 16 bits, and the results are
		// appended in their original order to form the key string.
		char[] src = BYTCE_S;
		// The buffer is sized to src.length because each input char produces exactly one output
		// char.
		StringBuffer buffer = new StringBuffer(src.length);
		
		for (int index = 0; index < src.length; ++ index) {
			buffer.append((char)(src[index] ^ 0xffff));
		}
		return buffer.toString();
	}
	
	/** 戻るキー押下フラグ */
	private boolean backPressed = false;
	
///////////////////////////////////////////////////////////////////////////////
//	LicenseCheckActivityから使う
///////////////////////////////////////////////////////////////////////////////
	/**
	 * ライセンスのチェックが完了した際に呼び出されます。
	 */
	@Override
	protected final void onLicenseAllowed() {
		// onKeyDown sets backPressed. If back was pressed before the check finished, the editor is
		// not opened, but the splash screen still finishes either way.
		if (!this.backPressed) {
			Intent intent = new Intent(this, EditRingToneActivity.class);
			this.startActivityForResult(intent, 0);
		}
		this.finish();
	}
	
	
///////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Toast.makeText(this, "Released by sample_user", Toast.LENGTH_LONG).show();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		// The Handler is created on the main thread, so the runnable also runs there. The 500 ms
		// delay keeps the splash layout on screen before the check starts.
		new Handler().postDelayed(new SplashDelayRunnable(this), 500 /*msec*/);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_BACK sets the flag. The event is still passed to super.onKeyDown, so the
		// default back handling is kept.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.backPressed = true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
