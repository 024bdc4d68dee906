/*
 * Asks for the name to save a ringtone under and whether to normalize its volume. onCreate
 * proposes a name that does not clash with an existing .ogg in the ringtone directory. It also
 * presets the checkbox from shared preferences and attaches the OK and cancel listeners. This
 * class never assigns the name and normalize fields after construction, so they keep their empty
 * and false starting values here.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

public final class SaveNameDialog extends Dialog
{
	String name = "";
	private String baseName = "";
	boolean normalize = false;
	
	EditText nameEdit;
	CheckBox normalizeCheck;
	private Button externalStorageButton;
	private Button cancelButton;
	
	private SaveNameDialog(Context context)
	{
		super(context, R.style.Theme_CustomDialog);
	}

	public static SaveNameDialog create(Activity activity, String baseName)
	{
		SaveNameDialog dialog = new SaveNameDialog(activity);
		dialog.baseName = baseName;
		return dialog;
	}

	/**
	 * Does nothing when no owner activity is set.
	 */
	final void showOwnerDialog(int id)
	{
		Activity activity = getOwnerActivity();
		if(activity != null){
			activity.showDialog(id);
		}
	}
	
	public final String getName(){
		return name;
	}
	
	public final boolean isNormalize(){
		return normalize;
	}

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_save);
        nameEdit = (EditText)findViewById(R.id.editTextName);
        normalizeCheck = (CheckBox)findViewById(R.id.checkBoxNormalize);

        // 同名ファイルがあれば " (2)" などの連番を付けた名前にする
        String fileName = baseName;
        File ringtoneDir = StorageHelper.getRingtoneDir();
        if(new File(ringtoneDir, baseName + ".ogg").exists())
        {
        	// Example: if "Song.ogg" and "Song (2).ogg" exist, the field shows "Song (3)"; if
        	// every number is taken, baseName is kept.
        	for(int i = 2; i < Integer.MAX_VALUE; i++)
        	{
        		String candidate = baseName + " (" + i + ")";
        		if(!new File(ringtoneDir, candidate + ".ogg").exists())
        		{
        			fileName = candidate;
        			break;
        		}
        	}
        }
        nameEdit.setText(fileName);
        
        // 音量正規化チェックボックスの初期状態設定
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference key and its default both come from resources, so before the user changes
        // the setting the checkbox shows the resource default.
        boolean checked = sp.getBoolean(getContext().getString(R.string.key_settings_normalize), getContext().getResources().getBoolean(R.bool.settings_normalize_default));
        normalizeCheck.setChecked(checked);
        
        // ボタン類
        externalStorageButton = (Button)findViewById(R.id.buttonExternalStorage);
        externalStorageButton.setOnClickListener(new FileNameOkListener(this));

        cancelButton = (Button)findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }
}
