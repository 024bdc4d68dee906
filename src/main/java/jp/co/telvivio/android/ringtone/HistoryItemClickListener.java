/*
 * Turns a tap on a history row into play or stop. Tapping a row other than the checked one, or any
 * row when nothing is playing, selects it, updates the buttons and plays it if it has history
 * data. Tapping the checked row while its player is playing stops playback.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;
import android.widget.AdapterView;

import jp.co.telvivio.android.ringtone.list.HistoryListData;

/**
 * OnItemClickListener for history list.
 * Handles play/stop toggle and list selection.
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    private HistoryActivity activity;

    /**
     * Creates listener with activity reference.
     */
    HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
        // A null mediaPlayer counts as not playing, so with no player the tap takes the play
        // branch.
        if (activity.findCheckedIndex() != index || activity.mediaPlayer == null || !activity.mediaPlayer.isPlaying()) {
            activity.selectItem(index);
            activity.updateButtonState();

            // Play selected sound
            HistoryListData rowData = (HistoryListData) arg0.getItemAtPosition(index);
            if (rowData != null && rowData.getHistoryData() != null) {
                activity.playItem(index);
            }
        } else {
            activity.stopPlayback();
            activity.updateButtonState();
        }
    }
}
