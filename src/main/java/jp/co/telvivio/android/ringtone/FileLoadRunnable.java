/*
 * Loads a file's waveform into the editing activity's range slider. It passes along an
 * AnimationStopCallback that stops and hides the progress animation once the range is ready. If
 * loading throws IOException, the animation is hidden and the controls are refreshed at once, so
 * the screen leaves the loading state on both paths.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * The activity field has package access so that AnimationStopCallback can reach the activity
 * through this object.
 */
final class FileLoadRunnable implements Runnable {
	///////////////////////////////////////////////////////////////////////////////
	// クラス変数
	///////////////////////////////////////////////////////////////////////////////
	/** 着メロ編集画面 */
	final EditRingToneActivity activity;
	/** ファイル */
	private final File file;
	
	///////////////////////////////////////////////////////////////////////////////
	// コンストラクタ
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * コンストラクタ
	 *
	 * @param activity 着メロ編集画面
	 * @param file     ファイル
	 */
	FileLoadRunnable(EditRingToneActivity activity, File file) {
		// クラス変数の初期化
		this.activity = activity;
		this.file = file;
	}
	
	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			// ファイルの読み込み
			this.activity.rangeSlider.loadWaveform(this.file, new AnimationStopCallback(this));
			
		} catch (IOException e) {
			this.activity.progressAnimation.setVisibility(View.GONE);
			this.activity.updateControls();
		}
		return;
	}
}
