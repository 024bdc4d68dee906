package jp.co.telvivio.android.ringtone;

import jp.co.telvivio.android.ringtone.control.OnDoneCallback;

/**
 * Done callback in EditRingToneActivity.
 * Unchecks the play/stop button and stops playback.
 */
final class EditEffectResetListener implements OnDoneCallback {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditEffectResetListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        // The button may not exist yet, hence the null check. Playback is stopped either way.
        if (activity.playStopButton != null) {
            activity.playStopButton.setChecked(false);
        }
        activity.setPlaying(false);
    }
}
