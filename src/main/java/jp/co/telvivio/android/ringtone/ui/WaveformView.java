/*
 * Holds peak pairs for a waveform, starts their background load and draws them over a dark
 * background rectangle. samples, listener and loadTask are shared with WaveformLoadTask, which
 * fills samples and calls the listener. WaveformLineBuilder turns the samples into line segments
 * for draw.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;

/**
 * 波形の描画と読み込みを行うクラス
 */
public final class WaveformView {
	short[] samples = null;

    private int waveColor = 0xFFFFFFFF;			// ARGB
	
    WaveformListener listener = null;
    
	private Paint backgroundPaint = null;	// 背景用
	
	private Paint linePaint = new Paint();
	
	private WaveformLineBuilder lineBuilder = null;
	
	WaveformLoadTask loadTask = null;
	
	// -----------------

	public WaveformView() {
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF222222);
		
		lineBuilder = new WaveformLineBuilder(this);
	}

	// フルクリア
	public final void clear() {
		
		samples = null;
		lineBuilder.clearCache();
		
		if (loadTask != null) {
			// cancel(true) may interrupt the background thread, and a cancelled task never reaches
			// onPostExecute, so the old peaks do not come back after the clear.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	// 波形の色
	public final void setWaveColor(int color) {
		waveColor = color;
	}

	// 背景と波形を描画
	public final void draw(Canvas canvas, int zeroX, int lenX, int lenY) {
		// バックグラウンド
		canvas.drawRect(zeroX, 0, lenX, lenY, backgroundPaint);

		// Until a load finishes, only the background is drawn; lenX is used as the right edge, not
		// as a width.
		if (samples != null) {

			linePaint.setColor(waveColor);

			// 点・線の推移描画
			canvas.drawLines(lineBuilder.buildLines(zeroX, samples, lenY), linePaint);
		}
	}

	// 非同期タスクで読み込み
	public final void loadWaveform(File aSource, Rect size) throws IOException {
		this.loadTask = new WaveformLoadTask(this, aSource);
		this.loadTask.execute(new Rect[]{size});
	}
	
	public final void setListener(WaveformListener listener) {
		this.listener = listener;
	}
	
	/** 波形データがあるか */
	public final boolean hasSamples() {
		return samples != null;
	}
}
