/*
 * A button that reports holds to a SliderDragListener. A touch-down while enabled, or a D-pad
 * center press while not already pressed, sends onDragStart and starts the one-shot pressTimer
 * with a LongPressRunnable. Up, cancel, D-pad release or loss of focus stops both timers and sends
 * onDragEnd if a press was active. notifyRepeat is the static hook that sends onDragUpdate.
 * Disabled buttons draw their background at half alpha and cannot take focus.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import jp.co.telvivio.android.ringtone.common.utility.PeriodicTimer;
import jp.co.telvivio.android.ringtone.common.view.ViewCommon;

public class LongPressButton extends Button {

  /**
   * Guards against restarting on key auto-repeat and against an onDragEnd that had no matching
   * start.
   */
  boolean pressed = false;
  private PeriodicTimer pressTimer;
  private int longPressDelay = 500;
  /**
   * Package-visible along with repeatDelay, so code outside this class can run repeats; within
   * this class it is only stopped.
   */
  PeriodicTimer repeatTimer;
  int repeatDelay = 30;

  SliderDragListener listener = null;

  public LongPressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LongPressButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    pressTimer = new PeriodicTimer(longPressDelay);
    repeatTimer = new PeriodicTimer(repeatDelay);
  }

  private void startPress() {
    pressed = true;
    // The delay is reapplied on each press, so every hold waits the full longPressDelay.
    pressTimer.setDelay(longPressDelay);
    pressTimer.startOnce(new LongPressRunnable(this));
    if (listener != null) {
      listener.onDragStart();
    }
  }

  private void stopPress() {
    pressTimer.stop();
    repeatTimer.stop();
    // onDragEnd is sent only if a press was active. An up or cancel with no matching press
    // stays silent.
    if (pressed && listener != null) {
      listener.onDragEnd();
    }
    pressed = false;
  }

  // Called repeatedly while the button is held down
  static void notifyRepeat(LongPressButton button) {
    if (button.listener != null) {
      button.listener.onDragUpdate();
    }
  }

  public final void setListener(SliderDragListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Applies the alpha for the enabled state that came from inflation, before any setEnabled
    // call.
    updateAlpha();
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    // Losing focus in the middle of a press ends it, so the listener is not left in a drag.
    if (!gainFocus && pressed) {
      stopPress();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key auto-repeat sends more onKeyDown events while the key is held, and the pressed check
    // stops these from restarting the timer.
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !pressed) {
      startPress();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      stopPress();
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // A disabled button starts no press, so its up or cancel stays silent too.
      if (isEnabled()) {
        startPress();
      }
      break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      stopPress();
      break;
    }
    // The superclass still runs, so normal pressed drawing and click handling continue.
    return super.onTouchEvent(event);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Focusability follows the enabled state, so a disabled button cannot take D-pad focus.
    setFocusable(enabled);
    updateAlpha();
  }

  private void updateAlpha() {
    // 128 is about half of the fully opaque 255.
    final int alpha = this.isEnabled() ? 255 : 128;
    ViewCommon.applyAlpha(this.getBackground(), alpha);
  }
}
