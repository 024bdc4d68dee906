package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;

/**
 * OnClickListener for a dialog in HistoryActivity.
 * Does nothing on button click.
 */
final class HistoryEmptyDialogListener implements DialogInterface.OnClickListener {
    private HistoryActivity activity;

    /**
     * Creates listener with activity reference.
     */
    HistoryEmptyDialogListener(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty: AlertDialog buttons dismiss the dialog by default, so nothing else needs to
     * happen.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
