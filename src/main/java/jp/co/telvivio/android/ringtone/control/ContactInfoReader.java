/*
 * Reads one contact, chosen through an Intent whose data is that contact's URI, into fields: its
 * id, display name, phone and email rows, photo bitmap, websites, postal addresses and note.
 * loadContact first queries the picked URI and takes the contact id from it. Then, for each
 * requested type code from 1 to 7 (or for all of them when the array is null), it runs a further
 * query keyed by that id. getContactUri and getDisplayName return results only after loadContact
 * has run.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contactsから情報を構造体に読み込む
 *  	Contacts・電話・メール・ホームページ・写真・住所・メモ
 */
public final class ContactInfoReader {

	/**
	 * Set from the picked row's _ID column and used as the key for every follow-up query and for
	 * getContactUri, so it must be read before any other lookup.
	 */
	private String contactId = "";
	private String displayName = "";
	private String note = "";
	private String[] phoneNumbers;
	private String[] emails;
	private Bitmap photo = null;
	private String[] websites;
	private String[] postalAddresses;

	/**
	 * Linear scan used to test whether a type code was requested; for example, {1} matches only
	 * code 1.
	 */
	private static boolean contains(int[] arr, int value) {
		for (int i = 0; i < arr.length; i++)
			if (arr[i] == value)
				return true;

        return false;
    }

    /**
     * ContactsURIを作成して返す
     */
    public Uri getContactUri() {
        // Appends the id as a path segment to the contacts content URI.
        return Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
    }

	/**
	 * Contactsから情報を取得する
	 * @param context Context
	 * @param intent Intent
	 * @param requestedTypes 取得する場合はID列、全て取得する場合はnull
	 *        (1:表示名 2:電話 3:メール 4:写真 5:ホームページ 6:住所 7:メモ)
	 */
	public void loadContact(Context context, Intent intent, int[] requestedTypes)
	{
		// The intent's data is the URI of the picked contact row.
		Uri pickedUri = intent.getData();
		ContentResolver cr = context.getContentResolver();

		// All columns of the picked row are requested; when the cursor is null, nothing is read
		// and every field keeps its previous value.
		Cursor pickedCursor = cr.query(pickedUri, null, null, null, null);
		
		if(pickedCursor != null) {
			// Only the first row of the picked cursor is used.
			pickedCursor.moveToFirst();
			
			// getCIdx is reused as the column index for each lookup; -1 means the column is
			// absent, and then that field is left unchanged.
			int getCIdx = -1;
			if((getCIdx = pickedCursor.getColumnIndex(Contacts._ID)) != -1)
				contactId = pickedCursor.getString(getCIdx);
			
			// A null array means read everything; SaveDialogHelper passes {1} to read only the
			// display name.
			if(requestedTypes == null || contains(requestedTypes, 1)) {
				if((getCIdx = pickedCursor.getColumnIndex(Contacts.DISPLAY_NAME)) != -1) {
					displayName = pickedCursor.getString(getCIdx);
				}
			}
			
			if(requestedTypes == null || contains(requestedTypes, 2)) {
				if((getCIdx = pickedCursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)) != -1) {
					// The flag is read as a string and parsed, and the phone query runs only when
					// it is above 0.
					if(Integer.parseInt(pickedCursor.getString(getCIdx)) > 0) {
						String[] selectArguments = { contactId };
						Cursor workCursor = cr.query(
								Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
								selectArguments,
								null);
						// The array is sized to the row count, and index moves forward for every
						// row even when the column is missing, which leaves a null slot in that
						// position.
						phoneNumbers = new String[workCursor.getCount()];
						int index = 0;
						while(workCursor.moveToNext()) {
							if((getCIdx = workCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)) != -1) {
								phoneNumbers[index] = workCursor.getString(getCIdx);
							}
							index++;
						}
						workCursor.close();
					}
				}
			}
			
			// No has-email flag is checked here; a contact with no email rows gets a zero-length
			// array.
			if(requestedTypes == null || contains(requestedTypes, 3)) {
				String[] selectArguments = { contactId };
				Cursor workCursor = cr.query(
						Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						selectArguments,
						null);
				emails = new String[workCursor.getCount()];
				int index = 0;	
				while(workCursor.moveToNext()) {
					if((getCIdx = workCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)) != -1) {
						emails[index] = workCursor.getString(getCIdx);
					}
					index++;
				}
				workCursor.close();
			}

			if(requestedTypes == null || contains(requestedTypes, 4)) {
				if((getCIdx = pickedCursor.getColumnIndex(Contacts.PHOTO_ID)) != -1) {	
					// A PHOTO_ID of 0 means the contact has no photo, so no stream is opened.
					if(pickedCursor.getInt(getCIdx) != 0) {
						Uri uri = 
					        ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId));
						InputStream photoStream = null;
						try {
							photoStream = Contacts.openContactPhotoInputStream(cr, uri);
							if (photoStream != null) photo = BitmapFactory.decodeStream(photoStream);
						} catch(OutOfMemoryError e) {
							e.printStackTrace();
							photo = null;
						} finally {
							if(photoStream != null) {
								try {
									photoStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

			if(requestedTypes == null || contains(requestedTypes, 5)) {
				String[] projection = { Website.URL };
				String[] selectArguments = { String.valueOf(contactId) };
				// The contact id is bound as an argument, while the website MIME type is placed in
				// the clause as a quoted literal.
				String whereClause =
						ContactsContract.Data.CONTACT_ID + 
						" = ? " +
						" and " +
						ContactsContract.Data.MIMETYPE +
						" = '" +
						Website.CONTENT_ITEM_TYPE +
						"'";

				Cursor workCursor = cr.query(
						ContactsContract.Data.CONTENT_URI,
						projection,
						whereClause,
						selectArguments,
						null);
				websites = new String[workCursor.getCount()];
				int index = 0;
				while(workCursor.moveToNext())
				{
					if((getCIdx = workCursor.getColumnIndex(Website.URL)) != -1)
						websites[index] = workCursor.getString(getCIdx);
					index++;
				}
				workCursor.close();
			}
			
			if(requestedTypes == null || contains(requestedTypes, 6)) {
				// A null projection returns all columns, which is what lets the FORMATTED_ADDRESS
				// lookup below find its column.
				String[] projection = null;
				String[] selectArguments = new String[] { 
					contactId, 
					StructuredPostal.CONTENT_ITEM_TYPE };
				// Both the contact id and the postal MIME type are bound as arguments.
				String whereClause =
					ContactsContract.Data.CONTACT_ID + 
					" = ?" +
					" AND " +
					ContactsContract.Data.MIMETYPE +
					" = ?";

				Cursor workCursor = cr.query(
						ContactsContract.Data.CONTENT_URI,
						projection,
						whereClause,
						selectArguments,
						null);
				postalAddresses = new String[workCursor.getCount()];
				int index = 0;
				while(workCursor.moveToNext())
				{
					if((getCIdx = workCursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS)) != -1) {
						postalAddresses[index] = workCursor.getString(getCIdx);
					}
					index++;
				}
				workCursor.close();
			}
			
			if(requestedTypes == null || contains(requestedTypes, 7))	{
				String[] projection = { Note.NOTE };
				String[] selectArguments = new String[] { 
					String.valueOf(contactId), 
					Note.CONTENT_ITEM_TYPE };
				String whereClause =
					ContactsContract.Data.CONTACT_ID + 
					" = ? " +
					" and " +
					ContactsContract.Data.MIMETYPE +
					" = ?";

				Cursor workCursor = cr.query(
						ContactsContract.Data.CONTENT_URI,
						projection,
						whereClause,
						selectArguments,
						null);
				// Each row overwrites note, so when there are several note rows, the last one read
				// is kept.
				while(workCursor.moveToNext())
				{
					if((getCIdx = workCursor.getColumnIndex(Note.NOTE)) != -1)
						note = workCursor.getString(getCIdx);
				}
				workCursor.close();
			}		
			pickedCursor.close();
		}
	}

	public String getDisplayName() {		return displayName;			}
}
