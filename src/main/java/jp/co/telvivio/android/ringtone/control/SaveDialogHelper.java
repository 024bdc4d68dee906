/*
 * Holds the metadata of a ringtone being saved and drives the save steps through numbered dialogs
 * on EditRingToneActivity: 101 asks for the name, 102 shows progress, 103 reports completion, and
 * the 2xx, 3xx and 1xxx ids show message alerts. showSaveDialog clears the cancel flag and shows
 * 101, and the listeners attached in createDialog carry this helper on to the next step.
 * saveRingtone registers the output file in MediaStore, records a history row in the application's
 * database, and shows 103 or an error alert. onActivityResult with request 302 sets the saved file
 * as the picked contact's ringtone. All of this state can be written to and rebuilt from a Parcel.
 */
package jp.co.telvivio.android.ringtone.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.widget.Toast;

import java.io.File;
import java.util.GregorianCalendar;

import jp.co.telvivio.android.ringtone.EditRingToneActivity;
import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.RingToneApplication;
import jp.co.telvivio.android.ringtone.common.utility.FileUtil;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.dialogs.SaveCompleteDialog;
import jp.co.telvivio.android.ringtone.dialogs.SaveNameDialog;
import jp.co.telvivio.android.ringtone.dialogs.SaveProgressDialog;
import jp.co.telvivio.android.ringtone.util.DebugLog;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

public class SaveDialogHelper implements Parcelable {

	/**
	 * Passed to the progress dialog and replaced by the output path once a MediaStore insert
	 * returns a URI.
	 */
	String filePath = "";	//	file path
	private String title = "";		//	Title
	private String artist = "";		//	Artist
	private String artworkPath = "";	//	Artwork path
	private String mediaPath = "";	//	Media path
	private String album = "";		//	Album
	private String year = "";		//	Year

	/**
	 * Both are filled by saveRingtone and read by the completion dialog; savedUri is also the
	 * value written as a contact's ringtone.
	 */
	private String savedPath = "";
	private Uri savedUri = null;

	/**
	 * normalize is passed through to the progress dialog, and cancelled is set by cancelSave.
	 */
	boolean normalize = false;
	boolean cancelled = false;

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in the Parcel constructor exactly. Note that
		// mediaPath comes before artworkPath in both places.
		out.writeString(title);
		out.writeString(artist);
		out.writeString(mediaPath);
		out.writeString(artworkPath);
		out.writeString(album);
		out.writeString(year);

		out.writeString(filePath);
		out.writeString(savedPath);
		// writeParcelable also accepts null, so a helper that has not saved yet can still be
		// parcelled.
		out.writeParcelable(savedUri, flags);
		// Booleans are written as 1 or 0 and read back as "not equal to 0".
		out.writeInt(normalize ? 1 : 0);
		out.writeInt(cancelled ? 1 : 0);
	}

	public SaveDialogHelper() {
	}

	/**
	 * Used when rebuilding from a Parcel; each read mirrors a write in writeToParcel, in the same
	 * order.
	 */
	SaveDialogHelper(Parcel in) {
		title = in.readString();
		artist = in.readString();
		mediaPath = in.readString();
		artworkPath = in.readString();
		album = in.readString();
		year = in.readString();

		filePath = in.readString();
		savedPath = in.readString();
		// Uri's class loader is supplied so that the parcelled Uri can be instantiated.
		savedUri = in.readParcelable(Uri.class.getClassLoader());
		normalize = in.readInt() != 0;
		cancelled = in.readInt() != 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new SaveDialogHelperCreator();

	
	/**
	 * Maps a dialog id to a new Dialog for the activity's showDialog calls; an id with no case
	 * returns null.
	 */
	public final Dialog createDialog(EditRingToneActivity activity, int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch(id) {
		case 101 :	// Dialog Rename
			dialog = SaveNameDialog.create(activity, title);
			// The dismiss listener carries the save forward, and the cancel listener marks the
			// save as cancelled before that dismiss runs.
			dialog.setOnDismissListener(new RenameDismissListener(this, activity));
			dialog.setOnCancelListener(new SaveCancelListener(this));
			break;
		case 102 :
			// The progress dialog receives all metadata and the normalize flag, so the setters
			// must be called before id 102 is shown.
			dialog = SaveProgressDialog.create(activity, filePath, title, album, year, artist, normalize);
			dialog.setOnDismissListener(new ItemDialogDismissListener(this, activity));
			break;
		case 103 :
			// Reads savedPath and savedUri, which saveRingtone sets before it shows this id.
			dialog = SaveCompleteDialog.create(activity, title, savedPath, savedUri);
			dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this, activity));		
			break;
		case 201 :
			builder = new AlertDialog.Builder(activity);
			// The error alerts for 201, 204, 301, 1001, 1002 and 202 each have one button with a
			// null listener, which only closes the alert.
			builder.setMessage(R.string.MSG_SAVING_FAILURE_DISKSPACE)
			   .setCancelable(true)
			   .setPositiveButton(android.R.string.yes, null);
			dialog = builder.create();
			break;
		case 204 :
			builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.MSG_SAVING_FAILURE)
			   .setCancelable(true)
			   .setPositiveButton(android.R.string.yes, null);
			dialog = builder.create();
			break;
		case 301 :
			builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.MSG_MAILER_NOTHING)
				   .setCancelable(true)
				   .setPositiveButton(android.R.string.yes, null);
			dialog = builder.create();
			break;
			
			// エラーダイアログ
		case 1001 :
			builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.MSG_FILENAME_WRONG)
				   .setCancelable(true)
				   .setPositiveButton(android.R.string.yes, null);
			dialog = builder.create();
			break;
		case 1002 :
			builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.MSG_FILENAME_LENGTH)
				   .setCancelable(true)
				   .setPositiveButton(android.R.string.yes, null);
			dialog = builder.create();
			break;
		case 1003 :
			builder = new AlertDialog.Builder(activity);
			// For a name that already exists, "yes" goes to a listener that removes the dialog
			// from the activity, while "no" and cancel go to no-op listeners.
			builder.setMessage(R.string.MSG_FILENAME_SAME)
				   .setCancelable(true)
				   .setPositiveButton(android.R.string.yes, new RemoveDialogOnClickListener(this, activity))
				   .setNegativeButton(android.R.string.no, new NoOpClickListener(this))
				   .setOnCancelListener(new NoOpCancelListener(this));
			dialog = builder.create();
			break;

		case 202 :
			builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.MSG_FAILED_DATABASE)
				   .setCancelable(true)
				   .setPositiveButton(android.R.string.yes, null);
			dialog = builder.create();

			break;
		}	
		return dialog;
	}

	/**
	 * Only request 302 with RESULT_OK is handled; every other result is ignored.
	 */
	public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		switch(requestCode) {
		case 302:
			if(resultCode == Activity.RESULT_OK) {
				ContactInfoReader contact = new ContactInfoReader();
				// load the display name only
				contact.loadContact(activity, intent, new int[] { 1 });

                Uri contactUri = contact.getContactUri();
				// An empty URI means no contact could be resolved, so no ringtone is assigned.
				if(Uri.EMPTY.equals(contactUri))
					break;

				try {
					ContentValues values = new ContentValues();
					// Any exception in this block, including one from a null savedUri before any
					// save has finished, ends in the failure toast.
					values.put(Contacts.CUSTOM_RINGTONE, savedUri.toString());
					activity.getContentResolver().update(contactUri, values, null, null);
					// Names the contact in the toast when a display name was read; otherwise the
					// default message is shown.
					Toast.makeText(
							activity,
							(contact.getDisplayName() != null && contact.getDisplayName().length() > 0) ?
									String.format(activity.getString(R.string.TOAST_RINGTONE_CONTACT), contact.getDisplayName()) :
									activity.getString(R.string.TOAST_RINGTONE_DEFAULT),
							Toast.LENGTH_SHORT)
							.show();
				} catch(Exception ex_) {
					Toast.makeText(
							activity,
							R.string.TOAST_RINGTONE_FAILED,
							Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}


	/**
	 * A result of 0 means the output file was written, 10 is ignored silently, and any other value
	 * shows the disk-space alert 201.
	 */
	protected final void saveRingtone(Activity activity, int result, File outputFile) {
		final RingToneApplication app = (RingToneApplication)(activity.getApplication());

		try {
			if(result == 0) {
				
				//	DBの初期化
	            RingtoneHistoryData rhData = null;
	            if (result == 0) {
	                rhData = new RingtoneHistoryData();
	                rhData.setId(-1);
	                rhData.setTitle(title);
	                rhData.setMediaPath(mediaPath);
	                rhData.setArtworkPath(artworkPath);
	                rhData.setArtist(artist);

					// The date is the epoch milliseconds as 16 zero-padded hex digits, so string
					// order matches time order; for example, 255 ms becomes "00000000000000ff".
					// The MIN(Date) delete below relies on this.
					String date = String.format("%016x",
	                		(new GregorianCalendar()).getTime().getTime());
	                rhData.setDate(date);

	                // The edit settings are copied from the AudioEditor singleton, so the history
	                // row records the current editor state.
	                AudioEditor editor = AudioEditor.getInstance();
	                rhData.setStartSecond(editor.getStartTime());
	                rhData.setSecondLength(editor.getLength());
	                rhData.setEqualizerType(editor.getEqualizer());
	                rhData.setSpeed(editor.getSpeed());
	                rhData.setVolume(editor.getVolume());
	                rhData.setFadeIn(editor.isFadeIn()?1:0);
	                rhData.setFadeOut(editor.isFadeOut()?1:0);
	            }

				try {
					// Any existing MediaStore row with the same path is deleted first, so that
					// saving over a file does not leave two rows for it.
					activity.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[] { outputFile.getPath() });

					//	Retrieve Title
					String fileTitle = FileUtil.removeExtension(outputFile.getName());

					//	Initialize values
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, outputFile.getPath());
					values.put(MediaStore.MediaColumns.TITLE, fileTitle);
					values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
					values.put(Media.ALBUM, album);
					values.put(Media.DURATION, rhData.getSecondLength());
					values.put(Media.YEAR, year);
					values.put(Media.DISPLAY_NAME, fileTitle);

					values.put(Media.ARTIST, rhData.getArtist());
					values.put(Media.IS_RINGTONE, true);

					//	Inserting data, and get Uri
					Uri uri = activity.getContentResolver().insert(
							Media.getContentUriForPath(outputFile.getPath()),
							values);


					// filePath and savedUri change only when the insert returns a URI.
					if (uri != null) {
						filePath = outputFile.getPath();
						savedUri = uri;
					}
				} catch (Exception ex_) {
				    DebugLog.logDebug("setRingToneDatabase Failed");
				}

				//	Saving # write to DBHelper
	            if(filePath != null && rhData != null)
	            {
	            	rhData.setRingtonePath(filePath);

	            	long fileSize = (new File(filePath)).length();
	            	// Each branch passes the size in the next smaller unit to formatKilobytes. For
	            	// example, 2,500,000 bytes is at least 1 MiB but below 1 GiB, so the MB branch
	            	// receives 2441. A 5,000-byte file skips formatKilobytes and prints "4KB".
	            	rhData.setRingtoneSize(fileSize / 1048576L >= 1L ?
	            			(fileSize / 1073741824L >= 1L ?
	            					(fileSize / 1099511627776L >= 1L ?
	            							String.format("%sTB", StorageHelper.formatKilobytes(fileSize / 1073741824L)) :
	            							String.format("%sGB", StorageHelper.formatKilobytes(fileSize / 1048576L))) :
	            					String.format("%sMB", StorageHelper.formatKilobytes(fileSize / 1024L))) :
	            			(fileSize / 1024L >= 1L ?
            						String.format("%dKB", fileSize / 1024L) :
	            					String.format("%sB", StorageHelper.formatKilobytes(fileSize))));

					rhData.setTitle(FileUtil.removeExtension((new File(filePath)).getName()));

					//	Store Database
	        		if(app.getHistoryDatabase().getHistoryCount() >= 10)
	        		{
	        			// drop the oldest history entry
	        			SQLiteDatabase db = app.getHistoryDatabase().getWritableDatabase();
	        			db.delete("tblRingtoneHistory",
	        					String.format("%s = (SELECT MIN(%s) from %s);",
	        					"Date",
	        					"Date",
	        					"tblRingtoneHistory"),
	        					null);
	        			db.close();
	        		}
	        		app.getHistoryDatabase().updateHistory(0, rhData);

		            // rhData was built with id -1, so the stored row's id is looked up by its path
		            // afterwards.
		            int newId = app.getHistoryDatabase().findIdByPath(filePath);

		            rhData.setId(newId);
	                // Save Current Idx
	                app.setCurrentHistoryId(newId);

	                // Save current History
	                app.setCurrentHistory(rhData);

	                savedPath = filePath;
	            }
	            // The completion dialog is shown whenever result is 0, even if the MediaStore
	            // insert failed.
	            activity.showDialog(103);
			} else if (result == 10) {
				// Do nothing
			} else {
				activity.showDialog(201);
			}
		} catch(SQLiteException e) {
			// A database error from the history steps shows alert 202.
			activity.showDialog(202);
		}
	}

	public final void setTitle(String s) {
		title = s;
	}

	public final void showSaveDialog(EditRingToneActivity activity) {
		// Reset before each rename dialog so a cancel from an earlier save does not carry
		// over.
		cancelled = false;
		activity.showDialog(101);
	}

	// A cancelled rename dialog is only removed: the dismiss listener skips the save.
	static void cancelSave(SaveDialogHelper helper) {
		helper.cancelled = true;
	}

	/**
	 * These setters store the metadata that createDialog and saveRingtone read, so they must be
	 * called before the dialogs are shown.
	 */
	public final void setArtist(String artist) {
		this.artist = artist;

	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final void setYear(String year) {
		this.year = year;
	}

	public final void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public final void setArtworkPath(String artworkPath) {
		this.artworkPath = artworkPath;
	}


}
