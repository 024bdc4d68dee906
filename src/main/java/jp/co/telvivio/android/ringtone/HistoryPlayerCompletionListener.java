package jp.co.telvivio.android.ringtone;

import android.media.MediaPlayer;

/**
 * OnCompletionListener for media player in HistoryActivity.
 * Clears highlight when playback completes.
 */
final class HistoryPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    private HistoryActivity activity;

    HistoryPlayerCompletionListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Runs when playback reaches its end, so no row stays shown as playing.
        activity.clearHighlight();
    }
}
