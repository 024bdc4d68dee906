/*
 * Removes managed dialog 103 whenever a dialog using this listener is dismissed, so the activity
 * rebuilds it on its next showing.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;

import jp.co.telvivio.android.ringtone.EditRingToneActivity;

final class RemoveDialogOnDismissListener implements DialogInterface.OnDismissListener {
    private SaveDialogHelper helper;

    private final EditRingToneActivity activity;

    RemoveDialogOnDismissListener(SaveDialogHelper helper, EditRingToneActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.removeDialog(103);
    }
}
