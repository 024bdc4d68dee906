/*
 * When run while the button is still pressed, sets the repeat timer to repeatDelay, starts it with
 * a LongPressRepeatRunnable and sends one repeat at once.
 */
package jp.co.telvivio.android.ringtone.ui;

final class LongPressRunnable implements Runnable {
	final LongPressButton button;
	
	LongPressRunnable(LongPressButton button) {
		this.button = button;
	}
	
	@Override
	public final void run() {
		if (button.pressed) {
			button.repeatTimer.setDelay(button.repeatDelay);
			button.repeatTimer.start(new LongPressRepeatRunnable(this));
			LongPressButton.notifyRepeat(button);
		}
	}
}
