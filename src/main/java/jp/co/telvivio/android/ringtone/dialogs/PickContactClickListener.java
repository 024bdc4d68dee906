/*
 * Click handler that opens the system contact picker from the dialog's owner activity.
 */
package jp.co.telvivio.android.ringtone.dialogs;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class PickContactClickListener implements View.OnClickListener
{
	private SaveCompleteDialog dialog;
	
	PickContactClickListener(SaveCompleteDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
    	Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    	// The pick result returns to that activity's onActivityResult under request code 302.
    	dialog.getOwnerActivity().startActivityForResult(intent, 302);
    }
}
