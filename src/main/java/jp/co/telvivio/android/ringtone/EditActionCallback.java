package jp.co.telvivio.android.ringtone;

// Callback for an action.
public interface EditActionCallback {
    /**
     * Each implementation wraps one step of the edit screen, such as a reset.
     */
    void execute(); // Runs the action.
}
