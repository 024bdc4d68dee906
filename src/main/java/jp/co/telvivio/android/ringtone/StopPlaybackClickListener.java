/*
 * Click listener that calls openHistory(true) on the editing activity; the clicked view is
 * ignored.
 */
package jp.co.telvivio.android.ringtone;

import android.view.View;

final class StopPlaybackClickListener implements View.OnClickListener {
	private EditRingToneActivity activity;
	
	StopPlaybackClickListener(EditRingToneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		this.activity.openHistory(true);
		return;
	}
}
