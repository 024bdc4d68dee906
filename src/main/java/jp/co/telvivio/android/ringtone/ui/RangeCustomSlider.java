/*
 * Shows a loaded audio waveform behind two bars that bound a selected range, plus an optional
 * playback marker, and lets the user drag the whole range sideways. loadWaveform hands the file to
 * a WaveformView, whose background load reports back through SliderWaveformAdapter; until samples
 * exist, draw paints only black and onTouchEvent swallows touches. Thumb and marker values share
 * the scale of getPosition() to getMax() and are mapped to pixels across the track width, which is
 * the view width minus both bar images. onScroll recomputes both thumbs from the finger, and
 * SavedState carries the bounds and thumbs through a state save and restore.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.util.DebugLog;

public class RangeCustomSlider extends CustomSliderBase {
	private int thumbStart = 0;
	private int thumbEnd = 0;
	/**
	 * Playback position on the same value scale as the thumbs; it is drawn only while
	 * markerVisible is true.
	 */
	private int markerPosition = 0;
	private boolean markerVisible = false;

	/** 波形 */
	private WaveformView waveform = null;

	// 左右マーカ
	private BitmapDrawable startBarDrawable = null;
	private BitmapDrawable endBarDrawable = null;
	
	/**
	 * Recomputed from scaledDensity on every layout; the 7 here only holds until the first layout.
	 */
	private int edgeMarginPx = 7;

    private int waveformColor = 0xFF494949;		// ARGB
    private int markerColor = 0xFF469CEA;
	
	// 波形読み込み完了時に呼ばれるリスナ
	RangeChangeListener rangeChangeListener = null;

	/** マーカ */
	private Paint rangeFillPaint = null;
	private Paint edgeShadowPaint = null;
	private Paint edgePaint = null;


	/** 再生位置マーカ */
	private Paint markerPaint = null;
	
	public RangeCustomSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initResources();
	}

	public RangeCustomSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initResources();
	}
	
	// -----------
	
	private void setThumbPositions(int pos1, int pos2, boolean notify) {
		// Thumbs are stored as values on the same scale as getPosition() and getMax(). draw
		// subtracts getPosition() once. For example, with position 100 and pos1 150, thumbStart
		// is 150 and is drawn 50 units from the track start.
		thumbStart = pos1;
		thumbEnd = pos2;
		if (notify) {
			notifyStart();
		}
		invalidate();
	}
	
	
	// -----------
	
	/**
	 * リソースとペイントの初期化
	 */
    private void initResources() {
		Resources res = getResources();
		
		// 左右バー画像
		startBarDrawable = (BitmapDrawable) res.getDrawable(R.drawable.bar_start);
		endBarDrawable = (BitmapDrawable) res.getDrawable(R.drawable.bar_end);
		
		// レンジ表示用ペイント
		rangeFillPaint = new Paint();
		// Alpha 34 of 255 keeps the pink range fill translucent so the waveform shows through it.
		rangeFillPaint.setARGB(32 + 2, 0xFF, 0x41, 0x9F);
		
		edgeShadowPaint = new Paint();
		edgeShadowPaint.setARGB(0x80, 0xFF, 0, 0x80);			// 縁取り影のピンク
		edgePaint = new Paint();
		edgePaint.setARGB(0xFF, 0xFF, 0, 0x80);
		
		markerPaint = new Paint();
		markerPaint.setColor(markerColor);
		
		// 波形 ----------
		waveform = new WaveformView();
		// The adapter forwards load completion to rangeChangeListener and then redraws the slider.
		waveform.setListener(new SliderWaveformAdapter(this));		// 波形読み込み完了リスナ
		
		waveform.setWaveColor(waveformColor);
		
		// ----------
		
		setThumbPositions(0, 0, true);
	}

	// レンジ長を返す (PxLen)
	private float getThumbWidth() {
		int len = getTrackWidth();
		int diff = getMax() - getPosition();
		
		// Pixel length of the selected range: the track width scaled by the thumbs' share of
		// getMax() minus getPosition(). With a 300 px track, position 0, max 1000 and thumbs 200
		// and 500, the result is 300 * 300 / 1000 = 90 px; it is 0 when max equals position, which
		// also makes onScroll do nothing.
		return (diff == 0) ? 0 : len * ((float) (thumbEnd - thumbStart) / diff);
	}

	// 線オフセットをひいたり(start, endバー幅)した能動パネルサイズを返す
	private int getTrackWidth() {
		// Leaves room for the start image on the left and the end image on the right; draw,
		// getThumbWidth and onScroll all measure against this width.
		return (getWidth() - startBarDrawable.getIntrinsicWidth() - endBarDrawable.getIntrinsicWidth());
	}
	
	// ---------------------------------
	
	// 波形をクリアして再描画
	public final void init() {
		
		// Clearing drops the samples and cancels a running load, so hasSamples turns false: draw
		// shows only black and touches are swallowed until a new load finishes.
		waveform.clear();
		invalidate();
	}
	
	/** 再生位置マーカの位置を指定 */
	public final void setMarkerPosition(int pos) {
		markerPosition = pos;
		invalidate();
	}

	// 親クラスから呼び出されます
	@Override
	protected final void onValueChanged(int position, int max) {
	}
	
	// ---------------------------------
	// 追加　の外部インタフェース
	
	/** 読み込み並行してリスナーをのっける */
	public final void loadWaveform(File source, RangeChangeListener listener) throws IOException {
		// The rectangle's width equals the track width, so the task builds one peak column per
		// track pixel; it is taken from the measured size.
		Rect rect = new Rect(0, 0, getMeasuredWidth() - (startBarDrawable.getIntrinsicWidth() + endBarDrawable.getIntrinsicWidth()), getMeasuredHeight());

		this.waveform.loadWaveform(source, rect);
		
		// The listener is stored after the task starts; SliderWaveformAdapter reads this field
		// only when the load completes, and a later load replaces it.
		rangeChangeListener = listener;
	}

	
	/** マーカーOnOff */
	public final void setMarkerVisible(boolean visible) {
		markerVisible = visible;
		invalidate();	}
	
	
	/** 通知なしでサム位置をセット */
	public final void setThumbPositionsSilently(int pos1, int pos2) {
		// Skips notifyStart; the values are stored as given, with no ordering or range checks.
		setThumbPositions(pos1, pos2, false);
	}

	/** 開始サム位置 */
	public final int getThumbStart() { return thumbStart; }
	
	// ---------------------------------
	// OnDraw
	
    @Override
    public void draw(Canvas canvas) {
		final Bitmap startBarImg = startBarDrawable.getBitmap();
		final Bitmap endBarImg = endBarDrawable.getBitmap();
    	
    	final float trackLen = getTrackWidth();
    	// Value span across the track; each value unit covers trackLen / intervals pixels, and 0
    	// intervals maps every position to x 0 instead of dividing by zero.
    	final int    intervals = getMax() - getPosition();
    	final float  widthPerItem = intervals > 0 ? (trackLen / intervals) : 0;
    	
    	final int    paddingTop = getPaddingTop();
    	final int    barHeight = startBarImg.getHeight();
		
		// Black is painted first on every frame, so without samples the view stays black.
		canvas.drawColor(Color.BLACK);
		
		if (waveform.hasSamples()) {

			// Values become pixel offsets from the track start. With a 300 px track, position 0
			// and max 1000, widthPerItem is 0.3, so thumbStart 200 gives startPos 60 and thumbEnd
			// 500 gives endPos 150.
			final int startPos = (int) ((0 + (widthPerItem * (thumbStart - getPosition()))));
			final int endPos = (int) ((0 + (widthPerItem * (thumbEnd - getPosition()))));
			final int markerPos = (int) ((0 + (widthPerItem * (markerPosition - getPosition()))));

    		// コンテント
			waveform.draw(canvas, startBarDrawable.getIntrinsicWidth(), getWidth() - startBarDrawable.getIntrinsicWidth(), getHeight());

			final float startX = startPos;

			// Centers the bar image vertically inside the padded height; with height 100, padding
			// 10 on each side and a 40 px image, barTop is 10 + 40 - 20 = 30.
			float barTop = paddingTop + (getHeight() - (getPaddingTop() + getPaddingBottom())) / 2 - startBarDrawable.getIntrinsicHeight() / 2;

			// ---- 「開始」
			canvas.drawBitmap(startBarImg, startX, barTop, null);
			// The start edge line sits on the last pixel column of the start image, with its
			// shadow one pixel further left.
			int startEdgeX = (int) (startBarDrawable.getIntrinsicWidth() + startX - 1);
			canvas.drawLine(startEdgeX, 0, startEdgeX, getHeight(), edgePaint);
			canvas.drawLine(startEdgeX - 1, 0, startEdgeX - 1, getHeight(), edgeShadowPaint);
			
			// ---- 「終了」
			canvas.drawBitmap(endBarImg, endPos + endBarDrawable.getIntrinsicWidth(), barTop, null);
			// The end edge line sits at endPos plus the end image width, which is the image's left
			// side, with its shadow one pixel to the right.
			final int endEdgeX = (int) (endPos + endBarDrawable.getIntrinsicWidth());
			canvas.drawLine(endEdgeX, 0, endEdgeX, getHeight(), edgePaint);
			canvas.drawLine(endEdgeX + 1, 0, endEdgeX + 1, getHeight(), edgeShadowPaint);
			
			// The translucent fill spans from the start image's right side to the end edge,
			// covering the selected part of the waveform.
			canvas.drawRect(startPos + startBarDrawable.getIntrinsicWidth(), 0, endPos + endBarDrawable.getIntrinsicWidth(), getHeight(), rangeFillPaint);
			
			// The marker is shifted by the start image width so it lines up with the waveform,
			// which is drawn from that x.
			if (markerVisible) {
				// 再生位置
				canvas.drawLine(markerPos + startBarDrawable.getIntrinsicWidth(), 0, markerPos + startBarDrawable.getIntrinsicWidth(), getHeight(), markerPaint);
			}
    	}
    }

    
	// ------------------------------------------
	
	/** 端部マージンを密度から算出 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Converts 7 scaled pixels to device pixels; at scaledDensity 2 this gives 14.
		edgeMarginPx = (int) (7 * (getContext().getResources().getDisplayMetrics().scaledDensity));
		
	}

	@Override
    protected void onMeasure(int specWidth, int specHeight) {
		// resolveSize given the spec's own size returns that size in every mode, so the width
		// always follows the spec.
		final int width = resolveSize(MeasureSpec.getSize(specWidth), specWidth);
		// The preferred height is the bar image plus vertical padding; an exact spec replaces it
		// and an at-most spec can shrink it.
		final int height = resolveSize(startBarDrawable.getBitmap().getHeight() + getPaddingTop() + getPaddingBottom(), specHeight);
		setMeasuredDimension(width, height);
    }
   
	// ------------------------------
	
	/** データ保持 */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
    	
        // The cast assumes the state was produced by this class's onSaveInstanceState.
        SavedState customState = (SavedState)state;
        super.onRestoreInstanceState(customState.getSuperState());       

        // Thumbs come back as the stored values and no notification is sent.
        position = customState.minValue;
        // Restores the inherited range bounds along with the thumbs, so the next draw maps the
        // thumbs against the same span they were saved with.
        max = customState.maxValue;
    	thumbStart = customState.thumbStart;
    	thumbEnd = customState.thumbEnd;
    	
        invalidate();

    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code so parents can save state
        Parcelable superState = super.onSaveInstanceState();
        SavedState customState = new SavedState(superState);

        customState.minValue = position;
        customState.maxValue = max;
    	customState.thumbStart = thumbStart;
    	customState.thumbEnd = thumbEnd;
        
        return customState;
    }

    /**
     * Internval Range Slider なのでレンジも保持する
     * @see android.view.View.BaseSavedState
     */
    static class SavedState extends BaseSavedState {
		/**
		 * Adds the lower bound, the max and both thumb values to the base view state.
		 */
		int minValue = 0;
		int maxValue = 0;
		
		int thumbStart = 0;
		int thumbEnd = 0;
		
        SavedState(Parcel in) {
            super(in);

			DebugLog.logDebug("SavedState");

            // Reads must follow the order writeToParcel uses after the base state: minValue,
            // maxValue, thumbStart, thumbEnd.
            minValue = in.readInt();
            maxValue = in.readInt();
        	thumbStart = in.readInt();
        	thumbEnd = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator CREATOR =
                new RangeCustomSliderStateCreator();

        @Override
		public String toString() {
        	return "SavedState [mThumbPosEnd=" + thumbEnd
					+ ", mThumbPosStart=" + thumbStart + "]";
		}//toString

		@Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // This order must match the Parcel constructor; changing one without the other shifts
            // every field.
            out.writeInt(minValue);
            out.writeInt(maxValue);

        	out.writeInt(thumbStart);
        	out.writeInt(thumbEnd);
        }
    }
    
	// ------------------------------
    
    // ドラッグ監視
    /* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(final MotionEvent downEvent, final MotionEvent event, final float distanceX, final float distanceY) {
		// レンジ幅がある場合のみ
		if (getThumbWidth() != 0) {
			
			// フリック領域のはみ出しカット
			float destX = event.getX() - (getThumbWidth() / 2) - (getPaddingLeft() / 2);
			
	        // destX puts the finger at the middle of the range, less half the left padding, and is
	        // then clamped so the whole range stays inside the track.
	        if (destX < 0) { destX = 0; }
	        else if (destX + getThumbWidth() > getTrackWidth()) { destX = getTrackWidth() - getThumbWidth(); }
		
			// 1単位あたりのピクセル数
	    	float widthPerItem = 0;
	    	if (getThumbWidth() != 0) {
	    		final float trackLen = getTrackWidth();
	    		final int intervals = getMax() - getPosition();
	    		DebugLog.logDebug("OnePos" + 1.0F / intervals * trackLen);
	    		if (intervals != 0) {
	    			widthPerItem = 1.0F / intervals * trackLen;
	    		}
	    	}

	    	// Pixels back to values: with a 300 px track, span 1000, range width 90 and a touch at
	    	// x 150 with no padding, destX is 105, widthPerItem 0.3 and thumbPos 350; the end
	    	// becomes 350 + 300 = 650, keeping the range length.
	    	final int thumbPos = (int) (destX / widthPerItem) + getPosition();
	    	final int diff = thumbEnd - thumbStart;
	    	
	    	setThumbPositions(thumbPos, thumbPos + diff, true);
			markDragged();
		}
		
		// The scroll is consumed even when the range is empty and nothing moved.
		return true;
	}

    // 波形データがない場合、ドラッグさせない
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches reach the base class only once samples exist; otherwise they are consumed here,
    	// which blocks dragging.
    	if (waveform == null || waveform.hasSamples()) {
    		return super.onTouchEvent(event);
    	} else {
    		return true;
    	}
    }
}
