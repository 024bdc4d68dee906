package jp.co.telvivio.android.ringtone;

import android.view.View;

/**
 * OnClickListener in EditRingToneActivity.
 * Sets the playback state from the play/stop button.
 */
final class EditLoopToggleListener implements View.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditLoopToggleListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The checked state is read after the click has toggled it, so checked starts playback and
        // unchecked stops it.
        activity.setPlaying(activity.playStopButton.isChecked());
    }
}
