package jp.co.telvivio.android.ringtone;

import android.view.View;

/**
 * OnClickListener in EditRingToneActivity.
 * Triggers save operation.
 */
final class EditStopButtonListener implements View.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditStopButtonListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Every click starts a save; the clicked view is ignored.
        activity.saveRingtone();
    }
}
