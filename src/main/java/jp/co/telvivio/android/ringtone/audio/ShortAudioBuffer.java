/*
 * Audio buffer whose samples are a short array, the type AudioPlayer creates and the sink fills.
 */
package jp.co.telvivio.android.ringtone.audio;

/**
 * ショート配列型のオーディオバッファ.
 */
public final class ShortAudioBuffer extends AudioBuffer {
	private short[] data;
	
	public final void setData(final short[] data) {
		this.data = data;
	}
	
	public final short[] getData() {
		return data;
	}
	
}
