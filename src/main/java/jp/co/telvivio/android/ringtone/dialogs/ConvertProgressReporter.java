/*
 * Reports second-stage conversion progress to the save dialog, with stage 1 placing it in the 100
 * to 200 half of the bar, and returns false once the task is cancelled.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import jp.co.telvivio.android.ringtone.convert.ProgressListener;

final class ConvertProgressReporter implements ProgressListener
{
	private RingtoneConvertTask task;
	
	ConvertProgressReporter(RingtoneConvertTask task)
	{
		this.task = task;
	}

	@Override
	public final boolean onProgress(int frame, int frameTotal)
	{
		SaveProgressDialog dialog = (SaveProgressDialog)task.dialogRef.get();
		if(dialog != null)
		{
			task.progressUpdater.update(frame, frameTotal, 1);
			task.handler.post(task.progressUpdater);
		}
		return !task.isCancelled();
	}
}
