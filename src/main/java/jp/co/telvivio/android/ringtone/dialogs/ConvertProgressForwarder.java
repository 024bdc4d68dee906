/*
 * Relays native conversion progress to the loading dialog's UI thread and tells the converter
 * whether to keep going.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import jp.co.telvivio.android.ringtone.convert.ProgressListener;

final class ConvertProgressForwarder implements ProgressListener
{
	private LoadTask task;
	
	ConvertProgressForwarder(LoadTask task)
	{
		this.task = task;
	}

	@Override
	public final boolean onProgress(int frame, int frameTotal)
	{
		LoadingDialog dialog = (LoadingDialog)task.dialogRef.get();
		if(dialog != null)
		{
			task.progressRunnable.update(frame, frameTotal);
			if(dialog.handler != null){
				dialog.handler.post(task.progressRunnable);
			}
		}
		// Answers from the cancelled flag even when the dialog is gone, so a cancel request still
		// reaches the converter.
		return !task.cancelled;
	}
}
