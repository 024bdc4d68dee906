/*
 * Holds one ringtone's source and output paths along with its edit settings, and carries it
 * between components as a Parcel. The seven edit settings (start, length, equalizer, speed,
 * volume, fade in, fade out) can also be kept on their own in a named SharedPreferences file.
 * saveHistory writes them with a use flag set, clearHistory only lowers that flag, and loadHistory
 * copies them back only while the flag is up, otherwise returning an object left at its defaults.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. equals and
 * hashCode cover every field, while isSameSettings compares only the seven settings.
 */
package jp.co.telvivio.android.ringtone.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneHistoryData implements Parcelable, Cloneable {
	/**
	 * Android finds this static field by name to rebuild instances from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new RingtoneHistoryDataCreator();
	
	/**
	 * Kept as text; RingtoneHistoryDatabase sorts by this column descending, so its string order
	 * decides the order of the history list.
	 */
	private String date;
	private String title;
	private String artist;
	private String mediaPath;
	private String ringtoneSize;
	private String artworkPath;
	private String ringtonePath;
	private int startSecond;
	private int secondLength;
	private int equalizerType;
	/**
	 * Stored in the database as an int of tenths, so anything past one decimal is lost on a round
	 * trip: 1.25f is stored as 12 and reads back as 1.2f. volume behaves the same way.
	 */
	private float speed;
	private float volume;
	private int fadeIn;
	private int fadeOut;
	
	//ID
	private int id;
	
	// 履歴が効いているかの判定
	private static final String PREF_HISTORY_USE = "PREF_HISTORY_USE";
	// 各履歴の key
	private static final String HISTORY_EQUALIZERTYPE = "HISTORY_EQUALIZERTYPE";
	private static final String HISTORY_FADEIN = "HISTORY_FADEIN";
	private static final String HISTORY_FADEOUT = "HISTORY_FADEOUT";
	private static final String HISTORY_SECONDLENGTH = "HISTORY_SECONDLENGTH";
	private static final String HISTORY_SPEED = "HISTORY_SPEED";
	private static final String HISTORY_STARTSECOND = "HISTORY_STARTSECOND";
	private static final String HISTORY_VOLUME = "HISTORY_VOLUME";
	
	/**
	 * 履歴の読み込み
	 */
	public static RingtoneHistoryData loadHistory(final Context aContext, final String aHistoryFileName){
		// Created before the flag check so the caller always gets an object; with no saved history
		// every number stays 0 and every string stays null.
		RingtoneHistoryData history = new RingtoneHistoryData();
		SharedPreferences pref = aContext.getSharedPreferences(aHistoryFileName, Activity.MODE_PRIVATE);
		
		// The flag is false for a file never saved and after clearHistory, so values left in the
		// file from before are ignored.
		if(pref.getBoolean(PREF_HISTORY_USE, false)){
			// 履歴を取り出す
			history.equalizerType = pref.getInt(HISTORY_EQUALIZERTYPE, 0);
			history.fadeIn = pref.getInt(HISTORY_FADEIN, 0);
			history.fadeOut = pref.getInt(HISTORY_FADEOUT, 0);
			history.secondLength = pref.getInt(HISTORY_SECONDLENGTH, 0);
			// A key missing from the file reads as 0, so a speed or volume of 0 can mean either a
			// saved zero or an absent key.
			history.speed = pref.getFloat(HISTORY_SPEED, 0);
			history.volume = pref.getFloat(HISTORY_VOLUME, 0);
			history.startSecond = pref.getInt(HISTORY_STARTSECOND, 0);
		}
		return history;
	}
	
	public static void saveHistory(final Context aContext, final String aHistoryFileName, final RingtoneHistoryData aHistory){
		// A null history writes nothing and keeps whatever settings were saved before.
		if(aHistory == null) return;
		
		SharedPreferences pref = aContext.getSharedPreferences(aHistoryFileName, Activity.MODE_PRIVATE);
		Editor ed = pref.edit();
		// The flag goes into the same commit as the values, so loadHistory never sees the flag up
		// without them.
		ed.putBoolean(PREF_HISTORY_USE, true);
		ed.putInt(HISTORY_EQUALIZERTYPE, aHistory.equalizerType);
		ed.putInt(HISTORY_FADEIN, aHistory.fadeIn);
		ed.putInt(HISTORY_FADEOUT, aHistory.fadeOut);
		ed.putInt(HISTORY_SECONDLENGTH, aHistory.secondLength);
		ed.putFloat(HISTORY_SPEED, aHistory.speed);
		ed.putFloat(HISTORY_VOLUME, aHistory.volume);
		ed.putInt(HISTORY_STARTSECOND, aHistory.startSecond);
		// commit writes synchronously, and its boolean result is ignored here.
		ed.commit();
	}
	
	/**
	 * Only lowers the flag; the stored values stay in the file but are ignored until the next
	 * saveHistory overwrites them.
	 */
	public static void clearHistory(final Context aContext, final String aHistoryFileName){
		SharedPreferences pref = aContext.getSharedPreferences(aHistoryFileName, Activity.MODE_PRIVATE);
		if(pref != null){
			Editor ed = pref.edit();
			ed.putBoolean(PREF_HISTORY_USE, false);
			ed.commit();
		}
	}
	
	public RingtoneHistoryData() {
	}

	/**
	 * Package-private so that the creator in this package can build from a Parcel. Parcel values
	 * carry no names, so this read order must match writeToParcel field by field, and a new field
	 * must go at the same position in both.
	 */
	RingtoneHistoryData(final Parcel aParcel) {
		id = aParcel.readInt();
		date = aParcel.readString();
		title = aParcel.readString();
		artist = aParcel.readString();
		mediaPath = aParcel.readString();
		ringtonePath = aParcel.readString();
		ringtoneSize = aParcel.readString();
		artworkPath = aParcel.readString();
		startSecond = aParcel.readInt();
		secondLength = aParcel.readInt();
		equalizerType = aParcel.readInt();
		speed = aParcel.readFloat();
		volume = aParcel.readFloat();
		fadeIn = aParcel.readInt();
		fadeOut = aParcel.readInt();
	}

	/**
	 * ringtonePath is written before ringtoneSize, unlike the order of the field declarations, and
	 * the Parcel constructor mirrors this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(date);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(mediaPath);
		dest.writeString(ringtonePath);
		dest.writeString(ringtoneSize);
		dest.writeString(artworkPath);
		dest.writeInt(startSecond);
		dest.writeInt(secondLength);
		dest.writeInt(equalizerType);
		dest.writeFloat(speed);
		dest.writeFloat(volume);
		dest.writeInt(fadeIn);
		dest.writeInt(fadeOut);
	}
	
	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents(){
		return 0;
	}
	
	/**
	 * Compares only the seven edit settings and ignores id, paths, title, artist and date, so two
	 * different tracks edited the same way match. aData must be non-null. Floats are compared by
	 * bit pattern, so NaN matches NaN while 0.0f and -0.0f do not.
	 */
	public final boolean isSameSettings(final RingtoneHistoryData aData) {
		return equalizerType == aData.equalizerType
		 && fadeIn == aData.fadeIn
		 && fadeOut == aData.fadeOut
		 && secondLength == aData.secondLength
		 && Float.floatToIntBits(speed) == Float.floatToIntBits(aData.speed)
		 && startSecond == aData.startSecond
		 && Float.floatToIntBits(volume) == Float.floatToIntBits(aData.volume);
	}

	public final String getArtist() {
		return artist;
	}

	public final String getArtworkPath() {
		return artworkPath;
	}

	public final String getDate() {
		return date;
	}

	public final int getEqualizerType() {
		return equalizerType;
	}

	public final int getFadeIn() {
		return fadeIn;
	}

	public final int getFadeOut() {
		return fadeOut;
	}

	public final String getMediaPath() {
		return mediaPath;
	}

	public final String getRingtonePath() {
		return ringtonePath;
	}

	public final int getSecondLength() {
		return secondLength;
	}

	public final float getSpeed() {
		return speed;
	}

	public final int getStartSecond() {
		return startSecond;
	}

	public final String getTitle() {
		return title;
	}

	public final float getVolume() {
		return volume;
	}

	public final String getRingtoneSize() {
		return ringtoneSize;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final void setArtworkPath(String artworkPath) {
		this.artworkPath = artworkPath;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setEqualizerType(int equalizerType) {
		this.equalizerType = equalizerType;
	}

	public final void setFadeIn(int fadeIn) {
		this.fadeIn = fadeIn;
	}

	public final void setFadeOut(int fadeOut) {
		this.fadeOut = fadeOut;
	}

	public final void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public final void setRingtonePath(String ringtonePath) {
		this.ringtonePath = ringtonePath;
	}

	public final void setSecondLength(int secondLength) {
		this.secondLength = secondLength;
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	public final void setStartSecond(int startSecond) {
		this.startSecond = startSecond;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setVolume(float volume) {
		this.volume = volume;
	}

	public final void setRingtoneSize(String ringtoneSize) {
		this.ringtoneSize = ringtoneSize;
	}

	/**
	 * Returns the id field, which holds the table's No key when the object was loaded by
	 * RingtoneHistoryDatabase; setId is its setter.
	 */
	public final int getHistoryNo() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * Shallow copy through Object.clone, allowed because the class implements Cloneable. The
	 * String fields point to the same immutable strings, so changing a field on the copy leaves
	 * the original as it was.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Folds in every field using the multiply-by-31 scheme. It uses the same float bit patterns as
	 * equals, so objects that are equal also hash equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((artist == null) ? 0 : artist.hashCode());
		result = prime * result + ((artworkPath == null) ? 0 : artworkPath.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + equalizerType;
		result = prime * result + fadeIn;
		result = prime * result + fadeOut;
		result = prime * result + id;
		result = prime * result + ((mediaPath == null) ? 0 : mediaPath.hashCode());
		result = prime * result + ((ringtonePath == null) ? 0 : ringtonePath.hashCode());
		result = prime * result + ((ringtoneSize == null) ? 0 : ringtoneSize.hashCode());
		result = prime * result + secondLength;
		result = prime * result + Float.floatToIntBits(speed);
		result = prime * result + startSecond;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + Float.floatToIntBits(volume);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Requires an exact class match, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass()) return false;
		RingtoneHistoryData other = (RingtoneHistoryData)obj;
		// String fields are compared null-aware: two nulls match, and one null against a value
		// does not.
		if (artist == null) {
			if (other.artist != null) return false;
		} else if (!artist.equals(other.artist)) return false;
		if (artworkPath == null) {
			if (other.artworkPath != null) return false;
		} else if (!artworkPath.equals(other.artworkPath)) return false;
		if (date == null) {
			if (other.date != null) return false;
		} else if (!date.equals(other.date)) return false;
		if (equalizerType != other.equalizerType) return false;
		if (fadeIn != other.fadeIn) return false;
		if (fadeOut != other.fadeOut) return false;
		if (id != other.id) return false;
		if (mediaPath == null) {
			if (other.mediaPath != null) return false;
		} else if (!mediaPath.equals(other.mediaPath)) return false;
		if (ringtonePath == null) {
			if (other.ringtonePath != null) return false;
		} else if (!ringtonePath.equals(other.ringtonePath)) return false;
		if (ringtoneSize == null) {
			if (other.ringtoneSize != null) return false;
		} else if (!ringtoneSize.equals(other.ringtoneSize)) return false;
		if (secondLength != other.secondLength) return false;
		if (Float.floatToIntBits(speed) != Float.floatToIntBits(other.speed)) return false;
		if (startSecond != other.startSecond) return false;
		if (title == null) {
			if (other.title != null) return false;
		} else if (!title.equals(other.title)) return false;
		if (Float.floatToIntBits(volume) != Float.floatToIntBits(other.volume)) return false;
		return true;
	}
}
