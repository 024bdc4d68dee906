/*
 * Delivers a finished load's result code to the loading dialog's callback on the UI thread, then
 * detaches the task and closes the dialog.
 */
package jp.co.telvivio.android.ringtone.dialogs;

final class DialogResultRunnable implements Runnable
{
	private final LoadingDialog dialog;
	private final int resultCode;
	private LoadTask task;
	
	DialogResultRunnable(LoadTask task, LoadingDialog dialog, int resultCode)
	{
		this.task = task;
		this.dialog = dialog;
		this.resultCode = resultCode;
	}

	@Override
	public final void run()
	{
		// With no callback set nothing happens here, not even the dismiss.
		if(dialog.callback != null) {
			switch(resultCode)
			{
			case 0:
				dialog.callback.onSuccess(dialog.loadTask.outputFile);
				break;
			case 1:
				dialog.callback.onCancelled();
				break;
			default:
				dialog.callback.onError(resultCode);
				break;
			}
			// Clearing loadTask makes later back-key presses or cancel clicks no-ops.
			dialog.loadTask = null;
			dialog.dismiss();
		}
	}
}
