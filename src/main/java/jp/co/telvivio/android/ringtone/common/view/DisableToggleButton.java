/*
 * ToggleButton whose background drops to alpha 128 of 255 when disabled and returns to 255 when
 * enabled. Disabling also makes it unfocusable.
 */
package jp.co.telvivio.android.ringtone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class DisableToggleButton extends ToggleButton {
	public DisableToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void updateAlpha() {
		int alpha = isEnabled() ? 255 : 128;
		ViewCommon.applyAlpha(getBackground(), alpha);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateAlpha();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Focusability follows the enabled flag, so key navigation skips a disabled button.
		setFocusable(enabled);
		updateAlpha();
	}
}
