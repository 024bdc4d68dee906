/*
 * Abstract single-value slider on top of CustomSliderBase, which owns the lower bound, max and
 * highlight. This class adds the value and keeps it clamped whenever the value or the range
 * changes. It turns taps and drags into values and saves all four numbers across instance state.
 * Subclasses only draw: onDraw places the thumb from the value, and moveTo maps a touch back
 * through the same formula.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Single value slider. The value stays between the lower bound (getPosition()) and the highlight
 * (or max). Subclasses draw the background and the thumb through the hooks below.
 */
public abstract class CustomSlider extends CustomSliderBase {
	private int value = 0;

	public CustomSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ------------------------------------------
	// 子クラスへのインタフェース

	public abstract void drawBackground(Canvas canvas);

	public abstract void drawThumb(Canvas canvas, float posX, float posY);

	public abstract float getThumbWidth();

	// 範囲が変わったら値を範囲内に戻す
	@Override
	protected void onValueChanged(int position, int max) {
		// Called when the range changes; running the stored value back through setValue clamps it
		// to the new bounds.
		setValue(value);
	}

	// ------------------------------------------

	public final int getValue() {
		return value;
	}

	/**
	 * 値をセット (リスナへの通知なし)。[position, highlight] に収める。highlight が -1 か max 以上なら
	 * max まで。
	 */
	public final void setValue(int value) {
		int upper = getMax();
		if (getHighlight() != -1 && getHighlight() < upper) {
			upper = getHighlight();
		}
		// Example: lower bound 5, max 20, highlight 15: setValue(18) stores 15 and setValue(2)
		// stores 5; with highlight -1 the upper limit is 20. If the lower bound is above the upper
		// limit, the lower bound wins.
		this.value = Math.max(getPosition(), Math.min(value, upper));
		invalidate();
	}

	// 値を下限に戻して再描画
	public final void initialize() {
		value = getPosition();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		int range = getMax() - getPosition();
		// Thumb left edge: the value's share of the range across the width left beside the thumb.
		float posX = (range > 0) ? ((float) (value - getPosition()) / range) * (getWidth() - getThumbWidth()) : 0;
		drawThumb(canvas, posX, getPaddingTop());
	}

	// ------------------------------------------
	// ドラッグ監視

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
		moveTo(event.getX());
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		moveTo(event.getX());
		return true;
	}

	// タッチ位置 (サム中心) を値に変換して通知。無効時は無視
	private void moveTo(float x) {
		int range = getMax() - getPosition();
		float trackLen = getWidth() - getThumbWidth();
		if (!isEnabled() || range <= 0 || trackLen <= 0) {
			return;
		}
		// Inverse of onDraw, with x taken as the thumb centre. Example: x 150, thumb 20, track
		// 280, range 15 gives round(140/280 × 15) = 8, so value 13, which is then clamped. The
		// value is stored before notifyStart and markDragged run.
		setValue(getPosition() + Math.round((x - getThumbWidth() / 2) / trackLen * range));
		notifyStart();
		markDragged();
	}

	// ------------------------------------------
	/** データ保持 */

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState customState = (SavedState) state;
		super.onRestoreInstanceState(customState.getSuperState());

		// Fields are set directly rather than through setValue, so the restored value is not
		// clamped again.
		position = customState.minValue;
		max = customState.maxValue;
		highlight = customState.highlight;
		value = customState.value;
		invalidate();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState customState = new SavedState(super.onSaveInstanceState());
		customState.minValue = position;
		customState.maxValue = max;
		customState.highlight = highlight;
		customState.value = value;
		return customState;
	}

	/**
	 * 範囲、ハイライト、値を保持する
	 */
	static class SavedState extends BaseSavedState {
		int minValue = 0;
		int maxValue = 0;
		int highlight = -1;
		int value = 0;

		SavedState(Parcel in) {
			super(in);
			// Read order must match writeToParcel.
			minValue = in.readInt();
			maxValue = in.readInt();
			highlight = in.readInt();
			value = in.readInt();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public static final Parcelable.Creator CREATOR = new CustomSliderStateCreator();

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(minValue);
			out.writeInt(maxValue);
			out.writeInt(highlight);
			out.writeInt(value);
		}
	}
}
