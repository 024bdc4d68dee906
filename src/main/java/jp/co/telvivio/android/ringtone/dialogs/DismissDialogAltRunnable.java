/*
 * Runnable that dismisses the save progress dialog, but only if its weak reference to that dialog
 * still resolves.
 */
package jp.co.telvivio.android.ringtone.dialogs;

final class DismissDialogAltRunnable implements Runnable
{
	private RingtoneConvertTask task;

	DismissDialogAltRunnable(RingtoneConvertTask task)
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
