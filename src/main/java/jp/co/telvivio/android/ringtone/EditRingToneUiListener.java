/*
 * Links touches on the range slider's track to playback: a press copies the slider's start thumb
 * into the shared AudioEditor singleton and refreshes the time display, and a release restarts
 * playback.
 */
package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.ui.TrackListener;

/**
 * TrackListener implementation for EditRingToneActivity.
 */
final class EditRingToneUiListener implements TrackListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditRingToneUiListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTrackPressed() {
        AudioEditor.getInstance().setStartTime(activity.rangeSlider.getThumbStart());
        // This runs on press, so the start time and display are already set by the time the
        // release handler calls restartPlayback.
        activity.updateTimeDisplay();
    }

    @Override
    public final void onTrackReleased() {
        activity.restartPlayback();
    }
}
