package jp.co.telvivio.android.ringtone;

import android.widget.CompoundButton;

import jp.co.telvivio.android.ringtone.control.AudioEditor;

// Callback for fade-out toggles in EffectSettingActivity
final class EffectFirstToggleListener implements CompoundButton.OnCheckedChangeListener {
    private EffectSettingActivity activity;
    // Constructor with activity reference
    EffectFirstToggleListener(EffectSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    // Handles value change for first toggle
    public final void onCheckedChanged(
        CompoundButton buttonView,
        boolean isChecked
    ) {
        // Each change goes straight to the shared editor instance, and this listener keeps no copy
        // of the state.
        AudioEditor.getInstance().setFadeOut(isChecked);
    }
}
