/*
 * Cancelling the dialog passes its helper to SaveDialogHelper.cancelSave, so cancel handling stays
 * in the helper class.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnCancelListener {
    private SaveDialogHelper helper;

    SaveCancelListener(SaveDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        SaveDialogHelper.cancelSave(helper);
    }
}
