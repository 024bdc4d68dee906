/*
 * Ignores cancellation: onCancel has an empty body, so cancelling changes no state.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    private SaveDialogHelper helper;

    NoOpCancelListener(SaveDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
