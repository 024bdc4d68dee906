/*
 * Producer loop that fills free player buffers from the AudioSink and hands them to the queue the
 * WriterThread drains. Each pass prunes freed buffers from the queue, claims the first free buffer
 * under the lock on player.buffers, then either marks it ready and enqueues it or, when the sink
 * declines, reports onBufferRejected. It runs until AudioPlayer.stop sets stopRequested, then
 * empties the queue.
 */
package jp.co.telvivio.android.ringtone.audio;

/**
 * オーディオfeeder.
 */
final class FeederThread extends Thread {
	/**
	 * Volatile so the write from AudioPlayer.stop on another thread is seen by the loop.
	 */
	volatile boolean stopRequested;
	final AudioPlayer player;

	public FeederThread(final AudioPlayer player) {
		super();
		this.player = player;
		return;
	}
	
	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
        boolean accepted;
        int index;
        
        accepted = true;
        while (!this.stopRequested) {
        	// After a rejection accepted stays false, so the thread only sleeps in 1 ms steps
        	// until stop is requested.
        	if (!accepted) {
        		try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		continue;
        	}
        	
        	// 空きバッファをキューから解放
        	player.queue.removeReleased();
        	
        	// Claiming under the same lock the writer holds when freeing a buffer keeps both
        	// threads from taking one buffer at once.
        	synchronized (player.buffers) {
        		for (index = 0; index < player.buffers.length; index++) {
        			if (player.buffers[index].getState() == AudioBuffer.STATE_FREE) {
        				player.buffers[index].setState(AudioBuffer.STATE_FILLING);
        				break;
        			}
        		}
        	}
        	
        	
        	// An index equal to the array length means no buffer was free, so the thread waits 10
        	// ms and retries.
        	if (index < player.buffers.length) {
        		// Without a listener the claimed buffer stays in FILLING and is not queued.
        		if (player.listener != null) {
        			// オーディオバッファ取得
        			AudioBuffer buffer = player.buffers[index];
        			switch (player.bufferType) {
					case 2:
						accepted = player.listener.offerSamples(
	        				((ShortAudioBuffer) buffer).getData());
						break;
					// No sink is called for byte buffers, so accepted stays true and the claimed
					// buffer is queued as ready with whatever data it already holds.
					case 3:
						break;
					default:
						throw new IllegalArgumentException();
        			}
        			
        			if (!accepted) {
        				player.listener.onBufferRejected();
        			}
        			else {
        				// Setting READY and enqueuing together under the lock keeps the writer
        				// from seeing a queued buffer in another state.
        				synchronized (player.buffers) {
                			buffer.setState(AudioBuffer.STATE_READY);
            				player.queue.enqueue(buffer);
        				}
        			}
        		}
        		
        	}
        	else {
        		try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        }

        // 完了
        player.queue.clear();
    
	}

}
