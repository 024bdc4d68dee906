/*
 * Callback set that receives a load's outcome: cancellation, a numeric error code, or the output
 * file.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import java.io.File;

public interface ConversionListener
{
	public void onCancelled();
	public void onError(int errorCode);
	public void onSuccess(File outputFile);
}
