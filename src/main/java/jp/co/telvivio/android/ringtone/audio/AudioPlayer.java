/*
 * Plays 16-bit stereo PCM at 44100 Hz through a streaming AudioTrack, using three buffers shared
 * by two threads. FeederThread claims free buffers, asks the AudioSink to fill them and queues
 * them as ready. WriterThread writes the queue head to the track and frees it, or writes silence
 * when the queue is empty. The buffers, queue, track, listener and silence fields are
 * package-visible so both threads reach them through this object. Call setListener before start;
 * start relaunches both threads, stop joins them and frees every buffer, and release comes last.
 */
package jp.co.telvivio.android.ringtone.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;

/**
 * オーディオ再生ユーティリティクラス.
 */
public final class AudioPlayer {
	/**
	 * 2 selects ShortAudioBuffer data and 3 selects ByteAudioBuffer data; every switch on this
	 * value throws for anything else.
	 */
	int bufferType;
	/**
	 * Actual track buffer size; WriterThread only writes short frames longer than this.
	 */
	int minBufferSize;
	
	private int encoding;
	private int bufferSize;

	private FeederThread feeder;
	private WriterThread writer;

	AudioTrack track;
	BufferQueue queue;
	AudioBuffer[] buffers;
	AudioSink listener;
	short[] silence;

	private boolean playing;

	/**
	 * コンストラクタ.
	 * @param bufferSize バッファサイズ
	 */
	public AudioPlayer(final int bufferSize) {
		this.initialize(bufferSize);
	}

	/**
	 * 初期化処理.
	 * @param bufferSize バッファサイズ
	 */
	private void initialize(final int bufferSize) {
		int bufferCount;
		int actualBufSize;
		this.playing = false;
		
		// バッファサイズの取得.
		actualBufSize = AudioTrack.getMinBufferSize(
			44100,
			AudioFormat.CHANNEL_CONFIGURATION_STEREO,
			AudioFormat.ENCODING_PCM_16BIT);
		// Takes the larger of the platform minimum and the requested size, so the track never gets
		// less than it needs.
		if (actualBufSize <= bufferSize) {
			actualBufSize = bufferSize;
		}
		
		// トラックの生成.
		this.track = new AudioTrack(
			AudioManager.STREAM_MUSIC,
			44100,
			AudioFormat.CHANNEL_CONFIGURATION_STEREO,
			AudioFormat.ENCODING_PCM_16BIT,
			actualBufSize,
			AudioTrack.MODE_STREAM);
		
		this.minBufferSize = actualBufSize;
		bufferCount = 3;
		
		// バッファの生成.
		this.buffers = new ShortAudioBuffer[bufferCount];
		for (int i = 0; i < bufferCount; i++) {
			this.buffers[i] = new ShortAudioBuffer();
		}
		
		// トラックキューの準備.
		this.queue = new BufferQueue();
		this.bufferSize = actualBufSize;
		// Encoding 3 makes getFrameLength double bufferSize, so each frame array is twice the
		// track buffer size.
		this.encoding = 3;
		this.bufferType = 2;
		
		// Must run after bufferType and encoding are set, because it sizes and types every
		// buffer's data from them.
		this.resetBuffers();
	
	}

	/**
	 * バッファのリセット(準備).
	 */
	private void resetBuffers() {
		int frameLength = this.getFrameLength();
		for (int i = 0; i < this.buffers.length; i++) {
			AudioBuffer buffer = this.buffers[i];
			// Each buffer's class must match bufferType: initialize creates only ShortAudioBuffer,
			// so only case 2 casts successfully here.
			switch (bufferType) {
			case 2:
				((ShortAudioBuffer) buffer).setData(new short[frameLength]);
				break;
			case 3:
				((ByteAudioBuffer) buffer).setData(new byte[frameLength]);
				break;
			default:
				throw new IllegalArgumentException();
			}
			
			buffer.setState(AudioBuffer.STATE_FREE);
		}
		
		// Silence has the same length as a data frame, so an empty queue still gives the track a
		// full frame.
		this.silence = new short[frameLength];
		Arrays.fill(this.silence, (short)0);
		
		return;

	}

	/**
	 * バッファサイズを戻す.
	 * @return バッファサイズ
	 */
	public final int getFrameLength() {
		// Example: a bufferSize of 8192 with encoding 3 gives frames of 16384 values; any other
		// encoding gives 8192.
		return this.encoding == 3 ?
			this.bufferSize * 2 :
			this.bufferSize;
	}
	
	/**
	 * オーディオをセット.
	 * @param listener オーディオ
	 */
	public final void setListener(final AudioSink listener) {
		this.listener = listener;
	}

	/**
	 * 再生スレッドの開始処理.
	 */
	public final void start() {
		
		// Stops and joins any running threads first, so calling start twice never leaves old
		// threads writing to the track.
		this.stop();
		this.track.play();
		this.feeder = new FeederThread(this);
		this.feeder.start();
		this.writer = new WriterThread(this);
		this.writer.start();
		this.playing = true;
	}

	/**
	 * 再生スレッドの終了処理.
	 */
	public final void stop() {
		// The writer stops before the feeder, so nothing is taking buffers off the queue while the
		// feeder finishes.
		if (this.writer != null) {
			this.writer.requestStop();
			try {
				this.writer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (this.feeder != null) {
			// The feeder reads this volatile flag at the top of its loop and clears the queue on
			// exit.
			this.feeder.stopRequested = true;
			try {
				this.feeder.player.writer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			try {
				feeder.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		this.track.stop();
		this.writer = null;
		this.feeder = null;
		
		// 一旦初期化.
		for (int i = 0; i < this.buffers.length; i++) {
			// Marks every buffer free so the next start can claim them all; the queue was emptied
			// by the feeder on exit.
			this.buffers[i].setState(AudioBuffer.STATE_FREE);
		}
		
		this.playing = false;
	}

	/**
	 * トラックの解放. 以後このインスタンスは使えない.
	 */
	public final void release() {
		// Frees the native track; after this, start and stop would call into a released
		// AudioTrack.
		this.track.release();
	}

	/**
	 * 再生状態を取得.
	 * @return 再生状態.
	 */
	public final boolean isPlaying() {
		return this.playing;
	}
	
}
