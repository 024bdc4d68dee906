package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The host's part of the tests: what a device gives the app and Robolectric lacks. */
final class TestHost {

	/** An AudioTrack that takes 16-bit writes, paced at about real time. */
	@Implements(AudioTrack.class)
	public static class AcceptingAudioTrack extends ShadowAudioTrack {
		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			try {
				Thread.sleep(size * 1000L / 44100 / 2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}

	/** An Activity whose removeDialog closes the dialog too, as a device's does. */
	@Implements(Activity.class)
	public static class DismissingActivity extends ShadowActivity {
		@Implementation
		protected void removeDialog(int id) {
			Dialog dialog = getDialogById(id);
			if (dialog != null) {
				dialog.dismiss();
			}
			super.removeDialog(id);
		}
	}

	private TestHost() {
	}

	/** A mounted external storage with 1 GB free, and its MediaStore. */
	static void mountStorage() {
		Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

	/** Writes a 16-bit WAV of a 440 Hz tone. */
	static File writeTone(String name, double seconds, int rate, int channels) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		int frames = (int) (seconds * rate);
		ByteBuffer pcm = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < frames; i++) {
			for (int c = 0; c < channels; c++) {
				pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
			}
		}
		ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		head.put("RIFF".getBytes()).putInt(36 + pcm.capacity()).put("WAVE".getBytes());
		head.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
		head.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
		head.put("data".getBytes()).putInt(pcm.capacity());
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.write(head.array());
			out.write(pcm.array());
		}
		return file;
	}

	/**
	 * A device's MediaStore audio table, in place of Robolectric's, which refuses the file paths
	 * (the _data column) that the app reads and writes.
	 */
	public static class MediaStoreTable extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT,"
					+ " mime_type TEXT, album_id TEXT DEFAULT '', album TEXT, year TEXT, _size INTEGER,"
					+ " duration INTEGER, _display_name TEXT, is_ringtone INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("audio", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("audio", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("audio", values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The MediaStore row of a track: its path, title, artist, album and year. */
	static void registerTrack(File track, String title, String artist, String album, String year) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, track.getPath());
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.YEAR, year);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Starts the editor directly, behind the licence check. */
	static EditRingToneActivity startEditor() {
		return Robolectric.buildActivity(EditRingToneActivity.class).setup().get();
	}

	/** Picks a track with the change-music button and waits until the editor has loaded it. */
	static void pick(EditRingToneActivity editor, File track) {
		editor.findViewById(R.id.buttonChangeMusic).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
	}

	/** Picks a track and waits until its waveform is drawn and Save is enabled. */
	static void load(EditRingToneActivity editor, File track) {
		pick(editor, track);
		waitFor(() -> editor.findViewById(R.id.buttonControlSave).isEnabled());
	}

	/** Runs the main looper, with the worker threads going on, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
