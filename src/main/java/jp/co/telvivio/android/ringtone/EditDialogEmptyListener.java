package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

/**
 * OnClickListener for empty dialogs in EditRingToneActivity.
 * No action on button click.
 */
final class EditDialogEmptyListener implements DialogInterface.OnClickListener {
    private EditRingToneActivity activity;

    /**
     * Creates listener with activity reference.
     */
    EditDialogEmptyListener(EditRingToneActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty because dialog buttons already dismiss the dialog. Use it where a button should
     * only close it.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No action
    }
}
