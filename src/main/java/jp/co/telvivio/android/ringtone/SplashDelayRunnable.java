/*
 * Runnable that RingtoneSplashActivity.onCreate posts with a 500 ms delay. When it runs, it starts
 * the license check on that activity, which later calls onLicenseAllowed if the license is
 * allowed.
 */
package jp.co.telvivio.android.ringtone;

final class SplashDelayRunnable implements Runnable {
	
	///////////////////////////////////////////////////////////////////////////////
	//	クラス変数
	///////////////////////////////////////////////////////////////////////////////
	/** 着メロスプラッシュ画面 */
	private RingtoneSplashActivity activity;
	
	///////////////////////////////////////////////////////////////////////////////
	//	コンストラクタ
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	SplashDelayRunnable(RingtoneSplashActivity activity) {
		// クラス変数の設定
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.startLicenseCheck();
	}
}
