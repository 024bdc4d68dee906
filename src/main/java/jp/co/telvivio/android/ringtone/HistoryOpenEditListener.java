/*
 * Handles the button that returns a chosen history entry to the editor. It stops playback first.
 * With no checked row it just finishes. If the checked row's media file is missing it shows dialog
 * 3. Otherwise it finishes with RESULT_OK and an intent carrying the entry's number and media
 * path.
 */
package jp.co.telvivio.android.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;

import jp.co.telvivio.android.ringtone.list.HistoryListData;

/**
 * OnClickListener in HistoryActivity.
 * Returns the selected item to EditRingToneActivity.
 */
final class HistoryOpenEditListener implements View.OnClickListener {
    private HistoryActivity activity;

    /**
     * Creates listener with activity reference.
     */
    HistoryOpenEditListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.stopPlayback();

        int historyIndex = activity.findCheckedIndex();
        // A value of -1 from findCheckedIndex means no row is checked, so the activity closes
        // without setting a result here.
        if (historyIndex == -1) {
            activity.finish();
        } else {
            HistoryListData selData = (HistoryListData) activity.historyList.getAdapter().getItem(historyIndex);
            // File existence check
            File audioFile = new File(selData.getHistoryData().getMediaPath());
            if (!audioFile.exists()) {
                activity.showDialog(3);
            } else {
                final Intent intentMain = new Intent(activity, EditRingToneActivity.class);
                // HISTORY_NO and HISTORY_PATH are the extra keys the receiving side reads back.
                intentMain.putExtra("HISTORY_NO", selData.getHistoryData().getHistoryNo());
                intentMain.putExtra("HISTORY_PATH", selData.getHistoryData().getMediaPath());
                activity.setResult(Activity.RESULT_OK, intentMain);
                activity.finish();
            }
        }
    }
}
