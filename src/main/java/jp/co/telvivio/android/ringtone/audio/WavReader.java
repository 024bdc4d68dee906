/*
 * Opens a 16-bit PCM WAV file, locates the "fmt " and "data" chunks by scanning ahead for their
 * tags, and decodes sample rate, bit depth, channel count and data size as little-endian values.
 * The data offset recorded at construction anchors every later position: seekToSample and
 * getPosition translate between sample frames and file offsets from it. readSamples decodes raw
 * bytes into shorts through an internal byte buffer sized at construction. All file access goes
 * through one RandomAccessFile; the methods that move its pointer are synchronized.
 */
package jp.co.telvivio.android.ringtone.audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Wave形式の読み込みユーティリティクラス.
 */
public final class WavReader {
	/**
	 * Byte offset of the first sample, right after the data chunk's size field; 44 in a file with
	 * the plain 44-byte header.
	 */
	private int dataOffset = 0;
	private int sampleRate;
	private int bitsPerSample;
	private int dataSize;
	
	// チャンネル数.
	private int channels;
	
	// 音源ファイル.
	private RandomAccessFile file;
	
	private byte[] buffer;
	
	/**
	 * コンストラクタ.
	 * @param inFile 変換元ファイル名.
	 * @param bufferSize 変換バッファサイズ.
	 * @throws IOException 変換失敗
	 */
	public WavReader(final File inFile, final int bufferSize) throws IOException {
		RandomAccessFile tmpFile = null;

		// 作業用バイト配列.
		byte[] pattern = "fmt ".getBytes();
		// Lookahead window for seekPattern; a tag further than this from the current position is
		// not found.
		byte[] target = new byte[65535];

		// ヘッダ情報. 
		byte[] riff = new byte[4];
		byte[] fileSize = new byte[4];
		byte[] wave = new byte[4];
		byte[] fmt = new byte[4];
		byte[] fmtSize = new byte[4];
		byte[] fmtId = new byte[2];
		byte[] channels = new byte[2];
		byte[] sampleRate= new byte[4];
		byte[] byteRate = new byte[4];
		byte[] blockAlign = new byte[2];
		byte[] bitsPerSample = new byte[2];
		byte[] data = new byte[4];
		byte[] dataSize = new byte[4];
		
		// waveファイルの展開.
		tmpFile = new RandomAccessFile(inFile, "r");
		
		// チャンクを読み込み.
		tmpFile.read(riff, 0, 4);
		// ファイルサイズを読み込み.
		tmpFile.read(fileSize, 0, 4);
		// チャンクを読み込み.
		tmpFile.read(wave, 0, 4);

		// ヘッダの探索を行う.
		if (WavReader.seekPattern(tmpFile, pattern, target) == false) {
			// ファイルの終端又は、プレフィックスが不正な場合は、終了.
			tmpFile.close();
			// Closes the file before throwing, since the caller never receives an object to close
			// it through.
			throw new IOException();
		}
		
		// seekPattern leaves the pointer on the tag itself, so this first read consumes "fmt " and
		// the fields follow in fmt chunk order.
		tmpFile.read(fmt, 0, 4);
		tmpFile.read(fmtSize, 0, 4);
		tmpFile.read(fmtId, 0, 2);
		tmpFile.read(channels, 0, 2);
		tmpFile.read(sampleRate, 0, 4);
		tmpFile.read(byteRate, 0, 4);
		tmpFile.read(blockAlign, 0, 2);
		tmpFile.read(bitsPerSample, 0, 2);
		
		// The search starts after the 16 fmt bytes already read, so any extra fmt bytes or other
		// chunks before "data" are skipped.
		if (WavReader.seekPattern(tmpFile, "data".getBytes(), target) == false) {
			// ファイルの終端又は、プレフィックスが不正な場合は、終了.
			tmpFile.close();
			throw new IOException();
		}

		tmpFile.read(data, 0, 4);
		tmpFile.read(dataSize, 0, 4);
		
		// Taken after the data size field, so it points at the first sample byte.
		this.dataOffset = (int) tmpFile.getFilePointer();
	
		// サンプリングレートの変換処理.
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.put(sampleRate);
        b.flip();
        this.sampleRate = b.getInt();

        // 量子化ビット数の変換処理.
        ByteBuffer c = ByteBuffer.allocate(2);
        c.order(ByteOrder.LITTLE_ENDIAN);
        c.put(bitsPerSample);
        c.flip();
        // getShort is signed; a 16-bit field above 32767 would come out negative.
        this.bitsPerSample = c.getShort();

        // データサイズの変換処理.
        ByteBuffer d = ByteBuffer.allocate(4);
        d.order(ByteOrder.LITTLE_ENDIAN);
        d.put(dataSize);
        d.flip();
        this.dataSize = d.getInt();
        
        // 音源チャンネルの変換処理.
        ByteBuffer e = ByteBuffer.allocate(2);
        e.order(ByteOrder.LITTLE_ENDIAN);
        e.put(channels);
        e.flip();
        this.channels = e.getShort();

        // Only 16-bit samples are accepted, matching the two-bytes-per-sample decoding in
        // readSamples.
        if(this.bitsPerSample != 16) {
        	tmpFile.close();
        	throw new IOException();
        }

		this.file = tmpFile;
		// Holds bufferSize sample frames of 16-bit data; example: 1024 stereo gives 4096 bytes,
		// room for 2048 shorts.
		this.buffer = new byte[bufferSize * 2 * this.channels];

	}

	/**
	 * シーケンスを探索する.
	 * @param file ファイル
	 * @param pattern パターン
	 * @param target バイトバッファ
	 * @return 結果
	 */
	private static boolean seekPattern(
		final RandomAccessFile file, 
		final byte[] pattern,
		final byte[] target) {

		boolean ret = false;
		try {
			// Zeroing first means a short read leaves zeros past the end, which cannot match a tag
			// made of letters and a space.
			Arrays.fill(target, (byte)0);
			long curOffset = file.getFilePointer();
			// 現在位置から先読みし、位置を戻す.
			file.read(target);
			// The read only looks ahead; the pointer returns to where the search began.
			file.seek(curOffset);
		} catch (IOException e) {
			// A read failure counts as not found, which the constructor turns into an IOException.
			return ret;
		}
			
		// Example: a 65535-byte window and a 4-byte tag give 65532 start positions, the last one
		// ending at the window's final byte.
		int n = target.length - pattern.length + 1;
		int m = pattern.length;
		for (int i = 0; i < n; i++) {
			int j;
			for (j = 0; j < m && pattern[j] == target[i + j]; j++);
			if (j == m) {
				try {
					// Moves the pointer from the search start to the first byte of the match.
					file.skipBytes(i);
				} catch (IOException e) {
					e.printStackTrace();
				}
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * サンプリングレートを戻す.
	 * @return サンプリングレート
	 */
	public final int getSampleRate() {
		return this.sampleRate;
	}
	
	/**
	 * サンプリングデータを読み込む.
	 * @param buffer データの格納先
	 * @return 読み込みサイズ
	 * @throws IOException 読み込み失敗
	 */
	public final synchronized int readSamples(final short[] buffer) throws IOException {
		// Asks for as many values as the array holds; this.buffer must have at least twice that
		// many bytes.
		return readSamples(buffer, buffer.length);
	}

	/**
	 * サンプリングデータを読み込む.
	 * @param buffer データの格納先
	 * @param samples サンプリング
	 * @return 読み込みサイズ
	 * @throws IOException 読み込み失敗
	 */
	public final synchronized int readSamples(final short[] buffer, final int samples)
			throws IOException {
		// At end of file read returns -1, the loop does not run and -1 / 2 gives 0, so callers see
		// 0 values read.
		int read = file.read(this.buffer, 0, samples * 2);
		
		int index = 0;
	     
	    for(int i = 0; i < read; i += 2) {
	        // Little-endian pair to short: bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give -1
	        // after the cast.
	        buffer[index] = (short) ((this.buffer[i + 0] & 0xff) + ((this.buffer[i + 1] & 0xff) << 8));
	        index++;
	    }
	    
	    // Counts shorts, not frames; stereo data yields two values per frame.
	    return read / 2; 
	}

	/**
	 * シーク処理. 
	 * @param samples 位置
	 * @throws IOException シーク失敗
	 */
	public final synchronized void seekToSample(final int samples) throws IOException {
		// Position counts frames; example: frame 100 in stereo with offset 44 seeks to 100 * 2 * 2
		// + 44 = 444.
		file.seek(samples * 2 * this.channels + this.dataOffset);
	}

	/**
	 * データサイズを戻す.
	 * @return データサイズ
	 */
	public final int getDataSize() {
		return this.dataSize;
	}

	/**
	 * チャンネルを戻す.
	 * @return チャンネル
	 */
	public final int getChannels() {
		return this.channels;
	}

	/**
	 * 位置を取得.
	 * @return 位置
	 * @throws IOException 取得失敗
	 */
	public final synchronized int getPosition() throws IOException {
		// Inverse of seekToSample: pointer 444, offset 44 and 2 channels give (444 - 44) / 2 / 2 =
		// 100 frames.
		return ((int) file.getFilePointer() - this.dataOffset) / this.channels
				/ 2;
	}

	/**
	 * ファイルを閉じる.
	 * @throws IOException 閉じる失敗
	 */
	public final synchronized void close() throws IOException {
		file.close();
	}
}
