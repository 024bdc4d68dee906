/*
 * Click handler that cancels the save dialog's conversion task, allowing interruption, if one has
 * been started.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

final class SaveProgressCancelListener implements View.OnClickListener
{
	private SaveProgressDialog dialog;
	
	SaveProgressCancelListener(SaveProgressDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	if(dialog.convertTask != null){
    		dialog.convertTask.cancel(true);
    	}
    }
}
