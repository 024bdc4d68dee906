/*
 * Tracks a buffer's fill state, one of the three STATE constants, which the feeder and writer
 * threads move between free, filling and ready.
 */
package jp.co.telvivio.android.ringtone.audio;

/**
 * オーディオバッファクラス.
 */
public abstract class AudioBuffer {
	/**
	 * Nothing in this class reads or updates this counter.
	 */
	private static int counter = 0;

	public static int STATE_FILLING = 1;	// バッファ充填
	public static int STATE_READY = 2;		// 再生準備完了
	public static int STATE_FREE = 3;		// 空き

	private int state;
	
	public final int getState() {
		return state;
	}

	public final void setState(final int state) {
		this.state = state;
	}

	
}
