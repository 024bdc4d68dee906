/*
 * Turns an Intent's data URI into a file path and fills title, artist, MIME type, album, year and
 * album art from the MediaStore for the getters to return, so load must run first. A content URI
 * gives the path through its DATA column, and a file URI gives it directly. The path then keys a
 * query on external audio, retried once with the external storage directory replacing a leading
 * "/sdcard". The matched row's album names an art file, which is decoded into a Bitmap.
 */
package jp.co.telvivio.android.ringtone.control;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class TrackInfo
{
	private String	path						= "";
	private String	title						= "";
	private String	artist						= "";
	private String	album						= "";
	private Bitmap	albumArt					= null;
	private String	mimeType					= "";
	private String	albumArtPath				= "";
	private String year = "";

	/**
	 * Returns null when the file is missing or decoding runs out of memory, and BitmapFactory also
	 * gives null for undecodable data; the stream is closed either way.
	 */
	private static Bitmap loadBitmap(String file)
	{
		Bitmap bitmap = null;
		InputStream stream = null;
		try
		{
			stream = new FileInputStream(new File(file));
			bitmap = BitmapFactory.decodeStream(stream);
		}
		catch (OutOfMemoryError oe)
		{
			oe.printStackTrace();
		}
		catch (FileNotFoundException fe)
		{
			fe.printStackTrace();
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public final String getPath()
	{
		return path;
	}

	/**
	 * Throws FileNotFoundException for a scheme other than content or file, a missing content row,
	 * or an empty path; a null cursor or no matching media row returns with the metadata left
	 * empty.
	 */
	public final void load(Context context, Intent intent)
			throws FileNotFoundException
	{
		Cursor cursor = null;
		try
		{
			// Every metadata field is cleared first, but path is not, so it changes only once a
			// new value is read.
			title = "";
			artist = "";
			album = "";
			year = "";
			mimeType = "";
			albumArtPath = "";
			albumArt = null;
			ContentResolver resolver = context.getContentResolver();
			Uri uri = intent.getData();
			String scheme = uri.getScheme();
			if ("content".equals(scheme))
			{
				Cursor dataCursor = resolver.query(uri, new String[]
					{
						MediaStore.Audio.AudioColumns.DATA
					}, null, null, null);
				if (dataCursor == null)
				{
					return;
				}
				if (!dataCursor.moveToFirst())
				{
					dataCursor.close();
					throw new FileNotFoundException();
				}
				int column_index = dataCursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
				if (column_index != -1)
				{
					path = dataCursor.getString(column_index);
				}
				dataCursor.close();
			}
			else if ("file".equals(scheme))
			{
				path = uri.getPath();
			}
			else
			{
				throw new FileNotFoundException();
			}
			// path starts as "" and a content row without a DATA column leaves it unchanged, so
			// this catches the case where no path was found.
			if (path.length() == 0)
			{
				throw new FileNotFoundException();
			}
			cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[]
					{
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.MIME_TYPE,
							MediaStore.Audio.Media.ALBUM_ID,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.YEAR
					}, MediaStore.Audio.Media.DATA + "=?", new String[]
						{
							path
						}, null);
			cursor.moveToFirst();
			// No media row matches this exact path; only paths under "/sdcard" get a second try,
			// otherwise the metadata stays empty.
			if (cursor.getCount() == 0)
			{
				cursor.close();
				if (!path.startsWith("/sdcard"))
				{
					return;
				}
				// Retry with the external storage directory in place of "/sdcard"
				String storagePath = Environment.getExternalStorageDirectory().getPath()
						+ path.substring("/sdcard".length());
				cursor = resolver.query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[]
						{
								MediaStore.Audio.Media.TITLE,
								MediaStore.Audio.Media.ARTIST,
								MediaStore.Audio.Media.MIME_TYPE,
								MediaStore.Audio.Media.ALBUM_ID,
								MediaStore.Audio.Media.ALBUM,
								MediaStore.Audio.Media.YEAR
						}, MediaStore.Audio.Media.DATA + "=?", new String[]
							{
								storagePath
							}, null);
				cursor.moveToFirst();
				if (cursor.getCount() == 0)
				{
					return;
				}
				// The stored path takes the form that matched, so getPath returns the external
				// storage form from here on.
				path = storagePath;
			}
			int titleIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE);
			// title, artist and mimeType take getString's result as is and can be null, unlike
			// album and year below, which fall back to "".
			title = (titleIndex != -1) ? cursor.getString(titleIndex) : "";
			int artistIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			artist = (artistIndex != -1) ? cursor.getString(artistIndex) : "";
			int mimeTypeIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
			mimeType = (mimeTypeIndex != -1) ? cursor
					.getString(mimeTypeIndex) : "";
			albumArtPath = "";
			int albumIdIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			if (albumIdIndex != -1)
			{
				String albumId = cursor.getString(albumIdIndex);
				if (albumId.length() != 0)
				{
					Cursor c = resolver.query(
							MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
							MediaStore.Audio.Albums._ID + "=?", new String[]
								{
									albumId
								}, null);
					// Only a non-empty ALBUM_ART value replaces the "" set above;
					// getColumnIndexOrThrow throws if the albums table lacks that column.
					if (c.moveToFirst())
					{
						String artPath = c
								.getString(c
										.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
						if ((artPath != null) && (artPath.length() > 0))
						{
							albumArtPath = artPath;
						}
					}
					c.close();
				}
			}
			if (albumArtPath == null)
			{
				albumArtPath = "";
			}
			// The art is decoded only when a path was found, and albumArt stays null if loadBitmap
			// fails.
			if (albumArtPath.length() > 0)
			{
				albumArt = loadBitmap(albumArtPath);
			}
			album = "";
			int albumIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			if (albumIndex != -1)
			{
				String temp = cursor.getString(albumIndex);
				album = (temp != null) ? temp : "";
			}
			year = "";
			int yearIndex = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);
			if (yearIndex != -1)
			{
				String temp = cursor.getString(yearIndex);
				year = (temp != null) ? temp : "";
			}
		}
		catch (SQLiteException ex)
		{
			// A database error from any query clears the metadata, but path keeps whatever was set
			// before the failure.
			title = "";
			artist = "";
			mimeType = "";
			albumArtPath = "";
			albumArt = null;
			album = "";
			year = "";
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public final String getTitle()
	{
		return title;
	}

	public final String getArtist()
	{
		return artist;
	}

	public final String getAlbumArtPath()
	{
		return albumArtPath;
	}

	public final String getAlbum()
	{
		return album;
	}

	public final String getYear()
	{
		return year;
	}
}
