/*
 * Handles dismissal of the save progress dialog by routing on its result code unless
 * helper.cancelled is set. Code 0 saves the ringtone with the dialog's output file, 10 does
 * nothing, 6 shows dialog 201, and any other code shows dialog 204.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;

import jp.co.telvivio.android.ringtone.EditRingToneActivity;
import jp.co.telvivio.android.ringtone.dialogs.SaveProgressDialog;

final class ItemDialogDismissListener implements DialogInterface.OnDismissListener {
    private SaveDialogHelper helper;

    private final EditRingToneActivity activity;

    ItemDialogDismissListener(SaveDialogHelper helper, EditRingToneActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        final SaveProgressDialog progressDialog = (SaveProgressDialog) dialog;
        int result = progressDialog.getResult();

        // Nothing is acted on when helper.cancelled is set. Dialog 102 is removed in every case.
        if (helper.cancelled) {
        } else {
            switch (result) {
                case 0:
                    // getResult is read again here; in this case the first read returned 0.
                    helper.saveRingtone(activity, progressDialog.getResult(), progressDialog.getOutputFile());
                    break;
                case 10:
                    break;
                case 6:
                    activity.showDialog(201);
                    break;
                default:
                    activity.showDialog(204);
                    break;
            }
        }
        activity.removeDialog(102);
    }
}
