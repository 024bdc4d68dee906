/*
 * Keeps one shared editor that trims a WAV file to a clip, previews it and writes it out with
 * speed, volume, equalizer and fade effects from the native DrmAudioSystem. initialize must run
 * first, because it builds the engine and the PlaybackState that the setters pass changes to.
 * loadFile then opens a WavReader and an AudioPlayer, and play, export and range updates all need
 * both. The range is held twice: startTime, endTime and length in milliseconds, and startFrame and
 * endFrame in samples. Settings persist in the "audiomanager" preferences.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.audio.AudioPlayer;
import jp.co.telvivio.android.ringtone.audio.WavReader;
import jp.co.telvivio.android.ringtone.audio.WavWriter;
import jp.co.telvivio.android.ringtone.effect.DrmAudioSystem;
import jp.co.telvivio.android.ringtone.effect.EffectJNI;
import jp.co.telvivio.android.ringtone.util.DebugLog;

public final class AudioEditor {

	/**
	 * Bounds on the played length in ms. updateRange keeps length between 5000 and 40000 unless
	 * the file itself plays shorter, and fades last 1000 ms.
	 */
	private static final int MIN_LENGTH_IN_MS = 5000;
	private static final int MAX_LENGTH_IN_MS = 40000;
	private static final int FADE_LENGTH_IN_MS = 1000;

	/**
	 * Keys in the private "audiomanager" preferences, written together by saveSettings and read
	 * back by restoreSettings.
	 */
	private static final String PREF_AUDIOMANAGER_STARTTIME = "PREF_AUDIOMANAGER_STARTTIME";
	private static final String PREF_AUDIOMANAGER_LENGTH = "PREF_AUDIOMANAGER_LENGTH";
	private static final String PREF_AUDIOMANAGER_FADEIN = "PREF_AUDIOMANAGER_FADEIN";
	private static final String PREF_AUDIOMANAGER_FADEOUT = "PREF_AUDIOMANAGER_FADEOUT";
	private static final String PREF_AUDIOMANAGER_AUDIOPATH = "PREF_AUDIOMANAGER_AUDIOPATH";
	private static final String PREF_AUDIOMANAGER_SPEED = "PREF_AUDIOMANAGER_SPEED";
	private static final String PREF_AUDIOMANAGER_VOLUME = "PREF_AUDIOMANAGER_VOLUME";
	private static final String PREF_AUDIOMANAGER_EQUALIZER = "PREF_AUDIOMANAGER_EQUALIZER";

	WavReader fileReader;

	private AudioPlayer player;

	private EngineCallback playbackListener;
	private int bufferSize;

	/**
	 * Interleaved input block filled by readSamples; loadFile sizes it to twice the buffer size
	 * per channel.
	 */
	short[] sampleBuffer;

	/**
	 * Clip bounds in source milliseconds; endTime is startTime plus length times speed.
	 */
	private int startTime;
	private int endTime;
	private int stopTime;

	/**
	 * Played duration in ms after speed: at speed 2, a length of 10000 covers 20000 ms of source.
	 */
	private int length;

	/**
	 * File duration in ms, set by loadFile and used as the upper bound for endTime.
	 */
	private int maxTime;

	/**
	 * Clip bounds in sample frames, converted from startTime and endTime by the engine; play and
	 * export run from startFrame to endFrame.
	 */
	private int startFrame;
	private int endFrame;
	int stopFrame;

	DrmAudioSystem effects;

	/**
	 * Set only when togglePlayback pauses; play and stop clear it.
	 */
	private boolean paused;
	private boolean fadeIn;
	private boolean fadeOut;

	/**
	 * Holds pending speed, volume and equalizer changes behind dirty flags; it is null before
	 * initialize and after release.
	 */
	private PlaybackState settingsApplier;
	OnDoneCallback stateListener;
	Handler handler;
	
	private String audioPath;

	static {
		// Runs before the instance below is created, so EffectLib is loaded before any engine
		// call.
		System.loadLibrary("EffectLib");
	}

	private static AudioEditor instance = new AudioEditor();

	private float speed;
	private float volume;
	private int equalizer;

	public static AudioEditor getInstance() {
		return instance;
	}

	/**
	 * Runs the export loop without writing, keeping the largest gain the engine reports for any
	 * block; returns 0 if the callback asks to stop. Progress is halved so this scan fills the
	 * first half of the bar.
	 */
	private short findPeak(ProgressCallback cb) throws IOException {
		short peak = 0;

		effects.clearProcessBuffer();

		int frameIndex = startFrame;
		int currentFrame = frameIndex;

		effects.setCurrentPosition(frameIndex);
		try {
			fileReader.seekToSample(frameIndex);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		effects.setSpeed(speed);
		effects.setVolume(volume);
		effects.setEqualizerType(equalizer);

		int channels = fileReader.getChannels();

		short[] cache = new short[player.getFrameLength()];
		int currentPosition = effects.getCurrentPosition();
		while (currentFrame < endFrame) {
			DebugLog.logInfo("frameIndex " + currentFrame);
			int samplesRead = 0;

			// When the engine still holds input, samplesRead stays 0 and the block gets no new
			// samples; an empty read ends the loop at end of file.
			if (effects.needsBuffer()) {
				samplesRead = fileReader
						.readSamples(sampleBuffer, sampleBuffer.length);
				if (samplesRead == 0) {
					break;
				}
			}

			// Turns interleaved samples into frames: 4096 stereo samples give 2048.
			samplesRead /= channels;
			short maxGain = effects.getMaxGain(sampleBuffer, cache, samplesRead,
					channels);
			if (peak < maxGain) {
				peak = maxGain;
			}
			
			// The engine's advance is scaled by speed to get a source frame: 1000 frames from 0 at
			// speed 1.5 gives 1500.
			currentFrame = (int) ((effects.getCurrentPosition() - currentPosition)*speed) + currentPosition;
			if ((cb != null) && (cb.shouldStop((currentFrame - startFrame) / 2,
					endFrame - startFrame))) {
				return 0;
			}
		}

		return peak;
	}

	/**
	 * Clamps a start and played length to the file and to 5000 to 40000 ms, then derives endTime
	 * and both frames. A too-short clip is pulled back from the file end: speed 1, maxTime 30000,
	 * start 28000, length 10000 gives end 30000 and length 2000, so start moves back 3000 to 25000
	 * and length becomes 5000. With no file loaded, every range field becomes 0.
	 */
	private void updateRange(int newStartTime, int newLength) {
		if (player != null) {
			newStartTime = Math.max(newStartTime, 0);
			newLength = Math.min(MAX_LENGTH_IN_MS, newLength);

			int newEndTime = (int) (newLength * speed) + newStartTime;
			newEndTime = Math.min(Math.min(
					(int) (MAX_LENGTH_IN_MS * speed) + newStartTime, newEndTime),
					maxTime);

			newLength = (int) ((newEndTime - newStartTime)/speed);

			if (newLength < MIN_LENGTH_IN_MS) {

				if (newEndTime == maxTime) {
					newStartTime = (int) (newStartTime - (MIN_LENGTH_IN_MS - newLength)*speed);
				}
				if (newStartTime < 0) {
					newLength = (int) (Math.min(newEndTime, MIN_LENGTH_IN_MS*speed) / speed);
					newStartTime = 0;
				} else {
					if (maxTime / speed < MIN_LENGTH_IN_MS) {
						newLength = (int) (maxTime / speed);
					} else {
						newLength = MIN_LENGTH_IN_MS;
					}
				}
			}

			length = newLength;
			newEndTime = (int) (length*speed) + newStartTime;
			endTime = newEndTime;
			startTime = newStartTime;

			startFrame = effects.timeToSamples(startTime);
			endFrame = effects.timeToSamples(endTime);
		} else {
			length = 0;
			endTime = 0;
			startTime = 0;
			startFrame = 0;
			endFrame = 0;
		}
		// While playing, fades are left alone; play calls applyRange when it starts.
		if (isPlaying() == false) {
			applyRange();
		}
	}

	/**
	 * Pushes into the engine only the changes PlaybackState marks dirty.
	 */
	final void applyAudioSettings() {
		if (settingsApplier.isSpeedDirty()) 
		{
			float changeSpeed = settingsApplier.getSpeed();
			DebugLog.logDebug(String.format("applyAudioSettings changeSpeed=%1.1f", changeSpeed));
			effects.setSpeed(changeSpeed);
			
			try {
				// Rescales the engine position so a speed change keeps its place: startFrame 0,
				// reader at 88200, speed 2 gives 44100.
				int deltaFrame = (int) ((fileReader.getPosition() - startFrame)/changeSpeed);
				effects.setCurrentPosition(startFrame + deltaFrame);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (settingsApplier.isVolumeDirty()) {
			effects.setVolume(settingsApplier.getVolume());
		}
		if (settingsApplier.isEqualizerDirty()) {
			effects.setEqualizerType(settingsApplier.getEqualizer());
		}
	}

	public final void setSpeed(float speed) 
	{
		this.speed = speed;
		DebugLog.logDebug(String.format("setSpeed changeSpeed -IN =%1.1f", speed));
		settingsApplier.setSpeed(speed);
		DebugLog.logDebug(String.format("setSpeed changeSpeed -OUT =%1.1f", speed));
		// endTime depends on speed, so the range is rebuilt from the current start and length.
		updateRange(startTime, length);
	}

	public final void initialize(Context context) {

		// Drops any earlier engine. loadSettings below runs while settingsApplier is null, so it
		// only sets fields and the engine.
		release();

		effects = new DrmAudioSystem();

		effects.initEngine(EffectJNI.DRMEQParam_getTableNum(), EffectJNI.DRMEQParam_getBandNum());
		EffectJNI.DRMEQParam_setEQTable(DrmAudioSystem.getHandle(effects), effects);

		effects.setCurrentPosition(0);
		effects.setEqualizerType(0);

		loadSettings(context);

		effects.setFadeInTime(0, 0);
		effects.setFadeOutTime(0, 0);

		settingsApplier = new PlaybackState(this);

		handler = new Handler();
		
		// An empty path lets restoreSettings load a file again.
		audioPath = "";
	}

	public final void saveSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("audiomanager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Drops every other key so only these eight remain; commit writes synchronously.
		editor.clear();
		editor.putInt(PREF_AUDIOMANAGER_STARTTIME, startTime);
		editor.putInt(PREF_AUDIOMANAGER_LENGTH, length);
		editor.putBoolean(PREF_AUDIOMANAGER_FADEIN, fadeIn);
		editor.putBoolean(PREF_AUDIOMANAGER_FADEOUT, fadeOut);
		editor.putString(PREF_AUDIOMANAGER_AUDIOPATH, audioPath);
		editor.putFloat(PREF_AUDIOMANAGER_SPEED, speed);
		editor.putFloat(PREF_AUDIOMANAGER_VOLUME, volume);
		editor.putInt(PREF_AUDIOMANAGER_EQUALIZER, equalizer);
		editor.commit();
	}
	
	public final void restoreSettings(Context context) {
		// Does nothing once a file is loaded. Missing keys fall back to start 0, length 0, speed
		// and volume 1, equalizer 0 and the app's default fade settings.
		if(audioPath.length() > 0) return;
		try 
		{
			SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences sharedPrefs = context.getSharedPreferences("audiomanager", Context.MODE_PRIVATE);
			
			boolean defFadeIn = defPrefs.getBoolean(context.getString(R.string.key_settings_fadein), context.getResources().getBoolean(R.bool.settings_fadein_default));
			boolean defFadeOut = defPrefs.getBoolean(context.getString(R.string.key_settings_fadeout), context.getResources().getBoolean(R.bool.settings_fadeout_default));
			
			boolean fadeIn = sharedPrefs.getBoolean(PREF_AUDIOMANAGER_FADEIN, defFadeIn);
			boolean fadeOut = sharedPrefs.getBoolean(PREF_AUDIOMANAGER_FADEOUT, defFadeOut);
			String audioPath = sharedPrefs.getString(PREF_AUDIOMANAGER_AUDIOPATH, "");
			int startTime = sharedPrefs.getInt(PREF_AUDIOMANAGER_STARTTIME, 0);
			int length = sharedPrefs.getInt(PREF_AUDIOMANAGER_LENGTH, 0);
			float speed = sharedPrefs.getFloat(PREF_AUDIOMANAGER_SPEED, 1f);
			float volume = sharedPrefs.getFloat(PREF_AUDIOMANAGER_VOLUME, 1f);
			int equalizer = sharedPrefs.getInt(PREF_AUDIOMANAGER_EQUALIZER, 0);
			
			// The file loads first so maxTime bounds the range, and speed is set before start and
			// length because updateRange scales by it; a failed load skips every setter.
			if(audioPath.length() > 0)
				loadFile(audioPath);
			
			setFadeIn(fadeIn);
			setFadeOut(fadeOut);
			setSpeed(speed);
			setVolume(volume);
			setEqualizer(equalizer);
			setStartTime(startTime);
			setLength(length);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	public static void clearPreferences(Context context)
	{
		// Empties the stored editor state, so a later restoreSettings uses its defaults.
		SharedPreferences prefs = context.getSharedPreferences("audiomanager", Context.MODE_PRIVATE);
		
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	public final void reset(Context context) {
		// The range is computed at the speed that loadSettings sets back, 1.
		speed = 1.0f;
		setStartTime(0);
		// Range goes to start 0 and 30000 ms before speed, volume, equalizer and fades are reset.
		setLength(30000);
		loadSettings(context);
	}

	/**
	 * Resets speed, volume and equalizer to 1, 1 and 0 in the fields, the engine and, once it
	 * exists, PlaybackState, then takes the fade flags from default preferences. The stored start
	 * and length stay.
	 */
	public final void loadSettings(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		speed = 1.0f;
		volume = 1.0f;
		equalizer = 0;
		
		// Update internal state. 
		effects.setSpeed(speed);
		effects.setVolume(volume);
		effects.setEqualizerType(equalizer);

		if(settingsApplier != null)
		{
			// Update audio thread
			settingsApplier.setSpeed(speed);
			settingsApplier.setVolume(volume);
			settingsApplier.setEqualizer(equalizer);
		}
		
		// setFadeOut below replaces the fade-out set here with one placed at startTime + length.
		updateStopTime(length);

		boolean isFadeInPref = prefs.getBoolean(
				context.getString(R.string.key_settings_fadein),
				context.getResources().getBoolean(
						R.bool.settings_fadein_default));
		boolean isFadeOutPref = prefs.getBoolean(
				context.getString(R.string.key_settings_fadeout),
				context.getResources().getBoolean(
						R.bool.settings_fadeout_default));
		setFadeIn(isFadeInPref);
		setFadeOut(isFadeOutPref);
	}

	@Override
	protected final void finalize() throws Throwable {
		release();

		super.finalize();
	}

	/**
	 * Frees the native engine only; the player and reader stay open until unload. Engine calls
	 * need initialize again afterwards.
	 */
	public final void release() {
		if (effects != null) {
			effects.release();
			effects = null;
		}

		settingsApplier = null;
		handler = null;
	}

	public final void loadFile(String filePath) throws IOException {
		FileInputStream stream = null;
		try {
			// Closes any earlier file. On failure, unload runs again and the error is rethrown, so
			// audioPath is set only after every step succeeded.
			unload();

			if (filePath == null) {
				throw new IOException();
			}

			// The minimum buffer for 44100 Hz stereo 16-bit output sizes the player, the engine's
			// format and the read blocks.
			bufferSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			player = new AudioPlayer(bufferSize);

			effects.setSoundFormat(bufferSize);
			playbackListener = new EngineCallback(this);

			player.setListener(playbackListener);

			// A missing file throws FileNotFoundException here, before the reader is built.
			stream = new FileInputStream(filePath);
			int samples = bufferSize;
			fileReader = new WavReader(new File(filePath), samples * 2);
			sampleBuffer = new short[samples * fileReader.getChannels() * 2];
			// Bytes divided by channels and by 2 bytes per sample give frames: 400000 bytes of
			// stereo is 100000 frames, then converted to ms.
			maxTime = effects.samplesToTime(fileReader.getDataSize() / fileReader.getChannels() / 2);
			stream.close();
			audioPath = filePath;
		} catch (IOException e) {
			e.printStackTrace();
			if (stream != null) {
				stream.close();
			}

			unload();
			throw e;
		}
	}

	public final void setStateListener(OnDoneCallback listener) {
		this.stateListener = listener;
	}

	public final void play() {
		if (player != null) {
			// Always restarts from startFrame: pending settings are applied, the engine buffer
			// cleared and engine and reader seeked before fades are refreshed.
			applyAudioSettings();

			effects.clearProcessBuffer();

			int frameIndex = startFrame;

			effects.setCurrentPosition(frameIndex);
			try {
				fileReader.seekToSample(frameIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}

			paused = false;

			applyRange();

			player.start();
		}
	};

	public final void stop() {
		if (player != null) {
			player.stop();
		}
		paused = false;
	}

	public final void togglePlayback() {
		// Pausing stops the player without moving the reader, and resuming starts it from there;
		// when neither paused nor playing, nothing happens.
		if (paused) {
			if (player != null) {
				player.start();
			}

			paused = false;
		} else if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				paused = true;
			}
		}
	}

	public final boolean isPaused() {
		return paused;
	}

	public final boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}

		return false;
	}

	public final int getMaxTime() {
		return maxTime;
	}

	public final void setFadeIn(boolean fadeIn) {
		// A disabled fade is sent as a zero-length fade.
		this.effects.setFadeInTime(
				this.startTime,
				fadeIn ? FADE_LENGTH_IN_MS : 0);
		this.fadeIn = fadeIn;
	}

	public final boolean isFadeIn() {
		return fadeIn;
	}

	public final void setFadeOut(boolean fadeOut) {
		// The fade ends at startTime + length: start 2000, length 10000 fades from 11000 to 12000.
		this.effects.setFadeOutTime(this.startTime + this.length
				- ((fadeOut) ? FADE_LENGTH_IN_MS : 0),
				((fadeOut) ? FADE_LENGTH_IN_MS : 0));
		this.fadeOut = fadeOut;
	}

	public final boolean isFadeOut() {
		return fadeOut;
	}

	public final int getStartTime() {
		return startTime;
	}

	public final void setStartTime(int startTime) {
		// Keeps the played length; updateRange may still move or shorten the clip.
		updateRange(startTime, length);
	}
	
	public final int getEndTime() 
	{
		return endTime;
	}

	public final void setEndTime(int endTime) 
	{
		int startTime = this.startTime;
		// Turns the end into a played length: speed 2, start 1000, end 21000 gives length 10000.
		int length = (int) ((endTime - startTime)/speed);
		
		updateRange(startTime, length);
	}

	public final int getCurrentTime() {
		int currentFrame = effects.getCurrentPosition();
		return effects.samplesToTime(currentFrame);
	}

	public final int getStopTime() {
		return stopTime;
	}

	/**
	 * Clamps like updateRange but never moves the start and only raises short lengths to 5000:
	 * speed 1, start 0, request 3000 gives stopTime 5000. It sets stopTime, stopFrame and the
	 * fade-out, not length or endTime.
	 */
	public final void updateStopTime(int requestedLength) {	
		requestedLength = Math.min(MAX_LENGTH_IN_MS, requestedLength);
		
		int newEndTime = startTime + (int) (MAX_LENGTH_IN_MS*speed);
		newEndTime = Math.min(Math.min(newEndTime, (int) (requestedLength*speed) + startTime), maxTime);
		int newLength = (int) ((newEndTime - startTime)/speed);

		if (newLength < MIN_LENGTH_IN_MS) {
			newLength = MIN_LENGTH_IN_MS;
		}

		stopTime = startTime + (int) (newLength*speed);
		stopFrame = effects.timeToSamples(stopTime);

		DebugLog.logDebug("mStopTime:" + stopTime);
		DebugLog.logDebug("mStopFrame:" + stopFrame);

		effects.setFadeOutTime(
				startTime + newLength - ((fadeOut) ? FADE_LENGTH_IN_MS : 0),
				((fadeOut) ? FADE_LENGTH_IN_MS : 0));

		DebugLog.logDebug("setFadeOutTime:"
				+ (newLength
						+ startTime - ((fadeOut) ? FADE_LENGTH_IN_MS : 0)));
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int length) {
		updateRange(startTime, length);
	}

	public final float getSpeed() {
		return speed;
	}

	public final float getVolume() {
		return volume;
	}

	public final int getEqualizer() {
		return equalizer;
	}

	public final void setVolume(float volume) {
		this.volume = volume;
		// PlaybackState holds it until the next applyAudioSettings.
		settingsApplier.setVolume(volume);
	}

	public final void setEqualizer(int equalizer) {
		this.equalizer = equalizer;
		settingsApplier.setEqualizer(equalizer);
	}

	// Returns false when the export failed or was stopped by the callback.
	public final boolean exportToFile(File targetFile, boolean isNormalize,
			ProgressCallback cb) {

		WavWriter writer = null;
		try {

			if (player != null) {
				// Export reuses the reader and engine that playback uses, so playback stops first.
				player.stop();
			}

			if (isNormalize) {
				short maxGain = findPeak(cb);
				// The peak from the scan goes to setNormalize for the write pass.
				effects.setNormalize(maxGain);
			}

			effects.clearProcessBuffer();

			int frameIndex = startFrame;
			int currentFrame = frameIndex;

			effects.setCurrentPosition(frameIndex);
			try {
				fileReader.seekToSample(frameIndex);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// The write pass pushes the stored settings straight into the engine, without going
			// through PlaybackState.
			effects.setSpeed(speed);
			effects.setVolume(volume);
			effects.setEqualizerType(equalizer);

			int channels = fileReader.getChannels();

			if (targetFile.exists()) {
				targetFile.delete();
			}
			// The header counts output frames: the source span divided by speed.
			writer = new WavWriter(targetFile, fileReader.getSampleRate(),
					(int) ((endFrame - startFrame) / speed), fileReader.getChannels(),
					player.getFrameLength());

			int currentPosition = effects.getCurrentPosition();

			short[] cache = new short[player.getFrameLength()];
			while (currentFrame < endFrame) {
				DebugLog.logInfo("frameIndex " + currentFrame);
				int samplesRead = 0;

				if (effects.needsBuffer()) {
					samplesRead = fileReader.readSamples(sampleBuffer,
							sampleBuffer.length);
					if (samplesRead == 0) {
						break;
					}
				}

				// Each block starts from zeros.
				java.util.Arrays.fill(cache, 0, cache.length,
						(short) 0);
				samplesRead /= channels;
				effects.processReplacing(sampleBuffer, cache, samplesRead,
						channels);

				// Caps the last block so the file stops at endFrame: 1000 source frames left,
				// stereo, at speed 2 allows 1000 samples.
				int samplesToWrite = (int) ((endFrame - currentFrame)*channels/speed);
				writer.writeSamples(cache, Math.min(samplesToWrite, cache.length));
				currentFrame = currentPosition + (int) ((effects.getCurrentPosition() - currentPosition)*speed);
				if (cb != null) {
					int progress = 0;
					
					// With normalizing, the write pass fills the second half: span 1000, halfway
					// through gives 500 + 250 = 750.
					if(isNormalize)
						progress = (endFrame - startFrame)/2 + (currentFrame - startFrame)/2;
					else
						progress = currentFrame - startFrame;

					if (cb.shouldStop(progress, endFrame
							- startFrame)) {
						return false;
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				writer.close();
			}

			// Normalization is switched off after every export, whether it succeeded or not.
			effects.setNormalize((short) 0);
		}

		return true;
	}

	/**
	 * Stops and releases the player, detaches its listener, closes the reader and clears
	 * audioPath; close errors are only logged, and the engine is kept.
	 */
	public final void unload() {
		stop();

		if (player != null) {
			player.setListener(null);
			player.release();
			player = null;
		}

		playbackListener = null;

		if (fileReader != null) {
			try {
				fileReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileReader = null;
		}
		audioPath = "";
	}

	public final String getAudioPath() 
	{
		return audioPath;
	}

	/**
	 * Makes the range end the stop point and sends both fades again for the current start and
	 * length.
	 */
	public final void applyRange() {
		stopFrame = endFrame;
		stopTime = endTime;
		setFadeIn(fadeIn);

		int fadeLength = (fadeOut) ? FADE_LENGTH_IN_MS : 0;
		if (isPlaying()) {
			effects.setFadeOutTime(startTime + length - fadeLength, fadeLength);
			DebugLog.logDebug("setFadeOutTime:" + (stopTime - fadeLength));
		} else {
			effects.setFadeOutTime(startTime + length - fadeLength, fadeLength);
		}
	}

}
