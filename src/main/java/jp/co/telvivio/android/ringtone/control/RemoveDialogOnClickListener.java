/*
 * Removes managed dialog 101 on any button click and ignores which button was pressed, so the
 * activity rebuilds that dialog the next time it is shown.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;

import jp.co.telvivio.android.ringtone.EditRingToneActivity;

final class RemoveDialogOnClickListener implements DialogInterface.OnClickListener {
    private SaveDialogHelper helper;

    private final EditRingToneActivity activity;

    RemoveDialogOnClickListener(SaveDialogHelper helper, EditRingToneActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(101);
    }
}
