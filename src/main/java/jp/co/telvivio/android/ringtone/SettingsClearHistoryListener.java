package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

/**
 * OnClickListener for clear history confirmation dialog.
 * Clears all history from the database.
 */
final class SettingsClearHistoryListener implements DialogInterface.OnClickListener {
    private SettingsActivity activity;

    /**
     * Creates listener with activity reference.
     */
    SettingsClearHistoryListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button using this listener clears the history.
        // Clear the database table
        SQLiteDatabase db = ((RingToneApplication) activity.getApplication()).getHistoryDatabase().getWritableDatabase();
        // A null where clause deletes every row. The table name must match the one the database
        // creates.
        db.delete("tblRingtoneHistory", null, null);
        db.close();
    }
}
