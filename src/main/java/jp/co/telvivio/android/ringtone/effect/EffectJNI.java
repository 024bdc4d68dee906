/*
 * Declares the native entry points behind DrmAudioSystem. Apart from creation and the EQ parameter
 * queries, each one takes the raw handle followed by the wrapper object. Nothing in this class
 * loads a native library, so the library must be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package jp.co.telvivio.android.ringtone.effect;

public class EffectJNI {
  /**
   * Returns the address of the new native object as a long, which the wrapper keeps as its handle.
   */
  public final static native long new_DRMAudioSystem();
  /**
   * Takes only the handle, because the wrapper may already be in finalization when it calls this.
   */
  public final static native void delete_DRMAudioSystem(long jarg1);
  public final static native boolean DRMAudioSystem_needsBuffer(long jarg1, DrmAudioSystem jarg1_);
  public final static native int DRMAudioSystem_timeToSamples(long jarg1, DrmAudioSystem jarg1_, int jarg2);
  public final static native int DRMAudioSystem_samplesToTime(long jarg1, DrmAudioSystem jarg1_, int jarg2);
  public final static native void DRMAudioSystem_clearProcessBuffer(long jarg1, DrmAudioSystem jarg1_);
  public final static native void DRMAudioSystem_setVolume(long jarg1, DrmAudioSystem jarg1_, float jarg2);
  public final static native void DRMAudioSystem_setNormalize(long jarg1, DrmAudioSystem jarg1_, short jarg2);
  public final static native void DRMAudioSystem_setSpeed(long jarg1, DrmAudioSystem jarg1_, float jarg2);
  public final static native void DRMAudioSystem_setCurrentPosition(long jarg1, DrmAudioSystem jarg1_, int jarg2);
  public final static native int DRMAudioSystem_getCurrentPosition(long jarg1, DrmAudioSystem jarg1_);
  public final static native void DRMAudioSystem_setEqualizerType(long jarg1, DrmAudioSystem jarg1_, int jarg2);
  public final static native void DRMAudioSystem_setSoundFormat(long jarg1, DrmAudioSystem jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native void DRMAudioSystem_initEngine(long jarg1, DrmAudioSystem jarg1_, int jarg2, int jarg3);
  /**
   * The Java short arrays cross into native code together with two start offsets, and the result
   * comes back as a short.
   */
  public final static native short DRMAudioSystem_getMaxGain(long jarg1, DrmAudioSystem jarg1_, short[] jarg2, short[] jarg3, int jarg4, int jarg5);
  public final static native void DRMAudioSystem_setFadeInTime(long jarg1, DrmAudioSystem jarg1_, int jarg2, int jarg3);
  public final static native void DRMAudioSystem_setFadeOutTime(long jarg1, DrmAudioSystem jarg1_, int jarg2, int jarg3);
  /**
   * This and the next entry take no handle, so they do not depend on any engine instance.
   */
  public final static native int DRMEQParam_getBandNum();
  public final static native int DRMEQParam_getTableNum();
  /**
   * Takes a handle like the engine calls, even though its name groups it with the EQ parameter
   * queries.
   */
  public final static native void DRMEQParam_setEQTable(long jarg1, DrmAudioSystem jarg1_);
  public final static native void DRMAudioSystem_processReplacing(long jarg1, DrmAudioSystem jarg1_, short[] jarg2, short[] jarg3, int jarg4, int jarg5);
}
