/*
 * Converts an audio file at a given path into a temporary WAV through native code, renames it to
 * .dat and reports the outcome. doInBackground runs convert off the UI thread. convert pushes
 * progress through a shared LoadingProgressRunnable posted on the dialog's handler. onPostExecute
 * maps the native result to a dialog result code and posts a DialogResultRunnable. The dialog is
 * held weakly, so once it is collected no UI posting happens.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import jp.co.telvivio.android.ringtone.common.utility.FileUtil;
import jp.co.telvivio.android.ringtone.convert.JNIFileConvert;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

final class LoadTask extends AsyncTask
{
	WeakReference dialogRef;
	File outputFile = null;
	/**
	 * Volatile because the UI thread sets it while the background conversion reads it through
	 * ConvertProgressForwarder.
	 */
	public volatile boolean cancelled = false;
	LoadingProgressRunnable progressRunnable = null;

	public LoadTask(LoadingDialog dialog)
	{
		this.dialogRef = new WeakReference(dialog);
	}

    private final Integer convert(String... paths)
    {
        // Stays 1 if the dialog is already gone; a cleared weak reference stays cleared, so
        // onPostExecute then posts nothing either.
        Integer result = 1;
        String path = paths[0];
        LoadingDialog dialog = (LoadingDialog)dialogRef.get();

        
        if(dialog == null){
        	// どうしようもない
        }
		else
		{
			File tempFile = null;
			try
			{
				progressRunnable = new LoadingProgressRunnable(dialog);
				
				// 空き容量が5MB未満
				if(StorageHelper.getFreeSpace() < 5242880L){
					result = 6;
				}
				else
				{
					File appDir = new File(StorageHelper.getAppFilesPath(dialog.getContext()));
					if(!appDir.exists()){
						appDir.mkdirs();
					}
					tempFile = File.createTempFile("ART", ".wav", appDir);
					result = JNIFileConvert.audioFileToWaveFile(path, tempFile.getPath(), new ConvertProgressForwarder(this));
					if(result == 0)
					{
						String orgPath = FileUtil.removeExtension(tempFile.getPath());
						String newPath = orgPath + ".dat";
	
						outputFile = new File(newPath);
						tempFile.renameTo(outputFile);

						progressRunnable.update(-1, 0);
						if(dialog.handler != null){
							dialog.handler.post(progressRunnable);
						}
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				result = 3;
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
				result = 5;
			}
			finally
			{
				// Any non-zero result removes the partial WAV; for low space no file was created,
				// so tempFile is still null.
				if(result != 0)
				{
					if(tempFile != null) tempFile.delete();
				}
				progressRunnable = null;
			}
		}
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params){
        // The cast works because LoadingDialog passes a String[] to execute, which arrives here as
        // the varargs array itself.
        return convert((String[])params);
    }

    @Override
    protected final void onPostExecute(Object objResult)
    {
    	Integer result = (Integer)objResult;
    	super.onPostExecute(result);
    	
    	LoadingDialog dialog = (LoadingDialog)dialogRef.get();
    	if(dialog != null)
    	{
    		int resultCode = 0;
	        // Native 0 becomes success, native 10 becomes 1 and so onCancelled, and native 9
	        // becomes 4. The task's own 3 and 6 become 5 and 3. Anything else, such as 5 from
	        // OutOfMemoryError, becomes 2.
	        switch(result)
	        {
	        case 0:		// 成功
	        	resultCode = 0;
	            break;
	        case 9:
	            resultCode = 4;
	            break;
	        case 10:
	        	resultCode = 1;
	        	break;
	        case 3:		// Exception
	            resultCode = 5;
	            break;
	        case 6:		// Error
	            resultCode = 3;
	            break;
	        default:	// Unknown Error
	            resultCode = 2;
	            break;
	        }
	        
	        if(dialog.handler != null){
	        	dialog.handler.post(new DialogResultRunnable(this, dialog, resultCode));		
	        }
    	}
    	
    	cancelled = false;
   }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
