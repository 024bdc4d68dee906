package jp.co.telvivio.android.ringtone;

import android.media.MediaPlayer;

/**
 * OnErrorListener for media player in HistoryActivity.
 * Clears highlight on playback error.
 */
final class HistoryPlayerErrorListener implements MediaPlayer.OnErrorListener {
    private HistoryActivity activity;

    HistoryPlayerErrorListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int arg1, int arg2) {
        activity.clearHighlight();
        // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
        // listener as well.
        return false;
    }
}
