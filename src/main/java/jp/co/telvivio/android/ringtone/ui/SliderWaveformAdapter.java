/*
 * Bridges WaveformView load completion to the slider: calls the slider's rangeChangeListener when
 * one is set, then redraws the slider.
 */
package jp.co.telvivio.android.ringtone.ui;

/**
 * レンジスライダ波形読み込み用
 */
final class SliderWaveformAdapter implements WaveformListener {
	private RangeCustomSlider slider;
	
	SliderWaveformAdapter(RangeCustomSlider slider) {
		this.slider = slider;
	}

	@Override
	public final void onWaveformReady() {
		if (slider.rangeChangeListener != null) {
			slider.rangeChangeListener.onRangeChange();
		}
		slider.invalidate();
	}
}
