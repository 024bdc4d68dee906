package jp.co.telvivio.android.ringtone.control;

import jp.co.telvivio.android.ringtone.audio.AudioSink;
import jp.co.telvivio.android.ringtone.util.DebugLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Holds the editor weakly so the audio sink does not keep it alive. Once the editor is collected,
 * each callback does nothing.
 */
final class EngineCallback implements AudioSink
{
	WeakReference<AudioEditor>				engineRef;

	EngineCallback(AudioEditor engine)
	{
		this.engineRef = new WeakReference<AudioEditor>(engine);
	}

	@Override
	public final void onBufferRejected()
	{
		AudioEditor engine = this.engineRef.get();
		if (engine != null)
		{
			OnDoneCallback listener = engine.stateListener;
			// Posts the work so the listener and stop() run on the editor's handler thread.
			engine.handler.post(new FrameNotifier(this, listener));
		}
	}

	/**
	 * Returning false ends the stream, which happens when reading reaches stopFrame, the reader
	 * returns 0 or reading fails.
	 */
	@Override
	public final boolean offerSamples(short[] samples)
	{
		boolean result = false;
		AudioEditor engine = this.engineRef.get();
		if (engine != null)
		{
			engine.applyAudioSettings();
			int size = 0;
			try
			{
				if (engine.effects.needsBuffer())
				{
					if(engine.fileReader.getPosition() < engine.stopFrame)
					{
						size = engine.fileReader.readSamples(engine.sampleBuffer);
						if (size == 0)
						{
							return false;
						}
					}else
					{
						DebugLog.logDebug("MyAudioEngineCallback: stop frame");
						return false;
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			int waveFrameSize = engine.fileReader.getChannels();
			// Zero the whole output before processing. When nothing was read (no input needed), size
			// stays 0 and zero frames are passed on.
			Arrays.fill(samples, 0, samples.length, (short) 0);
			
			DebugLog.logDebug("CurrentPosition:"+engine.effects.getCurrentPosition());
			// Converts the read size into frames. For example, 4096 shorts with 2 channels give
			// 2048 frames.
			engine.effects.processReplacing(engine.sampleBuffer, samples,
					size / waveFrameSize, waveFrameSize);
			
			try
			{
				DebugLog.logDebug("getCurrentTime:"+engine.getCurrentTime()+" currentFrame:"+ engine.effects.getCurrentPosition()+" WaveFramePasition:"+ engine.fileReader.getPosition());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}
}
