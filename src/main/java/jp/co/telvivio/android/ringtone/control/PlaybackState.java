package jp.co.telvivio.android.ringtone.control;

/**
 * Values shared between threads, with every accessor synchronized. Each setter marks its value
 * dirty and the matching getter clears the flag. A consumer that checks isXDirty and then reads
 * takes each change once, and repeated sets before a read collapse into the latest value.
 */
final class PlaybackState
{
	private AudioEditor	engine;
	private float		leftVolume;
	private float		rightVolume;
	private int			frame;
	private boolean		frameDirty;
	private boolean		leftDirty;
	private boolean		rightDirty;

	PlaybackState(AudioEditor engine)
	{
		this.engine = engine;
		this.frameDirty = false;
		this.leftDirty = false;
		this.rightDirty = false;
	}

	public final synchronized int getFrame()
	{
		this.frameDirty = false;
		return this.frame;
	}

	public final synchronized void setLeftVolume(float left)
	{
		this.leftVolume = left;
		this.leftDirty = true;
	}

	public final synchronized void setFrame(int frame)
	{
		this.frame = frame;
		this.frameDirty = true;
	}

	public final synchronized float getLeftVolume()
	{
		this.leftDirty = false;
		return this.leftVolume;
	}

	public final synchronized void setRightVolume(float right)
	{
		this.rightVolume = right;
		this.rightDirty = true;
	}

	public final synchronized float getRightVolume()
	{
		this.rightDirty = false;
		return this.rightVolume;
	}

	public final synchronized boolean isFrameDirty()
	{
		return (this.frameDirty);
	}

	public final synchronized boolean isLeftDirty()
	{
		return (this.leftDirty);
	}

	public final synchronized boolean isRightDirty()
	{
		return (this.rightDirty);
	}
}
