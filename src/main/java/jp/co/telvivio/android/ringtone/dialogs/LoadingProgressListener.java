/*
 * Progress callback for the first save stage that throttles UI updates and reports cancellation.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import jp.co.telvivio.android.ringtone.control.ProgressCallback;

final class LoadingProgressListener implements ProgressCallback
{
	private RingtoneConvertTask task;
	
	LoadingProgressListener(RingtoneConvertTask task)
	{
		this.task = task;
	}

	@Override
	public final boolean shouldStop(int progress, int maxProgress)
	{
		// 5回に1回だけ進捗を通知する
		if((task.progress % 5) == 0)
		{
			SaveProgressDialog dialog = (SaveProgressDialog)task.dialogRef.get();
			if(dialog != null)
			{
				task.progressUpdater.update(progress, maxProgress, 0);
				task.handler.post(task.progressUpdater);
			}
		}
		task.progress++;
		return task.isCancelled();
	}
}
