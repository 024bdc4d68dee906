/*
 * Timer task started by LongPressRunnable that sends a repeat to the button only while the button
 * is still pressed.
 */
package jp.co.telvivio.android.ringtone.ui;

final class LongPressRepeatRunnable implements Runnable {
	private LongPressRunnable parent;
	
	LongPressRepeatRunnable(LongPressRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if (parent.button.pressed) {
			LongPressButton.notifyRepeat(parent.button);
		}
	}
}
