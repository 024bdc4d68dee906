package jp.co.telvivio.android.ringtone;

import android.widget.CompoundButton;

import jp.co.telvivio.android.ringtone.control.AudioEditor;

// Callback for fade-in toggles in EffectSettingActivity
final class EffectSecondToggleListener
    implements CompoundButton.OnCheckedChangeListener {
    private EffectSettingActivity activity;
    // Constructor with activity reference
    EffectSecondToggleListener(EffectSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    // Handles value change for second toggle
    public final void onCheckedChanged(
        CompoundButton buttonView,
        boolean isChecked
    ) {
        // Each change goes straight to the shared editor instance, and this listener keeps no copy
        // of the fade-in state.
        AudioEditor.getInstance().setFadeIn(isChecked);
    }
}
