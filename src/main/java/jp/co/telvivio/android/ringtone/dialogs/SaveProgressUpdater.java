/*
 * Holds the latest save progress and stage and maps them onto the save dialog's 0 to 200 bar when
 * run on the UI thread.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import java.lang.ref.WeakReference;

final class SaveProgressUpdater implements Runnable
{
	private WeakReference dialogRef;
	private int total = 0;
	private int done = 0;
	private int stage = 0;
	

	public SaveProgressUpdater(SaveProgressDialog dialog)
	{
		this.dialogRef = new WeakReference(dialog);
	}

	public final void update(int done, int total, int stage)
	{
		this.total = total;
		this.done = done;
		this.stage = stage;
	}

	@Override
	public final void run()
	{
		SaveProgressDialog dialog = (SaveProgressDialog)dialogRef.get();
		if(dialog != null)
		{
			// ダイアログが閉じる時の特殊指定
			if(done == -1)
			{
				dialog.progressBar.setProgress(dialog.progressBar.getMax());
			}
			else if(stage == 0)		// 第1段階 (0～100)
			{
				// A total of 0 turns the float ratio into NaN or infinity, which the int cast
				// makes 0 or Integer.MAX_VALUE.
				int val = (int)(((float)done / (float)total) * 100);
				dialog.progressBar.setProgress(val);;
			}
			else if(stage == 1)		// 第2段階 (100～200)
			{
				// Example: done 50 and total 200 give 25 in stage 0, and 125 here in stage 1.
				int val = (int)(((float)done / (float)total) * 100);
				dialog.progressBar.setProgress(val + 100);
			}
		}
	}
}
