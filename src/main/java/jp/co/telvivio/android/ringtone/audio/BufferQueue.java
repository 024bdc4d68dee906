/*
 * Thread-safe FIFO of audio buffers between FeederThread, which enqueues ready buffers, and
 * WriterThread, which peeks at and dequeues the head. Every method synchronizes on the queue, so
 * each call is atomic, but a size check followed by peekFirst is not.
 */
package jp.co.telvivio.android.ringtone.audio;

import java.util.LinkedList;

/**
 * BufferQueue.
 */
public final class BufferQueue {
	// 大きさ未定のリスト
	private LinkedList buffers = new LinkedList();

	/**
	 * 先頭のバッファを取得する.
	 * @return オーディオバッファ
	 */
	public final synchronized AudioBuffer peekFirst() {
		// LinkedList.getFirst throws NoSuchElementException when empty, so callers check size
		// first.
		return (AudioBuffer) this.buffers.getFirst();
	}
	
	/**
	 * バッファを末尾に追加する.
	 */
	public final synchronized void enqueue(final AudioBuffer buffer) {
		this.buffers.add(buffer);
	}
	
	/**
	 * 空き状態のバッファを取り除く.
	 */
	public final synchronized void removeReleased() {
		// Walks from the end so that removing an entry does not shift the entries still to be
		// visited.
		int index = this.buffers.size() - 1;
		while (index >= 0) {
			AudioBuffer audioBuffer = (AudioBuffer) this.buffers.get(index);
			if (audioBuffer.getState() == AudioBuffer.STATE_FREE) {
				this.buffers.remove(index);
			}
			index -= 1;
		}
	}
	
	/**
	 * 先頭のバッファを取り除く.
	 */
	public final synchronized void dequeue() {
		this.buffers.removeFirst();
	}
	
	/**
	 * リストを空にする. 
	 */
	public final synchronized void clear() {
		this.buffers.clear();
	}
	
	/**
	 * リストのサイズを戻す.
	 * @return リストのサイズ
	 */
	public final synchronized int size() {
		return this.buffers.size();
	}
	
}
