package jp.co.telvivio.android.ringtone.common.utility;

/**
 * 繰り返し呼び出し内部タスク
 *
 */
final class RepeatTick implements Runnable {
	private PeriodicTimer timer = null;		// 繰り返しタイマ

	/**
	 * コンストラクタ
	 * @param timer	タイマ
	 */
	RepeatTick(PeriodicTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		// A one-shot timer stops running with its single tick.
		if (timer.oneShot) {
			timer.running = false;
		}
		// The callback runs before the re-post check, so calling stop() inside the callback
		// prevents the next tick.
		timer.callback.run();
		if (!timer.oneShot && timer.running) {
			timer.handler.postDelayed(timer.tick, timer.delay);
		}
	}
}
