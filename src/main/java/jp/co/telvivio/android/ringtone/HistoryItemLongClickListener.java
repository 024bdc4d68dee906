package jp.co.telvivio.android.ringtone;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemLongClickListener for history list.
 * Stores the pressed position and shows a dialog.
 */
final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private HistoryActivity activity;

    /**
     * Creates listener with activity reference.
     */
    HistoryItemLongClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long id) {
        // Saved for the delete confirmation, which reads it after the dialog closes.
        activity.selectedIndex = index;
        activity.showDialog(2);
        // Returning true consumes the long press, so the item click handler does not also fire.
        return true;
    }
}
