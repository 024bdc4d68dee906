/*
 * Modal progress dialog for saving a ringtone. create stores the save path, tag fields and
 * normalize flag. onCreate sets up the view and starts a RingtoneConvertTask on the path. Progress
 * reaches the 200-step bar through SaveProgressUpdater: the first stage fills 0 to 100 and the
 * second fills 100 to 200. Back, search and the cancel button all cancel the task with
 * interruption allowed. The tag fields, path and normalize flag go into the instance state bundle
 * under fixed keys and are read back from it.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.ui.CustomProgressBar;
import jp.co.telvivio.android.ringtone.util.DebugLog;

public final class SaveProgressDialog extends Dialog
{
	String title = "";
	String albumName = "";
	String year = "";
	String artist = "";
	private String savePath = "";
	/**
	 * This class never assigns outputFile or result after construction; the getters just return
	 * what they hold.
	 */
	File outputFile = null;
	boolean normalize = false;
	CustomProgressBar progressBar;	
	RingtoneConvertTask convertTask = null;
	private ImageView progressAnimation = null;
	private Button cancelButton = null;
	int result = 0;	

	private SaveProgressDialog(Context context)
	{
		super(context, R.style.Theme_CustomDialog);
	}

	public static SaveProgressDialog create(Activity activity, String name, String title, String album, String year, String artist, boolean normalize)
	{
		SaveProgressDialog dialog = new SaveProgressDialog(activity);
		dialog.savePath = name;
		dialog.title = title;
		dialog.albumName = album;
		dialog.year = year;
		dialog.artist = artist;
		dialog.normalize = normalize;
		return dialog;
	}
	
	public final File getOutputFile()
	{
		return outputFile;
	}

	public final int getResult()
	{
		return result;
	}

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_processing);

        progressAnimation = (ImageView)findViewById(R.id.imageViewProgressAnimation);
        cancelButton = (Button)findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new SaveProgressCancelListener(this));

        // ローディングの文言設定
        String progressText = getContext().getString(R.string.LABEL_SAVING);
        TextView status = (TextView)findViewById(R.id.textViewProgressStatus);
        status.setText(progressText);
        
        // プログレスバーの設定
        progressBar = (CustomProgressBar)findViewById(R.id.progress);
        // A max of 200 gives each of SaveProgressUpdater's two stages 100 steps.
        progressBar.setMax(200);
        progressBar.setProgress(0);
        
        // The task exists only from here on, so cancel requests before onCreate find convertTask
        // null and do nothing.
        convertTask = new RingtoneConvertTask(this);
        convertTask.execute(new String[]{savePath});
    }
    
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	boolean result = false;
    	
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			{
				if(convertTask != null) {
					convertTask.cancel(true);
				}
				result = true;
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
    }

    @Override
    public final void onRestoreInstanceState(Bundle b)
    {
        super.onRestoreInstanceState(b);

		// Bundle.getString returns null for a missing key, so these fields can become null rather
		// than empty.
		this.title = b.getString("mTitle");
		this.albumName = b.getString("mAlbumName");
		this.year = b.getString("mYear");
		this.artist = b.getString("mArtist");
		this.savePath = b.getString("mSavePath");
		this.normalize = b.getBoolean("mIsNormalize");
    }
    
    /**
     * Keys must match those read in onRestoreInstanceState.
     */
    @Override
    public final Bundle onSaveInstanceState()
    {
        Bundle b = super.onSaveInstanceState();
        b.putString("mTitle", this.title);
        b.putString("mAlbumName", this.albumName);
        b.putString("mYear", this.year);
        b.putString("mArtist", this.artist);
        b.putString("mSavePath", this.savePath);
        b.putBoolean("mIsNormalize", this.normalize);
        return b;
    }


    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	
    	if(hasFocus)
    	{
    		// The frame animation on the icon plays only while the window has focus.
    		AnimationDrawable frameAnimation = (AnimationDrawable)progressAnimation.getBackground();
    		if (frameAnimation != null) {
    			frameAnimation.start();
    		}
    		DebugLog.logDebug("LoadingDialog onWindowFocusChanged true");
    	}
    	else
    	{
    		AnimationDrawable frameAnimation = (AnimationDrawable)progressAnimation.getBackground();
    		if (frameAnimation != null) {
    			frameAnimation.stop();
    		}
    		DebugLog.logDebug("LoadingDialog onWindowFocusChanged false");
    	}
    }

}
