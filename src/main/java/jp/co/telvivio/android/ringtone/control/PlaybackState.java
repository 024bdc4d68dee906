/*
 * Holds pending speed, volume and equalizer values, each with a dirty flag. A setter stores its
 * value and raises the flag, and the matching getter returns the value and clears the flag, so a
 * consumer polls the is...Dirty check and then reads to take each change once. All methods lock
 * the instance, which keeps each value paired with its flag across threads.
 */
package jp.co.telvivio.android.ringtone.control;

final class PlaybackState
{
	private AudioEditor	engine;
	private float		speed;
	private float		volume;
	private int			equalizer;
	private boolean		equalizerDirty;
	private boolean		speedDirty;
	private boolean		volumeDirty;

	PlaybackState(AudioEditor engine)
	{
		this.engine = engine;
		this.equalizerDirty = false;
		this.speedDirty = false;
		this.volumeDirty = false;
	}

	public final synchronized int getEqualizer()
	{
		this.equalizerDirty = false;
		return this.equalizer;
	}

	public final synchronized void setSpeed(float speed)
	{
		this.speed = speed;
		this.speedDirty = true;
	}

	public final synchronized void setEqualizer(int equalizer)
	{
		this.equalizer = equalizer;
		this.equalizerDirty = true;
	}

	public final synchronized float getSpeed()
	{
		this.speedDirty = false;
		return this.speed;
	}

	public final synchronized void setVolume(float volume)
	{
		this.volume = volume;
		this.volumeDirty = true;
	}

	public final synchronized float getVolume()
	{
		this.volumeDirty = false;
		return this.volume;
	}

	public final synchronized boolean isEqualizerDirty()
	{
		return (this.equalizerDirty);
	}

	public final synchronized boolean isSpeedDirty()
	{
		return (this.speedDirty);
	}

	public final synchronized boolean isVolumeDirty()
	{
		return (this.volumeDirty);
	}
}
