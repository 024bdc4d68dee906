package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

/**
 * OnClickListener for finish dialog in EditRingToneActivity.
 * Finishes activity.
 */
final class EditDialogFinishListener implements DialogInterface.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditDialogFinishListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so every button using this listener closes the edit
        // screen.
        activity.finish();
    }
}
