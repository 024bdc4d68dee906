/*
 * Receives each new, larger display time that TextTimeUpdater publishes.
 */
package jp.co.telvivio.android.ringtone.utility;

public interface TextTimeListener {
    void onTextTime(int time);
}
