/*
 * Shows a yes/no confirmation when a preference is clicked. The message and the positive-button
 * listener come from the constructor, so one class serves several confirmations.
 */
package jp.co.telvivio.android.ringtone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

/**
 * OnPreferenceClickListener for confirmation dialogs.
 * Parameterized by message and listener.
 */
final class SettingsConfirmPreferenceListener implements Preference.OnPreferenceClickListener {
    private SettingsActivity activity;
    private final String message;
    private final DialogInterface.OnClickListener listener;

    /**
     * Creates listener with activity reference and confirmation details.
     */
    SettingsConfirmPreferenceListener(SettingsActivity activity, String message, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The builder takes the preference's context, while the button labels come from the
        // activity's platform yes/no strings.
        AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(android.R.string.yes), listener);
        // The No button gets a separate listener built from this object.
        builder.setNegativeButton(activity.getString(android.R.string.no), new NoOpDialogClickListener(this));
        builder.show();
        // Returning true reports the click as handled.
        return true;
    }
}
