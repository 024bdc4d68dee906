/*
 * Forwards a click on its view to the owning edit activity's openEffectSettings, ignoring the
 * clicked view and keeping no state of its own.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

/**
 * OnClickListener in EditRingToneActivity.
 */
final class EditPlayButtonListener implements View.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditPlayButtonListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openEffectSettings();
    }
}
