/*
 * Button whose background drops to alpha 64 of 255 when disabled and returns to 255 when enabled.
 * Disabling also makes it unfocusable.
 */
package jp.co.telvivio.android.ringtone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DisableButton extends Button {
	public DisableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void updateAlpha() {
		int alpha = isEnabled() ? 255 : 64;
		ViewCommon.applyAlpha(getBackground(), alpha);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Applies the alpha for the enabled state set in XML once inflation is done.
		updateAlpha();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setFocusable(enabled);
		updateAlpha();
	}
}
