/*
 * Opens the settings activity's managed dialog with id 2 when its preference is clicked, and
 * returns true to report the click as handled.
 */
package jp.co.telvivio.android.ringtone;

import android.preference.Preference;

/**
 * OnPreferenceClickListener in SettingsActivity.
 * Shows dialog 2.
 */
final class SettingsDialogTwoListener implements Preference.OnPreferenceClickListener {
    private SettingsActivity activity;

    /**
     * Creates listener with activity reference.
     */
    SettingsDialogTwoListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.showDialog(2);
        return true;
    }
}
