package jp.co.telvivio.android.ringtone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * サイズ変更可能なFrameLayout
 *
 */
public class ZoomLayout extends FrameLayout {
	private int zoomDepth = 0;
	private boolean scaled = false;				// 変形後か否か

	/**
	 * コンストラクタ
	 * @param context	コンテキスト
	 * @param attrs		属性セット
	 */
	public ZoomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context	コンテキスト
	 * @param attrs		属性セット
	 * @param defStyle	デフォルトスタイル
	 */
	public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 子要素をスケーリング
	 * @param vg			根要素
	 * @param scaleRatio	スケーリング比 (1.0 - 100%)
	 */
	private static void scaleChildren(ViewGroup vg, float scaleRatio) {
		int children = vg.getChildCount();
		for (int i = 0; i < children; ++i) {
			View child = vg.getChildAt(i);
			// GONE children and their subtrees are left unscaled.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT stay as they are.
			// Compound assignment truncates, so 75 × 1.5 gives 112.
			if (params.height > 0) {
				params.height *= scaleRatio;
			}
			if (params.width > 0) {
				params.width *= scaleRatio;
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams)params).leftMargin *= scaleRatio;
				((ViewGroup.MarginLayoutParams)params).topMargin *= scaleRatio;
				((ViewGroup.MarginLayoutParams)params).rightMargin *= scaleRatio;
				((ViewGroup.MarginLayoutParams)params).bottomMargin *= scaleRatio;
			}
			child.setLayoutParams(params);

			if (child instanceof ViewGroup) {
				scaleChildren((ViewGroup)child, scaleRatio);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (!scaled) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float threshold = 320.0f;
			// The ratio is width in dp over 320. For 720 px at 1.5, 480 / 320 gives 1.5.
			float ratio = ((float)(right - left) / metrics.density) / threshold;
			scaleChildren(this, ratio);

			// Children are scaled once, in either orientation; later passes keep their sizes.
			scaled = true;
		}
		super.onLayout(changed, left, top, right, bottom);
	}
}
