package jp.co.telvivio.android.ringtone;

import android.view.View;

/**
 * OnClickListener in HistoryActivity.
 * Stops playback and finishes activity.
 */
final class HistoryCloseListener implements View.OnClickListener {
    private HistoryActivity activity;

    /**
     * Creates listener with activity reference.
     */
    HistoryCloseListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Playback is stopped before finishing so the sound does not outlive the activity.
        activity.stopPlayback();
        activity.finish();
    }
}
