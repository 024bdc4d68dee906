/*
 * Abstract splash screen. onCreate shows the splash layout and starts a SplashLoader, which runs
 * the subclass's load() on a worker thread. The Back key is consumed and only sets the loader's
 * cancel flag, so it never closes the screen itself.
 */
package jp.co.telvivio.android.ringtone.common.utility;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.telvivio.android.ringtone.R;

/**
 * スプラッシュ画面を表示するためのActivity
 *
 */
public abstract class SplashActivity extends Activity {
	private SplashLoader loader = null;

	/**
	 * ローダ
	 * @return		true - 処理を引き継ぐ / false - 処理を引き継がない
	 */
	protected abstract boolean load();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
        loader = new SplashLoader(this);
		loader.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (loader != null) {
				// The load keeps running, and the flag only forces its result to false.
				loader.cancel();
			}
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
