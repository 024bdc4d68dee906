/*
 * Click handler that passes its save-complete dialog to SaveCompleteDialog.sendMail.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

final class DialogConfirmListener implements View.OnClickListener
{
	private SaveCompleteDialog dialog;
	
	DialogConfirmListener(SaveCompleteDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	SaveCompleteDialog.sendMail(dialog);
    }
}
