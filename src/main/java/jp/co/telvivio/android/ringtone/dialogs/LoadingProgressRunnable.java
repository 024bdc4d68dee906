/*
 * Holds the latest load progress and applies it to the loading dialog's bar when run on the UI
 * thread.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import java.lang.ref.WeakReference;

final class LoadingProgressRunnable implements Runnable
{
	private WeakReference dialogRef;
	private int max = 0;
	private int progress = 0;
	
	public LoadingProgressRunnable(LoadingDialog dialog)
	{
		this.dialogRef = new WeakReference(dialog);
	}

	public final void update(int progress, int max)
	{
		this.max = max;
		this.progress = progress;
	}

	@Override
	public final void run()
	{
		LoadingDialog dialog = (LoadingDialog)dialogRef.get();
		if(dialog != null)
		{
			dialog.progressBar.setMax(max);
			// -1 is LoadTask's finish marker: progress is set to whatever getMax returns after the
			// setMax just above, with max taken from the same update.
			if(progress == -1){
				dialog.progressBar.setProgress(dialog.progressBar.getMax());	
			}
			else{
				dialog.progressBar.setProgress(progress);;
			}
		}
	}
}
