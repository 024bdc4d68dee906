/*
 * Click handler for the loading dialog's cancel button that asks the running load to stop by
 * setting its cancelled flag.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.view.View;

final class CancelTaskClickListener implements View.OnClickListener
{
	private LoadingDialog dialog;
	
	CancelTaskClickListener(LoadingDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	// loadTask is null before onCreate and after DialogResultRunnable delivers a result, so
    	// clicks then do nothing.
    	if(dialog.loadTask != null){
    		dialog.loadTask.cancelled = true;
    	}
    }
}
