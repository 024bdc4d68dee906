/*
 * Handles dismissal of the name dialog. Unless helper.cancelled is set, it stores the typed name
 * on the helper and deletes history rows whose RingtonePath is that name's full path in the
 * ringtone directory. It then records the normalize choice and shows dialog 102; dialog 101 is
 * removed afterwards.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import jp.co.telvivio.android.ringtone.EditRingToneActivity;
import jp.co.telvivio.android.ringtone.RingToneApplication;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryDatabase;
import jp.co.telvivio.android.ringtone.dialogs.SaveNameDialog;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

final class RenameDismissListener implements DialogInterface.OnDismissListener {
    private SaveDialogHelper helper;

    private final EditRingToneActivity activity;

    RenameDismissListener(SaveDialogHelper helper, EditRingToneActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (helper.cancelled) {
        } else {
            String typedName = ((SaveNameDialog) dialog).getName();
            // An empty name returns before removeDialog(101), so that dialog stays managed by the
            // activity.
            if (typedName.length() == 0) {
                return;
            }
            helper.filePath = typedName;
            File newFile = new File(StorageHelper.getRingtoneDir(), typedName);
            RingtoneHistoryDatabase database = ((RingToneApplication)activity.getApplication()).getHistoryDatabase();
            // Rows are matched on the full path, not on the bare name.
            String ringtonePath = newFile.getPath();   	            
            SQLiteDatabase db = database.getWritableDatabase();

            // Drop any history entry for the file that is about to be written
            db.delete(
            		"tblRingtoneHistory",
               	 	String.format("%s=?", "RingtonePath"),
               	 	new String[]{ringtonePath});
            
            db.close();
      
            helper.normalize = ((SaveNameDialog) dialog).isNormalize();
            activity.showDialog(102);
        }
        activity.removeDialog(101);
    }
}
