package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

/**
 * OnClickListener for cancel button in EditRingToneActivity dialogs.
 * Simply cancels the dialog.
 */
final class EditDialogCancelListener implements DialogInterface.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditDialogCancelListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike dismiss, cancel also fires the dialog's cancel listener if one is set.
        dialog.cancel();
    }
}
