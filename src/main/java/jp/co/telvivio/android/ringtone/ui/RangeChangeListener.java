/*
 * Callback that SliderWaveformAdapter invokes for RangeCustomSlider once a waveform load finishes.
 */
package jp.co.telvivio.android.ringtone.ui;

/**
 * 波形読み込み完了の通知用
 */
public interface RangeChangeListener {
	public void onRangeChange();
}
