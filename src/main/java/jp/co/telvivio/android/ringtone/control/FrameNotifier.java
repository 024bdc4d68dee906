/*
 * Posted to the editor's handler when a buffer is rejected; notifies the listener, if any, then
 * stops the editor if it is still weakly reachable.
 */
package jp.co.telvivio.android.ringtone.control;

final class FrameNotifier implements Runnable
{
	private EngineCallback owner;
	private final OnDoneCallback	listener;

	FrameNotifier(EngineCallback owner, OnDoneCallback listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		if (listener != null)
		{
			listener.onDone();
		}
		AudioEditor editor = this.owner.engineRef.get();
		if (editor != null) 
		{
			editor.stop();
		}
	}
}
