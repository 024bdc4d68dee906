/*
 * Exposes two native conversions, any audio file to WAV and WAV to Ogg with tags, both reporting
 * through a ProgressListener. The static block loads the four native libraries before either
 * method can run.
 */
package jp.co.telvivio.android.ringtone.convert;

public class JNIFileConvert {
	public static native int audioFileToWaveFile(String srcFile, String desFile, ProgressListener progressUpdater);
	public static native int waveFileToOgg(String srcFile, String desFile, String artist, String title, String album, String year, ProgressListener progressUpdater);
	static {
		// ネイティブライブラリを読み込む
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ogg");
		System.loadLibrary("vorbis");
		System.loadLibrary("ConvertLib");
	}
}
