/*
 * Keeps the ringtone history in one SQLite table, tblRingtoneHistory, which is created together
 * with a one-row version table the first time the database is opened. Each query method opens a
 * database through the helper, reads or writes, then closes the cursor and the database before
 * returning, so no connection is held between calls. Rows become RingtoneHistoryData through
 * readRow, which relies on fifteen columns being selected in a fixed order. Speed and volume are
 * stored as integer tenths. Rows are addressed by the No key, which SQLite assigns on insert.
 */
package jp.co.telvivio.android.ringtone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RingtoneHistoryDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "userInfoDB.sql";
	/**
	 * onUpgrade is empty, so raising this number would run it and leave the schema unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	public RingtoneHistoryDatabase(Context aContext) {
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Cursor に読み込まれた行を、RingtoneHistoryData に変換して返す
	 */
	private static RingtoneHistoryData readRow(final Cursor aCursor) {
		// Indexes 0 to 14 match the SELECT lists in loadAll and loadById, so reordering either
		// list would break this mapping.
		RingtoneHistoryData data = new RingtoneHistoryData();
		data.setId(aCursor.getInt(0));
		data.setDate(aCursor.getString(1));
		data.setTitle(aCursor.getString(2));
		data.setArtist(aCursor.getString(3));
		data.setMediaPath(aCursor.getString(4));
		data.setRingtoneSize(aCursor.getString(5));
		data.setArtworkPath(aCursor.getString(6));
		data.setRingtonePath(aCursor.getString(7));
		data.setStartSecond(aCursor.getInt(8));
		data.setSecondLength(aCursor.getInt(9));
		data.setEqualizerType(aCursor.getInt(10));
		// Turns the stored tenths back into a float: 15 becomes 1.5f.
		data.setSpeed(aCursor.getInt(11) / 10f);
		data.setVolume(aCursor.getInt(12) / 10f);
		data.setFadeIn(aCursor.getInt(13));
		data.setFadeOut(aCursor.getInt(14));
		return data;
	}

	/**
	 * Returns -1 when no row has this ringtone path. If several rows have it, the loop keeps the
	 * No of the last row the cursor returns, and since the query has no ORDER BY, that row can be
	 * any of them.
	 */
	public final int findIdByPath(final String aRingtonePath) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("tblRingtoneHistory", new String[] { "No" }, "RingtonePath=?",
				new String[] { aRingtonePath }, null, null, null);
		int id = -1;
		if (c.moveToFirst()) {
			do {
				id = c.getInt(0);
			} while (c.moveToNext());
		}
		c.close();
		db.close();

		return id;
	}

	/**
	 * Newest first by the Date text; an empty table gives an empty list.
	 */
	public final ArrayList<RingtoneHistoryData> loadAll() {
		ArrayList<RingtoneHistoryData> list = new ArrayList<RingtoneHistoryData>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT tblRingtoneHistory.No, " + "tblRingtoneHistory.Date, "
				+ "tblRingtoneHistory.Title, " + "tblRingtoneHistory.Artist, " + "tblRingtoneHistory.MediaPath, "
				+ "tblRingtoneHistory.RingtoneSize, " + "tblRingtoneHistory.ArtworkPath, "
				+ "tblRingtoneHistory.RingtonePath, " + "tblRingtoneHistory.StartSecond, "
				+ "tblRingtoneHistory.SecondLength, " + "tblRingtoneHistory.EqualizerType, "
				+ "tblRingtoneHistory.Speed, " + "tblRingtoneHistory.Volume, " + "tblRingtoneHistory.FadeIn, "
				+ "tblRingtoneHistory.FadeOut " + "FROM tblRingtoneHistory ORDER BY Date DESC", null);

		if (c.moveToFirst()) {
			do {
				list.add(readRow(c));
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return list;
	}

	/**
	 * Returns null when no row has this No.
	 */
	public final RingtoneHistoryData loadById(final int aId) {
		RingtoneHistoryData data = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT tblRingtoneHistory.No, " + "tblRingtoneHistory.Date, "
				+ "tblRingtoneHistory.Title, " + "tblRingtoneHistory.Artist, " + "tblRingtoneHistory.MediaPath, "
				+ "tblRingtoneHistory.RingtoneSize, " + "tblRingtoneHistory.ArtworkPath, "
				+ "tblRingtoneHistory.RingtonePath, " + "tblRingtoneHistory.StartSecond, "
				+ "tblRingtoneHistory.SecondLength, " + "tblRingtoneHistory.EqualizerType, "
				+ "tblRingtoneHistory.Speed, " + "tblRingtoneHistory.Volume, " + "tblRingtoneHistory.FadeIn, "
				+ "tblRingtoneHistory.FadeOut " + "FROM tblRingtoneHistory" + String.format(" WHERE No=%d", aId), null);

		if (c.moveToFirst()) {
			data = readRow(c);
		}

		c.close();
		db.close();

		return data;
	}

	/**
	 * データを更新する
	 * @param aUpdateState 更新の方法を指定 (0 => insert | 1 => update | 2 => delete)
	 * @param aData データ
	 * @return 常に false
	 */
	public final boolean updateHistory(final int aUpdateState, RingtoneHistoryData aData) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values;
		// Any state other than 0, 1 or 2 does nothing except open and close the database.
		switch (aUpdateState) {
		case 0:
			values = new ContentValues();
			values.put("Date", aData.getDate());
			values.put("Title", aData.getTitle());
			values.put("Artist", aData.getArtist());
			values.put("MediaPath", aData.getMediaPath());
			values.put("RingtoneSize", aData.getRingtoneSize());
			values.put("ArtworkPath", aData.getArtworkPath());
			values.put("RingtonePath", aData.getRingtonePath());
			values.put("StartSecond", aData.getStartSecond());
			values.put("SecondLength", aData.getSecondLength());
			values.put("EqualizerType", aData.getEqualizerType());
			// Multiplied by ten and truncated toward zero, so 0.95f is stored as 9 and reads back
			// as 0.9f.
			values.put("Speed", (int) (aData.getSpeed() * 10));
			values.put("Volume", (int) (aData.getVolume() * 10));
			values.put("FadeIn", aData.getFadeIn());
			values.put("FadeOut", aData.getFadeOut());
			// No is left out so SQLite assigns it; the new key is not copied back into aData.
			db.insert("tblRingtoneHistory", null, values);
			break;
		case 1:
			values = new ContentValues();
			values.put("Date", aData.getDate());
			values.put("Title", aData.getTitle());
			values.put("Artist", aData.getArtist());
			values.put("MediaPath", aData.getMediaPath());
			values.put("RingtoneSize", aData.getRingtoneSize());
			values.put("ArtworkPath", aData.getArtworkPath());
			values.put("RingtonePath", aData.getRingtonePath());
			values.put("StartSecond", aData.getStartSecond());
			values.put("SecondLength", aData.getSecondLength());
			values.put("EqualizerType", aData.getEqualizerType());
			values.put("Speed", (int) (aData.getSpeed() * 10));
			values.put("Volume", (int) (aData.getVolume() * 10));
			values.put("FadeIn", aData.getFadeIn());
			values.put("FadeOut", aData.getFadeOut());
			// Matches on aData's No, so an id with no matching row changes nothing.
			db.update("tblRingtoneHistory", values, String.format("%s=%d", "No", aData.getHistoryNo()), null);
			break;
		case 2:
			// Only the No key of aData is used here; its other fields are ignored.
			db.delete("tblRingtoneHistory", String.format("%s=%d", "No", aData.getHistoryNo()), null);
			break;
		}
		// データベースの接続を切る
		db.close();

		return false;
	}

	/**
	 * COUNT always yields exactly one row, so the loop reads it once, and an empty table gives 0.
	 */
	public final int getHistoryCount() {
		int count = 0;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(tblRingtoneHistory.No) " + "FROM tblRingtoneHistory", null);

		if (c.moveToFirst()) {
			do {
				count = c.getInt(0);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return count;
	}

	/**
	 * Returns only the file-name part of each MediaPath, newest first. Every MediaPath must be
	 * non-null, since new File throws on null.
	 */
	public final List<String> listMediaFileNames() {
		ArrayList<String> list = new ArrayList<String>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("tblRingtoneHistory", new String[] { "MediaPath" }, null, null, null, null, "Date DESC");

		if (c.moveToFirst()) {
			do {
				list.add(new File(c.getString(0)).getName());
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return list;
	}

	@Override
	public final synchronized void close() {
		super.close();
	}

	/**
	 * Runs only when the database file does not exist yet. The version table gets the single row
	 * (1, 0).
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		String[] sql = { "CREATE TABLE tblVersion(major INTEGER, minor INTEGER)",
				String.format("INSERT INTO tblVersion VALUES(%d,%d)", 1, 0),
				"CREATE TABLE tblRingtoneHistory(No INTEGER PRIMARY KEY, Date TEXT, Title TEXT, Artist TEXT, MediaPath TEXT, RingtoneSize TEXT, "
						+ "ArtworkPath TEXT, RingtonePath TEXT, StartSecond INTEGER, SecondLength INTEGER, EqualizerType INTEGER, " + "Speed INTEGER, Volume INTEGER, FadeIn INTEGER, FadeOut INTEGER)" };
		for (String s : sql) {
			db.execSQL(s);
		}
	}

	/**
	 * Left empty, so any change of version keeps the existing tables as they are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
}
