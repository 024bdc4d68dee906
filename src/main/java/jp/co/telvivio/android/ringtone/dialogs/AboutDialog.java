/*
 * Shows a static about screen: a dialog in the custom dialog theme whose content is the about
 * layout, with no behavior of its own.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import jp.co.telvivio.android.ringtone.R;

public final class AboutDialog extends Dialog
{

	public AboutDialog(Context context)
	{
		super(context, R.style.Theme_CustomDialog);
	}

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_about);
    }
	
}
