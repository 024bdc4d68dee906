/*
 * Consumer loop at audio thread priority that feeds the player's AudioTrack from the buffer queue.
 * When the queue holds a buffer it writes the head's data and, once the track accepts it, marks
 * that buffer free and dequeues it under the lock on player.buffers, the same lock FeederThread
 * uses to claim buffers. When the queue is empty it writes the silence frame instead.
 * AudioPlayer.stop ends the loop through requestStop.
 */
package jp.co.telvivio.android.ringtone.audio;

import android.os.Process;

import jp.co.telvivio.android.ringtone.util.DebugLog;

/**
 * オーディオwriter.
 */
final class WriterThread extends Thread {
    // 再生クラスの操作.
	private AudioPlayer player;
	
	/**
	 * Volatile so requestStop from another thread is seen at the next loop check.
	 */
	private volatile boolean stopRequested = false;

	/**
	 * Constructor
     * @param player インスタンス
	 */
    public WriterThread(final AudioPlayer player) {
		super();
		this.player = player;
	}

    /**
     * 停止要求.
     */
	public final void requestStop() {
		this.stopRequested = true;
		return;
	}

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
		while (!this.stopRequested) {
			// The size check guards peekFirst, which throws on an empty queue.
			if (this.player.queue.size() > 0) {
				// 書き込み
				int written = 0;
				AudioBuffer buffer = player.queue.peekFirst();
				switch (player.bufferType) {
				case 2:
					short[] data = ((ShortAudioBuffer) buffer).getData();
					// Frames shorter than or equal to the track buffer size are not written;
					// written stays 0 and the same head is retried after 1 ms. Example: bufferSize
					// 8192 with encoding 3 gives 16384-value frames, which pass.
					if (data.length > player.minBufferSize) {
						written = player.track.write(data, 0, data.length);
					}
					else {
						DebugLog.logDebug("AudioWrite: No Enough Buffer");
					}
					break;
				case 3:
					byte[] byteData = ((ByteAudioBuffer) buffer).getData();
					DebugLog.logDebug("AudioWrite: OK!");
					written = player.track.write(byteData, 0, byteData.length);
					DebugLog.logDebug("AudioWrite: OK!");
					break;
				default:
					throw new IllegalArgumentException();
				}
				
				// A buffer is released only after the track accepted data, so a failed write keeps
				// it at the head.
				if (written > 0) {
					// Freeing and dequeuing under the feeder's lock keeps it from reclaiming the
					// buffer while it is still queued.
					synchronized (player.buffers) {
						// Peeks again rather than reusing buffer; only this thread removes
						// entries, and the feeder's pruning drops only free buffers, so the head
						// is unchanged.
						player.queue.peekFirst().setState(AudioBuffer.STATE_FREE);
						player.queue.dequeue();
					}
				}
				else {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				// キューが空の場合は無音を書き込む
				DebugLog.logDebug("AudioWrite: NoBuffer!");
				switch (player.bufferType) {
    				case 2:
    				case 3: {
    					// Both buffer types write the short silence array, keeping the track
    					// supplied while the feeder catches up.
    					player.track.write(player.silence, 0, player.silence.length);
    					break;
    				}
    				default:
    					throw new IllegalArgumentException();
    			}
			}
		}
	}

}
