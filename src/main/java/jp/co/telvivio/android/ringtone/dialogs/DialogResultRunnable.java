package jp.co.telvivio.android.ringtone.dialogs;

final class DialogResultRunnable implements Runnable
{
	private final LoadingDialog dialog;
	private final int stage;
	private LoadTask task;
	
	DialogResultRunnable(LoadTask task, LoadingDialog dialog, int stage)
	{
		this.task = task;
		this.dialog = dialog;
		this.stage = stage;
	}

	@Override
	public final void run()
	{
		// Without a callback nothing happens and the dialog stays open.
		if(dialog.callback != null) {
			switch(stage)
			{
			case 0:
				dialog.callback.onSuccess(dialog.loadTask.outputFile);
				break;
			case 1:
				dialog.callback.onCancelled();
				break;
			default:
				dialog.callback.onError(stage);
				break;
			}
			// Cleared before dismiss so later cancel presses find no task.
			dialog.loadTask = null;
			dialog.dismiss();
		}
	}
}
