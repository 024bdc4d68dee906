/*
 * Audio buffer whose samples are a byte array, the type AudioPlayer uses when bufferType is 3.
 */
package jp.co.telvivio.android.ringtone.audio;

/**
 * バイト配列型のオーディオバッファ.
 */
public final class ByteAudioBuffer extends AudioBuffer {
	private byte[] data;
	
	public final void setData(final byte[] data) {
		this.data = data;
	}
	
	public final byte[] getData() {
		return data;
	}
	
}
