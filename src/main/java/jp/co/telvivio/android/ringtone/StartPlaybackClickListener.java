/*
 * Click listener that calls openMusicPicker(true) on the editing activity; the clicked view is
 * ignored.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

final class StartPlaybackClickListener implements View.OnClickListener {
	
	private EditRingToneActivity activity;
	StartPlaybackClickListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		this.activity.openMusicPicker(true);
		return;
	}
}
