/*
 * Click handler that passes the save-complete dialog it was built for to
 * SaveCompleteDialog.setDefaultRingtone.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

final class DialogActionListener implements View.OnClickListener
{
	private SaveCompleteDialog dialog;
	
	DialogActionListener(SaveCompleteDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	SaveCompleteDialog.setDefaultRingtone(dialog);
    }
}
