/*
 * Draws one line of text at the left padding, vertically centered, with an anti-aliased paint
 * whose size and color come from resources. onMeasure sizes the view to the text and font metrics
 * unless the parent fixes a size, so setText and onRestoreInstanceState can request layout when
 * the width may change. The text starts as a dash and survives a state restore through SavedState.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import jp.co.telvivio.android.ringtone.R;

public class SimpleTextView extends View {

	private TextPaint textPaint = null;
	
	private String text = "-";
	
	private int ascent;

	
	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public SimpleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}
	
	// ------------------------------------------------------------------------------------------------------
	
	private void initPaint() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		
		Resources res = getResources();
		
		// COMPLEX_UNIT_PX returns the value unchanged, so the text size is exactly the resource's
		// pixel size.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.def_textsize),
						getResources().getDisplayMetrics()));
		
		textPaint.setColor(getResources().getColor(R.color.infoColor));
	}

	// ------------------------------------------------------------------------------------------------------

	/**
	 * テキストを設定して再描画する
	 * @param text
	 * @param cancelLayout trueならレイアウトを再要求する
	 */
	public final void setText(String text, boolean cancelLayout) {
		this.text = text;
		if (cancelLayout) {
			// The measured width depends on the text, so without a layout request a longer text
			// would be clipped to the old width.
			requestLayout();
		}
		invalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
		float width = getHeight() / 2.0f;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float font_h = (metrics.descent + metrics.ascent);
		
		// Baseline that centers the glyph box: ascent is negative, so with height 40, ascent -12
		// and descent 4 the baseline is 20 + 4 = 24, which puts the text between 12 and 28.
		float top = width - (font_h / 2);
		
		canvas.drawText(text, getPaddingLeft(), top, textPaint);
    }
   
	// ------------------------------
    
	@Override
    protected void onMeasure(int specWidth, int specHeight) {
    	int width;
    	final int wMode = MeasureSpec.getMode(specWidth);
    	final int wSize = MeasureSpec.getSize(specWidth);
    	if (wMode == MeasureSpec.EXACTLY) {
    		width = wSize;	// 明示サイズ優先
    	} else {
    		// テキスト幅から計算
    		int wContent = (int) textPaint.measureText(text) +
    				getPaddingLeft() + getPaddingRight();
    		// Without an exact size, the width is the text plus horizontal padding, capped by an
    		// at-most limit: an 80 px text with padding 4 and 4 gives 88, or 60 under an at-most
    		// 60.
    		width = (wMode == MeasureSpec.AT_MOST) ? Math.min(wContent, wSize) : wContent;
    	}

    	int height;
    	final int hMode = MeasureSpec.getMode(specHeight);
    	final int hSize = MeasureSpec.getSize(specHeight);
    	
    	ascent = (int) textPaint.ascent();
    	
    	if (hMode == MeasureSpec.EXACTLY) {
    		height = hSize;
    	} else {
    		// ascent is negative, so -ascent + descent is the full line height, and the vertical
    		// padding is then added.
    		int hContent = (int) (-ascent + textPaint.descent())
    				+ getPaddingTop() + getPaddingBottom();
    		height = (hMode == MeasureSpec.AT_MOST) ? Math.min(hContent, hSize) : hContent;
    	}
    	
    	setMeasuredDimension(width, height);
    }
	
	// ------------------------------
	
	/** データ保持 */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
    	
        SavedState customState = (SavedState)state;
        super.onRestoreInstanceState(customState.getSuperState());       

        this.text = customState.text;
        
        // Only layout is requested, because the width may change with the restored text.
        requestLayout();

    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code so parents can save state
        Parcelable superState = super.onSaveInstanceState();
        SavedState customState = new SavedState(superState);

        customState.text = this.text;
        
        return customState;
    }

    /**
     * 表示テキストの保持
     * @see android.view.View.BaseSavedState
     */
    static class SavedState extends BaseSavedState {
		String text = "";
		
        SavedState(Parcel in) {
            super(in);
            text = in.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator CREATOR =
                new SimpleTextViewStateCreator();
        
		@Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(text);
        }
    }
}
