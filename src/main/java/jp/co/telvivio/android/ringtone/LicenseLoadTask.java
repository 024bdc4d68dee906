/*
 * Reads the three bundled license texts from assets on a background thread into LicenseDialog's
 * fields. Then, on the main thread, it pushes them into the text views and flips to child 1.
 */
package jp.co.telvivio.android.ringtone;

import android.os.AsyncTask;

import jp.co.telvivio.android.ringtone.common.utility.AssetTextReader;

final class LicenseLoadTask extends AsyncTask<Void, Void, Void> {
	private LicenseDialog dialog;
	
	LicenseLoadTask(LicenseDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		// Writes the dialog's fields directly. AsyncTask runs onPostExecute only after this method
		// returns, so the reads there see these values.
		dialog.licenseFfmpeg = AssetTextReader.readAsset(dialog.getContext().getResources(), "license/ffmpeg/COPYING.LGPLv2.1");
		dialog.licenseLibogg = AssetTextReader.readAsset(dialog.getContext().getResources(), "license/libogg/COPYING");
		dialog.licenseLibvorbis = AssetTextReader.readAsset(dialog.getContext().getResources(), "license/libvorbis/COPYING");
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);

		this.dialog.updateLicenseViews();
		// Flipped after updateLicenseViews, so child 1 appears with its text already set.
		this.dialog.flipper.setDisplayedChild(1);
	}
}
