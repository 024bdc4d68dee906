/*
 * Runnable that closes the save progress dialog when run, skipping the call if the dialog has
 * already been collected.
 */
package jp.co.telvivio.android.ringtone.dialogs;

final class DismissDialogRunnable implements Runnable
{
	private RingtoneConvertTask task;

	DismissDialogRunnable(RingtoneConvertTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		SaveProgressDialog dialog = (SaveProgressDialog)task.dialogRef.get();
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
