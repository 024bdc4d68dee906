package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import jp.co.telvivio.android.ringtone.database.RingtoneHistoryDatabase;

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
        RingtoneHistoryDatabase mDb = ((RingToneApplication) activity.getApplication()).getHistoryDatabase();
        // Clear the database table
        SQLiteDatabase db = mDb.getWritableDatabase();
        String table = "tblRingtoneHistory";
        // A null where clause deletes every row. The table name must match the one the database
        // creates.
        db.delete(table, null, null);
        db.close();
    }
}
