package jp.co.telvivio.android.ringtone.audio;

/**
 * オーディオシンクインターフェース.
 *         audio処理実装先が持つべきメソッドを定義.
 */
public interface AudioSink {
	/**
	 * サンプルの受け渡し処理.
	 * @param data サンプルデータの格納先
	 * @return true 正常終了
	 */
	boolean offerSamples(short[] data);
	
	/**
	 * バッファの受付拒否したときの処理.
	 */
	void onBufferRejected();

}
