package jp.co.telvivio.android.ringtone;

import android.content.DialogInterface;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import jp.co.telvivio.android.ringtone.common.utility.FileUtil;
import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.list.HistoryListData;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/**
 * OnClickListener for delete confirmation dialog.
 * Performs file and database deletion.
 */
final class HistoryDeleteConfirmListener implements DialogInterface.OnClickListener {
    private HistoryActivity activity;

    /**
     * Creates listener with activity reference.
     */
    HistoryDeleteConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 means no row was long-pressed, so there is nothing to delete.
        if (activity.selectedIndex == -1) {
            return;
        }
        final ListView list = (ListView) activity.findViewById(R.id.listViewHistory);
        final HistoryListData deleteRow = (HistoryListData) list.getAdapter().getItem(activity.selectedIndex);
        
        if (deleteRow != null) {
            // Stop playback before deleting
            if (activity.playingPosition == activity.findCheckedIndex()) {
                // Playback stops only when the playing position equals the checked row; other
                // playback continues.
                activity.stopPlayback();
            }
            ((RingToneApplication) activity.getApplication()).getHistoryDatabase().updateHistory(2, deleteRow.getHistoryData());
            
            // Delete unreferenced files
            List<String> usedFileNames = ((RingToneApplication) activity.getApplication()).getHistoryDatabase().listMediaFileNames();
            final AudioEditor editor = AudioEditor.getInstance();
            // The file open in the editor is added to the keep list so cleanup spares it even when
            // no history row names it. The list from listMediaFileNames is changed here, so it must be
            // modifiable.
            if (editor != null && editor.getAudioPath() != null && editor.getAudioPath().length() > 0) {
                usedFileNames.add(FileUtil.getFileName(editor.getAudioPath()));
            }
            // Files in the app folder that are not named in the list are removed, so the list must
            // be complete first.
            StorageHelper.deleteUnlisted(new File(StorageHelper.getAppFilesPath(activity.getApplicationContext())), usedFileNames);
            
            // The list is reloaded after the database change so the deleted row drops out.
            activity.reloadList(false);
            activity.updateButtonState();
            activity.onListReloaded();
        }
    }
}
