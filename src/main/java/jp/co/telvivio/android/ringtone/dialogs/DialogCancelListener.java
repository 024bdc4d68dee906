/*
 * Click handler that cancels the save-complete dialog it holds.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener
{
	private SaveCompleteDialog dialog;
	
	DialogCancelListener(SaveCompleteDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	dialog.cancel();
    }
}
