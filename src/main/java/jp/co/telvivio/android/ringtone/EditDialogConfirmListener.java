package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

/**
 * OnClickListener for confirm buttons in EditRingToneActivity dialogs.
 * Executes pending action after confirmation.
 */
final class EditDialogConfirmListener implements DialogInterface.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditDialogConfirmListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button runs the action. pendingAction must be set before the dialog
        // appears, or this call fails.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Execute the pending action after confirmation
            activity.pendingAction.execute();
        }
    }
}
