/*
 * Handles a tap on a preference in SettingsActivity by building and showing a cancellable alert.
 * The alert has the SETTINGS_SUPPORT_DETAIL text and a single OK button whose null listener just
 * closes it.
 */
package jp.co.telvivio.android.ringtone;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * OnPreferenceClickListener in SettingsActivity.
 * Shows the support information.
 */
final class SettingsSupportListener implements Preference.OnPreferenceClickListener {
    private SettingsActivity activity;

    /**
     * Creates listener with activity reference.
     */
    SettingsSupportListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(activity)
            .setMessage(R.string.SETTINGS_SUPPORT_DETAIL)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, null)
            .show();
        // Returning true marks the click as handled.
        return true;
    }
}
