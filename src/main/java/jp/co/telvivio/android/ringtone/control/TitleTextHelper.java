/*
 * Finds the title TextView in the provider's activity when constructed, then sets its text either
 * from a string resource id or from a plain string.
 */
package jp.co.telvivio.android.ringtone.control;

import android.widget.TextView;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.utility.ActivityProvider;

public final class TitleTextHelper {

	private TextView titleView = null;

	public TitleTextHelper(ActivityProvider provider) {
		titleView = (TextView)provider.getActivity().findViewById(R.id.textViewTitle);
	}

	public void setTitle(int resId) { titleView.setText(resId); }
	public void setTitle(String title) {titleView.setText(title); }
}
