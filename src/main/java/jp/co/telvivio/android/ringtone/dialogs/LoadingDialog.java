/*
 * Modal progress dialog that loads an audio file. create stores the path and callback. onCreate
 * builds the view, creates a Handler on the UI thread and starts a LoadTask. The task posts
 * progress and its final DialogResultRunnable through that handler, and the callback receives the
 * result before the dialog dismisses itself. Back, search and the cancel button only raise the
 * task's cancelled flag, so closing waits for the task to report.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.ui.CustomProgressBar;
import jp.co.telvivio.android.ringtone.util.DebugLog;

/**
 * 音声ファイル読み込み実行時のダイアログ表示クラス。
 */
public final class LoadingDialog extends Dialog
{
	/**
	 * Set in onCreate and cleared by DialogResultRunnable after the result is delivered.
	 */
	LoadTask loadTask;
	private String path;
	ConversionListener callback;
	
	CustomProgressBar progressBar;
	private ImageView animationView = null;
	private TextView statusText = null;
	private Button cancelButton = null;
	
	/**
	 * Stays null until onCreate, and task code skips posting while it is null.
	 */
	Handler handler = null;

	private LoadingDialog(Context context)
	{
		super(context, R.style.Theme_CustomDialog);
	}

	public static LoadingDialog create(Activity activity, String path, ConversionListener callback)
	{
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.callback = callback;
		dialog.path = path;
		return dialog;
	}

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_processing);
        animationView = (ImageView)findViewById(R.id.imageViewProgressAnimation);
        statusText = (TextView)findViewById(R.id.textViewProgressStatus);
        progressBar = (CustomProgressBar)findViewById(R.id.progress);
        cancelButton = (Button)findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new CancelTaskClickListener(this));        
        
        // ローディングの文言設定
        String progressText = getContext().getResources().getString(R.string.LABEL_LOADING);
        statusText.setText(progressText);
        
        // Created before the task starts so that the first progress posts have a target on this
        // thread.
        handler = new Handler();
        loadTask = new LoadTask(this);
        loadTask.execute(new String[]{path});
    }
    
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	boolean ret = false;
    	
		switch(keyCode)
		{
		// Both keys are consumed instead of closing the dialog, so it stays up until the task
		// finishes.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			{
				if(loadTask != null){
					loadTask.cancelled = true;
				}
				ret = true;
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
    }
    
    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	
    	if(hasFocus)
    	{
    		// The frame animation on the icon plays only while the dialog window has focus.
    		AnimationDrawable frameAnimation = (AnimationDrawable)animationView.getBackground();
    		if (frameAnimation != null) {
    			frameAnimation.start();
    		}
    		DebugLog.logDebug("LoadingDialog onWindowFocusChanged true");
    	}
    	else
    	{
    		AnimationDrawable frameAnimation = (AnimationDrawable)animationView.getBackground();
    		if (frameAnimation != null) {
    			frameAnimation.stop();
    		}
    		DebugLog.logDebug("LoadingDialog onWindowFocusChanged false");
    	}
    }
}
