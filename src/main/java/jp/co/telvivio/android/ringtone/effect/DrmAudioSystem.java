/*
 * Wraps one native audio-effect engine object behind a Java handle, and every method forwards to a
 * static native function in EffectJNI, passing the handle and this wrapper. The public constructor
 * has the native side create the object and the private constructor marks it as owned. release
 * deletes the native object at most once and then zeroes the handle, and finalize calls release.
 * Calls made after release pass handle 0 to the native side.
 */
package jp.co.telvivio.android.ringtone.effect;

public final class DrmAudioSystem {
  /**
   * Native object address returned by new_DRMAudioSystem, or 0 once released.
   */
  private long handle;
  /**
   * True while this wrapper is responsible for deleting the native object.
   */
  private boolean owned;

  public DrmAudioSystem() {
    this(EffectJNI.new_DRMAudioSystem());
  }

  /**
   * A null wrapper maps to 0, the same value a released wrapper holds, so native code sees both
   * cases alike.
   */
  public static long getHandle(DrmAudioSystem obj) {
    return (obj == null) ? 0 : obj.handle;
  }

  private DrmAudioSystem(long jarg1) {
    owned = true;
    handle = jarg1;
  }

  /**
   * Synchronized so an explicit release and finalize cannot both delete the object. owned is
   * cleared before the delete call, so any later call skips it.
   */
  public final synchronized void release() {
    if (handle != 0) {
      if (owned) {
        owned = false;
        EffectJNI.delete_DRMAudioSystem(handle);
      }
      handle = 0;
    }
  }

  @Override
  protected final void finalize() {
    release();
  }

  public final boolean needsBuffer() {
    return EffectJNI.DRMAudioSystem_needsBuffer(handle, this);
  }

  public final int timeToSamples(int time) {
    return EffectJNI.DRMAudioSystem_timeToSamples(handle, this, time);
  }

  public final int samplesToTime(int samples) {
    return EffectJNI.DRMAudioSystem_samplesToTime(handle, this, samples);
  }

  public final void clearProcessBuffer() {
    EffectJNI.DRMAudioSystem_clearProcessBuffer(handle, this);
  }

  public final void setVolume(float volume) {
    EffectJNI.DRMAudioSystem_setVolume(handle, this, volume);
  }

  public final void setNormalize(short maxGain) {
    EffectJNI.DRMAudioSystem_setNormalize(handle, this, maxGain);
  }

  public final void setSpeed(float speed) {
    EffectJNI.DRMAudioSystem_setSpeed(handle, this, speed);
  }

  public final void setCurrentPosition(int position) {
    EffectJNI.DRMAudioSystem_setCurrentPosition(handle, this, position);
  }

  public final int getCurrentPosition() {
    return EffectJNI.DRMAudioSystem_getCurrentPosition(handle, this);
  }

  public final void setEqualizerType(int type) {
    EffectJNI.DRMAudioSystem_setEqualizerType(handle, this, type);
  }
  
  public final void setSoundFormat(int format) {
	    // Only the format varies from caller to caller, because the sampling rate and channel
	    // count are fixed here at 44100 and 2.
	    EffectJNI.DRMAudioSystem_setSoundFormat(handle, this, format, 44100, 2);
  }
  
  public final void initEngine(int samplingRate, int channels) {
	    EffectJNI.DRMAudioSystem_initEngine(handle, this, samplingRate, channels);
  }
  
  public final short getMaxGain(short pSrcL[], short pSrcR[], int startSampleL, int startSampleR) {
	    return EffectJNI.DRMAudioSystem_getMaxGain(handle, this, pSrcL, pSrcR, startSampleL, startSampleR);
  }
  
  public final void setFadeInTime(int startTime, int endTime) {
    EffectJNI.DRMAudioSystem_setFadeInTime(handle, this, startTime, endTime);
  }

  public final void setFadeOutTime(int startTime, int endTime) {
    EffectJNI.DRMAudioSystem_setFadeOutTime(handle, this, startTime, endTime);
  }

  public final void processReplacing(short pInputBufferL[], short pInputBufferR[], int outputBufferL, int outputBufferR) {
    EffectJNI.DRMAudioSystem_processReplacing(handle, this, pInputBufferL, pInputBufferR, outputBufferL, outputBufferR);
  }
}
