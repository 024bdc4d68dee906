/*
 * Ignores clicks: onClick has an empty body, so any button leaves the helper unchanged.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    private SaveDialogHelper helper;

    NoOpClickListener(SaveDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
