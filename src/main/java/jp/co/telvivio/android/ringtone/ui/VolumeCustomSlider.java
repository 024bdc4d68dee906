/*
 * Skins the inherited slider. The background drawable is drawn inside fixed margins scaled by
 * density, and the span past getHighlight() is overlaid with a disabled bar image. The thumb is a
 * bitmap, with a focus frame drawn over it while the view is focused. getThumbWidth returns that
 * bitmap's width, which drawThumb also uses for the frame; all drawables load once in the
 * constructors.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;

import jp.co.telvivio.android.ringtone.R;

public class VolumeCustomSlider extends CustomSlider implements GestureDetector.OnGestureListener {
	private BitmapDrawable pinchDrawable = null;
	private NinePatchDrawable disabledBaseDrawable = null;
	private Paint bitmapPaint = null;
	private NinePatchDrawable frameDrawable = null;
	private int leftInset = 13;
	private int topInset = 12;
	private int rightInset = 13;
	private int bottomInset = 13;
	
	// ------------------------------------------
	
	public VolumeCustomSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
    	loadDrawables();
	}

	public VolumeCustomSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    	loadDrawables();
	}

	private void loadDrawables() {
		final Resources res = getResources();
		
		pinchDrawable = (BitmapDrawable) res.getDrawable(R.drawable.pinch);
		
		frameDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.frame);
		
		disabledBaseDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.slider_base_disable);
		
		bitmapPaint = new Paint();

		setHighlight(0);
	}

	// ------------------------------------------
	// 親へのインタフェース
	
    @Override
    public final void drawBackground(Canvas canvas) {

		Drawable d = getBackground();
		
		if (d != null) {
			
			float dp = getResources().getDisplayMetrics().scaledDensity;
			
			canvas.save();
			// The margins are in scaled pixels; at scaledDensity 2 the origin moves by 26 and 24,
			// and the width and height below shrink by 52 and 50.
			canvas.translate(leftInset * dp, topInset * dp);
			
			int width = (int) ((leftInset + rightInset) * dp);
			int height = (int) ((topInset + bottomInset) * dp);
			d.setBounds(0, 0, getWidth() - width, getHeight() - height);
			d.draw(canvas);
			
			
			// disable バー 
			int range = getMax() - getPosition();
			
			// Skipped when the span is empty, when the highlight is -1, or when it is at or past
			// the max.
			if ((range > 0) && (getHighlight() != -1) && (getHighlight() < getMax())) {
				
				// Pixel x where the highlight value falls on the inset bar. With position 0, max
				// 100, highlight 60 and an inner width of 200, widthDest is 120.
				int widthDest = (int) (((float) (getHighlight() - getPosition()) / (range)) * (getWidth() - width));
				
				// Clipping from widthDest to the right shows the disabled image only past the
				// highlight, and a negative widthDest is raised to 0.
				canvas.clipRect(Math.max(widthDest, 0), 0, getWidth() - width, getHeight() - height);
				
				disabledBaseDrawable.setBounds(0, 0, getWidth() - width, getHeight() - height);
				disabledBaseDrawable.draw(canvas);
			}
			
			// restore undoes both the translate and the clip.
			canvas.restore();
		}

    }

    // サム画像の描画
    @Override
    public final void drawThumb(Canvas canvas, float posX, float posY) {
		
        if (pinchDrawable != null) {
        	posX = Math.max(0, posX);	// 0クリップ 左詰め
        	
        	canvas.drawBitmap(pinchDrawable.getBitmap(), posX, posY, bitmapPaint);
        	
        	// The frame covers exactly the thumb bitmap's area.
        	if (isFocused()) {
        		// フォーカス枠
				frameDrawable.setBounds((int) posX, (int) posY, (int) (posX + getThumbWidth()), (int) (pinchDrawable.getBitmap().getHeight() + posY));
				frameDrawable.draw(canvas);
        	}
        }
    }
    
    /**
     * サム画像の幅
     */
    @Override
    public final float getThumbWidth() {
    	if (pinchDrawable == null) {
    		return 0;
    	} else {
    		return pinchDrawable.getBitmap().getWidth();
    	}
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
    	invalidate();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	
    	invalidate();	// disabled用ドローアブル
    }
}
