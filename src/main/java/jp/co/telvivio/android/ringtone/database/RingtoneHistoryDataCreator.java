/*
 * Rebuilds RingtoneHistoryData from a Parcel through its package-private constructor and makes
 * typed arrays of it; the CREATOR field holds an instance.
 */
package jp.co.telvivio.android.ringtone.database;

import android.os.Parcel;
import android.os.Parcelable;

final class RingtoneHistoryDataCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new RingtoneHistoryData(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new RingtoneHistoryData[size];
	}
}
