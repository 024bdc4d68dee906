package jp.co.telvivio.android.ringtone;

import android.view.View;

// Callback for effect dialog button in EffectSettingActivity
final class EffectDialogOpenListener implements View.OnClickListener {
    private EffectSettingActivity activity;
    // Constructor with activity reference
    EffectDialogOpenListener(EffectSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    // Open and show dialog
    public final void onClick(View v) {
        // Dialog ID 1 must match the ID the activity handles when creating dialogs.
        activity.showDialog(1);
    }
}
