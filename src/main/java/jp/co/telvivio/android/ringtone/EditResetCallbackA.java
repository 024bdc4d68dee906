package jp.co.telvivio.android.ringtone;

/**
 * Handler for resetting edit activity with music picker.
 */
final class EditResetCallbackA implements EditActionCallback {
    private EditRingToneActivity activity;

    /**
     * Creates handler with activity reference.
     */
    EditResetCallbackA(EditRingToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The current edit is released before the picker opens.
        activity.clearPendingAction();
        activity.openMusicPicker(false);
    }
}
