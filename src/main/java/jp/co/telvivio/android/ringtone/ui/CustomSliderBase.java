/*
 * Base for slider views that keeps a position, a max and a highlight value, while subclasses do
 * the drawing. A subclass receives onValueChanged whenever setMax, setValues or reset actually
 * changes a value. Touches go to a GestureDetector whose callbacks here all do nothing.
 * onTouchEvent clears a dragged flag on down, subclasses set it through markDragged, and a set
 * flag on up sends onTrackReleased. notifyStart lets a subclass send onTrackPressed.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomSliderBase extends View implements GestureDetector.OnGestureListener {

  protected int position = 0;
  protected int max = 100;
  /**
   * Starts at -1, and only setValues caps it at max when max shrinks below it. setHighlight stores
   * any value, and position is never clamped.
   */
  protected int highlight = -1;

  private GestureDetector gestureDetector;

  private TrackListener listener = null;

  public CustomSliderBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomSliderBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private final void init() {
    // Passes this as the OnGestureListener, so the gesture callbacks below receive the detector's
    // events.
    gestureDetector = new GestureDetector(this);
  }

  protected abstract void onValueChanged(int position, int max);

  public final void setOnValueChangeListener(TrackListener listener) {
    this.listener = listener;
  }

  /**
   * Unlike setValues, this leaves highlight alone even when the new max is below it.
   */
  public final void setMax(int max) {
    if (this.max != max) {
      this.max = max;
      onValueChanged(position, this.max);
      invalidate();
    }
  }

  /**
   * onValueChanged runs once, even when both values change. For example, highlight 80 followed by
   * setValues(10, 50) calls it once and lowers highlight to 50.
   */
  public final void setValues(int position, int max) {
    boolean changed = false;
    if (this.position != position) {
      this.position = position;
      changed = true;
    }
    if (this.max != max) {
      this.max = max;
      if (this.max < this.highlight) {
        this.highlight = this.max;
      }
      changed = true;
    }
    if (changed) {
      onValueChanged(this.position, this.max);
      invalidate();
    }
  }

  public final void setHighlight(int highlight) {
    this.highlight = highlight;
  }

  protected final void notifyStart() {
    if (listener != null) {
      listener.onTrackPressed();
    }
  }

  public final void reset() {
    if (position != 0) {
      position = 0;
      onValueChanged(position, max);
      invalidate();
    }
  }

  public final int getPosition() {
    return position;
  }

  public final int getMax() {
    return max;
  }

  public final int getHighlight() {
    return highlight;
  }

  /**
   * Set by a subclass during a gesture, and read and cleared only in onTouchEvent.
   */
  private boolean dragged = false;

  protected final void markDragged() {
    dragged = true;
  }

  /**
   * The gesture callbacks' return values have no effect, because onTouchEvent always returns true
   * on its own.
   */
  public boolean onDown(MotionEvent e) {
    return false;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  public void onLongPress(MotionEvent e) {
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  public void onShowPress(MotionEvent e) {
  }

  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector sees each event first, so a subclass callback can call markDragged before the
    // up check below reads the flag.
    gestureDetector.onTouchEvent(event);
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (dragged && listener != null) {
        listener.onTrackReleased();
      }
    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
      dragged = false;
    }
    // Returning true claims the gesture, so the view keeps receiving move and up events after
    // ACTION_DOWN.
    return true;
  }
}
