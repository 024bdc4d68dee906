/*
 * Alert dialog that shows three license texts inside a ViewFlipper, starting on child 0. onCreate
 * starts a LicenseLoadTask, which fills the three string fields in the background. The task then
 * calls updateLicenseViews and flips to child 1. The close button dismisses the dialog.
 */
package jp.co.telvivio.android.ringtone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

final class LicenseDialog extends AlertDialog {
	/**
	 * These stay empty until LicenseLoadTask fills them, and updateLicenseViews shows whatever
	 * they hold at the time it is called.
	 */
	String licenseFfmpeg = "";
	String licenseLibogg = "";
	String licenseLibvorbis = "";
	
	ViewFlipper flipper = null;
	
	protected LicenseDialog(Context context) {
		super(context);
		LayoutInflater factory = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because setView attaches the flipper to the dialog.
		ViewFlipper flipper = (ViewFlipper)factory.inflate(R.layout.license, null);
		this.setView(flipper);
		
		this.setTitle(this.getContext().getString(R.string.DIALOG_TITLE_LICENSE));
		this.setButton(DialogInterface.BUTTON_POSITIVE, this.getContext().getString(R.string.COMMON_CLOSE), new LicenseDialogDismissListener(this));
		this.flipper = flipper;
		this.flipper.setDisplayedChild(0);
	}
	
	public final void updateLicenseViews() {
		
		// findViewById only finds views once the dialog content has been created, so this must run
		// after onCreate, as it does from LicenseLoadTask.onPostExecute.
		View layout = this.findViewById(R.id.scrollViewLicense);
		
		TextView textview1 = (TextView)layout.findViewById(R.id.textViewLicense1);
		if (textview1 != null) {
			textview1.setText(this.licenseFfmpeg);
		}
		TextView textview2 = (TextView)layout.findViewById(R.id.textViewLicense2);
		if (textview2 != null) {
			textview2.setText(this.licenseLibogg);
		}
		TextView textview3 = (TextView)layout.findViewById(R.id.textViewLicense3);
		if (textview3 != null) {
			textview3.setText(this.licenseLibvorbis);
		}
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset to child 0 each time the dialog is created, so child 1 appears only after the load
		// finishes.
		this.flipper.setDisplayedChild(0);
		
		// データ読み込み
		new LicenseLoadTask(this).execute();
	}
}
