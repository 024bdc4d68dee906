/*
 * Click handler that cancels the save-name dialog it was built with, wired to that dialog's cancel
 * button.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	private SaveNameDialog dialog;
	
	CancelClickListener(SaveNameDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	dialog.cancel();
    }
}
