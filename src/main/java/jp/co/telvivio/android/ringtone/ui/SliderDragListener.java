/*
 * Callbacks for the start, updates and end of a slider drag.
 */
package jp.co.telvivio.android.ringtone.ui;

public abstract interface SliderDragListener {
	public void onDragStart();

	public void onDragUpdate();

	public void onDragEnd();
}
