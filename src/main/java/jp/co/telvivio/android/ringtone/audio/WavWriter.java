/*
 * Writes a 16-bit PCM WAV file: the constructor writes the whole 44-byte header at once from the
 * given sample count and channel count, then writeSamples appends little-endian sample data and
 * close ends the stream. Because the header sizes are fixed up front, the values passed to
 * writeSamples must total samples times channels for the header to match the data. Header integers
 * go through two helpers that produce little-endian byte buffers.
 */
package jp.co.telvivio.android.ringtone.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * WAV形式の書き出しユーティリティクラス. 
 */
public final class WavWriter {
	private FileOutputStream output = null;
	/**
	 * Scratch bytes for one writeSamples call, sized from bufferSize in the constructor.
	 */
	private byte[] buffer = null;
	
	/**
	 * コンストラクタ.
	 * @param outFile 出力先ファイル
	 * @param sampleRate サンプリングレート
	 * @param samples サンプリングサイズ
	 * @param channels チャンネル数
	 * @param bufferSize バッファサイズ
	 * @throws IOException 書き込み失敗
	 */
	public WavWriter(
		File outFile,
		int sampleRate, 
		int samples, 
		int channels, 
		int bufferSize) throws IOException {
		
		// ヘッダ情報 
		byte[] riff = "RIFF".getBytes();
		byte[] wave = "WAVE".getBytes();
		byte[] fmt = "fmt ".getBytes();
		byte[] data = "data".getBytes();

		// The header fields below assume 16-bit samples; the RIFF size above is the data byte
		// count plus 36, the 44-byte header minus the 8 bytes of the RIFF tag and size, so 44100
		// stereo frames give 176400 + 36 = 176436.
		final int resolution = 16;
		
		// プレフィックスの設定.
		ByteBuffer aFileSize = WavWriter.intToLittleEndian(samples * channels * 2 + 36);
		// 16 is the fmt chunk length for plain PCM, and format id 1 marks PCM.
		ByteBuffer aFmtSize = WavWriter.intToLittleEndian(16);
		ByteBuffer aFmtId = WavWriter.shortToLittleEndian((short)1);
		ByteBuffer aChannels = WavWriter.shortToLittleEndian((short)channels);
		ByteBuffer aSampleRate = WavWriter.intToLittleEndian(sampleRate);
		// Example: 44100 Hz, 16 bits, 2 channels gives 44100 * 2 * 2 = 176400 bytes per second.
		ByteBuffer aByteRate = WavWriter.intToLittleEndian(sampleRate * resolution / 8 * channels);
		// Bytes per frame, two per channel: 4 for stereo.
		ByteBuffer aBlockAlign = WavWriter.shortToLittleEndian((short)(channels * 2));
		ByteBuffer aBitsPerSample = WavWriter.shortToLittleEndian((short)resolution);
		// Here samples counts frames, so the data size multiplies by channels and 2 bytes.
		ByteBuffer aDataSize = WavWriter.intToLittleEndian(samples * channels * 2);

		// ファイルへ書き込み.
		output = new FileOutputStream(outFile, false);
		// RIFFタグを書き込み.
		output.write(riff, 0, 4);
		// ファイルサイズを書き込み.
		output.write(aFileSize.array(), 0, 4);
		// WAVEタグを書き込み.
		output.write(wave, 0, 4);
		// Fmtタグを書き込み.
		output.write(fmt, 0, 4);
		// Fmtチャンクサイズを書き込み.
		output.write(aFmtSize.array(), 0, 4);
		// Fmtフォーマットidを書き込み.
		output.write(aFmtId.array(), 0, 2);
		// チャンネルを書き込み.
		output.write(aChannels.array(), 0, 2);
		// サンプリングレートを書き込み.
		output.write(aSampleRate.array(), 0, 4);
		// バイトレートを書き込み.
		output.write(aByteRate.array(), 0, 4);
		// ブロックアライメントを書き込み.
		output.write(aBlockAlign.array(), 0, 2);
		// 量子化精度を書き込み.
		output.write(aBitsPerSample.array(), 0, 2);
		// Dataタグを書き込み.
		output.write(data, 0, 4);
		// Data長を書き込み.
		output.write(aDataSize.array(), 0, 4);
		
		// バッファ領域を生成.
		buffer = new byte[bufferSize * 2];

		return;
	}

	
	/** 
	 * int値をリトルエンディアンのバイト列へ変換.
	 * @param val 変換元
	 * @return 変換結果のバッファ
	 */
	private static ByteBuffer intToLittleEndian(final int val) {
		ByteBuffer a = ByteBuffer.allocate(4);
		a.order(ByteOrder.LITTLE_ENDIAN);
		a.putInt(val);
		// array() returns the whole 4-byte backing array, so the header writes do not depend on
		// the flip.
		a.flip();
		
		return a;
	}

	/**
	 * short値をリトルエンディアンのバイト列へ変換.
	 * @param val 変換元
	 * @return 変換結果のバッファ
	 */
	private static ByteBuffer shortToLittleEndian(final short val) {
		ByteBuffer a = ByteBuffer.allocate(2);
		a.order(ByteOrder.LITTLE_ENDIAN);
		a.putShort(val);
		a.flip();
		
		return a;
	}

	/**
	 * クローズメソッド. 
	 */
	public final void close() {
		try {
			// Nulling the stream makes a second close a no-op.
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * サンプリングを書き込み.
	 * @param data サンプリング配列
	 * @param samples 作業サイズ. 
	 * @throws IOException 書き込み処理失敗
	 */
	public final void writeSamples(final short[] data, final int samples) throws IOException {
		// サンプリングデータのPCM書き込み.
	    for(int i = 0, k = 0; i < samples * 2; i += 2, k++) {
	        // The buffer holds bufferSize * 2 bytes, so samples must not exceed bufferSize;
	        // example: -2 (0xFFFE) is written as 0xFE then 0xFF.
	        buffer[i]     = (byte) (data[k] & 0xff);
	        buffer[i + 1] = (byte) ((data[k] & 0x0000ff00) >> 8 & 0xff);
	    }
		// Writes only the bytes filled in this call, not the whole buffer.
		output.write(buffer, 0, samples * 2);
	}
}
