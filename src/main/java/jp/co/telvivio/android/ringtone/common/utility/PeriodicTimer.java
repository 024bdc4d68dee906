package jp.co.telvivio.android.ringtone.common.utility;

import android.os.Handler;

/**
 * 繰り返し呼び出しタイマ
 *
 */
public final class PeriodicTimer {
	Handler handler = null;				// ハンドラ
	Runnable callback;					// コールバック
	int delay = 0;						// 繰り返し時間 (ミリ秒)
	boolean running = false;			// 動作中か否か
	private boolean stopped = false;	// 終了状態か否か
	boolean oneShot = false;			// １回だけ呼び出しか否か
    /**
     * This is created with the field initialiser, before init(), so init can use it as the default
     * callback.
     */
    Runnable tick = new RepeatTick(this);

	/**
	 * デフォルトコンストラクタ
	 */
	public PeriodicTimer() {
		init(0);
	}

	/**
	 * コンストラクタ
	 * @param delay 繰り返し時間 (ミリ秒)
	 */
	public PeriodicTimer(int delay) {
		init(delay);
	}

	/**
	 * 初期化
	 * @param delay 繰り返し時間 (ミリ秒)
	 */
	private void init(int delay) {
		this.delay = delay;
		callback = tick;
		// The Handler binds to the looper of the constructing thread, so the timer must be built
		// on a looper thread such as the UI thread.
		handler = new Handler();
	}

    /**
     * 停止
     */
	public final void stop() {
		handler.removeCallbacks(tick);
		running = false;
		stopped = false;
		oneShot = false;
	}

    /**
     * 繰り返し時間を設定
     */
	public final void setDelay(int delay) {
		// A new delay applies from the next re-post onward; an already queued tick keeps its old
		// delay.
		this.delay = delay;
	}

    /**
     * 開始
     */
	public final void start(Runnable callback) {
		this.callback = callback;
		running = true;
		// The first call comes after delay ms, not immediately. With a delay of 0 it is posted to
		// run as soon as possible. A tick already queued is dropped, so only one chain runs.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, delay);
		stopped = false;
		oneShot = false;
	}

    /**
     * １回実行
     */
	public final void startOnce(Runnable callback) {
		start(callback);
		// oneShot is set after the post. It is still seen by the tick, because the tick runs later
		// on the handler's thread when start is called from that thread.
		oneShot = true;
	}

    /**
     * 動作中か否か判定
     * @return true - 動作中 / false - 動作中でない
     */
	public final boolean isRunning() {
		return running;
	}
}
