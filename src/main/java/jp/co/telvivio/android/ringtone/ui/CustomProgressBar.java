/*
 * Draws a horizontal progress bar that clamps its value into the range from min to max and paints
 * a fill over the view's background. The fill is a nine-patch drawn once into a bitmap 4 px
 * smaller in each dimension and held through a SoftReference, so the system can drop it and the
 * next draw rebuilds it. Each draw copies the left part of that bitmap, in proportion to progress,
 * inset 2 px from the view edges. A size change discards the bitmap, and min, max and progress
 * survive a save and restore through SavedState.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.SoftReference;

import jp.co.telvivio.android.ringtone.R;

public class CustomProgressBar extends View {
  
  /**
   * Cast to NinePatchDrawable in init, so the progressbar resource must be a nine-patch or a
   * ClassCastException follows.
   */
  private NinePatchDrawable progressDrawable = null;
  /**
   * Holds the pre-rendered fill Bitmap, and it is null until the first draw or after a size
   * change.
   */
  private SoftReference cachedBitmap = null;
  
  // プログレスバーの現在値
  private int progress = 0;
  // プログレスバーの最小値
  private int min = 0;
  // プログレスバーの最大値
  private int max = 100;
  
  /**
   * Source and destination rectangles are reused on every draw, which avoids allocation inside
   * onDraw.
   */
  private Rect progressRect = new Rect();
  private RectF progressRectF = new RectF();
  
  public CustomProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  
  public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }
  
  private void init() {
    setProgress(0);
    setFocusable(false);
    
    this.progressDrawable = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.progressbar);
  }
  
  public final int getMax() {
    return max;
  }
  
  /**
   * Also resets min to 0 and then clamps progress into the new range. For example, progress 80
   * followed by setMax(50) leaves progress at 50.
   */
  public final void setMax(int max) {
    boolean needInvalidate = false;
    
    if (this.min != 0) {
      this.min = 0;
      needInvalidate = true;
    }
    
    if (this.max != max) {
      this.max = max;
      needInvalidate = true;
    }
    
    if (needInvalidate) {
      setProgress(Math.min(this.max, Math.max(this.min, progress)));
      
      invalidate();
    }
  }
  
  /**
   * The value is raised to min first and then capped at max. With the range 0 to 100, 150 becomes
   * 100 and -3 becomes 0.
   */
  public final void setProgress(int val) {
    val = Math.max(this.min, val);
    val = Math.min(this.max, val);
    this.progress = val;
    
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    final Drawable backDrawable = this.getBackground();
    
    // Without a background drawable nothing is painted at all, not even the black fill.
    if (backDrawable != null) {
      if (this.cachedBitmap == null || this.cachedBitmap.get() == null) {
        // The 2 px border on each side matches the 2.0f offsets used when the strip is drawn
        // below.
        final int width = this.getWidth() - 4;
        final int height = this.getHeight() - 4;
        this.cachedBitmap = new SoftReference(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        final Canvas bitmapCanvas = new Canvas((Bitmap) this.cachedBitmap.get());
        this.progressDrawable.setBounds(0, 0, width, height);
        this.progressDrawable.draw(bitmapCanvas);
      }
      
      // Black goes down first so that a partly transparent background shows black behind it.
      canvas.drawColor(Color.BLACK);
      
      backDrawable.draw(canvas);
      
      this.progressDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
      
      final float gauge = this.progress - this.min;
      
      final int range = this.max - this.min;
      // For example, a width of 204 and a range of 100 give 2.0 px per step, so progress 30 fills
      // 60 px. A zero range gives a step of 0.
      final float oneStep = range == 0 ? 0.0f : (this.getWidth() - 4) * (1.0f / range);
      float progressWidth = oneStep * gauge;
      
      // At the maximum the bar spans the full inner width, so float rounding cannot leave a gap at
      // the right end.
      if (progress == max) {
        progressWidth = this.getWidth() - 4;
      }
      
      // The soft reference is read again because it may have been cleared since the check above.
      // The strip is then skipped for this frame.
      final Bitmap progressBitmap = (Bitmap) cachedBitmap.get();
      
      // The source rectangle crops the left strip of the full pre-rendered bar instead of
      // stretching it, and widths below 1 px draw nothing.
      if (progressBitmap != null && progressWidth >= 1.0f) {
        this.progressRect.set(0, 0, (int) progressWidth, progressBitmap.getHeight());
        this.progressRectF.set(2.0f, 2.0f, progressWidth + 2.0f, progressBitmap.getHeight() + 2.0f);
        
        canvas.drawBitmap(progressBitmap, this.progressRect, this.progressRectF, null);
      }
    }
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The fill is rendered again at the new inner size on the next draw.
    cachedBitmap = null;
  }
  
  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // Fields are copied back without clamping, and requestLayout follows instead of invalidate.
    SavedState saved = (SavedState) state;
    super.onRestoreInstanceState(saved.getSuperState());
    min = saved.savedMin;
    max = saved.savedMax;
    progress = saved.savedProgress;
    requestLayout();
  }
  
  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState saved = new SavedState(superState);
    saved.savedMin = min;
    saved.savedMax = max;
    saved.savedProgress = progress;
    
    return saved;
  }

  /**
   * Writes the superclass state and then min, max and progress, and the Parcel constructor reads
   * them in that same order.
   */
  static class SavedState extends BaseSavedState {
    int savedMin = 0;
    int savedMax = 0;
    int savedProgress = 0;

    SavedState(Parcelable superState) {
      super(superState);
    }

    SavedState(Parcel in) {
      super(in);
      savedMin = in.readInt();
      savedMax = in.readInt();
      savedProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(savedMin);
      out.writeInt(savedMax);
      out.writeInt(savedProgress);
    }

    public static final Parcelable.Creator CREATOR = new CustomProgressBarStateCreator();
  }
}
