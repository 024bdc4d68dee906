/*
 * Effect settings screen that reads and writes the shared AudioEditor instance directly. onCreate
 * fills two sliders, the fade toggles and the equalizer label from the editor's current values,
 * and gives each control its listener. The listeners call back into the package-private helpers
 * here to update the editor and the labels. While the screen holds its wake lock it installs its
 * own state listener on the editor. Releasing the lock stops any preview and unchecks the play
 * toggle.
 */
package jp.co.telvivio.android.ringtone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.VolumeCustomSlider;
import jp.co.telvivio.android.ringtone.utility.BaseMusicActivity;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/**
 * エフェクト設定画面 (音量、速度、イコライザ、フェード)。設定は AudioEditor に直接反映する。
 */
public class EffectSettingActivity extends BaseMusicActivity {

	// Slider values are tenths: volume 0.1 to 2.0, speed 0.5 to 2.0.
	private static final int VOLUME_MIN = 1;
	private static final int VOLUME_MAX = 20;
	private static final int SPEED_MIN = 5;
	private static final int SPEED_MAX = 20;

	VolumeCustomSlider volumeSlider;
	VolumeCustomSlider speedSlider;
	ToggleButton testPlayPauseButton;
	private TextView volumeLabel;
	private TextView speedLabel;
	private TextView equalizerLabel;

	/** スライダ値 (1/10 単位) を設定値に変換 */
	static float progressToValue(int progress) {
		// Example: progress 15 gives 1.5f, and progress 5 gives 0.5f.
		return progress / 10f;
	}

	/** 音量・速度の表示を更新 */
	final boolean updateValueLabels() {
		final AudioEditor editor = AudioEditor.getInstance();
		this.volumeLabel.setText(String.format(getString(R.string.LABEL_MAGNIFY), editor.getVolume()));
		this.speedLabel.setText(String.format(getString(R.string.LABEL_MAGNIFY), editor.getSpeed()));
		return true;
	}

	/** プリセットを変更 */
	final void selectPreset(int which) {
		AudioEditor.getInstance().setEqualizer(which);
		this.equalizerLabel.setText(StorageHelper.getEqualizerName(getResources(), which));
	}

	final void selectNextPreset() {
		int count = getResources().getStringArray(R.array.STR_EQ_LIST).length;
		// Clamps at the last entry of STR_EQ_LIST: with 8 entries and preset 7 selected, min(8, 7)
		// keeps 7.
		selectPreset(Math.min(AudioEditor.getInstance().getEqualizer() + 1, count - 1));
	}

	final void selectPreviousPreset() {
		// Clamps at 0, so the first preset stays selected.
		selectPreset(Math.max(AudioEditor.getInstance().getEqualizer() - 1, 0));
	}

	@Override
	public final int getBackgroundMode() {
		return 2;
	}

	@Override
	protected final void acquireWakeLock() {
		super.acquireWakeLock();
		// Replaces the editor screen's state listener while this screen is in front.
		AudioEditor.getInstance().setStateListener(new EffectStopCallback(this));
	}

	@Override
	protected final void releaseWakeLock() {
		super.releaseWakeLock();
		// The preview does not outlive this screen.
		AudioEditor.getInstance().stop();
		// testPlayPauseButton is assigned only in onCreate, so it can still be null here.
		if (this.testPlayPauseButton != null) {
			this.testPlayPauseButton.setChecked(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effect_setting);
		setTitle(R.string.TITLE_EFFECT_SETTING);
		final AudioEditor editor = AudioEditor.getInstance();

		volumeLabel = (TextView) findViewById(R.id.textViewVolume);
		speedLabel = (TextView) findViewById(R.id.textViewSpeed);
		equalizerLabel = (TextView) findViewById(R.id.textViewEqualizer);

		// Same order as the editor's length slider. setValue does not call the listener.
		volumeSlider = (VolumeCustomSlider) findViewById(R.id.sliderVolume);
		volumeSlider.setOnValueChangeListener(new EffectParamListener(this));
		volumeSlider.initialize();
		volumeSlider.setValues(VOLUME_MIN, VOLUME_MAX);
		volumeSlider.setHighlight(VOLUME_MAX);
		// Runs after setValues and setHighlight, so the clamp in CustomSlider.setValue uses this
		// slider's range. Example: volume 0.75 gives round(7.5) = 8.
		volumeSlider.setValue(Math.round(editor.getVolume() * 10));
		speedSlider = (VolumeCustomSlider) findViewById(R.id.sliderSpeed);
		speedSlider.setOnValueChangeListener(new EffectSaveListener(this));
		speedSlider.initialize();
		speedSlider.setValues(SPEED_MIN, SPEED_MAX);
		speedSlider.setHighlight(SPEED_MAX);
		speedSlider.setValue(Math.round(editor.getSpeed() * 10));

		testPlayPauseButton = (ToggleButton) findViewById(R.id.buttonTestPlay);
		// The toggle starts in the editor's playing state, so a preview that is still running
		// shows as playing.
		testPlayPauseButton.setChecked(editor.isPlaying());
		testPlayPauseButton.setOnClickListener(new EffectToggleClickListener(this));

		ToggleButton fadeInButton = (ToggleButton) findViewById(R.id.toggleButtonFadeIn);
		fadeInButton.setChecked(editor.isFadeIn());
		fadeInButton.setOnCheckedChangeListener(new EffectSecondToggleListener(this));
		ToggleButton fadeOutButton = (ToggleButton) findViewById(R.id.toggleButtonFadeOut);
		fadeOutButton.setChecked(editor.isFadeOut());
		fadeOutButton.setOnCheckedChangeListener(new EffectFirstToggleListener(this));

		findViewById(R.id.buttonEqualizerPrev).setOnClickListener(new EffectStopClickListener(this));
		findViewById(R.id.buttonEqualizerNext).setOnClickListener(new EffectPlayClickListener(this));
		findViewById(R.id.buttonEqualizer).setOnClickListener(new EffectDialogOpenListener(this));

		// The equalizer label comes from the stored preset index; updateValueLabels then fills
		// volume and speed, which needs the labels found above.
		equalizerLabel.setText(StorageHelper.getEqualizerName(getResources(), editor.getEqualizer()));
		updateValueLabels();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// setItems closes the list by itself after a choice.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Dialog id 1 is the preset list from STR_EQ_LIST, and its handler is
			// EffectChoiceListener.
			builder.setItems(R.array.STR_EQ_LIST, new EffectChoiceListener(this));
			return builder.create();

		default:
			return super.onCreateDialog(id);
		}
	}
}
