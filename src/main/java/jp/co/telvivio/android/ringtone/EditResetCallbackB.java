package jp.co.telvivio.android.ringtone;

/**
 * Handler for resetting edit activity with history view.
 */
final class EditResetCallbackB implements EditActionCallback {
    private EditRingToneActivity activity;

    /**
     * Creates handler with activity reference.
     */
    EditResetCallbackB(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The current edit is released before the history screen opens.
        activity.clearPendingAction();
        activity.openHistory(false);
    }
}
