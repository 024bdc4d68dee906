/*
 * Opens the settings activity's managed dialog with id 1 when its preference is clicked, and
 * returns true to report the click as handled.
 */
package jp.co.telvivio.android.ringtone;

import android.preference.Preference;

/**
 * OnPreferenceClickListener in SettingsActivity.
 * Shows dialog 1.
 */
final class SettingsDialogOneListener implements Preference.OnPreferenceClickListener {
    private SettingsActivity activity;

    /**
     * Creates listener with activity reference.
     */
    SettingsDialogOneListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.showDialog(1);
        return true;
    }
}
